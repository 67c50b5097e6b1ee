/*
 * Robolectric tests of WebActivity. They cover the title and URL, the common parameters and
 * Referer header added on the app's own hosts, bridge.js being injected after load, bridge
 * handlers, back navigation, a chosen file uploaded and answered to the page, and the no-network
 * error with its retry. The page is driven through ShadowWebView: sendFromPage calls send on the
 * "AndroidBridge" JavaScript interface as the page script would, then idles so the handler's work
 * runs. Results are read back from the shadow's last loaded URL, headers and evaluated JavaScript,
 * and from the intents the activity starts.
 */
package com.soldalin.intmpa;

import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.soldalin.intmpa.model.web.WebData;
import com.soldalin.intmpa.ui.webgroup.WebActivity;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    static {
        // Started before any test, so pages under its base URL can load.
        LocalServer.start();
    }

    /** A page on one of the app's own hosts, which get the common parameters and the bridge. */
    private static final String APP_PAGE = "http://app-one.example/files/share.html";

    /**
     * Runs the activity through setup, so by return the first load, or the no-network error, has
     * already happened and tests can read it at once.
     */
    private static WebActivity open(WebData data) {
        Intent intent = new Intent().putExtras(WebActivity.createArguments(data));
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static ShadowWebView page(WebActivity web) {
        // The bridge owns the WebView; its shadow records loads, headers, evaluated script,
        // history and the attached clients.
        return Shadows.shadowOf((WebView) web.getWebHelper().getBridge().getWebView());
    }

    /**
     * What the page's bridge.js does for WebViewJavascriptBridge.callHandler(name, data[,
     * callback]).
     */
    private static void sendFromPage(WebActivity web, String handler, String data, String callbackId) throws Exception {
        Object bridge = page(web).getJavascriptInterface("AndroidBridge");
        // getMethod finds only public methods; setAccessible still lets the call through when the
        // bridge's class itself is not public.
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        // callbackId is the id the page would pass to get an answer back; the two-argument form
        // passes null.
        send.invoke(bridge, handler, data, callbackId);
        // Idles 50 ms so work that the handler posts to the main looper runs before the test
        // checks it.
        LocalServer.idle(50);
    }

    private static void sendFromPage(WebActivity web, String handler, String data) throws Exception {
        sendFromPage(web, handler, data, null);
    }

    @Test
    public void aPageOpensWithItsTitleAndTheAppsHostsGetTheCommonParameters() throws Exception {
        String agreement = LocalServer.start().getBaseUrl() + "files/agreement.html";
        WebActivity web = open(WebData.newInstance(agreement).setTitle("Agreement"));
        assertEquals("Agreement", ((TextView) web.findViewById(R.id.tvCenter)).getText().toString());
        // The local server is not one of the app's hosts, so the loaded URL must equal the given
        // one exactly, with nothing appended.
        assertEquals(agreement, page(web).getLastLoadedUrl());

        WebActivity own = open(WebData.newInstance(APP_PAGE).setNeedPublicParams(true));
        String loaded = page(own).getLastLoadedUrl();
        // On an app host with common parameters on, a query follows "?" and includes
        // sys=moliAndroid; the loaded URL is the assertion message, so a failure shows it.
        assertTrue(loaded, loaded.startsWith(APP_PAGE + "?") && loaded.contains("sys=moliAndroid"));
        assertTrue(page(own).getLastAdditionalHttpHeaders().containsKey("Referer"));

        // The web view's load reports progress, and the finished page gets the packaged bridge.js.
        WebView view = (WebView) own.getWebHelper().getBridge().getWebView();
        // The shadow WebView loads nothing itself, so progress and page-finished are delivered to
        // the clients by hand.
        page(own).getWebChromeClient().onProgressChanged(view, 50);
        page(own).getWebViewClient().onPageFinished(view, loaded);
        // The evaluated script must be exactly the asset's text, read as UTF-8 from the source
        // tree relative to the working directory.
        assertEquals(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/bridge.js")), "UTF-8"),
                page(own).getLastEvaluatedJavascript());
    }

    @Test
    public void bridgeMessagesDoWhatTheyName() throws Exception {
        WebActivity web = open(WebData.newInstance(APP_PAGE).setNeedPublicParams(true));
        sendFromPage(web, "copyToClipboard", "{\"msg\":\"AB12\",\"toast\":\"Copied\"}");
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        // The handler copies msg to the clipboard; it is read back from the primary clip's first
        // item.
        assertEquals("AB12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        sendFromPage(web, "openNativePage", "{\"className\":\"FeedBackActivity\",\"classNamePre\":\"MOLI_\"}");
        // The started intent's action is classNamePre followed by className, here MOLI_ and
        // FeedBackActivity.
        assertEquals("MOLI_FeedBackActivity", Shadows.shadowOf(web).getNextStartedActivity().getAction());

        sendFromPage(web, "openQianNiu", "{\"url\":\"" + APP_PAGE + "#service\"}");
        Intent service = Shadows.shadowOf(web).getNextStartedActivity();
        // The URL opens in a new WebActivity, reached by the action MOLI_WebActivity, with the URL
        // and its fragment kept in the WebData extra.
        assertEquals("MOLI_WebActivity", service.getAction());
        assertTrue(((WebData) service.getSerializableExtra("data")).getUrl().endsWith("#service"));
    }

    @Test
    public void backWalksTheHistoryThenCloses() {
        WebActivity web = open(WebData.newInstance(APP_PAGE));
        page(web).pushEntryToHistory(APP_PAGE);
        page(web).pushEntryToHistory(APP_PAGE + "#more");
        // With two history entries, the first back press goes back one page instead of closing;
        // after that the shadow is at the first entry, so the second press finishes the activity.
        web.onBackPressed();
        assertFalse(web.isFinishing());
        assertEquals(1, page(web).getGoBackInvocations());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aChosenFileUploadedForThePageComesBackToIt() throws Exception {
        WebActivity web = open(WebData.newInstance(APP_PAGE).setNeedPublicParams(true));
        // The page's <input type=file>: the chooser returns a photo.
        android.webkit.ValueCallback<android.net.Uri[]> chosen = uris -> { };
        page(web).getWebChromeClient().onShowFileChooser((WebView) web.getWebHelper().getBridge().getWebView(), chosen, null);
        java.io.File photo = java.io.File.createTempFile("page", ".jpg");
        android.net.Uri uri = android.net.Uri.fromFile(photo);
        // Answers the chooser with the temporary file's URI, as if the user had picked it.
        Shadows.shadowOf(web).receiveResult(Shadows.shadowOf(web).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent().setData(uri));

        sendFromPage(web, "uploadImgs", "{\"imgs\":[\"" + uri + "\"]}", "js_1");
        Intent upload = Shadows.shadowOf(web).getNextStartedActivity();
        com.soldalin.intmpa.model.web.UploadImage asked = (com.soldalin.intmpa.model.web.UploadImage) upload.getSerializableExtra("KEY_IMAGE");
        // The file URI the page sent reaches the upload screen as the file's absolute path.
        assertEquals(photo.getAbsolutePath(), asked.imgsIds.get(0));

        java.util.ArrayList<String> urls = new java.util.ArrayList<>(java.util.Collections.singletonList("http://127.0.0.1/oss/p.jpg"));
        Intent result = new Intent().putExtra(com.soldalin.intmpa.ui.module.UploadImagesPresent.KEY_DATA,
                new com.soldalin.intmpa.model.event.GalleryEvent("", urls));
        // Plays the upload screen's answer: a GalleryEvent carrying one uploaded URL under
        // UploadImagesPresent.KEY_DATA.
        Shadows.shadowOf(web).receiveResult(upload, android.app.Activity.RESULT_OK, result);
        String answer = page(web).getLastEvaluatedJavascript();
        // The page's answer is script that names its callback id js_1 and carries the uploaded
        // URL.
        assertTrue(answer, answer.contains("js_1") && answer.contains("p.jpg"));
    }

    @Test
    public void withNoNetworkThePageShowsTheErrorAndRetryLoadsIt() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Keeps the current network info for the restore below, then clears it, so the activity
        // opens with no connection.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        WebActivity web = open(WebData.newInstance(APP_PAGE));
        // No load is issued while offline; the error text is shown instead.
        assertNull(page(web).getLastLoadedUrl());
        TextView error = web.findViewById(R.id.tvErrorText);
        assertEquals(web.getString(R.string.error_no_network), error.getText().toString());

        Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
        HomeTest.clickRow(error);
        // With the network back, tapping the error row retries, and the load now starts with the
        // app page's URL.
        assertTrue(page(web).getLastLoadedUrl().startsWith(APP_PAGE));
    }
}
