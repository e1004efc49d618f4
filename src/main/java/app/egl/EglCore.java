/*
 * Opens the default EGL display and creates one rendering context with a config chosen for OpenGL
 * ES 2, all during construction. The display, config and context are kept in public fields for
 * other code to render with. The constructor relies on chooseConfig and checkEglError while
 * building the context. release tears everything down and resets the fields to their empty values,
 * and finalize calls release when an instance is collected while still holding a display.
 */
package app.egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.util.Log;

import app.log.LogMessages;

public final class EglCore {
    
    public EGLConfig config = null;
    
    public EGLContext context = EGL14.EGL_NO_CONTEXT;
    
    public EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    
    public EglCore() {
        if (this.display != EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("EGL already set up");
        }
        // Passing EGL_NO_CONTEXT as the share context means objects created in the new context are
        // shared with no other context.
        EGLContext shareContext = EGL14.EGL_NO_CONTEXT;
        this.display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);  // 0
        if (this.display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        // eglInitialize writes the major version into version[0] and the minor version into
        // version[1], using offsets 0 and 1 on the same array.
        if (!EGL14.eglInitialize(this.display, version, 0, version, 1)) {
            this.display = null;
            throw new RuntimeException("unable to initialize EGL14");
        }
        if (this.context == EGL14.EGL_NO_CONTEXT) {
            // Flags 0 leaves out the recordable attribute, and version 2 selects the ES 2
            // renderable bit.
            EGLConfig eglConfig = chooseConfig(0, 2);
            if (eglConfig == null) {
                throw new RuntimeException("Unable to find a suitable EGLConfig");
            }
            EGLContext eglContext = EGL14.eglCreateContext(this.display, eglConfig, shareContext, new int[]{12440, 2, EGL14.EGL_NONE}, 0);
            // Throws before the fields are assigned, so on failure config and context keep their
            // defaults.
            checkEglError("eglCreateContext");
            this.config = eglConfig;
            this.context = eglContext;
        }
        int[] clientVersion = new int[1];
        EGL14.eglQueryContext(this.display, this.context, EGL14.EGL_CONTEXT_CLIENT_VERSION, clientVersion, 0);
        Log.d("EglCore", "EGLContext created, client version " + clientVersion[0]);
    }
    
    /**
     * Unbinds surfaces and context from the calling thread before destroying the context, then
     * frees per-thread EGL state and terminates the display. The fields are reset even when no
     * display was held, so a second call does no EGL work.
     */
    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        config = null;
    }
    
    @Override
    public void finalize() throws Throwable {
        try {
            if (display != EGL14.EGL_NO_DISPLAY) {
                Log.w("EglCore", "WARNING: EglCore was not explicitly released -- state may be leaked");
                release();
            }
        } finally {
            // Sits in finally so the superclass finalizer still runs if release throws.
            super.finalize();
        }
    }
    
    /**
     * eglGetError returns and clears the pending error, and any value other than EGL_SUCCESS
     * becomes a RuntimeException labelled with the given name and the code.
     */
    public final void checkEglError(String str) {
        int eglGetError = EGL14.eglGetError();
        if (eglGetError != EGL14.EGL_SUCCESS) {
            throw new RuntimeException(LogMessages.appendHex(eglGetError, LogMessages.concatTwo(str, ": EGL error: 0x")));
        }
    }
    
    /**
     * Asks for 8 bits in each RGBA channel. When bit 0 of flags is set, the first trailing
     * EGL_NONE pair (indices 10 and 11) becomes EGL_RECORDABLE_ANDROID set to 1; otherwise the
     * list ends at index 10. Only one config is requested. If the call succeeds but matches
     * nothing, configs[0] stays null, and the constructor treats that as failure.
     */
    public final EGLConfig chooseConfig(int flags, int glVersion) {
        int[] attribList = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, glVersion >= 3 ? 68 : EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE, 0, EGL14.EGL_NONE};
        if ((flags & 1) != 0) {
            attribList[10] = EGLExt.EGL_RECORDABLE_ANDROID;
            attribList[11] = 1;
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (EGL14.eglChooseConfig(display, attribList, 0, configs, 0, 1, numConfigs, 0)) {
            return configs[0];
        }
        Log.w("EglCore", "unable to find RGB8888 / " + glVersion + " EGLConfig");
        return null;
    }
}
