/* Plain stand-in for canvasgl's texture filter (a renderer, not rebuilt): the shaders a filter
 * draws with and the hook run before each draw. */
package com.chillingvan.canvasgl.textureFilter;

import com.chillingvan.canvasgl.ICanvasGL;
import com.chillingvan.canvasgl.glcanvas.BasicTexture;

public interface TextureFilter {
    String getVertexShader();

    String getFragmentShader();

    String getOesFragmentProgram();

    void onPreDraw(int program, BasicTexture texture, ICanvasGL canvas);

    void destroy();
}
