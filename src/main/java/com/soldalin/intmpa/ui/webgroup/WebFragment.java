/*
 * Shows a web page inside a fragment, configured by a WebData and an optional WebTitleBarConfig
 * read from the arguments. The WebPageDelegate is created in createContentView and receives the
 * fragment's lifecycle calls and activity results; it reports page titles and title-bar changes
 * back. A title bar is styled only when a title-bar config was supplied; without one, titleBar
 * stays null and title updates are skipped. The left button steps back through page history and
 * the right button shares.
 */
package com.soldalin.intmpa.ui.webgroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.titlebar.TitleBarConfig;
import app.titlebar.WebTitleBar;
import app.manager.ShareEntityFactory;
import app.util.NavigationHelper;

import com.soldalin.intmpa.model.web.ShareInfo;
import com.soldalin.intmpa.model.web.UploadImage;
import com.soldalin.intmpa.model.web.WebData;
import com.soldalin.intmpa.model.web.WebTitleBarConfig;
import com.soldalin.intmpa.ui.base.BaseFragment;
import com.soldalin.intmpa.ui.base.LayoutCallback;

@nucleus5.factory.RequiresPresenter(WebFragmentPresent.class)
public class WebFragment extends BaseFragment<WebFragmentPresent> implements LayoutCallback {

    private WebTitleBar titleBar;

    private WebPageDelegate webHelper;
    private WebData webData;
    /**
     * Optional; its presence decides whether a title bar is styled at all.
     */
    private WebTitleBarConfig titleBarConfig2;

    /**
     * Uses share info from WebData when present, otherwise asks the page through the
     * "getShareInfo" handler and shares what it returns.
     */
    private void shareContent() {
        if (webData.getShareInfo() != null) {
            NavigationHelper.shareEntity(getActivity(), ShareEntityFactory.createShareEntity(webData.getShareInfo()));
        } else {
            webHelper.getBridge().callHandler("getShareInfo", "", s -> {
                com.google.gson.Gson helper = new com.google.gson.Gson();
                ShareInfo shareInfo;
                try {
                    shareInfo = helper.fromJson(s, ShareInfo.class);
                } catch (com.google.gson.JsonParseException e) {
                    // Malformed JSON is treated like no answer, so nothing is shared.
                    shareInfo = null;
                }
                if (shareInfo != null && !shareInfo.isNull()) {
                    NavigationHelper.shareEntity(getContext(), ShareEntityFactory.createShareEntity(shareInfo));
                }
            });
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initView(View v) {
        // Without a title-bar config the toolbar visibility is left as the base class set it.
        if (titleBarConfig2 != null) {
            setToolbarVisibility(titleBarConfig2.showTitleBar() ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webHelper != null) {
            webHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (webHelper != null) {
            webHelper.destroy();
            webHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webHelper != null) {
            webHelper.pauseWeb();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webHelper != null) {
            webHelper.resumeWeb();
        }
    }

    @Override
    public void onTitleBarReady(TitleBarConfig config) {
        // No config means no styled bar, which also leaves titleBar null.
        if (titleBarConfig2 == null) {
            return;
        } else {
            titleBar = WebTitleBar.create(false);
            config.setStyle(titleBar);
            config.setCenterText(webData.getTitle());
            config.setRightIcon(webData.getRightImageRes());
            // Unlike the activity, button visibility comes from the title-bar config rather than
            // WebData.
            config.setLeftVisible(titleBarConfig2.showBackButton());
            config.setRightVisible(titleBarConfig2.showMoreButton());
            config.setLeftClickListener(v -> {
                goBack2(null);
            });
            config.setRightClickListener(v -> {
                shareContent();
            });
        }
    }

    /**
     * Unlike the activity's handleBack there is no final fallback: when the page has no history,
     * nothing happens.
     */
    public void goBack2(String url) {
        if (!webHelper.handleBackEvent(url)) {
            if (webHelper.getBridge().canGoBack()) {
                webHelper.getBridge().goBack();
            }
        }
    }

    @Override
    public void onArgumentsReady(Bundle bundle) {
        // Keys differ from WebActivity, which uses "data"; arguments built with createArguments
        // would not be read here.
        webData = (WebData) bundle.getSerializable("webData");
        if (bundle.getSerializable("webTitleBarConfig") != null) {
            titleBarConfig2 = (WebTitleBarConfig) bundle.getSerializable("webTitleBarConfig");
        }
    }

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Created here rather than in initView, so the delegate and its view exist as soon as the
        // content view is returned.
        webHelper = new WebPageDelegate(getActivity(), webData) {
            @Override
            public void onTitleReceived(String title) {
                if (titleBar != null) {
                    titleBar.setTitle(title);
                }
            }

            @Override
            public void onNavigate() {

            }

            @Override
            public void onUploadImage(UploadImage uploadImage) {
                // Request code 9099 is sent from the fragment so the result arrives at this
                // fragment's onActivityResult.
                NavigationHelper.openUploadImagesFromFragment(WebFragment.this, uploadImage, 9099);
            }
        };
        webHelper.setTitleBarListener(config -> {
            // The page can still show or hide the toolbar at runtime even when no config was
            // supplied.
            setToolbarVisibility(config.showTitleBar() ? View.VISIBLE : View.GONE);
            if (titleBar != null) {
                titleBar.applyConfig(config);
            }
        });
        webHelper.createView(frameLayout);
        return frameLayout;
    }

    @Override
    protected void mergePresenterState(Bundle outState) {

    }

}
