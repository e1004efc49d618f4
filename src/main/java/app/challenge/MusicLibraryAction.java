package app.challenge;

/**
 * Tells a music list listener, on the main thread, that the list could not be loaded.
 */
public final class MusicLibraryAction implements Runnable {
    public final MusicRepository.MusicListListener action;

    @Override
    public final void run() {
        action.onFailure();
    }

    public MusicLibraryAction(MusicRepository.MusicListListener musicListListener) {
        action = musicListListener;
    }
}
