/*
 * Loading dialog with no title bar, built from dialog_progress. showProgress records whether the
 * back key may cancel the dialog before calling show, because onCreate reads that flag when the
 * dialog is first shown. The message view exists only after onCreate, and a registered back
 * listener replaces the default back handling.
 */
package com.soldalin.intmpa.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;

/**
 * 一个通用的加载提示框
 */
public class ProgressDialog extends Dialog
{
    private OnBackPressedListener backPressedListener;

    protected ProgressDialog(Context context) {
        super(context, R.style.ProgressDialogTheme);

    }

    /**
     * Has no effect before the first show, while messageView is still null; a null message shows
     * the default loading text.
     */
    public void setMessage(String message) {
        if (messageView != null) {
           messageView.setText(message == null ? AppContainer.getString(R.string.loading_dialog) : message);
        }
    }

    private TextView messageView;


    public void setOnBackPressedListener(OnBackPressedListener backPressedListener) {
        this.backPressedListener = backPressedListener;
    }

    @Override
    public void onBackPressed() {
        // With a listener set, the dialog does not close on back by itself; the listener decides.
        if (backPressedListener != null) {
            backPressedListener.onBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取消标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        //设置窗口可取消
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        messageView = findViewById(R.id.tvContent);
    }

    /**
     * Package-visible; set by showProgress before show and applied in onCreate.
     */
    boolean cancelable;

    public static ProgressDialog showProgress(Context context) {
        return showProgress(context, false);
    }

    /**
     * @param cancel 是否可以手动取消(按返回键)
     */
    public static ProgressDialog showProgress(Context context, boolean cancel) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.cancelable = cancel;
        dialog.show();
        return dialog;
    }

    public interface OnBackPressedListener
    {
        void onBack();
    }
}
