/*
 * Renders the layers off-screen for export: a GlRenderer with no shared EGL context draws into the
 * given Surface, and Cocos2dx is sized to that surface. attachLayers wires the layers, the
 * background player and a MainVideoManager callback, then creates one texture per video layer.
 * Frames arriving on the first texture update the position, report progress, start playback once
 * the position passes 0, and request a render. drawLayers renders every layer in list order at
 * that position. releasePlayer tears this down and nulls the layers, which the texture callback
 * checks.
 */
package com.soldalin.intmpa.ui.module.export;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import app.video.layers.LayersManager;

import com.chillingvan.canvasgl.glview.texture.gles.EglContextWrapper;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.BaseTheme;
import com.soldalin.intmpa.ui.module.viewLayers.GlRenderer;
import com.soldalin.intmpa.ui.module.viewLayers.LayerBundle;
import com.soldalin.intmpa.ui.module.viewLayers.MainVideoManager;
import com.soldalin.intmpa.ui.module.viewLayers.item.DragonLayerControl;
import com.soldalin.intmpa.ui.module.viewLayers.item.Layer;
import com.soldalin.intmpa.ui.module.viewLayers.item.VideoLayerControl;
import com.soldalin.intmpa.videoPlayer.AudioControl;
import com.soldalin.intmpa.videoPlayer.MediaPlayerManager;

import io.reactivex.Observable;

import render.gl.canvas.SpriteBatch;
import render.gl.canvas.program.RenderProgram;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * 视频导出渲染器
 */
public class ExportRenderer extends GlRenderer {

    private MediaPlayerManager player;
    private MainVideoManager callback;
    private List<Layer> layers;
    private VideoLayerControl videoLayer;
    private int currentPosition = -1;
    private int duration = -1;

    public ExportRenderer(int width, int height, int loop, Surface surface) {
        super(width, height, loop, EglContextWrapper.EGL_NO_CONTEXT_WRAPPER, surface);
    }

    private void destroyVideoLayers() {
        if (layers != null) {
            Observable.fromIterable(layers)
                    .filter(c -> c != null)
                    .filter(c -> c instanceof VideoLayerControl)
                    .subscribe(c -> c.onDestroy(), Throwable::printStackTrace);
        }
    }

    /**
     * 初始化cocos2dx
     */
    @Override
    public void setupCocos() {
        // The design resolution comes from the theme's width and height, while the surface size is
        // the export size.
        super.setupCocos();
        BaseTheme theme = LayersManager.getInstance().getTheme();
        Cocos2dxHelper
                .init(AppContainer.getInstance().getContext(), new float[]{getWidth(), getHeight()});
        Cocos2dxHelper.changeSurfaceSize(new float[]{getWidth(), getHeight()});
        Cocos2dxHelper.changeDesignResolutionSize(theme.width, theme.height);
    }

    @Override
    public boolean isFinished() {
        // Delegates to callback.play(). With PlaybackProgressListener, that call dispatches PLAY
        // the first time the player is ready and returns true from then on.
        return layers != null && callback != null && callback.play();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeLayers();
    }

    public void releasePlayer() {
        super.release();
        destroyVideoLayers();
        // With layers null, a pending createTextures callback returns early and isFinished returns
        // false.
        layers = null;
        // stop背景音乐
        if (player != null) {
            player.release();
        }
    }

    public void resumeLayers() {
        if (layers != null) {
            Observable.fromIterable(layers)
                    .filter(c -> c != null)
                    .subscribe(c -> c.onResume(), Throwable::printStackTrace);
        }
    }

    public void attachLayers(List<Layer> layers, MediaPlayerManager player,
            MainVideoManager callback) {
        this.layers = layers;
        this.player = player;
        this.callback = callback;
        List<VideoLayerControl> videoLayerList = new ArrayList<>();

        // Resets the callback's playing flag so that a later play() dispatches PLAY again.
        this.callback.stop();
        if (LayersManager.getInstance().getTheme() != null) {
            setCanvasColor(LayersManager.getInstance().getTheme().getClipData().getCanvasColor());
        }

        // The last playing video layer becomes the layer whose frames drive position and progress.
        // Video layers keep their list order, which later matches the texture indexes.
        for (Layer layer : this.layers) {
            if (layer instanceof VideoLayerControl) {
                VideoLayerControl vc = (VideoLayerControl) layer;
                if (vc.isPlaying()) {
                    videoLayer = vc;
                    videoLayer.setListener(callback);
                }
                videoLayerList.add(vc);
            } else if (layer instanceof DragonLayerControl){
                ((DragonLayerControl) layer).reset();
            }
        }

        createTextures(videoLayerList.size(), (textures, inputs) -> {
            if (this.layers == null || this.layers.isEmpty()) {
                return;
            }

            List<DragonLayerControl> dragonLayers = new ArrayList<>();
            List<AudioControl> audios = new ArrayList<>();
            int index = 0;
            // Video layers are visited in the same order as videoLayerList, so the nth video layer
            // gets textures[n] and inputs[n]; drawLayers relies on the same order.
            for (Layer c : this.layers) {
                c.setSize(width, height);
                if (c instanceof VideoLayerControl) {
                    VideoLayerControl vc1 = videoLayerList.get(index);
                    vc1.detachSurface(textures[index], inputs[index]);
                    AudioControl audio = vc1.getVideoTexture().getPlayerControl();
                    audios.add(audio);
                    index++;
                } else if(c instanceof DragonLayerControl){
                    dragonLayers.add((DragonLayerControl)c);
                }
            }

            // Each video layer's audio control is handed to the background player.
            this.player.setAudioControls(audios);
            textures[0].setOnFrameAvailableListener(texture -> {
                int pos = videoLayer.getCurrentPosition();
                // The position is divided by the layer's scale: pos 6000 with scale 2 gives 3000.
                // duration is computed once and kept after it is positive, and the unscaled pos is
                // passed to onProgress too.
                currentPosition = (int) (pos / videoLayer.getScale());
                duration = duration > 0 ? duration :
                        (int) (videoLayer.getDuration() / videoLayer.getScale());
                if(callback != null){
                    callback.onProgress(currentPosition, pos);
                }
                // Playback starts only once a frame past position 0 arrives.
                if (currentPosition > 0) {
                    startPlayback();
                }
                requestRender();
            });
            if (callback != null) {
                callback.setPlayer(new LayerBundle(videoLayerList, null, dragonLayers));
            }
            requestRender();
        });
    }

    @Override
    protected void drawLayers(SpriteBatch canvas, SurfaceTexture[] surfaceTextures,
            RenderProgram[] inputBitmapTextures) {
        int index = 0;
        // index advances only on video layers, mirroring attachLayers; other layers render without
        // a texture.
        for (Layer layer : this.layers) {
            if (layer instanceof VideoLayerControl) {
                layer.render(
                        currentPosition,
                        duration,
                        canvas,
                        surfaceTextures[index],
                        inputBitmapTextures[index]
                );
                index++;
            } else {
                layer.render(currentPosition, duration, canvas, null, null);
            }
        }
    }

}
