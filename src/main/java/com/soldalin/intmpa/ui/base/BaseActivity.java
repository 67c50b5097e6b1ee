/*
 * Builds every screen the same way. onCreate locks the screen to portrait unless isLandscape says
 * otherwise, forces the English locale, inflates the subclass content view and the title bar, and
 * wraps both through TitleBarHelper. It then calls the subclass hooks in order: initView, then
 * mergePresenterState, then initListeners. A single progress dialog is created on first use and
 * reused after that. Its visible state is copied into the presenter's loading flag, so a recreated
 * activity shows the dialog again. Click streams are throttled and tied to the activity lifecycle.
 */
package com.soldalin.intmpa.ui.base;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.titlebar.TitleBarInflater;
import app.util.ContentHeightAdjuster;

import com.jakewharton.rxbinding2.view.RxView;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.ui.dialog.DialogMarker;
import com.soldalin.intmpa.ui.dialog.ProgressDialog;

import io.reactivex.Observable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * activity基类
 */
public abstract class BaseActivity<P extends BasePresent> extends BaseAutoLayoutActivity<P> implements DialogMarker {

    /**
     * Created by the first showProgressDialog call and reused by every later one; onDestroy
     * dismisses it and clears the field.
     */
    private ProgressDialog progressDialog;


    //通用TitleBar相关
    private TitleBarInflater layoutHelper;
    /**
     * Filled by onTitleBarReady before the title bar is inflated; its getLayout() value becomes
     * the toolbar background resource inside TitleBarHelper.
     */
    private app.titlebar.TitleBarConfig titleBarOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置竖屏
        if (!isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The English locale is written into the shared Resources configuration before any layout
        // is inflated, so resources resolved after this point come from the English configuration.
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = Locale.ENGLISH;
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        //获取根节点
        ViewGroup viewHost = findViewById(android.R.id.content);
        //创建内容布局
        View contentView = createContentView(viewHost, LayoutInflater.from(this));
        // Two configs are used: this local one picks the wrapping mode and the status bar color,
        // while the app.titlebar options fill the inflated title bar; a subclass changes the first
        // by overriding applyTitleBarDefaults.
        TitleBarConfig titleBarConfig = new TitleBarConfig();
        applyTitleBarDefaults(titleBarConfig);
        this.titleBarOptions = new app.titlebar.TitleBarConfig(getApplicationContext());
        onTitleBarReady(this.titleBarOptions);
        layoutHelper = new TitleBarInflater();
        layoutHelper.inflate2(this, viewHost, this.titleBarOptions);
        // When getContainer() returns null, TitleBarHelper either returns contentView unchanged or
        // wraps it only with a status bar view, depending on translucency and mode.
        setContentView(TitleBarHelper.wrapContent(this, contentView, layoutHelper.getContainer(), titleBarConfig, this.titleBarOptions.getLayout()));

        //adjusting status bar height
        if (isTranslucentStatus() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Same condition under which TitleBarHelper inserts its own status bar view: a
            // translucent theme, detected once in BaseAutoLayoutActivity, on API 19 or later.
            ContentHeightAdjuster.attach(this);
        }

        // Runs after setContentView so subclasses can look up views. mergePresenterState follows
        // initView, and initListeners comes last.
        initView(savedInstanceState, contentView);
        mergePresenterState(savedInstanceState);
        initListeners();

        // The presenter state was restored during super.onCreate, so if the activity is recreated
        // while the flag set by showProgressDialog is still true, the dialog appears again.
        if (getPresenter() != null && getPresenter().isLoading()) {
            showDefaultProgress();
        }
    }

    protected void onTitleBarReady(app.titlebar.TitleBarConfig options) {

    }

    protected abstract void initView(Bundle savedInstanceState, View contentView);

    /**
     * Default layout is content below the title bar, with a status bar colored base_color_primary.
     */
    public void applyTitleBarDefaults(TitleBarConfig titleBarConfig) {
        titleBarConfig.setMode(TitleBarConfig.TitleBarMode.BELOW_TITLE_BAR);
        titleBarConfig.setBackgroundRes(R.color.base_color_primary);
    }

    protected abstract View createContentView(ViewGroup viewHost, LayoutInflater inflater);

    protected abstract void mergePresenterState(Bundle savedInstanceState);

    /**
     * Override to return true to skip the portrait lock in onCreate.
     */
    public boolean isLandscape() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // reset() runs before the reference is dropped, so the options release what they hold for
        // this activity.
        if (titleBarOptions != null) {
            titleBarOptions.reset();
            titleBarOptions = null;
        }
        layoutHelper = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showProgress(String str) {
        showProgressDialog(str, false);
    }

    public void showDefaultProgress() {
        showProgressDialog(null, false);
    }

    /**
     * The dialog instance is kept for reuse; clearing the presenter flag stops a later recreation
     * from showing it again.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        setPresenterLoading(false);
    }

    /**
     * TitleBarHelper adds the title bar container inside the toolbar, so the container's parent is
     * the toolbar view; the whole toolbar is shown or hidden.
     */
    public void setTitleBarVisibility(int visibility) {
        if (layoutHelper != null && layoutHelper.getContainer() != null) {
            ViewParent viewParent = layoutHelper.getContainer().getParent();
            if (viewParent != null) {
                ((View) viewParent).setVisibility(visibility);
            }
        }
    }

    public Observable<Object> observeClicksById(int resId) {
        return observeClicks(findViewById(resId));
    }

    /**
     * throttleFirst passes only the first click in each 500 ms window; taps at 0, 200 and 600 ms
     * emit at 0 and 600. bindToLifecycle ends the stream along with the activity lifecycle.
     */
    public Observable<Object> observeClicks(View view) {
        return RxView.clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.bindToLifecycle());
    }


    protected abstract void initListeners();

    /**
     * A non-empty message selects the showProgress overload that takes isCancel; null or empty
     * text uses the one-argument overload and ignores isCancel. That choice is made only when the
     * dialog is first created. Later calls just replace the message and show it again. Any
     * exception is printed, and the current dialog, which may be null, is returned.
     */
    public ProgressDialog showProgressDialog(String str, boolean isCancel) {
        try {
            if (progressDialog == null) {
                if (!TextUtils.isEmpty(str)) {
                    progressDialog = ProgressDialog.showProgress(this, isCancel);
                } else {
                    progressDialog = ProgressDialog.showProgress(this);
                }
            }
            progressDialog.setMessage(str);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            setPresenterLoading(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return progressDialog;
    }

    private void setPresenterLoading(boolean loading) {
        if (getPresenter() != null) {
            getPresenter().setLoading(loading);
        }
    }
}
