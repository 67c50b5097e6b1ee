/*
 * Hosts one web page in a full activity, configured by a WebData object read from the launch
 * bundle. WebPageDelegate owns the page and its JavaScript bridge; the activity forwards
 * lifecycle, back presses and activity results to it, and receives title, navigate and upload
 * callbacks back. The title bar is built in onTitleBarReady and later updated by the delegate's
 * title-bar listener. webData must be set before onTitleBarReady and initView run, and a bridge
 * listener must be set before initView because it is handed to the delegate only at creation.
 * Posting a RefreshWebData event on the EventBus reloads the page data.
 */
package com.soldalin.intmpa.ui.webgroup;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.titlebar.TitleBarConfig;
import app.titlebar.WebTextTitleBar;
import app.titlebar.WebTitleBar;
import app.titlebar.WebTitleBarView;
import app.util.BundleBuilder;
import app.util.NavigationHelper;
import app.video.layers.LayersManager;
import app.util.log.Logger;
import app.manager.ShareEntityFactory;

import com.soldalin.intmpa.model.event.RefreshWebData;
import com.soldalin.intmpa.model.web.ShareInfo;
import com.soldalin.intmpa.model.web.UploadImage;
import com.soldalin.intmpa.model.web.WebData;
import com.soldalin.intmpa.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@nucleus5.factory.RequiresPresenter(WebPresent.class)
public class WebActivity extends BaseActivity<WebPresent> {

    /**
     * Stays null when WebData is missing or asks for a hidden title bar, so every title update
     * checks it first.
     */
    protected WebTitleBarView titleBar;
    /**
     * Fallback title for news sharing; replaced by each page title the delegate reports.
     */
    private String defaultTitle = "魔力相册";

    private WebPageDelegate webHelper;


    /**
     * Read only once, in initView, so setListener must be called before initView to reach the
     * delegate.
     */
    private WebPageDelegate.BridgeListener listener;

