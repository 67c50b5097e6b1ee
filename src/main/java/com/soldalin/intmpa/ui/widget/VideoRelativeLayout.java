package com.soldalin.intmpa.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

/**
 * The preview's frame: it keeps the theme's aspect ratio in portrait, fitted inside its space,
 * fills the screen in full screen, and gives the scale at which the theme's images are rendered
 * for this screen.
 */
public class VideoRelativeLayout extends RelativeLayout {
    private int ratioWidth;
    private int ratioHeight;
    private boolean fullScreen;

    public VideoRelativeLayout(Context context) {
        super(context);
    }

    public VideoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setParentSize(boolean full) {
        fullScreen = full;
        requestLayout();
    }

    public void setAspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    /** The scale from the theme's size to the screen width, at most 1. */
    public float prepareRenderData(Activity activity, int width, int height) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        if (width <= 0 || height <= 0) {
            return 1f;
        }
        return Math.min(1f, (float) metrics.widthPixels / width);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!fullScreen && ratioWidth > 0 && ratioHeight > 0) {
            // The largest frame with the theme's ratio inside the space given.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = width * ratioHeight / ratioWidth;
            int space = MeasureSpec.getSize(heightMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height > space) {
                height = space;
                width = space * ratioWidth / ratioHeight;
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
