/* Part of the app's GL rendering (a renderer, not rebuilt; a plain stand-in): the preview view.
 * It hands each video layer its input texture, gives the main clock a player for all layers, and
 * reports when they are all ready; the layers' frames are not drawn on screen. */
package com.soldalin.intmpa.ui.module.viewLayers;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.soldalin.intmpa.ui.module.viewLayers.item.DragonLayerControl;
import com.soldalin.intmpa.ui.module.viewLayers.item.Layer;
import com.soldalin.intmpa.ui.module.viewLayers.item.MusicLayerControl;
import com.soldalin.intmpa.ui.module.viewLayers.item.VideoLayerControl;

import java.util.ArrayList;
import java.util.List;

import render.gl.canvas.program.RenderProgram;

public class MultipleVideosLayerViews extends FrameLayout {
    private static final long READY_POLL_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SurfaceTexture> textures = new ArrayList<>();
    private List<Layer> layers = new ArrayList<>();
    private LayerBundle bundle;
    private LayersVideoViews.OnPreparedListener preparedListener;
    private boolean rendering;

    private final Runnable readyCheck = new Runnable() {
        @Override
        public void run() {
            if (!rendering || bundle == null) return;
            boolean ready = bundle.isReady();
            if (preparedListener != null) preparedListener.onPrepared(ready);
            if (!ready) handler.postDelayed(this, READY_POLL_MS);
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
                video.detachSurface(texture, new RenderProgram());
                if (video.isPlaying()) video.setListener(clock);
                videos.add(video);
            } else if (layer instanceof DragonLayerControl) {
                dragons.add((DragonLayerControl) layer);
            } else if (layer instanceof MusicLayerControl) {
                music = (MusicLayerControl) layer;
            }
        }
        bundle = new LayerBundle(videos, music, dragons);
        if (clock != null) clock.setPlayer(bundle);
        rendering = true;
        handler.post(readyCheck);
    }

    public void stopRender() {
        rendering = false;
        handler.removeCallbacks(readyCheck);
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
        if (bundle != null && !rendering) {
            rendering = true;
            handler.post(readyCheck);
        }
    }
}
