package app.challenge;

/**
 * Tells a track's download listener, on the main thread, that the download failed.
 */
public final class MusicLibraryCallbackRunnable implements Runnable {
    public final MusicRepository.DownloadListener mListener;

    public MusicLibraryCallbackRunnable(MusicRepository.DownloadListener listener) {
        mListener = listener;
    }

    @Override
    public final void run() {
        mListener.onFailed();
    }
}
