/*
 * Landscape, full-screen progress screen for uploading the images of one UploadImage, passed in
 * through createArgs. After presenter state is merged, it asks UploadImagesPresent to start. It
 * redraws from the presenter's progress event and from UploadProgressEvent posts on EventBus. The
 * presenter sets the result and finishes this activity, and backing out mid-upload asks for
 * confirmation first.
 */
package com.soldalin.intmpa.ui.module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.BundleBuilder;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.event.UploadProgressEvent;
import com.soldalin.intmpa.model.web.UploadImage;
import com.soldalin.intmpa.ui.base.BaseActivity;
import com.soldalin.intmpa.ui.base.TitleBarConfig;
import com.soldalin.intmpa.ui.dialog.RemindDialogBuilder;

import nucleus5.factory.RequiresPresenter;

import java.math.BigDecimal;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@RequiresPresenter(UploadImagesPresent.class)
public class UploadImagesActivity extends BaseActivity<UploadImagesPresent> {
    private TextView progressText;

    /**
     * Stores the UploadImage under KEY_IMAGE, the key the presenter's restoreCustomState reads.
     */
    public static Bundle createArgs(UploadImage uploadImage) {
        return BundleBuilder.withSerializable(UploadImagesPresent.KEY_IMAGE, uploadImage).build();
    }

    @Override
    protected void mergePresenterState(Bundle savedPresenterState) {

        // startUpload returns false without restarting when an upload is already in progress.
        // Either way, the presenter's current progress event is painted next, and a null one is
        // ignored.
        getPresenter().startUpload();
        onUploadProgressEvent(getPresenter().progressEvent);
    }

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_upload_images, container, false);
    }

    @Override
    public boolean isLandscape() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        progressText = findViewById(R.id.tvContent);
    }

    /**
     * The fade-out exit animation applies to every finish, including those the presenter triggers.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.anim_activity_fade_out);
    }

    @Override
    public void onBackPressed() {
        // A non-null progressEvent means an upload is running. The dialog's cancel listener sets
        // RESULT_CANCELED and closes the screen.
        if (getPresenter().progressEvent != null) {
            RemindDialogBuilder builder = RemindDialogBuilder.create(this);
            builder.setMessage(R.string.dialog_is_upload_image);
            builder.setCancelListener(view -> {
                setResult(RESULT_CANCELED);
                finish();
            });

            builder.buildDouble().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The screen is kept on only between onResume and onPause.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    protected void onResume() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onResume();
    }

    @Override
    protected void initListeners() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadProgressEvent(UploadProgressEvent event) {
        if (event == null) return;

        // Only events tagged with this class's simple name and not marked all-uploaded change the
        // text. For example, currentSize 3, totalSize 10 and percent 0.123456 show 3/10 (12.34%),
        // because the two decimals are truncated, not rounded.
        if (event.isExtraData(UploadImagesActivity.class.getSimpleName()) && !event.isAllUpload) {
            progressText.setText(event.currentSize + "/" + event.totalSize +
                    " (" + new BigDecimal(event.percent * 100.0).setScale(2, BigDecimal.ROUND_DOWN).doubleValue() + "%)");
        }

    }

    @Override
    public void applyTitleBarDefaults(TitleBarConfig config) {
        super.applyTitleBarDefaults(config);
        config.setMode(TitleBarConfig.TitleBarMode.FULLSCREEN);
    }
}
