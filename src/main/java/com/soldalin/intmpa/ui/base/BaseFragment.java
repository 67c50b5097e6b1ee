/*
 * Fragment counterpart of BaseActivity. onCreateView builds the content view once, inflates an
 * optional title bar, and may wrap both in fragment_base with a toolbar and a status bar spacer.
 * It then runs initView, mergePresenterState and initListeners, and shows the progress dialog
 * again if the presenter is still loading. The progress dialog works as it does in the activity:
 * it is reused and mirrored into the presenter's loading flag. The class also offers typed view
 * lookup in the cached root, throttled click streams and a two-click listener.
 */
package com.soldalin.intmpa.ui.base;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.titlebar.TitleBarInflater;

import com.jakewharton.rxbinding2.view.RxView;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.ui.dialog.ProgressDialog;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 基类Fragment
 * fragment基类
 */
public abstract class BaseFragment<P extends BasePresent> extends BaseNucleusSupportFragment<P> {

    /**
     * content view
     */
    private View rootView;


    /**
     * titlebar相关
     */

    private TitleBarInflater layoutHelper;
    /**
     * Filled by onTitleBarReady before inflate2; getLayout() becomes the toolbar background when
     * non-zero.
     */
    private app.titlebar.TitleBarConfig titleBarOptions;
    private Toolbar toolbar;
    /**
     * 状态栏
     */
    private View statusBarView;

    /**
     * Created by the first showProgressDialog call, reused after that, and dismissed in onDestroy.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The tree is built once and cached in rootView; later calls return the same view without
        // running the init hooks again.
        if (rootView == null) {

            rootView = createContentView(container, inflater);

            titleBarOptions = new app.titlebar.TitleBarConfig(getActivity().getApplicationContext());

            onTitleBarReady(titleBarOptions);

            layoutHelper = new TitleBarInflater();
            layoutHelper.inflate2(getActivity(), container, titleBarOptions);

            TitleBarConfig titleBarConfig = new TitleBarConfig();
            initTitleBarConfig(titleBarConfig);

            // With the default NULL mode, a title bar is set up only when inflate2 produced a
            // container.
            if (titleBarConfig.getMode() != TitleBarConfig.TitleBarMode.NULL || layoutHelper.getContainer() != null) {
                setupTitleBar(titleBarConfig, titleBarOptions);
            }

            // initView receives rootView, which becomes the fragment_base wrapper once
            // setupTitleBar has run, not the raw view from createContentView.
            initView(rootView);
            mergePresenterState(savedInstanceState);
            initListeners();
            // The presenter is restored in onCreate, before this, so a loading flag that survived
            // recreation shows the dialog again.
            if (getPresenter() != null && getPresenter().isLoading()) {
                showDefaultProgress();
            }
        }

        return rootView;
    }

    private void setupTitleBar(TitleBarConfig titleBarConfig, app.titlebar.TitleBarConfig options) {
        // The status bar spacer below is added only when the mode is not NULL and the hosting
        // window has FLAG_TRANSLUCENT_STATUS; with NULL mode and a container, only the toolbar and
        // content appear.
        LinearLayout newRootView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_base, null);
        //是否额外设置沉浸式状态栏
        if (titleBarConfig.getMode() != TitleBarConfig.TitleBarMode.NULL
                && (getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            //add custom statusbar
            statusBarView = new View(getContext());
            // The spacer takes the configured background, and its height comes from
            // TitleBarHelper.getStatusBarHeight.
            statusBarView.setBackgroundResource(titleBarConfig.getBackgroundRes());
            // Added only with a translucent status bar, at index 0 above the toolbar.
            newRootView.addView(statusBarView, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TitleBarHelper.getStatusBarHeight(getContext())));
        }
        // The toolbar is looked up before rootView is replaced, so setToolbarVisibility works only
        // after a title bar was set up.
        this.toolbar = newRootView.findViewById(R.id.toolbar);
        if (layoutHelper.getContainer() != null) {
            if (options.getLayout() != 0) {
                toolbar.setBackgroundResource(options.getLayout());
            }
            toolbar.addView(layoutHelper.getContainer(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Reached when the mode is not NULL but inflate2 produced no container.
            toolbar.setVisibility(View.GONE);
        }
        if (rootView != null) {
            newRootView.addView(rootView);
        }
        // From here on, rootView, findView and the cached tree all refer to the wrapper.
        this.rootView = newRootView;
    }

    public void setToolbarVisibility(int visibility) {
        if (toolbar != null) toolbar.setVisibility(visibility);
    }

    /**
     * Override to choose a mode other than NULL; doing so makes setupTitleBar run even without a
     * title bar container.
     */
    protected void initTitleBarConfig(TitleBarConfig titleBarConfig) {
        titleBarConfig.setMode(TitleBarConfig.TitleBarMode.NULL);
        titleBarConfig.setBackgroundRes(R.color.white);
    }

    protected abstract View createContentView(ViewGroup container, LayoutInflater inflater);

    public void onTitleBarReady(app.titlebar.TitleBarConfig options) {

    }

    protected abstract void mergePresenterState(Bundle savedInstanceState);

    protected abstract void initView(View contentView);

    protected abstract void initListeners();

    @Override
    public void onDestroy() {
        super.onDestroy();
        toolbar = null;
        if (titleBarOptions != null) {
            titleBarOptions.reset();
            titleBarOptions = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Same logic as BaseActivity.showProgressDialog, but it uses getActivity() as the dialog
     * context. A non-empty message selects the overload that takes isCancel, and that choice holds
     * only on first creation.
     */
    public ProgressDialog showProgressDialog(String str, boolean isCancel) {
        try {
            if (progressDialog == null) {
                if (!TextUtils.isEmpty(str)) {
                    progressDialog = ProgressDialog.showProgress(getActivity(), isCancel);
                } else {
                    progressDialog = ProgressDialog.showProgress(getActivity());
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

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        setPresenterLoading(false);
    }

    public void showDefaultProgress() {
        showProgressDialog(null, false);
    }

    private void setPresenterLoading(boolean loading) {
        if (getPresenter() != null) {
            getPresenter().setLoading(loading);
        }
    }

    /**
     * 查询ID
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Searches the cached root, which includes the toolbar views when a title bar was wrapped
        // in.
        return findView(rootView, id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View rootView, int id) {
        // The cast is unchecked: asking for the wrong type surfaces as a ClassCastException where
        // the result is assigned. rootView must not be null.
        return (T) rootView.findViewById(id);
    }

    /**
     * 绑定相关rx事件
     */
    public Observable<Object> observeClicks(View view) {
        return RxView.clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.bindToLifecycle());
    }

    /**
     * 双击监听：500ms内连续点击两次才触发
     */
    public void setDoubleClickListener(View targetView, View.OnClickListener clickListener) {
        // A two-slot history of click times: each click shifts the older time into slot 0 and
        // stores the new time in slot 1.
        final long[] mHits = new long[2];
        targetView.setOnClickListener(v -> {
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            // Fires only when the previous click is at most 500 ms old. Clicks at 1000 and 1300
            // give 1000 >= 800, so it fires. A third click at 2000 compares 1300 with 1500, so it
            // does not.
            if (mHits[0] >= (SystemClock.uptimeMillis() - 500) && clickListener != null) {
                clickListener.onClick(v);
            }
        });
    }
}
