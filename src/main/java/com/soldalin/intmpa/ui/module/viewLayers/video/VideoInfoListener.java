/*
 * Receives the sizes and duration a video layer computes when its player is prepared.
 */
package com.soldalin.intmpa.ui.module.viewLayers.video;

import com.soldalin.intmpa.ui.module.viewLayers.model.VideoInfo;

public interface VideoInfoListener {

    void onVideoInfo(VideoInfo videoInfo);

}
