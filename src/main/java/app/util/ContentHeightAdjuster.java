/*
 * Keeps an Activity's content view as tall as the part of the window that is actually visible, so
 * that, for example, the soft keyboard shrinks the layout instead of covering it. attach builds an
 * adjuster that takes the first child of android.R.id.content and listens for global layout passes
 * on it. On each pass it measures the visible display frame and rewrites the child's layout height
 * only when that height has changed. The status bar height is added back to the visible height, so
 * it must be called after setContentView.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.zhy.autolayout.config.AutoLayoutConifg;
import com.zhy.autolayout.utils.ScreenUtils;

/**
 * 根据可见区域调整内容布局高度
 *<p/>
 *   activity.setContentView(R.layout.your_layout);<br/>
 *   ContentHeightAdjuster.attach(activity);<br/>
 */
public class ContentHeightAdjuster {

    /**
     * The first child of android.R.id.content, whose height is rewritten; the constructor assumes
     * such a child exists.
     */
    private View contentView;
    /**
     * Status bar height, added to the visible height when the new content height is computed.
     */
    private int contentOffset = -1;
    private FrameLayout.LayoutParams contentParams;
    /**
     * Starts at 0, so the first layout pass with a non-zero visible height always applies a
     * height.
     */
    private int lastVisibleHeight;

    private ContentHeightAdjuster(Activity pActivity) {
        FrameLayout content = pActivity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentOffset = ScreenUtils.getStatusBarHeight(pActivity);
        // The listener holds this adjuster, which keeps it alive even though attach discards the
        // reference; no code here ever removes the listener.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        // Read after the listener is registered; that is fine because the listener only runs on a
        // later layout pass.
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * No handle is returned, so the adjustment cannot be detached through this class.
     */
    public static void attach(Activity pActivity) {
        new ContentHeightAdjuster(pActivity);
    }

    /**
     * Example with screen height 1920 and status bar 60: if the keyboard leaves a visible frame of
     * 1100, the height becomes 1160; if the frame is a full 1920, getVisibleHeight returns 1860
     * and the else branch sets exactly 1920.
     */
    private void adjustContentHeight() {

        int visibleHeight = getVisibleHeight();
        int screenHeight = AutoLayoutConifg.getInstance().getScreenHeight();

        // Skipping unchanged heights matters because requestLayout below starts another layout
        // pass, which calls this method again.
        if (visibleHeight != lastVisibleHeight) {
            if ((visibleHeight + contentOffset) != screenHeight) {
                // visible height is not equals to screen height
                contentParams.height = visibleHeight + contentOffset;
            } else {
                // visible height is equals to screen height
                // use screen height
                contentParams.height = screenHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect rect = new Rect();
        // The frame is in window coordinates, so top - bottom includes any area above the content,
        // such as the status bar.
        contentView.getWindowVisibleDisplayFrame(rect);
        int screenVisibleHeight = rect.bottom - rect.top;
        boolean useFullScreen = screenVisibleHeight == AutoLayoutConifg.getInstance().getScreenHeight();
        // When the visible frame equals AutoLayoutConifg.getInstance().getScreenHeight(),
        // contentOffset is subtracted. adjustContentHeight then adds it back, giving exactly
        // AutoLayoutConifg.getInstance().getScreenHeight().
        if (useFullScreen) {
            return screenVisibleHeight - contentOffset;
        } else {
            return screenVisibleHeight;
        }
    }
}
