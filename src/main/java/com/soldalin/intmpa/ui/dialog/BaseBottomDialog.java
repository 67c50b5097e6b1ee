package com.soldalin.intmpa.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.soldalin.intmpa.R;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * Base for dialogs that sit full width at the bottom of the screen. Subclasses supply the content
 * in createContentView, which runs during the first show().
 */
public abstract class BaseBottomDialog extends Dialog {
    protected final Context context;

    protected BaseBottomDialog(Context context) {
        super(context, R.style.TopDialogStyle2);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = createContentView();
        AutoUtils.auto(contentView);
        setContentView(contentView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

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
