/* Plain stand-in for the GL canvas library's texture state (a renderer, not rebuilt): the
 * blending, size and enabled flag a layer sets for its video texture. */
package render.gl.canvas.program;

public class RenderProgram {
    private final int[] blend = new int[6];
    private int width;
    private int height;
    private boolean renderEnabled;

    public void setBlend(int sFactor, int dFactor, int func, int sFactorAlpha, int dFactorAlpha, int funcAlpha) {
        blend[0] = sFactor;
        blend[1] = dFactor;
        blend[2] = func;
        blend[3] = sFactorAlpha;
        blend[4] = dFactorAlpha;
        blend[5] = funcAlpha;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRenderEnabled(boolean renderEnabled) {
        this.renderEnabled = renderEnabled;
    }
}
