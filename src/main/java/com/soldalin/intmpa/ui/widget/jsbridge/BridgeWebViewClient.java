package com.soldalin.intmpa.ui.widget.jsbridge;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * What a bridged web page tells the screen: loading, title and progress, links, alerts and file
 * inputs, and the script injected into each page.
 */
public abstract class BridgeWebViewClient {
    public void onPageStarted(String url, Bitmap favicon) {
    }

    public void onPageFinished(String url) {
    }

    /** true when the screen handles the link itself. */
    public boolean shouldOverrideUrl(BridgeWebViewClient view, String url, boolean isRedirect) {
        return false;
    }

    public void onReceivedTitle(String title) {
    }

    public void onProgressChanged(int progress) {
    }

    public void onReceivedError(String url, int errorCode, String description) {
    }

    public void onJsAlert(String url, String message, JsDialogResult result) {
        result.confirm();
    }

    /** Extra script run in each page, or null. */
    public String getInjectedScript(String url) {
        return null;
    }

    public void onShowFileChooser(FileChooseCallback<Uri[]> callback) {
        callback.onReceiveValue(null);
    }

    /** The asset holding the page side of the bridge. */
    public String getBridgeName() {
        return "bridge.js";
    }
}
