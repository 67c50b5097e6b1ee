package com.soldalin.intmpa.ui.module.viewLayers.filter;

import android.opengl.GLES20;

import b.c.a.b_2;
import b.c.a.d_2;
import b.c.a.g.a_2;

public class AlphaFilter extends a_2 {
    /**
     * Starts at 0, so the output is fully transparent until setAlpha is called.
     */
    private float alpha = 0.0f;

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void a(int program, b.c.a.e.a_2 frameBufferInfo, b_2 glFrameBuffer) {
        super.a(program, frameBufferInfo, glFrameBuffer);

        // The name must match the uniform declared in c(); an unknown name gives location -1.
        int uAlphaShaderHandler = GLES20.glGetUniformLocation(program, "uAlpha");
        d_2.a(uAlphaShaderHandler, alpha);
    }

    @Override
    public String c() {
        // Multiplies all four channels, e.g. uAlpha 0.5 halves RGB and alpha together.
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
