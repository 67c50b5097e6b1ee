/* Plain stand-in for the GL canvas library (a renderer, not rebuilt): the layers draw through it.
 * It draws nothing. */
package render.gl.canvas;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import com.chillingvan.canvasgl.textureFilter.TextureFilter;

import render.gl.canvas.program.RenderProgram;

public class SpriteBatch {
    public void invalidateTexture(Bitmap bitmap) {
    }

    public void drawBitmap(Bitmap bitmap, float left, float top, float width, float height, TextureFilter filter) {
    }

    public void draw(RenderProgram state, SurfaceTexture texture, float left, float top, float right, float bottom, TextureFilter filter) {
    }
}
