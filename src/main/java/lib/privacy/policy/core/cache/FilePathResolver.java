/*
 * Each constant pairs a title with a file name. The methods build three locations from that name:
 * the remote page url, the local copy in files/, and a .etag file beside it. getRemoteUrl reads
 * the COMMIT_ID file on every call, so a newly saved commit id changes the url at once.
 */
package lib.privacy.policy.core.cache;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import app.http.data.FileCacheStore;

/**
 * The policy pages WebActivity shows, in the order of its "tag" extra (0 user agreement, 1 privacy
 * policy, 2 agreement list, 3 top-up service agreement): each page's title, its address on the
 * policy cache host under the cached COMMIT_ID, and where its copy and ETag are kept in files/.
 */
public enum FilePathResolver {
    USER_AGREEMENT("用户协议", "user_agreement.html"),
    PRIVACY("隐私政策", "privacy_policy.html"),
    AGREEMENT_LIST("协议列表", "agreement_list.html"),
    TOP_UP("充值服务协议", "top_up_agreement.html");

    public final String name;
    public final String fileName;

    FilePathResolver(String name, String fileName) {
        this.name = name;
        this.fileName = fileName;
    }

    public String getName() {
        return name;
    }

    /**
     * The page under the fetched COMMIT_ID, or straight under the package when none is cached.
     */
    public String getRemoteUrl(Context context) {
        // %1$s is the package name, so each app reads its own policy folder.
        String base = String.format("https://cache.policyhost.example/privacy-policy/%1$s/", context.getPackageName());
        FileCacheStore store = FileCacheStore.getInstance(context);
        String commitId = store.readFile(new File(store.context.getFilesDir(), "COMMIT_ID"));
        if (!TextUtils.isEmpty(commitId)) {
            // trim removes surrounding whitespace such as a final newline, so a file holding
            // "abc\n" adds the path segment abc/ before the file name.
            base = base + commitId.trim() + "/";
        }
        return base + fileName;
    }

    public String getLocalPath(Context context) {
        return new File(context.getFilesDir(), fileName).getAbsolutePath();
    }

    public String getEtagPath(Context context) {
        // For example, user_agreement.html.etag, in the same folder as the page copy.
        return new File(context.getFilesDir(), fileName + ".etag").getAbsolutePath();
    }
}
