/*
 * Holds what both video layers share: the data source, the screen mode, and the container size
 * scaled from the original size, which subclasses use to lay out the video. The mode helpers
 * convert between video and container sizes. The audio, mute and fullscreen members do nothing
 * here, and a subclass may replace them.
 */
package com.soldalin.intmpa.ui.module.viewLayers.video;

import com.soldalin.intmpa.ui.module.viewLayers.PlayState;
import com.soldalin.intmpa.videoPlayer.AudioControl;

public abstract class BaseVideoLayer implements VideoLayer {

    protected PlayState playStatus;
    protected boolean autoPlay;
    /**
     * MediaPlayerVideoLayer.seekTo consults this, and when it returns true the seek never reaches
     * the player.
     */
    protected SeekInterceptor seekInterceptor;
    protected int scaledWidth;
    protected int scaledHeight;
    protected String dataSource;

    private int originalHeight;
    private int originalWidth;
    private float[] originalSize;
    private int screenMode;

    /**
     * originalSize needs at least two entries, width then height, and both are truncated to int.
     * setScale is called last because it reads those ints. It is overridable, so a subclass
     * override runs here before that subclass's own fields are set.
     */
    public BaseVideoLayer(String dataSource, int screenMode, float scale, float[] originalSize) {
        this.dataSource = dataSource;
        this.autoPlay = false;
        this.screenMode = screenMode;
        this.originalWidth = (int) originalSize[0];
        this.originalHeight = (int) originalSize[1];
        this.originalSize = originalSize;
        setScale(scale);
    }

    @Override
    public void setScale(float scale) {
        // Rounds up, so scale 0.5 on a 101-pixel width gives ceil(50.5) = 51.
        this.scaledWidth = (int) Math.ceil(originalWidth * scale);
        this.scaledHeight = (int) Math.ceil(scale * originalHeight);
    }

    public float[] getOriginalSize() {
        return originalSize;
    }

    public String getDataSource() {
        return dataSource;
    }

    public int getScreenMode() {
        return screenMode;
    }

    // Halves the height in mode 1 and the width in mode 2
    public int shrinkForMode(boolean horizontal, int original) {
        return (!horizontal && screenMode == 1) || (horizontal && screenMode == 2) ? original / 2 : original;
    }

    // Doubles the width in mode 2 and the height in mode 1
    public int expandForMode(boolean horizontal, int original) {
        return screenMode == (horizontal ? 2 : 1) ? original * 2 : original;
    }

    @Override
    public AudioControl getPlayerControl() {
        return new AudioControl() {
            @Override
            public void setMute(boolean mute) {
            }

            @Override
            public boolean isAudioAvailable() {
                return true;
            }
        };
    }

    @Override
    public void setMute(boolean mute) {
    }

    @Override
    public void setFullscreen(boolean isFullscreen) {
    }
}
