/*
 * Collects the inputs an ExportTask needs through chained setters. start then checks that each one
 * is present and runs the task's prepare followed by its start. The builder and task reference
 * each other, because the constructor registers the builder on the task. isRunning and stop
 * delegate to the task.
 */
package com.soldalin.intmpa.ui.module.export.task;

import android.text.TextUtils;

import com.soldalin.intmpa.ui.module.export.ExportDialog;
import com.soldalin.intmpa.ui.module.viewLayers.MainVideoManager;
import com.soldalin.intmpa.ui.module.viewLayers.item.Layer;
import com.soldalin.intmpa.videoPlayer.MediaPlayerManager;

import java.util.List;

public class ExportTaskBuilder {


    private ExportTask task;

    /* 视频路径*/
    private String outputPath;
    /* 图层列表*/
    private List<Layer> layers;
    /* 媒体管理器*/
    private MediaPlayerManager mediaPlayerManager;
    /* 主视频管理器*/
    private MainVideoManager mainVideoManager;
    /* 回调*/
    private ExportDialog.FlagCallback exportListener;

    private ExportTaskBuilder(ExportTask task) {
        this.task = task;
        // The task receives this builder before any setter has run, so at this point every field
        // is still null.
        this.task.setBuilder(this);
    }

    public static ExportTaskBuilder create(ExportTask task) {
        return new ExportTaskBuilder(task);
    }

    public boolean isRunning(){
        return this.task.isRunning();
    }

    /**
     * 开始任务
     */
    public void start() {
        // Checks run in this order and the first missing value throws; layers only has to be
        // non-null, so an empty list passes.
        if (TextUtils.isEmpty(outputPath)) {
            throw new RuntimeException("请输入视频保存地址");
        }

        if (mediaPlayerManager == null) {
            throw new RuntimeException("MediaPlayerManager 不能为null");
        }

        if (layers == null) {
            throw new RuntimeException("List<IViewLayer> 不能为null");
        }

        if (mainVideoManager == null) {
            throw new RuntimeException("IMainVideoManager 不能为null");
        }
        if (exportListener == null) {
            throw new RuntimeException("ExportListener 不能为null");
        }
        // prepare must complete before start; an exception from prepare leaves the task unstarted.
        task.prepare(outputPath, mediaPlayerManager, layers, mainVideoManager, exportListener);
        task.start();
    }

    public ExportTaskBuilder setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        return this;
    }

    public ExportTaskBuilder setLayers(List<Layer> layers) {
        this.layers = layers;
        return this;
    }

    public ExportTaskBuilder setMediaPlayerManager(MediaPlayerManager mediaPlayerManager) {
        this.mediaPlayerManager = mediaPlayerManager;
        return this;
    }

    public ExportTaskBuilder setMainVideoManager(MainVideoManager mainVideoManager) {
        this.mainVideoManager = mainVideoManager;
        return this;
    }

    public ExportTaskBuilder setExportListener(ExportDialog.FlagCallback exportListener) {
        this.exportListener = exportListener;
        return this;
    }

    /**
     * Delegates straight to the task, which decides whether there is anything to stop.
     */
    public void stop() {
        this.task.stop();
    }

}
