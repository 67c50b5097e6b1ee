/*
 * Holds the settings a TitleBarStyle reads during bind: the style itself, texts, icon and color
 * resource ids, visibility values and click listeners. Setters return this so calls can be
 * chained. The fields are protected, so the styles in this package read them directly. The boolean
 * visibility setters map true to VISIBLE and false to INVISIBLE, so hidden views keep their space.
 */
package app.titlebar;

import android.content.Context;
import android.view.View;

public class TitleBarConfig {

    protected TitleBarStyle style;
    /**
     * Texts start as empty strings rather than null, so styles can pass them straight to setText.
     */
    protected String centerText = "", rightText = "";
    protected View.OnClickListener leftClickListener, centerClickListener, rightClickListener;
    /**
     * Unset visibility fields stay 0, which equals View.VISIBLE, so every part is shown unless a
     * setter hides it. Icon and color ids of 0 are read by the styles as unset.
     */
    protected int centerVisible, leftVisible, layout, leftIcon, rightIcon, rightVisible, rightTextColor;
    protected int centerIcon;

    private Context context;

    public TitleBarConfig(Context context) {
        this.context = context;
    }

    public TitleBarConfig setStyle(TitleBarStyle style) {
        this.style = style;
        return this;
    }

    public TitleBarConfig setCenterText(String centerText) {
        this.centerText = centerText;
        return this;
    }

    /**
     * Resolves the string through the constructor's context at once, so the stored text is fixed
     * at the time of this call.
     */
    public TitleBarConfig setCenterTextRes(int resId) {
        return setCenterText(context.getString(resId));
    }

    public TitleBarConfig setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public TitleBarConfig setLeftIcon(int leftIcon) {
        this.leftIcon = leftIcon;
        return this;
    }

    public TitleBarConfig setRightIcon(int rightIcon) {
        this.rightIcon = rightIcon;
        return this;
    }

    public TitleBarConfig setRightVisible(boolean rightVisible) {
        this.rightVisible = rightVisible ? View.VISIBLE : View.INVISIBLE;
        return this;
    }

    public TitleBarConfig setCenterIcon(int centerIcon) {
        this.centerIcon = centerIcon;
        return this;
    }

    public TitleBarConfig setLeftVisible(boolean leftVisible) {
        this.leftVisible = leftVisible ? View.VISIBLE : View.INVISIBLE;
        return this;
    }

    public TitleBarConfig setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    public TitleBarConfig setCenterVisible(boolean centerVisible) {
        this.centerVisible = centerVisible ? View.VISIBLE : View.INVISIBLE;
        return this;
    }

    public TitleBarConfig setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
        return this;
    }

    public TitleBarConfig setCenterClickListener(View.OnClickListener centerClickListener) {
        this.centerClickListener = centerClickListener;
        return this;
    }

    public int getLayout() {
        return layout;
    }

    /**
     * Clears the style and all three listeners, so a later inflate2 with this config inflates
     * nothing. Texts, icons and visibility keep their values.
     */
    public void reset() {
        style = null;
        centerClickListener = null;
        leftClickListener = null;
        rightClickListener = null;
    }
}
