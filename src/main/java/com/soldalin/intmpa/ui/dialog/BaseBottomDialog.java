package com.soldalin.intmpa.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;


/**
 * Base for dialogs that sit full width at the bottom of the screen: a BaseCenterDialog whose window
 * goes to the bottom. Subclasses supply the content in createContentView, which runs during the
 * first show().
 */
public abstract class BaseBottomDialog extends BaseCenterDialog {
    protected final Context context;

    protected BaseBottomDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }
}
