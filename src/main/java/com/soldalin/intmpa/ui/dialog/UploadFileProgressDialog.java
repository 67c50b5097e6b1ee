/*
 * Dialog with no title bar that shows the dialog_progress layout in the default dialog theme; its
 * cancelable field, read in onCreate, decides whether the back key can cancel it.
 */
package com.soldalin.intmpa.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.soldalin.intmpa.R;

public class UploadFileProgressDialog extends Dialog
{
    protected UploadFileProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取消标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        //不可返回
        setCancelable(cancelable);
        TextView tvContent = findViewById(R.id.tvContent);

    }

    private boolean cancelable;
}
