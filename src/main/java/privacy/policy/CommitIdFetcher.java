/*
 * Runnable that requests the given URL and stores the response text in a file named COMMIT_ID
 * under the app's files directory.
 */
package privacy.policy;

import android.util.Log;

import java.io.File;

import app.http.data.FileCacheStore;
import privacy.policy.util.HarborApi;

public class CommitIdFetcher implements Runnable {
    public final PrivacyPolicyManager policy;
    public final String url;

    public CommitIdFetcher(PrivacyPolicyManager policy, String url) {
        this.policy = policy;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            String commitId0 = HarborApi.request(this.url, null, null).retResp;
            FileCacheStore store = FileCacheStore.getInstance(this.policy.context);
            store.writeFile(new File(store.context.getFilesDir(), "COMMIT_ID"), commitId0);
            Log.i("PrivacyPolicy", "First time fetch id :" + commitId0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
