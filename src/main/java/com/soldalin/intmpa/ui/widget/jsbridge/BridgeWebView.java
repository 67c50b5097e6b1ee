package com.soldalin.intmpa.ui.widget.jsbridge;

import android.view.View;

import java.util.Map;

/**
 * A web page with a message bridge: the page calls the handlers registered here by name, and the
 * app calls handlers the page registered.
 */
public interface BridgeWebView {

    interface CallBackFunction {
        void onCallBack(String data);
    }

    interface BridgeHandler {
        void handler(String data, CallBackFunction function);
    }

    View getWebView();

    /** Loads the URL, with extra request headers when given. */
    void callJs(String url, Map<String, String> headers);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void reload();

    boolean canGoBack();

    void goBack();

    void registerHandler(String name, BridgeHandler handler);

    void callHandler(String name, String data, CallBackFunction callback);

    void onPause();

    void onResume();

    void onDestroy();
}
