/*
 * Holds the app name, the package and three tracker URL lists. BidResponse.parse fills it from a
 * bid's "app" object and takes the package from the "bundle" key.
 */
package ad.response;

import java.io.Serializable;
import java.util.ArrayList;

public final class AppDetail implements Serializable {
    public static final long serialVersionUID = 2123456789L;
    /**
     * 应用名
     */
    public String name;
    /**
     * 包名
     */
    public String packageName;

    /**
     * 下载成功
     */
    public ArrayList<String> downloadSuccessTrackers;
    /**
     * 安装开始
     */
    public ArrayList<String> installStartTrackers;
    /**
     * 安装成功
     */
    public ArrayList<String> installSuccessTrackers;
}
