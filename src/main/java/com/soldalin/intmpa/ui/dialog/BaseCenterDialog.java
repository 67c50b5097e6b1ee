/*
 * Base for AlertDialogs shown centred on screen at full width and content height. onCreate asks
 * the subclass for its view through createContentView, hands it to AutoUtils.auto, sets it as
 * content and then adjusts the window. The view is built inside onCreate, which runs on the first
 * show(), so subclasses must set any fields the view reads before calling show(). show and dismiss
 * are guarded so that repeated calls do nothing.
 */
package com.soldalin.intmpa.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.soldalin.intmpa.R;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class BaseCenterDialog extends AlertDialog
{
    protected BaseCenterDialog(Context context) {
        this(context, R.style.TopDialogStyle2);
    }

    protected BaseCenterDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = createContentView();
        AutoUtils.auto(contentView);
        setContentView(contentView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        // 允许窗口获取焦点并弹出输入法
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Called once from onCreate; the returned view becomes the whole dialog content.
     */
    public abstract View createContentView();

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
