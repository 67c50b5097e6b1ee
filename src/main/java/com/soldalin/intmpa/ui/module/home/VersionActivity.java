/*
 * Shows the update that VersionPresent holds: its title, its text and optional button labels.
 * Confirm starts a download of its downUrl through DownloadHelper, then closes the screen unless
 * the update is forced. A forced update also hides cancel and ignores Back, so the screen stays
 * open.
 */
package com.soldalin.intmpa.ui.module.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.DownloadHelper;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.UpdateInfo;
import com.soldalin.intmpa.model.web.DownloadInfo;
import com.soldalin.intmpa.ui.base.BaseActivity;
import com.soldalin.intmpa.ui.base.TitleBarConfig;

import nucleus5.factory.RequiresPresenter;

/**
 * The update prompt: the new version's title and text, confirm (download the APK) and cancel.
 * A forced update has no cancel and cannot be left with Back.
 */
@RequiresPresenter(VersionPresent.class)
public class VersionActivity extends BaseActivity<VersionPresent> {

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_version, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        UpdateInfo.Version version = getPresenter().getVersion();
        // With no update info, the screen closes at once rather than showing an empty prompt.
        if (version == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(version.title);
        ((TextView) findViewById(R.id.tvContent)).setText(version.infoCode);
        TextView sure = findViewById(R.id.tvSure);
        TextView cancel = findViewById(R.id.tvCancel);
        // Labels from the update replace the layout's own labels only when they are non-empty.
        if (!TextUtils.isEmpty(version.confirmText)) sure.setText(version.confirmText);
        if (!TextUtils.isEmpty(version.cancelText)) cancel.setText(version.cancelText);
        cancel.setVisibility(version.isForce() ? View.GONE : View.VISIBLE);
        sure.setOnClickListener(v -> {
            DownloadInfo info = new DownloadInfo();
            info.url = version.downUrl;
            info.name = getString(R.string.app_name);
            info.type = 1;
            DownloadHelper.startDownload(this, info);
            // A forced update keeps the prompt open after the download starts.
            if (!version.isForce()) finish();
        });
        cancel.setOnClickListener(v -> finish());
    }

    @Override
    public void onBackPressed() {
        UpdateInfo.Version version = getPresenter().getVersion();
        // Back is ignored only for a forced update; with no version it still closes the screen.
        if (version == null || !version.isForce()) {
            super.onBackPressed();
        }
    }

    @Override
    public void applyTitleBarDefaults(TitleBarConfig config) {
        super.applyTitleBarDefaults(config);
        // Fullscreen mode with a transparent title bar background.
        config.setMode(TitleBarConfig.TitleBarMode.FULLSCREEN);
        config.setBackgroundRes(R.color.transparent);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void mergePresenterState(Bundle savedInstanceState) {
    }
}
