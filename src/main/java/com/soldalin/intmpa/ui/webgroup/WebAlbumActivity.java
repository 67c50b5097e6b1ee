/*
 * Web activity for album pages that keeps the screen on while visible and drives the page's music
 * from the activity lifecycle. Pause and resume call JavaScript functions to stop or start music,
 * and a paused flag lets the page's "musicInit" request be answered with the right one. It
 * registers its own bridge handlers through setListener before the parent builds the delegate, and
 * subclasses add more through registerJsHandlers. Unless force close is set, back closes the
 * activity instead of stepping through page history.
 */
package com.soldalin.intmpa.ui.webgroup;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import app.util.ToastUtils;

import com.soldalin.intmpa.model.web.ShareInfo;
import com.soldalin.intmpa.model.web.WebData;
import com.soldalin.intmpa.ui.widget.jsbridge.BridgeWebView;

import java.util.Map;

public class WebAlbumActivity extends WebActivity {

    @Override
    public void onArgumentsReady(Bundle bundle) {
        // super fills webData first; the click-back-finish flag is set on that object.
        super.onArgumentsReady(bundle);
        if (getWebData() != null) {
            if (!getWebData().isShowForceClose()) {
                getWebData().setClickBackFinish(true);
            }
        }
    }


    @Override
    public void onTitleChanged(String title) {
        WebData webData = getWebData();
        if (webData != null) {
            ShareInfo shareInfo = webData.getShareInfo();
            if (shareInfo != null) {
                setWebData(webData.setShareInfo(shareInfo));
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private boolean paused;

    @Override
    protected void onPause() {
        // The JavaScript pause runs before super.onPause hands off to the delegate's pauseWeb.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        paused = true;
        // Flag read by the musicInit handler.
        callJsFunction("appPauseMusic");
        super.onPause();
    }

    @Override
    protected void onResume() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        paused = false;
        callJsFunction("appPlayMusic");
        super.onResume();
    }

    @Override
    protected void initView(Bundle savedInstanceState, View container) {
        // Must precede super.initView, which passes the listener to the delegate only when
        // creating it.
        setListener(bridge -> {
            bridge.registerHandler("musicInit", (data, function) -> {
                // A page that initialises while the activity is paused is told to pause instead of
                // starting music.
                if (!paused) {
                    callJsFunction("androidMusicInit");
                } else {
                    callJsFunction("appPauseMusic");
                }
            });
            bridge.registerHandler("getModelId", (s, callBackFunction) -> ToastUtils.showShortToast("getModelId"));
            bridge.registerHandler("saveAlbumRefresh", (data, function) -> {
                // RESULT_OK tells the caller the album was saved before this activity closes.
                setResult(RESULT_OK);
                finish();
            });
            registerJsHandlers(bridge);
        });
        super.initView(savedInstanceState, container);
    }

    /**
     * Extension point run inside the bridge listener, after this class's own handlers are
     * registered.
     */
    protected void registerJsHandlers(BridgeWebView bridge) {

    }

    private void callJsFunction(String function) {
        // Skipped before initView and after onDestroy, when there is no delegate or bridge.
        if (getWebHelper() != null && getWebHelper().getBridge() != null) {
            // For example "appPauseMusic" becomes "javascript:appPauseMusic();".
            getWebHelper().getBridge().callJs("javascript:" + function + "();", (Map) null);
        }
    }
}
