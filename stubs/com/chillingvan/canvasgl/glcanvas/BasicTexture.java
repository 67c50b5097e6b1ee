/* Plain stand-in for canvasgl's texture (a renderer, not rebuilt): the type the filters are
 * handed. */
package com.chillingvan.canvasgl.glcanvas;

public class BasicTexture {
}
