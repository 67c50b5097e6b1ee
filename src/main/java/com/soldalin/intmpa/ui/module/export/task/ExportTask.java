/*
 * Lifecycle of an export job. prepare receives the output path, players, layers and listener, then
 * start, stop and isRunning control it. setBuilder hands it the builder that owns it.
 */
package com.soldalin.intmpa.ui.module.export.task;

import com.soldalin.intmpa.ui.module.export.ExportDialog;
import com.soldalin.intmpa.ui.module.viewLayers.MainVideoManager;
import com.soldalin.intmpa.ui.module.viewLayers.item.Layer;
import com.soldalin.intmpa.videoPlayer.MediaPlayerManager;

import java.util.List;

public interface ExportTask {

    void prepare(String outputPath,
                        MediaPlayerManager mediaPlayerManager,
                        List<Layer> layers,
                        MainVideoManager mainVideoManager,
                        ExportDialog.FlagCallback exportListener);

    void setBuilder(ExportTaskBuilder builder);

    void start();

    void stop();

    boolean isRunning();

}