    /**
     * The delegate gets first say, then the bridge's own history; only when both decline does the
     * activity close. It calls super.onBackPressed rather than onBackPressed, so the
     * click-back-finish check is not run again.
     */
    public void handleBack(String url) {
        if (!webHelper.handleBackEvent(url)) {
            if (webHelper.getBridge().canGoBack()) {
                webHelper.getBridge().goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webHelper != null) {
            webHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // With click-back-finish set, back closes the activity at once without walking the page
        // history.
        if (webData != null && webData.isClickBackFinish()) {
            finish();
        } else {
            handleBack(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        // Checked after super.onCreate; if webData is still null here the window keeps its normal
        // system bars.
        if (webData != null && webData.isFullscreen()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.debug("pay-onDestroy");
        EventBus.getDefault().unregister(this);
        if (webHelper != null) {
            // Cleared after destroy so the null checks in onPause, onResume and onActivityResult
            // skip a torn-down delegate.
            webHelper.destroy();
            webHelper = null;
        }
        LayersManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webHelper != null) {
            webHelper.pauseWeb();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webHelper != null) {
            webHelper.resumeWeb();
        }
    }

    public static Bundle createArguments(WebData webData) {
        // The key "data" is the one onArgumentsReady reads back.
        return BundleBuilder.put("data", webData).build();
    }

    private WebData webData;

    public WebData getWebData() {
        return webData;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshWebData refreshWebData) {
        // Any RefreshWebData event reloads the page; the event's contents are not read.
        if (getWebHelper() != null) {
            getWebHelper().refreshData2(true);
        }
    }

    public WebPageDelegate getWebHelper() {
        return webHelper;
    }

    protected void share() {
        if (webData == null) {
            return;
        }
        // Three sources in order: share info carried in WebData, a generic news share built from
        // the current URL and defaultTitle, or share info asked of the page through the
        // "getShareInfo" handler.
        if (webData.getShareInfo() != null) {
            NavigationHelper.shareEntity(this, ShareEntityFactory.createShareEntity(webData));
        } else {
            if (webData.isNewsShare()) {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.title = defaultTitle;
                shareInfo.content = defaultTitle;
                shareInfo.link = getWebHelper().getCurrentUrl();
                NavigationHelper.shareEntity(this, ShareEntityFactory.createShareEntity(shareInfo));
            } else {
                webHelper.getBridge().callHandler("getShareInfo", "", s -> {
                    com.google.gson.Gson helper = new com.google.gson.Gson();
                    ShareInfo shareInfo;
                    try {
                        shareInfo = helper.fromJson(s, ShareInfo.class);
                    } catch (com.google.gson.JsonParseException e) {
                        return;
                    }
                    // A parsed object that reports isNull is also dropped.
                    if (shareInfo != null && !shareInfo.isNull()) {
                        NavigationHelper.shareEntity(this, ShareEntityFactory.createShareEntity(shareInfo));
                    }
                });
            }
        }
    }

    /**
     * 打开右侧按钮的新页面并传递参数
     */
    public void openRightPage() {
        if (webData == null) {
            return;
        }
        // Opens another instance of this activity, configured by the right-button WebData.
        NavigationHelper.startActivityWithBundle(this, WebActivity.class, createArguments(webData.getRightData()));
    }

    /**
     * 点击 navigate 事件
     */
    public void showCloseButton() {
        // With no title bar nothing changes, not even the showClose flag.
        if (titleBar != null) {
            webData.setShowClose(true);
            titleBar.restoreClose();
        }
    }

    @Override
    public void applyTitleBarDefaults(com.soldalin.intmpa.ui.base.TitleBarConfig config) {
        super.applyTitleBarDefaults(config);
        if (webData != null && webData.isFullscreen()) {
            config.setMode(com.soldalin.intmpa.ui.base.TitleBarConfig.TitleBarMode.FULLSCREEN);
        }
    }

    @Override
    protected void onTitleBarReady(TitleBarConfig config) {
        // Without WebData there is nothing to show, so the activity closes.
        if (webData == null) {
            finish();
        } else if (webData.isHindTitleBar()) {
            return;
        } else {
            // Right-text mode picks the text-style bar; the right button then opens the right page
            // instead of sharing.
            if (!webData.isRightTextMode()) {
                titleBar = WebTitleBar.create(webData.isShowClose());
            } else {
                titleBar = WebTextTitleBar.create(webData.isShowClose());
            }
            config.setStyle(titleBar);
            config.setCenterText(webData.getTitle());
            config.setRightIcon(webData.getRightImageRes());
            config.setRightText(webData.getRightText());
            // The right button appears for text mode or either kind of share.
            config.setRightVisible(webData.isRightTextMode()
                    || webData.isShowShare() || webData.isNewsShare());
            config.setLeftClickListener(v -> {
                // When showClose is on, the left button steps back through page history via
                // onBackPressed; otherwise it closes the activity directly.
                if (webData.isShowClose()) {
                    onBackPressed();
                } else {
                    finish();
                }
            });
            config.setRightClickListener(v -> {
                if (!webData.isRightTextMode()) {
                    share();
                } else {
                    openRightPage();
                }
            });
        }
    }

    @Override
    protected void mergePresenterState(Bundle outState) {

    }

    /**
     * Hook called with each new page title; empty here and overridden by subclasses.
     */
    public void onTitleChanged(String title){}
    @Override
    protected void initListeners() {

    }

    @Override
    public void onArgumentsReady(Bundle bundle) {
        setWebData((WebData) bundle.getSerializable("data"));
    }

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        // Empty container; the delegate fills it with the web view in initView.
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View container) {
        if (webData == null) {
            return;
        }
        // Built here, after onTitleBarReady, so onTitleReceived can see the title bar chosen
        // there.
        webHelper = new WebPageDelegate(this, webData) {
            @Override
            public void onTitleReceived(String title) {
                defaultTitle = title;
                if (titleBar != null) {
                    titleBar.setTitle(title);
                }
                WebActivity.this.onTitleChanged(title);
            }

            @Override
            public void onNavigate() {
                showCloseButton();
            }

            @Override
            public void onUploadImage(UploadImage uploadImage) {
                // Request code 9090; the result comes back through onActivityResult, which
                // forwards it to the delegate.
                NavigationHelper.openUploadImages(WebActivity.this, uploadImage, 9090);
            }
        };
        webHelper.setBridgeListener(listener);
        webHelper.setTitleBarListener(config -> {
            // The page can show or hide the whole title bar at runtime and restyle it when one
            // exists.
            setTitleBarVisibility(config.showTitleBar() ? View.VISIBLE : View.GONE);
            if (titleBar != null) {
                titleBar.applyConfig(config);
            }
        });
        webHelper.createView((ViewGroup) container);
    }

    public void setWebData(WebData webData) {
        if (webData != null){
            // showClose is recomputed from the force-close flag on every call, whatever it held
            // before.
            webData.setShowClose(webData.isShowForceClose());
        }

        this.webData = webData;
    }

    public void setListener(WebPageDelegate.BridgeListener listener) {
        this.listener = listener;
    }
}
