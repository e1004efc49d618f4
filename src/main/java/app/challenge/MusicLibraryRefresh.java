package app.challenge;

import com.rennonix.aldazo.main.ui.dialog.MusicLibraryDialogFragment$c;

/**
 * run() casts to MusicLibraryDialogFragment$c, so any other listener throws ClassCastException.
 */
public final class MusicLibraryRefresh implements Runnable {
    public final MusicLibraryHelper.DownloadListener callback;

    @Override
    public final void run() {
        ((MusicLibraryDialogFragment$c) callback).b();
    }

    public MusicLibraryRefresh(MusicLibraryHelper.DownloadListener downloadListener) {
        callback = downloadListener;
    }
}
