/*
 * Runnable that fetches the WebActivity's current page from its remote URL and keeps a local copy.
 * On a 304 or 200 response it hands display to LocalPageLoader on activity.mainHandler, so the
 * WebView is given the local file, never the response itself.
 */
package privacy.policy;

import android.util.Log;

import com.draralia.privacy.policy.WebActivity;

import java.io.File;
import java.io.PrintWriter;
import java.util.Map;

import app.http.data.FileCacheStore;
import app.http.data.HttpResponse;
import privacy.policy.util.HarborApi;

public class PageFetcher implements Runnable {
    public final WebActivity activity;
    public final Map headers;

    public PageFetcher(WebActivity activity, Map headers1) {
        this.activity = activity;
        this.headers = headers1;
    }

    @Override
    public void run() {
        try {
            // The caller's headers are sent as given, with no params.
            HttpResponse response = HarborApi.request(this.activity.pageType.getRemoteUrl(this.activity.context), this.headers, null);
            int code = response.retCode;

            String etag;
            // headerFields.get("etag").get(0) throws when there is no etag list or the list is
            // empty; the catch turns any such failure into null.
            try {
                etag = response.headerFields.get("etag").get(0);
            } catch (Throwable throwable) {
                etag = null;
            }

            Log.i("WebActivity", "code : " + code + ",etag :" + etag);

            // 304 Not Modified: the existing local file is shown without being rewritten.
            if (code == 304) {
                activity.mainHandler.post(new LocalPageLoader(activity));
            }
            else if (code == 200) {
                // Updates local privacy policy
                File privacyFile = new File(activity.pageType.getLocalPath(activity.context));
                String responseText = response.retResp;
                // The body overwrites the local file before it is loaded, so LocalPageLoader shows
                // the new text.
                PrintWriter writer = new PrintWriter(privacyFile);
                writer.write(responseText);
                writer.close();

                // The etag is written to pageType's etag path only when the response carried one;
                // otherwise the old etag file stays.
                if (etag != null) {
                    FileCacheStore store = FileCacheStore.getInstance(activity.context);
                    store.writeFile(new File(activity.pageType.getEtagPath(store.context)), etag);
                }

                activity.mainHandler.post(new LocalPageLoader(activity));
            }
            else {
                Log.i("WebActivity", "Something bad happened, code :" + code);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.i("WebActivity", "fetchFileFromNetwork Exception :" + throwable.getMessage());
        }
    }
}
