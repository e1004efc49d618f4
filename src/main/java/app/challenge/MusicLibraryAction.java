package app.challenge;

import com.rennonix.aldazo.main.ui.dialog.MusicLibraryDialogFragment$a;

/**
 * run() casts to MusicLibraryDialogFragment$a, so any other listener throws ClassCastException.
 */
public final class MusicLibraryAction implements Runnable {
    public final MusicLibraryHelper.MusicListListener action;

    @Override
    public final void run() {
        ((MusicLibraryDialogFragment$a) action).a();
    }

    public MusicLibraryAction(MusicLibraryHelper.MusicListListener musicListListener) {
        action = musicListListener;
    }
}
