/*
 * Handles the OkHttp result of a music download. It copies the response body into targetFile,
 * posting a percentage update after each chunk, then renames that file to the path
 * MusicRepository.getMusicFile derives from the music name and URL. Every progress or outcome
 * notification is posted through the repository's mainHandler, so it runs on the main looper
 * rather than OkHttp's callback thread, and each post is skipped when that handler is null.
 * Success posts a MusicLibraryRefresh, and each failure path posts a MusicLibraryCallbackRunnable
 * built from the same listener.
 */
package app.challenge;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.ui.adapter.MusicLibraryAdapter;
import com.rennonix.aldazo.main.ui.dialog.MusicLibraryDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 下载音乐的网络回调：写入临时文件并通知进度，完成后重命名为正式的音乐文件。
 */
public class DownloadCallback implements Callback {

    public final MusicRepository.DownloadListener listener;
    public final Context context;
    public final MusicRepository repository;

    /**
     * The bytes are written here first, and the file is moved to the final music path only after
     * the whole body has been copied.
     */
    public final File targetFile;
    public final String musicName;
    public final String musicUrl;

    public DownloadCallback(MusicRepository repository, MusicRepository.DownloadListener listener, File targetFile, Context context, String musicName, String musicUrl) {
        this.repository = repository;
        this.listener = listener;
        this.targetFile = targetFile;
        this.context = context;
        this.musicName = musicName;
        this.musicUrl = musicUrl;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // Failures with no HTTP response at all end here and are reported the same way as a bad
        // status or a failed write.
        MusicRepository.logger.error("requestDownloadMusic error ===> " + e.getMessage());
        if (this.repository.mainHandler != null) {
            this.repository.mainHandler.post(new MusicLibraryCallbackRunnable(this.listener));
        }
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // Only an HTTP 200 that has a body is copied; any other status falls through to the
        // failure post at the end of the method.
        if (response.body() != null && response.code() == HttpURLConnection.HTTP_OK) {
            byte[] buffer = new byte[2048];
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                inputStream = response.body().byteStream();
                long contentLength = response.body().contentLength();
                fileOutputStream = new FileOutputStream(this.targetFile);
                long downloaded = 0;
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                    downloaded += (long) read;
                    // Share of contentLength copied so far, truncated to an int; for example, 1024
                    // of 4096 bytes gives 0.25 * 100 = 25.
                    int progress = (int) ((((float) downloaded) * 1.0f) / ((float) contentLength) * 100.0f);
                    if (this.repository.mainHandler != null) {
                        Handler handler = this.repository.mainHandler;
                        final MusicRepository.DownloadListener downloadListener = this.listener;
                        // progress is a new local on each iteration, so each posted lambda carries
                        // the value for its own chunk, and one update is queued per read.
                        handler.post(() -> notifyProgress(downloadListener, progress));
                    }
                }
                fileOutputStream.flush();
                // The final name is the music name plus the URL's extension. A null result (empty
                // inputs, no extension, or a Music directory that could not be made) is reported
                // as failure.
                File musicFile = this.repository.getMusicFile(this.context, this.musicName, this.musicUrl);
                if (musicFile == null) {
                    if (this.repository.mainHandler != null) {
                        this.repository.mainHandler.post(new MusicLibraryCallbackRunnable(this.listener));
                    }
                } else if (this.targetFile.renameTo(musicFile)) {
                    if (this.repository.mainHandler != null) {
                        this.repository.mainHandler.post(new MusicLibraryRefresh(this.listener));
                    }
                } else if (this.repository.mainHandler != null) {
                    this.repository.mainHandler.post(new MusicLibraryCallbackRunnable(this.listener));
                }
            } catch (Exception e) {
                MusicRepository.logger.error("requestDownloadMusic error ===> " + e.getMessage());
                if (this.repository.mainHandler != null) {
                    this.repository.mainHandler.post(new MusicLibraryCallbackRunnable(this.listener));
                }
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return;
        }
        if (this.repository.mainHandler != null) {
            this.repository.mainHandler.post(new MusicLibraryCallbackRunnable(this.listener));
        }
    }

    /**
     * Precondition: downloadListener must be a MusicLibraryDialogFragment.MusicDownloadListener,
     * or the cast throws ClassCastException. Writes the progress into that listener's item holder
     * and redraws only the row at its position; nothing happens if the fragment's list view or its
     * adapter is null. It touches views, so callers post it to the main thread.
     */
    public static void notifyProgress(MusicRepository.DownloadListener downloadListener, int progress) {
        MusicLibraryDialogFragment.MusicDownloadListener downloadCallback = (MusicLibraryDialogFragment.MusicDownloadListener) downloadListener;
        if (downloadCallback.fragment.rvMusic != null) {
            RecyclerView.Adapter adapter = downloadCallback.fragment.rvMusic.getAdapter();
            if (adapter != null) {
                MusicLibraryAdapter.MusicItem itemHolder = downloadCallback.holder;
                itemHolder.state = 4;
                itemHolder.progress = progress;
                adapter.notifyItemChanged(downloadCallback.position);
            }
        }
    }
}
