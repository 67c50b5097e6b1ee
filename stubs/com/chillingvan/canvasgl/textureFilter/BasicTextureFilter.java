/* Plain stand-in for canvasgl's pass-through filter (a renderer, not rebuilt). */
package com.chillingvan.canvasgl.textureFilter;

import com.chillingvan.canvasgl.ICanvasGL;
import com.chillingvan.canvasgl.glcanvas.BasicTexture;

public class BasicTextureFilter implements TextureFilter {
    private static final String VERTEX = "attribute vec2 aPosition;\n"
            + "uniform mat4 uMatrix;\nuniform mat4 uTextureMatrix;\nvarying vec2 vTextureCoord;\n"
            + "void main() {\n  vec4 pos = vec4(aPosition, 0.0, 1.0);\n  gl_Position = uMatrix * pos;\n"
            + "  vTextureCoord = (uTextureMatrix * pos).xy;\n}\n";
    /**
     * Unlike canvasgl's own texture shaders, these fragment shaders have no uAlpha uniform, so the
     * sampled colour is never scaled by an alpha.
     */
    private static final String FRAGMENT = "precision mediump float;\nvarying vec2 vTextureCoord;\n"
            + "uniform sampler2D uTextureSampler;\n"
            + "void main() {\n  gl_FragColor = texture2D(uTextureSampler, vTextureCoord);\n}\n";
    private static final String OES_FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES uTextureSampler;\n"
            + "void main() {\n  gl_FragColor = texture2D(uTextureSampler, vTextureCoord);\n}\n";

    @Override
    public String getVertexShader() {
        return VERTEX;
    }

    @Override
    public String getFragmentShader() {
        return FRAGMENT;
    }

    @Override
    public String getOesFragmentProgram() {
        return OES_FRAGMENT;
    }

    @Override
    public void onPreDraw(int program, BasicTexture texture, ICanvasGL canvas) {
    }

    @Override
    public void destroy() {
    }
}
