/* Plain stand-in for canvasgl's GL canvas (a renderer, not rebuilt): the type the filters are
 * handed. */
package com.chillingvan.canvasgl;

public interface ICanvasGL {
}
