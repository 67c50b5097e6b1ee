/* Part of the app's GL rendering (a renderer, not rebuilt; a plain stand-in): the off-screen
 * render thread of an export. It keeps the output size, the frame rate and the canvas colour,
 * makes the video input textures, and runs drawLayers on its own thread for each render request
 * once playback has started; nothing is drawn into the Surface. */
package com.soldalin.intmpa.ui.module.viewLayers;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.chillingvan.canvasgl.glview.texture.gles.EglContextWrapper;

import render.gl.canvas.SpriteBatch;
import render.gl.canvas.program.RenderProgram;

public abstract class GlRenderer {

    public interface TexturesCallback {
        void onTexturesCreated(SurfaceTexture[] textures, RenderProgram[] inputs);
    }

    public interface OnFinishedListener {
        void onFinished(boolean finished);
    }

    protected final int width;
    protected final int height;
    protected final int fps;
    private final Surface surface;
    private final HandlerThread thread = new HandlerThread("GlRenderer");
    private final Handler handler;
    private final SpriteBatch canvas = new SpriteBatch();
    private SurfaceTexture[] textures = new SurfaceTexture[0];
    private RenderProgram[] inputs = new RenderProgram[0];
    private OnFinishedListener finishedListener;
    private int canvasColor;
    private boolean cocosReady;
    private boolean playing;

    public GlRenderer(int width, int height, int fps, EglContextWrapper sharedContext, Surface surface) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.surface = surface;
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setCanvasColor(int color) {
        this.canvasColor = color;
    }

    public void setupCocos() {
    }

    public boolean isFinished() {
        return false;
    }

    public void setOnFinishedListener(OnFinishedListener listener) {
        this.finishedListener = listener;
    }

    public void createTextures(int count, TexturesCallback callback) {
        handler.post(() -> {
            textures = new SurfaceTexture[count];
            inputs = new RenderProgram[count];
            for (int i = 0; i < count; i++) {
                textures[i] = new SurfaceTexture(i + 1);
                inputs[i] = new RenderProgram();
            }
            callback.onTexturesCreated(textures, inputs);
        });
    }

    public void startPlayback() {
        playing = true;
    }

    public void requestRender() {
        handler.post(() -> {
            if (!cocosReady) {
                cocosReady = true;
                setupCocos();
            }
            if (playing) {
                drawLayers(canvas, textures, inputs);
            }
            if (finishedListener != null && isFinished()) {
                finishedListener.onFinished(true);
            }
        });
    }

    public void onResume() {
        requestRender();
    }

    public void release() {
        playing = false;
        handler.post(() -> {
            for (SurfaceTexture texture : textures) {
                texture.release();
            }
            thread.quitSafely();
        });
    }

    protected abstract void drawLayers(SpriteBatch canvas, SurfaceTexture[] textures, RenderProgram[] inputs);
}
