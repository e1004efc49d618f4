package app.egl;

/**
 * What an EglSurfaceHolder belongs to; nothing in the checkout calls a member of it.
 */
public interface EglSurfaceOwner {
}
