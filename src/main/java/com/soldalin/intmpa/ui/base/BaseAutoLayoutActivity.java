/*
 * Swaps plain FrameLayout, LinearLayout and RelativeLayout tags for their AutoLayout versions
 * during inflation. Before the superclass creates anything, it checks once whether the theme
 * requests a translucent status bar. The answer lives in a static field shared by all activities.
 * A translucent theme also switches the AutoLayout config to device size.
 */
package com.soldalin.intmpa.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.config.AutoLayoutConifg;

import nucleus5.presenter.Presenter;

/**
 * activity基类
 */
public class BaseAutoLayoutActivity<P extends Presenter> extends BaseNucleusAppCompatActivity<P> {

    /**
     * 是否具有沉浸式状态栏
     */
    private static int translucentStatus = 0;

    /**
     * 主题是否开启了沉浸式状态栏
     */
    private boolean hasTranslucentStatus(Context context) {
        int[] textSizeAttr = new int[]{android.R.attr.windowTranslucentStatus};
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(textSizeAttr);
        // A theme without the attribute reads as false.
        boolean value = typedArray.getBoolean(0, false);
        typedArray.recycle();
        return value;
    }

    public boolean isTranslucentStatus() {
        return translucentStatus == 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the AutoLayout config is set before any subclass inflates
        // views.
        initAutoLayout(this);

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        ViewGroup viewGroup = null;
        //自适应布局相关设置
        if (name.equals("FrameLayout")) {
            viewGroup = new AutoFrameLayout(context, attrs);
        } else if (name.equals("LinearLayout")) {
            viewGroup = new AutoLinearLayout(context, attrs);
        } else if (name.equals("RelativeLayout")) {
            viewGroup = new AutoRelativeLayout(context, attrs);
        }
        // Tags other than the three matched names leave viewGroup null and go through the default
        // inflation.
        if (viewGroup != null)
            return viewGroup;
        return super.onCreateView(name, context, attrs);
    }

    public void initAutoLayout(Context context) {
        if (translucentStatus != 0) {
            return;
        }

        // Three-state cache: 0 means not checked yet, 1 means translucent, 2 means not
        // translucent. Only the theme of the first activity created is ever read; every later
        // activity reuses that answer.
        translucentStatus = hasTranslucentStatus(context) ? 1 : 2;

        if (translucentStatus == 1) {
            AutoLayoutConifg.getInstance().useDeviceSize();
        }
    }
}
