/*
 * Forces its height to follow the width by the video's aspect ratio once a video size is set, and
 * converts video pixel sizes to its own via getSizeRatio.
 */
package com.soldalin.intmpa.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The scene editor's frame, sized to the video's aspect ratio; it gives the ratio from video
 * pixels to its own.
 */
public class VideoEditRelativeLayout extends RelativeLayout {
    private int videoWidth;
    private int videoHeight;

    public VideoEditRelativeLayout(Context context) {
        super(context);
    }

    public VideoEditRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    public float getSizeRatio(int width, int height) {
        // View width over the given width, so a 540 px wide frame showing a 1080 px video gives
        // 0.5; a width of zero or less gives 1.
        return width <= 0 ? 1f : (float) getWidth() / width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a positive video size the parent's measure specs are used unchanged.
        if (videoWidth > 0 && videoHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer division truncates: width 1080 with a 1920x1080 video gives height 607.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * videoHeight / videoWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
