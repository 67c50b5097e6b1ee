/* Part of the app's GL rendering: a colour-key filter whose shader makes pixels near the key
 * colour (r, g, b) transparent, by thresh and slope. */
package app.render.gl.filter;

import android.opengl.GLES20;

import com.chillingvan.canvasgl.ICanvasGL;
import com.chillingvan.canvasgl.OpenGLUtil;
import com.chillingvan.canvasgl.glcanvas.BasicTexture;
import com.chillingvan.canvasgl.textureFilter.BasicTextureFilter;

/**
 * texture2D returns rgb on a 0 to 1 scale, so the key colour r, g, b and thresh have to use that
 * scale too.
 */
public class ColorTextureFilter extends BasicTextureFilter {
    private final float r, g, b, thresh, slope;

    public ColorTextureFilter(float r, float g, float b, float thresh, float slope) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.thresh = thresh;
        this.slope = slope;
    }

    @Override
    public String getFragmentShader() {
        // smoothstep is 0 up to thresh and 1 from thresh + slope, and it multiplies all four
        // channels; with thresh 0.2 and slope 0.1, a distance of 0.25 gives 0.5, so the pixel is
        // kept at half strength.
        return "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform sampler2D uTextureSampler;\n"
                + "uniform vec3 uKey;\nuniform float uThresh;\nuniform float uSlope;\n"
                + "void main() {\n  vec4 c = texture2D(uTextureSampler, vTextureCoord);\n"
                + "  float d = distance(c.rgb, uKey);\n"
                + "  gl_FragColor = c * smoothstep(uThresh, uThresh + uSlope, d);\n}\n";
    }

    @Override
    public void onPreDraw(int program, BasicTexture texture, ICanvasGL canvas) {
        // The uniforms are looked up by name and set before every draw.
        GLES20.glUniform3f(GLES20.glGetUniformLocation(program, "uKey"), r, g, b);
        OpenGLUtil.setFloat(GLES20.glGetUniformLocation(program, "uThresh"), thresh);
        OpenGLUtil.setFloat(GLES20.glGetUniformLocation(program, "uSlope"), slope);
    }
}
