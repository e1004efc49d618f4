/*
 * Unchecked counterpart of the ad error type, carrying only a detail message.
 */
package app.ad.error;

/**
 * <p>
 * 运行时广告错误 <br>
 * </p>
 */
public class AdRuntimeException extends RuntimeException {

    public static final long serialVersionUID = -996812356902545307L;

    public AdRuntimeException(String detailMessage) {
        super(detailMessage);
    }

}
