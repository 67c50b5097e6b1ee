/*
 * Splash screen: it inflates a plain layout, logs an entry event and shows full-screen on a white
 * background, while LaunchPresent waits a second and then replaces it with MainActivity.
 */
package com.soldalin.intmpa.ui.module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.manager.StatisticsManager;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.ui.base.BaseActivity;
import com.soldalin.intmpa.ui.base.TitleBarConfig;

import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(LaunchPresent.class)
public class LaunchActivity extends BaseActivity<LaunchPresent> {
    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_launch, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        // Records the app_entry event, with this class's simple name as its source, each time the
        // view is initialised.
        StatisticsManager.getInstance().logEvent("app_entry", LaunchActivity.class.getSimpleName());

    }

    @Override
    public void applyTitleBarDefaults(TitleBarConfig config) {
        super.applyTitleBarDefaults(config);
        // Applied after the base defaults, so this screen runs full-screen.
        config.setMode(TitleBarConfig.TitleBarMode.FULLSCREEN);
        config.setBackgroundRes(R.color.white);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void mergePresenterState(Bundle savedPresenterState) {

    }
}
