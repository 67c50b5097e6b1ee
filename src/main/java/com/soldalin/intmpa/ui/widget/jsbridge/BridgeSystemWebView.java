/*
 * Wraps an android.webkit.WebView in a two-way message bridge and forwards its page, title,
 * progress, alert and file-chooser events to a BridgeWebViewClient. When a page finishes, the
 * bridge asset and any extra script are run in it. The page then posts messages through
 * JsInterface, which hands them to dispatch on the WebView's thread. Native handlers sit in
 * handlers, and callbacks waiting for the page's answers sit in callbacks. Every message to the
 * page, whether a call or an answer, goes through sendToPage as a JSON object.
 */
package com.soldalin.intmpa.ui.widget.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The bridge over the system WebView. The page side (the asset bridge.js, injected when a page
 * finishes) sends {handlerName, data, callbackId} through the "AndroidBridge" interface; a
 * handler's answer, and the app's own calls, are delivered to the page's
 * window.WebViewJavascriptBridge.
 */
public class BridgeSystemWebView implements BridgeWebView {
    private final WebView webView;
    private final BridgeWebViewClient client;
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * Keyed by the callbackId that callHandler made, until the page answers; each entry is removed
     * as it fires, so it runs at most once.
     */
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private int nextCallbackId;

    /**
     * JavaScript must be on before pages load, since the bridge asset runs as script;
     * "AndroidBridge" is the object name the page side posts through.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeSystemWebView(Context context, BridgeWebViewClient client) {
        this.client = client;
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JsInterface(), "AndroidBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return client.shouldOverrideUrl(client, request.getUrl().toString(), request.isRedirect());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The bridge asset runs first so that the client's extra script, run next, can
                // already use it; an asset that fails to read comes back as null and is skipped.
                injectScript(readAsset(view.getContext(), client.getBridgeName()));
                injectScript(client.getInjectedScript(url));
                client.onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(failingUrl, errorCode, description);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                client.onReceivedTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                client.onProgressChanged(newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                client.onJsAlert(url, message, new JsDialogResult() {
                    @Override
                    public void confirm() {
                        result.confirm();
                    }

                    @Override
                    public void cancel() {
                        result.cancel();
                    }
                });
                // true tells the WebView the alert is handled here, so it shows no dialog of its
                // own and waits for confirm or cancel; the client's default confirms at once.
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                client.onShowFileChooser(filePathCallback::onReceiveValue);
                // true means the WebView waits for the callback, which the client's default
                // answers with null, meaning no files.
                return true;
            }
        });
    }

    private void injectScript(String script) {
        if (script != null && !script.isEmpty()) {
            webView.evaluateJavascript(script, null);
        }
    }

    private static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter (start of input) makes the whole stream one token; an empty asset
            // has no token and yields "".
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } catch (Exception e) {
            return null;
        }
    }

    /** Handles one message from the page: runs the handler it names and sends back its answer. */
    void dispatch(String handlerName, String data, String callbackId) {
        // No handler name but an id marks the page's answer to a native callHandler call: the
        // callback is taken out of the map and run, and an unknown id is dropped.
        if (handlerName == null && callbackId != null) {
            CallBackFunction callback = callbacks.remove(callbackId);
            if (callback != null) callback.onCallBack(data);
            return;
        }
        BridgeHandler handler = handlers.get(handlerName);
        if (handler != null) {
            handler.handler(data, answer -> {
                // The answer goes back with no handler name and the page's own callbackId; when
                // the page gave no id, the answer is discarded.
                if (callbackId != null) sendToPage(null, answer, callbackId);
            });
        }
    }

    private void sendToPage(String handlerName, String data, String callbackId) {
        try {
            JSONObject message = new JSONObject();
            message.put("handlerName", handlerName);
            message.put("data", data);
            message.put("callbackId", callbackId);
            // JSONObject's text is a valid JavaScript object literal, and put with a null value
            // leaves that key out; the window check makes the call a no-op where the bridge asset
            // has not run.
            injectScript("window.WebViewJavascriptBridge && WebViewJavascriptBridge._handleMessageFromNative(" + message + ");");
        } catch (Exception ignored) {
        }
    }

    @Override
    public View getWebView() {
        return webView;
    }

    @Override
    public void callJs(String url, Map<String, String> headers) {
        if (headers == null) webView.loadUrl(url); else webView.loadUrl(url, headers);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    @Override
    public void callHandler(String name, String data, CallBackFunction callback) {
        String callbackId = null;
        if (callback != null) {
            // Example: the third call made with a callback gets "native_3"; a call without a
            // callback sends no id.
            callbackId = "native_" + (++nextCallbackId);
            callbacks.put(callbackId, callback);
        }
        sendToPage(name, data, callbackId);
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void onDestroy() {
        webView.destroy();
    }

    private final class JsInterface {
        @JavascriptInterface
        public void send(String handlerName, String data, String callbackId) {
            // Interface calls arrive on a WebView background thread; posting moves dispatch to the
            // WebView's thread, where handlers, callbacks and the WebView are used.
            webView.post(() -> dispatch(handlerName, data, callbackId));
        }
    }
}
