package app.challenge;

import com.rennonix.aldazo.main.ui.dialog.MusicLibraryDialogFragment;

/**
 * Posts a library update to a listener that must also be a dialog LibraryListener; any other type
 * throws on the cast.
 */
public final class MusicLibraryCallbackRunnable implements Runnable {
    public final MusicLibraryController.MusicLibraryListener mListener;

    public MusicLibraryCallbackRunnable(MusicLibraryController.MusicLibraryListener listener) {
        mListener = listener;
    }

    @Override
    public final void run() {
        ((MusicLibraryDialogFragment.LibraryListener) mListener).onLibraryUpdated();
    }
}
