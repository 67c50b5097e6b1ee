/*
 * Wraps an activity's content view and title bar into the final root view. wrapContent first
 * branches on whether the theme is translucent on API 19 or later. It then checks whether a title
 * bar exists and which TitleBarConfig mode is set, choosing among returning the content unchanged,
 * prepending a status bar spacer, or inflating one of the base title bar layouts. Status bar
 * spacers take the configured color. For white or transparent colors they try status bar light
 * mode and fall back to black when that fails. The status bar height is read once from the system
 * dimension and cached.
 */
package com.soldalin.intmpa.ui.base;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.util.StatusBarUtils;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.ui.widget.AutoToolbar;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * titleBar实用工具类
 */
public class TitleBarHelper {

    /**
     * 0 means the height is not known yet.
     */
    private static int statusBarHeight;


    private static void addToTitleBar(View child, int toolbarLayout, ViewGroup host) {
        // The host layout must contain an AutoToolbar with id toolbar.
        AutoToolbar toolbar = host.findViewById(R.id.toolbar);
        if (toolbarLayout != 0) {
            toolbar.setBackgroundResource(toolbarLayout);
        }
        toolbar.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 对于activity与配置构造出最终包含的view视图
     *
     * @param activity          主activity
     * @param contentView       内容
     * @param titleBar          页面标题栏
     * @param config            页面标题栏配置项
     * @param titlebarResLayout 标题栏背景资源
     */
    public static View wrapContent(BaseAutoLayoutActivity activity, View contentView, View titleBar, TitleBarConfig config, int titlebarResLayout) {

        //API 19以上支持沉浸式状态
        if (activity.isTranslucentStatus() && Build.VERSION.SDK_INT >= 19) {
            // Light mode is requested whenever the background is not transparent: a white
            // background passes true, a transparent one passes false.
            if (titleBar == null) {
                if (config.getMode() == TitleBarConfig.TitleBarMode.FULLSCREEN) {
                    int trasparentColor = activity.getResources().getColor(android.R.color.transparent);//透明

                    //透明的去掉状态栏样式，其它统一黑色效果
                    StatusBarUtils.trySetStatusBarLightMode(activity, activity.getResources().getColor(config.getBackgroundRes()) != trasparentColor);
                    //返回原始视图
                    return contentView;
                } else {
                    // Content stays below a status bar spacer of system status bar height.
                    LinearLayout newRootView = new AutoLinearLayout(activity);
                    newRootView.setOrientation(LinearLayout.VERTICAL);
                    newRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    newRootView.addView(createStatusBarView(activity, config), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TitleBarHelper.getStatusBarHeight(activity)));

                    if (contentView != null) {
                        newRootView.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }

                    return newRootView;
                }
            } else {
                return buildLayoutForMode(activity, contentView, titleBar, config, titlebarResLayout);
            }
        } else {//不支持沉浸式状态栏
            if (titleBar == null) {
                return contentView;
            }
            //直接默认自动处理，所有放在titlebar后面
            if (config.getMode() == TitleBarConfig.TitleBarMode.BELOW_TITLE_BAR) {
                return createTitleBarLayout(activity, titleBar, contentView, titlebarResLayout);
            } else {
                // Content is inserted at index 0, so it is drawn first and the title bar from the
                // layout sits over it.
                RelativeLayout newRootView = (AutoRelativeLayout) LayoutInflater.from(activity).inflate(R.layout.activity_base_titlebar_no_statebar, null);
                addToTitleBar(titleBar, titlebarResLayout, newRootView);
                if (contentView != null) {
                    newRootView.addView(contentView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                return newRootView;
            }
        }
    }

    /**
     * 构造出不同模式下的页面布局
     *
     * @param activity          主activity
     * @param contentView       内容布局
     * @param titleBar          页面标题栏
     * @param config            配置
     * @param titlebarResLayout 标题栏背景资源
     */
    private static View buildLayoutForMode(BaseAutoLayoutActivity activity, View contentView, View titleBar, TitleBarConfig config, int titlebarResLayout) {
        //直接取代标题栏
        if (config.getMode() == TitleBarConfig.TitleBarMode.FULLSCREEN) {
            // FULLSCREEN: content at index 0 runs behind the llTitle overlay, and the status bar
            // spacer is inserted at the top of llTitle.
            RelativeLayout newRootView = (AutoRelativeLayout) LayoutInflater.from(activity).inflate(R.layout.activity_base_titlebar_fullscreen, null);
            if (contentView != null) {
                newRootView.addView(contentView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            LinearLayout llStateBar = newRootView.findViewById(R.id.llTitle);
            llStateBar.addView(createStatusBarView(activity, config), 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
            addToTitleBar(titleBar, titlebarResLayout, newRootView);
            return newRootView;
        } else if (config.getMode() == TitleBarConfig.TitleBarMode.NULL) {//使用系统默认状态栏
            LinearLayout newRootView = (AutoLinearLayout) LayoutInflater.from(activity).inflate(R.layout.activity_base_titlebar_null, null);
            if (contentView != null) {
                // Index 1 places the content after the first child of activity_base_titlebar_null.
                newRootView.addView(contentView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            addToTitleBar(titleBar, titlebarResLayout, newRootView);
            return newRootView;
        } else if (config.getMode() == TitleBarConfig.TitleBarMode.BELOW_STATE_BAR) {
            RelativeLayout newRootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.activity_base_titlebar_below_statebar, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Keeps the content below the llStateBar block, which receives the status bar spacer.
            params.addRule(RelativeLayout.BELOW, R.id.llStateBar);

            if (contentView != null) {
                newRootView.addView(contentView, 1, params);
            }

            ViewGroup llStateBar = newRootView.findViewById(R.id.llStateBar);
            llStateBar.addView(createStatusBarView(activity, config), 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
            addToTitleBar(titleBar, titlebarResLayout, newRootView);
            return newRootView;
        } else {//在页面上额外绘制在后面
            // BELOW_TITLE_BAR: title bar above content, and the status bar spacer added at index 0
            // above both.
            LinearLayout newRootView = createTitleBarLayout(activity, titleBar, contentView, titlebarResLayout);

            View statusBarView = createStatusBarView(activity, config);
            newRootView.addView(statusBarView, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
            return newRootView;
        }
    }

    /**
     * 默认实现状态栏样式
     */
    private static View createStatusBarView(BaseAutoLayoutActivity activity, TitleBarConfig titleBarConfig) {
        View statusBarView = new View(activity);
        // Given a fixed id, so other views can look the spacer up.
        statusBarView.setId(R.id.statusBarId);
        int whiteColor = activity.getResources().getColor(android.R.color.white);
        int trasparentColor = activity.getResources().getColor(android.R.color.transparent);

        int currentColor = activity.getResources().getColor(titleBarConfig.getBackgroundRes());
        // Only white and transparent backgrounds try light mode; with a white background where
        // light mode fails, the spacer turns black instead of white.
        if (currentColor == whiteColor || currentColor == trasparentColor) {
            //当为白色或者透明时候，设置相关样式
            boolean result = StatusBarUtils.trySetStatusBarLightMode(activity, currentColor == trasparentColor);
            //设置失败，采用黑色背景
            if (!result) {
                statusBarView.setBackgroundColor(activity.getResources().getColor(android.R.color.black));
            } else {
                //设置成功，直接设置背景
                statusBarView.setBackgroundColor(currentColor);
            }
        } else {
            statusBarView.setBackgroundColor(currentColor);
        }
        return statusBarView;
    }

    /**
     * 生成标题栏
     */
    private static LinearLayout createTitleBarLayout(BaseAutoLayoutActivity activity, View titleBar, View contentView, int titlebarResLayout) {
        // activity_base must provide a view with id toolbar; content is appended after it, below
        // the title bar.
        LinearLayout newRootView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.activity_base, null);
        ViewGroup toolbarContainer = newRootView.findViewById(R.id.toolbar);
        if (titlebarResLayout != 0) {
            toolbarContainer.setBackgroundResource(titlebarResLayout);
        }
        toolbarContainer.addView(titleBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //adding content view
        if (contentView != null) {
            newRootView.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        return newRootView;
    }

    /**
     * 动态取出状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Only a positive value is cached, so if the system resource is missing this returns 0 and
        // looks it up again on the next call.
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        // 获得状态栏高度
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
}
