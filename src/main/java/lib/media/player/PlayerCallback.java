package lib.media.player;

/**
 * Callback of a media player; it declares no events of its own.
 */
public interface PlayerCallback {
}
