/*
 * Full-screen dialog for an upload that also hosts an ad. Its view shows a message, a progress
 * line and a cancel button, and it loads an ad into its container when built. Taps around the
 * content and the back key do not close it. The cancel button only forwards to the caller's
 * listener, which decides whether to dismiss.
 */
package com.soldalin.intmpa.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.manager.AdManager;

import com.soldalin.intmpa.R;

public class UploadDialog extends BaseDialog {

    private String message;
    private TextView progressView;
    private View.OnClickListener cancelListener;
    private TextView contentView;

    private TextView cancelView;

    private RelativeLayout adContainer;
    //广告筐

    private AdManager adHelper;

    public UploadDialog(Context context, String param,  View.OnClickListener cancelListener) {
        super(context, false);
        message = param;
        this.cancelListener = cancelListener;
        adHelper = new AdManager();
    }


    @Override
    public View createContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.dialog_upload, null);
        progressView = contentView.findViewById(R.id.tvProgress);
        this.contentView = contentView.findViewById(R.id.tvContent);
        cancelView = contentView.findViewById(R.id.tvCancelUpload);
        adContainer = contentView.findViewById(R.id.rlAd);
        // The context passed to the constructor must be an Activity, or this cast throws.
        adHelper.loadAd((Activity) context, adContainer);
        this.contentView.setText(message);
        cancelView.setOnClickListener(v -> {
            if (cancelListener != null) {
               cancelListener.onClick(v);
            }
        });
        return contentView;
    }


    /**
     * Shows the dialog first if needed, because progressView is only found when the view is built
     * on the first show.
     */
    public void setProgress(String progress) {
        if (!isShowing()) {
            show();
        }
        progressView.setText(progress);
    }

    @Override
    public void dismiss() {
        if (adHelper != null) {
            adHelper.destroy();
        }
       super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after BaseDialog's setCancelable(true) and overrides it, so the back key cannot
        // cancel the dialog.
        setCancelable(false);
    }

}
