/*
 * Deep-link target with its start, success and failure tracker lists, filled by BidResponse.parse
 * from a bid's "deeplink" object.
 */
package ad.response;

import java.io.Serializable;
import java.util.ArrayList;

public final class DeepLink implements Serializable {
    public static final long serialVersionUID = 3123456789L;
    /**
     * 链接
     */
    public String link;
    /**
     * 开始
     */
    public ArrayList<String> dpStartTrackers;
    /**
     * 成功
     */
    public ArrayList<String> dpSuccessTrackers;
    /**
     * 失败
     */
    public ArrayList<String> dpFailTrackers;
}
