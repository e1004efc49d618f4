/*
 * Handles the OkHttp response for the jigsaw group request. A 200 response with a body is written
 * to the target file, then a main-thread runnable re-reads the groups through the manager and
 * passes them to onJigsawGroupLoaded. Network failures, other status codes and empty bodies all
 * end in onLoadFailed on the main thread. The manager's lazily created handler carries both kinds
 * of result.
 */
package app.challenge;

import android.content.Context;

import androidx.annotation.NonNull;

import com.rennonix.aldazo.main.model.JigsawGroupInfo;
import com.rennonix.aldazo.main.ui.fragment.GalleryContentFragment;

import daily.color.paint.R;

import app.coloring.util.FileDownloader;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class JigsawRequestCallback implements Callback {

    public final JigsawGroupManager.JigsawGroupCallback callback;
    public final Context context;
    public final File targetFile;
    /**
     * Supplies the shared main-thread handler and the parsing entry point.
     */
    public final JigsawGroupManager owner;

    public JigsawRequestCallback(JigsawGroupManager owner ,JigsawGroupManager.JigsawGroupCallback callback, Context context, File targetFile) {
        this.owner =owner;
        this.callback = callback;
        this.context = context;
        this.targetFile = targetFile;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull final IOException e) {
        JigsawGroupManager.logger.error("requestChallenge ===> " + e.getMessage());
        Runnable runnable = () -> showErrorToast(callback, e, context);
        if (owner.handler == null) {
            owner.handler = new JigsawGroupManager.MainThreadHandler();
        }
        owner.handler.post(runnable);
    }

    public static void showErrorToast(JigsawGroupManager.JigsawGroupCallback callback, IOException e, Context context) {
        // Falls back to the data_exception string when the exception carries no message.
        String msg = e.getMessage() == null ? context.getString(R.string.data_exception) : e.getMessage();
        ((GalleryContentFragment.JigsawLoadCallback)callback).onLoadFailed(msg);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        JigsawGroupManager.logger.info("requestChallenge ===> onResponse");
        ResponseBody body = response.body();
        // Only status 200 with a body counts as success. For example, 404 or 304 goes to the
        // failure path.
        if (body != null && response.code() == 200) {
            if (targetFile.exists()) {
                // If the old file can't be deleted, the method returns without calling the
                // callback at all.
                if (!targetFile.delete()) {
                    JigsawGroupManager.logger.error("requestChallenge ===> targetFile.delete() error");
                    return;
                }
            }
            FileDownloader.downloadToFile(body, targetFile);
            // The posted runnable re-reads the data through the manager's readJigsawGroupInfo
            // rather than using the downloaded bytes directly, and it parses on the main thread.
            Runnable runnable = () -> {
                JigsawGroupInfo info = JigsawGroupManager.getJigsawGroupInfo(owner,context);
                ((GalleryContentFragment.JigsawLoadCallback)callback).onJigsawGroupLoaded(info);
            };
            if (owner.handler == null) {
                owner.handler = new JigsawGroupManager.MainThreadHandler();
            }
            owner.handler.post(runnable);
        } else {
            // Non-200 or empty responses are logged and reported to the callback as a failure.
            JigsawGroupManager.logger.error("requestCheckCursorAction ===> response error");
            // Reuses onFailure so that error responses reach the callback the same way as network
            // errors.
            onFailure(call, new IOException(context.getString(R.string.data_exception)));
        }
    }
}
