/* The render thread of an export: an EGL context and a window surface on the encoder's input
 * surface. It makes the video input textures and, for each render request once playback has
 * started, draws the layers through the GL canvas, stamps the frame's presentation time and swaps
 * the frame to the encoder. Until playback starts it asks again each frame. */
package com.soldalin.intmpa.ui.module.viewLayers;

import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.chillingvan.canvasgl.glview.texture.gles.EglContextWrapper;

import render.gl.canvas.SpriteBatch;
import render.gl.canvas.program.RenderProgram;

/**
 * Subclasses supply drawLayers. Every EGL and GL call is posted to one HandlerThread, where the
 * context is current. The constructor queues EGL setup first, so tasks posted later by
 * createTextures, requestRender or release run after it.
 */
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
    /**
     * The only thread that touches GL; its Handler runs posted tasks in order.
     */
    private final HandlerThread thread = new HandlerThread("GlRenderer");
    private final Handler handler;
    private final SpriteBatch canvas = new SpriteBatch();
    /**
     * Empty until createTextures runs, so until then drawLayers and release see no textures.
     */
    private SurfaceTexture[] textures = new SurfaceTexture[0];
    private RenderProgram[] inputs = new RenderProgram[0];
    private OnFinishedListener finishedListener;
    private int canvasColor;
    /**
     * Set on the first render request so the setupCocos hook runs once, on the GL thread.
     */
    private boolean cocosReady;
    /**
     * Volatile because startPlayback and release write it from caller threads while the GL thread
     * reads it.
     */
    private volatile boolean playing;
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface window = EGL14.EGL_NO_SURFACE;
    /**
     * Count of frames swapped so far; it sets each frame's presentation time.
     */
    private long frames;
    /**
     * One shared Runnable, so removeCallbacks can drop the pending retry and at most one retry
     * stays queued.
     */
    private final Runnable askAgain = this::requestRender;

    public GlRenderer(int width, int height, int fps, EglContextWrapper sharedContext, Surface surface) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.surface = surface;
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(this::setupEgl);
    }

    /** A GLES 2 context, current on this thread, drawing into a window surface on the Surface. */
    private void setupEgl() {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The major version goes in index 0 and the minor in index 1.
        EGL14.eglInitialize(display, version, 0, version, 1);
        // The recordable flag asks for a config whose surface a video encoder can consume.
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        // One config is asked for, and configs[0] backs both the context and the window surface.
        EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, new int[1], 0);
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        window = EGL14.eglCreateWindowSurface(display, configs[0], surface, new int[] {EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(display, window, window, context);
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

    /**
     * The textures are made and the callback runs on the GL thread; the callback gets the same
     * arrays that the renderer then passes to drawLayers.
     */
    public void createTextures(int count, TexturesCallback callback) {
        handler.post(() -> {
            textures = new SurfaceTexture[count];
            inputs = new RenderProgram[count];
            int[] names = new int[count];
            GLES20.glGenTextures(count, names, 0);
            for (int i = 0; i < count; i++) {
                textures[i] = new SurfaceTexture(names[i]);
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
                GLES20.glClearColor(Color.red(canvasColor) / 255f, Color.green(canvasColor) / 255f,
                        Color.blue(canvasColor) / 255f, Color.alpha(canvasColor) / 255f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                drawLayers(canvas, textures, inputs);
                // Frame n is stamped n * 1e9 / fps ns, so at 30 fps the fourth frame (n = 3) gets
                // 100000000 ns. frames is a long, so the product does not overflow.
                EGLExt.eglPresentationTimeANDROID(display, window, frames++ * 1000000000L / fps);
                EGL14.eglSwapBuffers(display, window);
            }
            // Checked on every request, whether or not a frame was drawn.
            if (finishedListener != null && isFinished()) {
                finishedListener.onFinished(true);
            }
            // Only before playback does the renderer reschedule itself, every 1000 / fps ms (40 ms
            // at 25 fps). Once playing, each frame needs its own requestRender call.
            if (!playing && thread.isAlive()) {
                // Playback has not started yet: ask again at the next frame.
                handler.removeCallbacks(askAgain);
                handler.postDelayed(askAgain, 1000 / fps);
            }
        });
    }

    public void onResume() {
        requestRender();
    }

    /**
     * Drawing stops at once through the flag. Teardown is queued behind pending work, and
     * quitSafely then drops retries that are not yet due.
     */
    public void release() {
        playing = false;
        handler.post(() -> {
            for (SurfaceTexture texture : textures) {
                texture.release();
            }
            // The context is released from the thread before the surface and the context are
            // destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, window);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
            thread.quitSafely();
        });
    }

    /**
     * Called on the GL thread after the clear and before the frame is stamped and swapped.
     */
    protected abstract void drawLayers(SpriteBatch canvas, SurfaceTexture[] textures, RenderProgram[] inputs);
}
