/*
 * Shows the app version and three entries: tapping the logo three times opens VersionInfoActivity,
 * and the agreement and privacy rows open WebActivity with a titled page address. That address
 * comes from the config held by AppConfigStore once it is loaded, and otherwise from a fixed
 * default. The views are looked up in initView, and both mergePresenterState and initListeners
 * dereference them, so both need initView to have run first.
 */
package com.soldalin.intmpa.ui.module.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.manager.AppConfigStore;
import app.titlebar.ImageStringStringTitleBar;
import app.titlebar.TitleBarConfig;
import app.util.AppUtils;
import app.util.NavigationHelper;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.web.WebData;
import com.soldalin.intmpa.ui.base.BaseActivity;
import com.soldalin.intmpa.ui.webgroup.WebActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    private int aboutMeClick = 0; // 关于我点击次数，用于跳转到服务器切换界面
    private View ivLogo;
    private TextView tvVersion;

    @Override
    protected void onTitleBarReady(TitleBarConfig config) {
        config.setStyle(ImageStringStringTitleBar.create());
        config.setCenterTextRes(R.string.title_about_us);
    }

    @Override
    protected void mergePresenterState(Bundle state) {
        // A version name of 1.2.0, for example, is shown as V1.2.0.
        tvVersion.setText("V" + AppUtils.getVersionName());
    }

    @Override
    protected void initListeners() {
        ivLogo.setOnClickListener(v -> {
            // Taps one and two return early; the third resets the count to zero and navigates, so
            // every third tap opens the screen again.
            aboutMeClick++;
            if (aboutMeClick < 3) {
                return;
            }
            aboutMeClick = 0;
            NavigationHelper.startActivity(this, VersionInfoActivity.class);
        });
        observeClicksById(R.id.tvAgreement)
                .subscribe(o -> {
                    String baseUrl = "http://docs.example/static/public/common/agreementUrl.html";
                    // A loaded config always wins over the default, whatever its agreementUrl
                    // field holds; the privacy row below follows the same rule with privacyUrl.
                    if (AppConfigStore.getInstance().getAppConfig() != null) {
                        baseUrl = AppConfigStore.getInstance().getAppConfig().agreementUrl;
                    }

                    // The page title comes from a string resource, not from the loaded page.
                    WebData webData = WebData.newInstance(baseUrl).setTitle(getString(R.string.title_agreement));
                    NavigationHelper.startActivityWithBundle(this, WebActivity.class,
                            WebActivity.createArguments(webData));
                });

        observeClicksById(R.id.tvPrivacy)
                .subscribe(o -> {
                    String baseUrl = "http://docs.example/static/public/common/privacyUrl.html";
                    if (AppConfigStore.getInstance().getAppConfig() != null) {
                        baseUrl = AppConfigStore.getInstance().getAppConfig().privacyUrl;
                    }
                    WebData webData = WebData.newInstance(baseUrl).setTitle(getString(R.string.title_privacy));
                    NavigationHelper.startActivityWithBundle(this, WebActivity.class,
                            WebActivity.createArguments(webData));
                });
    }

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_about_us, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View viewRoot) {
        ivLogo = findViewById(R.id.ivLogo);
        tvVersion = findViewById(R.id.tvVersion);
    }
}
