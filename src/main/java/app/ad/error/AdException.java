/*
 * Checked exception for ad errors, carrying only a detail message.
 */
package app.ad.error;

/**
 * <p>
 * 广告错误 <br>
 * </p>
 */
public class AdException extends Exception {

    public static final long serialVersionUID = -996812356902545308L;

    public AdException(String detailMessage) {
        super(detailMessage);
    }

}
