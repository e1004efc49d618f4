/*
 * Pairs an EglCore with one EGL surface, an owner, and a width and height; the surface starts as
 * EGL_NO_SURFACE.
 */
package app.egl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

public class EglSurfaceHolder {
    
    public EglCore core;
    
    public EGLSurface surface;
    
    public EglSurfaceOwner owner;
    
    public int width;
    
    public int height;
    
    public EglSurfaceHolder(EglCore eglCore) {
        this.surface = EGL14.EGL_NO_SURFACE;
        this.core = eglCore;
    }
}
