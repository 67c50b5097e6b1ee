/*
 * Wraps an Android PopupWindow whose settings the nested PopupDialogBuilder writes into this
 * dialog's private fields. build() calls createWindow once, which inflates or reuses the content
 * view, picks the window class and size, applies the configuration, and measures the content when
 * no fixed size was given. showAsDropDown runs prepareShow first, which dims the host activity
 * when backgroundAlpha is nonzero and fires the show listener, and then anchors the window. The
 * dismiss listener installed in configureWindow restores full opacity. The context must be an
 * Activity whenever dimming is used, because setBackgroundAlpha casts it.
 */
package com.soldalin.intmpa.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.soldalin.intmpa.ui.widget.AutoPopupWindow;
import com.zhy.autolayout.utils.AutoUtils;

public class PopupDialog {
    public interface OnShowListener {
        void onShow();
    }
    private PopupWindow popupWindow;
    private boolean focusable = true;
    private boolean outsideTouchable = true;
    /**
     * A value of -1 in layoutRes, animationStyle, inputMethodMode and softInputMode means the
     * value was not set, and createWindow and configureWindow skip the matching call.
     */
    private int layoutRes = -1;
    private int animationStyle = -1;
    private boolean clippingEnabled = true;
    private boolean ignoreCheekPress = false;
    private int inputMethodMode = -1;
    private int softInputMode = -1;
    private boolean touchable = true;
    private Context context;

    public float backgroundAlpha;

    private View contentView;
    private int width;
    private int height;
    private PopupWindow.OnDismissListener dismissListener;
    private OnShowListener showListener;
    private View.OnTouchListener touchListener;

    /**
     * 是否自己适配高度
     */
    private boolean autoSize;

    /**
     * 是否全屏宽度
     */
    private boolean fullWidth;

    private void prepareShow() {
        // A backgroundAlpha of zero, the field default, leaves the activity window untouched.
        if (backgroundAlpha != 0) {
            setBackgroundAlpha(backgroundAlpha);
        }
        if (showListener != null) {
            showListener.onShow();
        }
    }

    private PopupDialog(Context context) {
        this.context = context;
    }

    private PopupWindow createWindow() {
        if (contentView == null) {
            // Inflation happens only when no view was supplied, so a view passed to setContentView
            // takes precedence over layoutRes.
            contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        }
        // Runs the autolayout library's size adjustment on the content view before the window is
        // built around it.
        AutoUtils.auto(contentView);
        // Explicit sizing needs both width and height to be nonzero. If either is 0, layout-param
        // constants are used instead. In both branches, autoSize selects AutoPopupWindow over a
        // plain PopupWindow.
        if (width != 0 && height != 0) {
            popupWindow = !autoSize ?
                    new PopupWindow(contentView, width, height) : new AutoPopupWindow(contentView, width, height);
        } else {
            int finalWidth;
            if (fullWidth) {
                finalWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                finalWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // autoSize forces a MATCH_PARENT height and otherwise WRAP_CONTENT. For example,
            // fullWidth true with autoSize false gives MATCH_PARENT by WRAP_CONTENT.
            int finalHeight = autoSize ? ViewGroup.LayoutParams.MATCH_PARENT :
                    ViewGroup.LayoutParams.WRAP_CONTENT;
            popupWindow = !autoSize ?
                    new PopupWindow(contentView, finalWidth, finalHeight) : new AutoPopupWindow(contentView, finalWidth, finalHeight);
        }
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        configureWindow(popupWindow);
        popupWindow.setFocusable(focusable);
        // An empty BitmapDrawable is supplied because PopupWindow needs a background drawable for
        // outside-touch dismissal on older Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(outsideTouchable);
        // Measuring with UNSPECIFIED stores the content's natural size in width and height, so
        // afterwards both fields hold pixel values even when the window itself uses MATCH_PARENT
        // or WRAP_CONTENT.
        if (width == 0 || height == 0) {
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = popupWindow.getContentView().getMeasuredWidth();
            height = popupWindow.getContentView().getMeasuredHeight();
        }
        popupWindow.update();
        return popupWindow;
    }

    public boolean isShowing () {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * If build() was never called, popupWindow is null and this only returns this.
     */
    public PopupDialog showAsDropDown(View anchor) {
        if (popupWindow != null) {
            prepareShow();
            popupWindow.showAsDropDown(anchor);
        }
        return this;
    }

    private void configureWindow(PopupWindow popupWindow) {
        popupWindow.setClippingEnabled(clippingEnabled);
        if (ignoreCheekPress) {
            popupWindow.setIgnoreCheekPress();
        }
        if (inputMethodMode != -1) {
            popupWindow.setInputMethodMode(inputMethodMode);
        }
        if (softInputMode != -1) {
            popupWindow.setSoftInputMode(softInputMode);
        }
        // Opacity is reset only when dimming could have happened, the same check prepareShow uses.
        // The caller's dismiss listener is read here at dismiss time, so setting it after build
        // still takes effect.
        popupWindow.setOnDismissListener(() -> {
            if (backgroundAlpha != 0) {
                setBackgroundAlpha(1f);
            }
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
        if (touchListener != null) {
            popupWindow.setTouchInterceptor(touchListener);
        }
        popupWindow.setTouchable(touchable);
    }

    private void setBackgroundAlpha(float alpha) {
        // This cast throws ClassCastException if the dialog was created with a context that is not
        // an Activity.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // lp.alpha sets the opacity of the whole activity window. FLAG_DIM_BEHIND is added on
        // every call and is never cleared in this class.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    public void dismiss() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Every setter writes straight into the single PopupDialog created in the constructor.
     * Settings that shape the window must come before build(), because createWindow reads them
     * only once.
     */
    public static class PopupDialogBuilder {
        private PopupDialog dialog;
        public PopupDialogBuilder(Context context) {
            dialog = new PopupDialog(context);
        }

        public PopupDialogBuilder setFocusable(boolean focusable) {
            dialog.focusable = focusable;
            return this;
        }

        public PopupDialogBuilder setAutoSize(boolean autoSize) {
            dialog.autoSize = autoSize;
            return this;
        }

        public PopupDialogBuilder setFullWidth(boolean fullWidth) {
            dialog.fullWidth = fullWidth;
            return this;
        }

        public PopupDialogBuilder setOutsideTouchable(boolean outsideTouchable) {
            dialog.outsideTouchable = outsideTouchable;
            return this;
        }

        public PopupDialogBuilder setContentView(View contentView, boolean fullWidth, boolean autoSize) {
            // Resets layoutRes so the supplied view becomes the content source. fullWidth and
            // autoSize are overwritten here even if they were set earlier.
            dialog.layoutRes = -1;
            dialog.contentView = contentView;
            setFullWidth(fullWidth);
            setAutoSize(autoSize);
            return this;
        }

       public PopupDialogBuilder setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
            dialog.dismissListener = dismissListener;
            return this;
        }
        public PopupDialogBuilder setOnShowListener(OnShowListener showListener) {
            dialog.showListener = showListener;
            return this;
        }

        /**
         * Creates the window right away but does not show it; showAsDropDown does that.
         */
        public PopupDialog build() {
            dialog.createWindow();
            return dialog;
        }
    }
}
