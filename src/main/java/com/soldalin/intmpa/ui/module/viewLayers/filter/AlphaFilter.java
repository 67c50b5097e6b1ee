/*
 * Texture filter whose fragment shader multiplies every sampled color, alpha included, by a
 * uniform that is written from the alpha field just before each draw.
 */
package com.soldalin.intmpa.ui.module.viewLayers.filter;

import android.opengl.GLES20;

import com.chillingvan.canvasgl.ICanvasGL;
import com.chillingvan.canvasgl.OpenGLUtil;
import com.chillingvan.canvasgl.textureFilter.BasicTextureFilter;

public class AlphaFilter extends BasicTextureFilter {
    /**
     * Starts at 0, which zeroes every channel, so output is fully transparent until setAlpha is
     * called.
     */
    private float alpha = 0.0f;

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void onPreDraw(int program, com.chillingvan.canvasgl.glcanvas.BasicTexture frameBufferInfo, ICanvasGL glFrameBuffer) {
        // The base setup runs first, and then the extra uniform is written on the same program.
        super.onPreDraw(program, frameBufferInfo, glFrameBuffer);

        // The name must match the uniform declared in getFragmentShader(); an unknown name gives
        // location -1.
        int uAlphaShaderHandler = GLES20.glGetUniformLocation(program, "uAlpha");
        OpenGLUtil.setFloat(uAlphaShaderHandler, alpha);
    }

    @Override
    public String getFragmentShader() {
        return "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform float uAlpha;\n" +
                "uniform sampler2D uTextureSampler;\n" +
                "  void main() {\n" +
                "  gl_FragColor = texture2D(uTextureSampler, vTextureCoord);\n" +
                "  gl_FragColor *= uAlpha;\n" +
                "  }\n";
    }
}
