package com.soldalin.intmpa.ui.widget;

import android.view.View;
import android.widget.PopupWindow;

import com.zhy.autolayout.utils.AutoUtils;

/**
 * A PopupWindow whose content's px sizes are scaled from the design size to the screen.
 */
public class AutoPopupWindow extends PopupWindow {
    public AutoPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        AutoUtils.auto(contentView);
    }
}
