/* Plain stand-in for canvasgl's GL helpers (a renderer, not rebuilt). */
package com.chillingvan.canvasgl;

import android.opengl.GLES20;

public final class OpenGLUtil {
    private OpenGLUtil() {
    }

    public static void setFloat(int location, float value) {
        if (location >= 0) {
            GLES20.glUniform1f(location, value);
        }
    }
}
