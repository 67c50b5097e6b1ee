/* The preview view: it hands each video layer its input texture, gives the main clock a player
 * for all layers, reports when they are all ready, then starts the clock and, for each frame while
 * it renders, draws the layers through the GL canvas (a stand-in that draws nothing) and reports
 * the main video's progress to the clock, as ExportRenderer does. */
package com.soldalin.intmpa.ui.module.viewLayers;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import app.video.layers.LayersManager;

import com.soldalin.intmpa.model.BaseTheme;
import com.soldalin.intmpa.ui.module.viewLayers.item.DragonLayerControl;
import com.soldalin.intmpa.ui.module.viewLayers.item.Layer;
import com.soldalin.intmpa.ui.module.viewLayers.item.MusicLayerControl;
import com.soldalin.intmpa.ui.module.viewLayers.item.VideoLayerControl;

import java.util.ArrayList;
import java.util.List;

import render.gl.canvas.SpriteBatch;
import render.gl.canvas.program.RenderProgram;

public class MultipleVideosLayerViews extends FrameLayout {
    private static final long READY_POLL_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SurfaceTexture> textures = new ArrayList<>();
    private final List<RenderProgram> inputs = new ArrayList<>();
    private final SpriteBatch canvas = new SpriteBatch();
    /** Where the current layers' textures start: earlier layers' stay until clearLayers. */
    private int firstTexture;
    /** One frame of the layers' theme, in milliseconds. */
    private int frameMs = 40;
    private List<Layer> layers = new ArrayList<>();
    private LayerBundle bundle;
    private LayersVideoViews.OnPreparedListener preparedListener;
    private boolean rendering;
    private MainVideoManager clock;
    private VideoLayerControl mainVideo;

    private final Runnable readyCheck = new Runnable() {
        @Override
        public void run() {
            if (!rendering || bundle == null) return;
            boolean ready = bundle.isReady();
            if (preparedListener != null) preparedListener.onPrepared(ready);
            if (!ready) {
                handler.postDelayed(this, READY_POLL_MS);
            } else if (clock != null && clock.play()) {
                handler.removeCallbacks(frame);
                handler.post(frame);
            }
        }
    };

    /** One frame: the main video's position goes to the clock, as ExportRenderer reports it. */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!rendering || mainVideo == null || clock == null) return;
            int pos = mainVideo.getCurrentPosition();
            int current = (int) (pos / mainVideo.getScale());
            int duration = (int) (mainVideo.getDuration() / mainVideo.getScale());
            int index = firstTexture;
            for (Layer layer : layers) {
                boolean video = layer instanceof VideoLayerControl;
                layer.render(current, duration, canvas, video ? textures.get(index) : null, video ? inputs.get(index++) : null);
            }
            clock.onProgress(current, pos);
            handler.postDelayed(this, frameMs);
        }
    };

    public MultipleVideosLayerViews(Context context) {
        super(context);
    }

    public MultipleVideosLayerViews(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(LayersVideoViews.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setLayers(List<Layer> layers, MainVideoManager clock, boolean isResume) {
        this.clock = clock;
        mainVideo = null;
        firstTexture = textures.size();
        BaseTheme theme = LayersManager.getInstance().getTheme();
        frameMs = 1000 / (theme != null && theme.getFps() > 0 ? theme.getFps() : 25);
        // New layers are not prepared until the check below finds them ready.
        if (preparedListener != null) preparedListener.onPrepared(false);
        this.layers = layers == null ? new ArrayList<Layer>() : layers;
        List<VideoLayerControl> videos = new ArrayList<>();
        List<DragonLayerControl> dragons = new ArrayList<>();
        MusicLayerControl music = null;
        for (Layer layer : this.layers) {
            layer.setSize(getWidth(), getHeight());
            if (layer instanceof VideoLayerControl) {
                VideoLayerControl video = (VideoLayerControl) layer;
                SurfaceTexture texture = new SurfaceTexture(textures.size() + 1);
                textures.add(texture);
                inputs.add(new RenderProgram());
                video.detachSurface(texture, inputs.get(inputs.size() - 1));
                if (video.isPlaying()) {
                    // If several video layers are playing, the last one drives the clock.
                    mainVideo = video;
                    video.setListener(clock);
                }
                videos.add(video);
            } else if (layer instanceof DragonLayerControl) {
                dragons.add((DragonLayerControl) layer);
            } else if (layer instanceof MusicLayerControl) {
                music = (MusicLayerControl) layer;
            }
        }
        bundle = new LayerBundle(videos, music, dragons);
        if (clock != null) {
            // New layers start with the clock stopped, as on first open, so they play when ready.
            clock.stop();
            clock.setPlayer(bundle);
        }
        rendering = true;
        handler.post(readyCheck);
    }

    public void stopRender() {
        rendering = false;
        handler.removeCallbacks(readyCheck);
        handler.removeCallbacks(frame);
    }

    public void clearLayers() {
        stopRender();
        for (Layer layer : layers) {
            layer.onDestroy();
        }
        layers = new ArrayList<>();
        bundle = null;
        for (SurfaceTexture texture : textures) {
            texture.release();
        }
        textures.clear();
        inputs.clear();
    }

    public void reset() {
        stopRender();
        bundle = null;
    }

    public void onPause() {
        for (Layer layer : layers) layer.onPause();
    }

    public void onResume() {
        for (Layer layer : layers) layer.onResume();
        if (bundle != null) {
            // Layers rendered again while paused are not prepared until the check finds them ready.
            if (preparedListener != null) preparedListener.onPrepared(false);
            rendering = true;
            handler.removeCallbacks(readyCheck);
            handler.post(readyCheck);
        }
    }
}
