package app.challenge;

/**
 * Tells a track's download listener, on the main thread, that the download is complete.
 */
public final class MusicLibraryRefresh implements Runnable {
    public final MusicRepository.DownloadListener callback;

    @Override
    public final void run() {
        callback.onComplete();
    }

    public MusicLibraryRefresh(MusicRepository.DownloadListener downloadListener) {
        callback = downloadListener;
    }
}
