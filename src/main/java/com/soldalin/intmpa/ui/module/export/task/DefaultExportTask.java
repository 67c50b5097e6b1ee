/*
 * Sets up and drives one export. prepare picks encoder settings from the current theme's export
 * parameters or from builder defaults. It then builds an ExportMuxer that owns the encoder surface
 * and an ExportRenderer that draws the layers into that surface. start resumes rendering and
 * starts writing, stop stops writing and releases the player, and running tracks that state.
 * prepare must be called before start.
 */
package com.soldalin.intmpa.ui.module.export.task;

import app.video.layers.LayersManager;

import com.soldalin.intmpa.model.ExportParams;
import com.soldalin.intmpa.model.VideoTheme;
import com.soldalin.intmpa.ui.module.export.ExportDialog;
import com.soldalin.intmpa.ui.module.export.ExportMuxer;
import com.soldalin.intmpa.ui.module.export.ExportRenderer;
import com.soldalin.intmpa.ui.module.export.encode.VideoEncodeConfig;
import com.soldalin.intmpa.ui.module.viewLayers.MainVideoManager;
import com.soldalin.intmpa.ui.module.viewLayers.item.Layer;
import com.soldalin.intmpa.videoPlayer.MediaPlayerManager;

import java.util.List;

/**
 * 默认任务
 */
public class DefaultExportTask implements ExportTask {


    /**
     * Writer side; its input surface is the target that muxer draws into.
     */
    private ExportMuxer recorder;
    /**
     * Renderer that draws layers into the recorder's surface; its finish listener marks playback
     * completed.
     */
    private ExportRenderer muxer;
    private int fps;
    private boolean running;

    /**
     * @param fps 帧率
     */
    public DefaultExportTask(int fps) {
        this.fps = fps;
    }

    @Override
    public void prepare(String outputPath,
                        MediaPlayerManager mediaPlayerManager,
                        List<Layer> layers,
                        MainVideoManager mainVideoManager,
                        ExportDialog.FlagCallback exportListener) {
        try {

            // 视频数据定义
            VideoEncodeConfig config;
            VideoTheme theme = LayersManager.getInstance().getTheme();
            if (theme != null && theme.getClipData() != null && theme.getClipData().getExportParams() != null) {

                ExportParams exportParams = theme.getClipData().getExportParams();

                // The task's frame rate overrides the theme's value, and this write changes the
                // shared ExportParams object itself.
                exportParams.fps = this.fps;

                VideoEncodeConfig.Builder builder = VideoEncodeConfig.newBuilder();
                builder.setWidth(exportParams.width);
                builder.setHeight(exportParams.height);
                builder.setFrameRate(exportParams.fps);
                builder.setIFrameInterval(exportParams.IFI);
                builder.setBitRate(exportParams.bitRate);
                builder.setBitrateMode(exportParams.bitrateMode);
                // The quality value travels in the config's rotation field, which VideoEncoder
                // writes as KEY_QUALITY in constant-quality mode.
                builder.setRotation(exportParams.quality);
                config = builder.build();
            } else {//默认
                VideoEncodeConfig.Builder builder = VideoEncodeConfig.newBuilder();
                builder.setFrameRate(this.fps);
                config = builder.build();
            }

            recorder = new ExportMuxer(outputPath, config, exportListener);
            // Created after the recorder because it needs the recorder's input surface; width,
            // height and frame rate come from the same config.
            muxer = new ExportRenderer(config.width, config.height, config.frameRate, recorder.getInputSurface());
            muxer.attachLayers(layers, mediaPlayerManager, mainVideoManager);
            muxer.setOnFinishedListener(state -> mediaPlayerManager.setCompleted(true));
        } catch (Exception e) {
            e.printStackTrace();
            // Any setup failure is rethrown unchecked, so the builder's start aborts before
            // task.start runs.
            throw new IllegalStateException("Export setup failed", e);
        }
    }

    @Override
    public void stop() {
        // Makes stop a no-op before start or when it is called a second time.
        if (!this.isRunning())
            return;
        recorder.stopWriter();
        muxer.releasePlayer();
        running = false;
    }

    @Override
    public void start() {
        // Rendering resumes before the writer starts.
        muxer.onResume();
        recorder.startWriter();
        running = true;
    }

    @Override
    public void setBuilder(ExportTaskBuilder builder) {
    }

    @Override
    public boolean isRunning() {
        // True only after start and before stop, and only if prepare created both objects.
        return muxer != null && recorder != null && running;
    }
}
