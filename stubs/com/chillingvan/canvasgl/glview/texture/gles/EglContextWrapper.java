/* Plain stand-in for canvasgl's EGL context holder (a renderer, not rebuilt). */
package com.chillingvan.canvasgl.glview.texture.gles;

public class EglContextWrapper {
    public static final EglContextWrapper EGL_NO_CONTEXT_WRAPPER = new EglContextWrapper();
}
