/*
 * Hosts a bridged web view for an Activity. createView builds the view, its client callbacks and
 * the loading and error views, then loads the WebData. Link taps are intercepted and either opened
 * in a new WebActivity or loaded in place with extra parameters. Pages call the named handlers
 * registered in bindBridge, and results from the file chooser and the upload screens come back
 * through onActivityResult to the page callbacks kept in fields. Subclasses supply onUploadImage,
 * onTitleReceived and onNavigate. createView must run before the methods that use bridge or
 * loadingView, and destroy drops every reference, including webData.
 */
package com.soldalin.intmpa.ui.webgroup;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;

import com.google.gson.Gson;

import app.network.ErrorResult;

import app.util.DownloadHelper;
import app.util.JsonUtils;
import app.util.NavigationHelper;
import app.util.NetworkUtils;
import app.util.PreferenceStore;
import app.util.ToastUtils;
import app.util.log.Logger;
import app.manager.ShareEntityFactory;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.AppConfig;
import com.soldalin.intmpa.model.CopyClipboard;
import com.soldalin.intmpa.model.SharePlatform;
import com.soldalin.intmpa.model.web.AlbumExtraTemp;
import com.soldalin.intmpa.model.web.DownloadInfo;
import com.soldalin.intmpa.model.web.NativePage;
import com.soldalin.intmpa.model.web.ServiceUrl;
import com.soldalin.intmpa.model.web.ShareInfo;
import com.soldalin.intmpa.model.web.ShowImages;
import com.soldalin.intmpa.model.web.UploadImage;
import com.soldalin.intmpa.model.web.WebBackEvent;
import com.soldalin.intmpa.model.web.WebData;
import com.soldalin.intmpa.model.web.WebTitleBarConfig;
import com.soldalin.intmpa.ui.dialog.RemindDialogBuilder;
import com.soldalin.intmpa.ui.module.MainActivity;
import com.soldalin.intmpa.ui.module.UploadImagesPresent;
import com.soldalin.intmpa.ui.module.album.LargerImageActivity;
import com.soldalin.intmpa.ui.module.mine.FeedBackActivity;
import com.soldalin.intmpa.ui.widget.jsbridge.BridgeSystemWebView;
import com.soldalin.intmpa.ui.widget.jsbridge.BridgeWebView;
import com.soldalin.intmpa.ui.widget.jsbridge.BridgeWebViewClient;
import com.soldalin.intmpa.ui.widget.jsbridge.FileChooseCallback;
import com.soldalin.intmpa.ui.widget.jsbridge.JsDialogResult;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 封装web相关方法，对于一般化使用web来说方便直接引用，
 * 注意如果要使用该类处理web，需要根据自身需求实现部分方法
 * </p>
 */
public abstract class WebPageDelegate
{
    /**
     * The Activity given to the constructor, cast back to Activity to finish it and to start the
     * file chooser.
     */
    private Context context;
    private BridgeWebView bridge;
    private BridgeListener bridgeListener;

    private WebData webData;
    /**
     * Both views are created in createView. errorView is the listener inside loadingView and also
     * receives progress updates from the web client.
     */
    private WebLoadingHelper loadingView;
    private WebErrorView errorView;
    private PageStateListener pageListener;
    /** 保存当前正在请求的url */
    private String currentUrl;

    /**
     * Each callback waits for one picked file and is cleared in onActivityResult once it has been
     * answered.
     */
    private FileChooseCallback<Uri> uploadCallback;
    private FileChooseCallback<Uri[]> fileChooserCallback;
    /**
     * When false, onPageFinished leaves the loading or error view as it is. It is set back to true
     * on retry and after the first load starts.
     */
    private boolean loadSuccess = true;
    private TitleBarListener titleBarListener;
    /** Local paths of the files the page chose, by the ids (uri strings) the page was given. */
    private LinkedTreeMap<String, String> imageMap;
    /**
     * Holds the answer function of the latest uploadImgs message. Each new message replaces it,
     * and it is cleared when a 9090 or 9099 result arrives.
     */
    private BridgeWebView.CallBackFunction uploadResultCallback;

    public WebPageDelegate(Activity context, WebData webData)
    {
        this.context = context;
        this.webData = webData;
    }


    /**
     * 需要公共参数时，附带Referer请求头加载
     */
    private void loadUrl(String url){
        // With a null webData, JavaScript banned or no public parameters needed, the url loads
        // with no extra header. Otherwise the Referer is the host of webData's starting url,
        // whatever url is being loaded now.
        if(webData==null || webData.isJavaScriptBan() || ! webData.isNeedPublicParams()){
            bridge.callJs(url, null);
        }else {
            String host = WebData.getHost(webData.getUrl());
            Map<String, String> header = new HashMap<>();
            header.put("Referer", host);
            bridge.callJs(url, header);
        }
    }

    public void pauseWeb()
    {
        // Does nothing before createView or after destroy, while bridge is null.
        if(bridge==null){
            return   ;
        }
        bridge.onPause();
    }
    /**
     *  - 开启下载
     * @param downloadInfo 下载信息
     */
    private void startDownload(DownloadInfo downloadInfo){
        DownloadHelper.startDownload(context, downloadInfo);
    }

    public void resumeWeb()
    {
        if(bridge==null){
            return   ;
        }
        bridge.onResume();
    }

    public BridgeWebView getBridge(){
        return bridge;
    }

    /**
     * 创建webView
     *
     */
    public View createView(ViewGroup parent)
    {
        // An empty url falls back to a fixed home address.
        String url = TextUtils.isEmpty(webData.getUrl())? "http://www.mainsite.example/" : webData.getUrl();
        BridgeWebViewClient bridgeClient = new BridgeWebViewClient()
        {
            // Read from preferences on the first intercepted http link and cached for the links
            // that follow.
            private AppConfig appConfig;

            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                if (pageListener!=null) {
                    // The start of a page is reported as not finished and not successful.
                    pageListener.onPageStateChanged(false, false);
                }
            }
            @Override
            public void onPageFinished(String url)
            {
                Logger.debug("onPageFinished\uff1aload success ? " + loadSuccess);
                // loadingView is null after destroy, so a late finish callback skips it.
                if(loadSuccess && loadingView!=null){
                    loadingView.hideLoading();
                }
                if(pageListener!=null)
                {
                    pageListener.onPageStateChanged(true, loadSuccess);
                }

            }

            /**
             * @return 始终返回true，页面跳转由这里自行处理
             */
            @Override
            public boolean shouldOverrideUrl(BridgeWebViewClient view, final String url, boolean isRedirect)
            {
                // The checks run in order. A non-http scheme such as "tel:123" opens outside the
                // app. Any url ending in ".apk" is swallowed. Anything else opens in a new page or
                // loads here. "https" urls pass the first check because they start with "http".
                if (!url.startsWith("http"))
                { // 非http链接交给外部打开
                    NavigationHelper.openUrlExternal(context, url);
                    return true;
                }

                // 安装包链接不处理
                if (url.endsWith(".apk"))
                {
                    return true;
                }

                if (appConfig == null)
                {
                    appConfig = PreferenceStore.getAppPrefs().getObject("key-app_config", AppConfig.class);
                }

                if(webData.isLaunchChildOtherPage()){
                    // 在新的页面中打开
                    NavigationHelper.startActivityWithBundle(context, WebActivity.class, WebActivity.createArguments(webData.getChildWebData(url)));
                }else {
                    // An in-place navigation records the url, shows loading, adds parameters
                    // unless the url is whitelisted, loads it, and then tells the subclass through
                    // onNavigate.
                    currentUrl = url;
                    loadingView.showLoading();
                    // 这里需要判断, 不是白名单的, 需要加附带参数
                    String webUrl = WebData.getUrlParams(url, AppConfig.isWhiteUrl(url));
                    Logger.debug("webUrl:" + webUrl);
                    loadUrl(webUrl);
                    onNavigate();
                }
                // Returning true from every branch means the web view never follows a link on its
                // own.
                return true;
            }

            @Override
            public void onReceivedTitle(String title)
            {
                onTitleReceived(title);
            }

            @Override
            public void onProgressChanged(int progress)
            {
                // Page progress drives the bar in errorView's loading layout, which is hidden at
                // 98 or more.
                errorView.setProgress(progress);
            }


            @Override
            public void onJsAlert(String url, String message, JsDialogResult result) {
                RemindDialogBuilder dialog =  RemindDialogBuilder.create(context);
                dialog.setTitle(R.string.dialog_title);
                dialog.setMessage(message);
                dialog.buildSingle().show();
                // The page's alert is answered at once with cancel; the dialog shown here does not
                // report back to the page.
                result.cancel();
            }

            @Override
            public String getInjectedScript(String url)
            {
                return null;
            }
            @Override
            public void onShowFileChooser(FileChooseCallback<Uri[]> fileChooserCallback)
            {
                WebPageDelegate.this.fileChooserCallback = fileChooserCallback;
                // Request code 3002 routes the chooser's result to the onActivityResult branch
                // that fills imageMap.
                NavigationHelper.openFileChooser((Activity) context, true, 3002);
            }
            @Override
            public String getBridgeName()
            {
                return "bridge.js";
            }
        };

        bridge = new BridgeSystemWebView(context, bridgeClient);
        Logger.debug("webUrl=>isUseSystemWebView=" + webData.isUseSystemWebView());
        parent.addView(bridge.getWebView(), new ViewGroup.LayoutParams(-1, -1));
        // bindBridge runs before errorView exists, so it notifies a listener set before
        // createView. setBridgeListener tests errorView to cover a listener set afterwards.
        bindBridge(bridge, url);

        errorView = new WebErrorView()
        {
            @Override
            public void onRetry()
            {
                loadSuccess = true;
                loadWebData(webData);
            }
        };
        // The loading helper overlays the web view and takes its layouts and retry action from
        // errorView.
        loadingView = new WebLoadingHelper(bridge.getWebView(), errorView);
        loadWebData(webData);

        loadSuccess = true;

        return bridge.getWebView();
    }

    /**
     * Calls onDestroy on the bridge and drops every listener, map and callback. Because webData is
     * nulled too, nothing is left for a later load.
     */
    public void destroy()
    {
        loadingView = null;
        errorView = null;
        bridgeListener = null;
        pageListener = null;
        titleBarListener = null;

        if (imageMap != null)
        {
            imageMap.clear();
            imageMap = null;
        }

        if(bridge != null)
        {
            bridge.onDestroy();
            bridge = null;
        }

        webData = null;
        uploadCallback = null;
        fileChooserCallback = null;
        currentUrl = null;
        context = null;
    }

    /**
     * 注册js调用的方法
     * @param bridge 对象
     * @param url 页面地址
     */
    private void bindBridge(BridgeWebView bridge, final String url)
    {
        // Non-null here only when setBridgeListener was called before createView.
        if (this.bridgeListener != null)
        {
            this.bridgeListener.onBridgeReady(bridge);
        }

        // 禁用js或不需要公共参数时，不绑定js方法
        if (webData.isJavaScriptBan() || ! webData.isNeedPublicParams())
        {
            return;
        }

        // Each handler receives the page's data string and an answer function. Most parse the data
        // into a model and act only when parsing succeeds.
        bridge.registerHandler("finish", (data, function) -> {
            // instanceof is false for null, so the cast is reached only with a real Activity.
            if (context != null && context instanceof Activity)
            {
                ((Activity) context).finish();
            }
        });


        bridge.registerHandler("uploadImgs", (data, function) -> {
            // The page gets the uploaded images as the answer to this message.
            uploadResultCallback = function;
            // The answer function waits in uploadResultCallback until an upload screen returns
            // through onActivityResult.
            JsonUtils.parseJson(data, UploadImage.class, uploadImage -> uploadImage(uploadImage));
        });

        bridge.registerHandler("share", (data, function) -> {
            // An empty message is ignored, so no share sheet opens.
            if(TextUtils.isEmpty(data)){
                return;
            }
            JsonUtils.parseJson(data, ShareInfo.class, shareInfo -> {
                NavigationHelper.shareEntity(context, ShareEntityFactory.createShareEntity(shareInfo));
            });
        });
        /**
         *  分享到平台
         */
        bridge.registerHandler("sharePlatform", (data, function) -> {
            if(TextUtils.isEmpty(data)){
                return;
            }
            JsonUtils.parseJson(data, SharePlatform.class, platform -> {
                NavigationHelper.shareWithTexts(context, platform.getPlatform(), platform.getExtra(), ShareEntityFactory.createShareEntity(platform.shareInfo));
            });
        });
        /* 打开千牛  的调用*/
        bridge.registerHandler("openQianNiu", (data, function) -> {
            JsonUtils.parseJson(data, ServiceUrl.class, entity ->{
                NavigationHelper.openWebViewWithData(context, entity.url);
            });
        });
        // 下载
        bridge.registerHandler("download", (data, function) -> {
            JsonUtils.parseJson(data, DownloadInfo.class, downloadInfo -> startDownload(downloadInfo));
        });

        bridge.registerHandler("showImages", (data, function) -> JsonUtils.parseJson(data, ShowImages.class, showImages -> {
            ArrayList<String> imageUrls = new ArrayList<>();
            int position = 0;
            boolean findPosition = false;
            // The position is matched as a string against the entries, and only the first match
            // counts. For example, list ["a","3","b"] with position 3 gives index 1. No match
            // leaves index 0. Entries that are keys in imageMap, meaning uris the chooser
            // returned, are swapped for their local paths.
            for (int i = 0; i < showImages.list.size(); i++)
            {
                String curImage = showImages.list.get(i);
                if (!findPosition)
                {
                    if (curImage.equals(String.valueOf(showImages.position)))
                    {
                        position = i;
                        findPosition = true;
                    }
                }

                if (imageMap != null && !imageMap.isEmpty() && imageMap.containsKey(curImage))
                {
                    curImage = imageMap.get(curImage);
                }

                imageUrls.add(curImage);
            }

            NavigationHelper.startActivityWithBundle(context, LargerImageActivity.class, LargerImageActivity.buildImageArguments(imageUrls, position));
        }));
        bridge.registerHandler("openNativePage", (data, function) -> JsonUtils.parseJson(data, NativePage.class, nativePageDefault -> {
            NavigationHelper.openNativePageDefault(context, nativePageDefault);
        }));

        // 标题栏更多按钮的配置
        bridge.registerHandler("needShowMore", (data, function) -> {
            // With no title bar listener the message is dropped without being parsed.
            if(titleBarListener != null)
            {
                JsonUtils.parseJson(data, WebTitleBarConfig.class, config -> titleBarListener.onTitleBarConfig(config));
            }
        });

        // 剪贴板提供数据
        bridge.registerHandler("copyToClipboard", (data, function) -> JsonUtils.parseJson(data, CopyClipboard.class, copyClipboard -> {
            // An empty message changes nothing. Otherwise the text goes to the clipboard and the
            // page's own toast text is shown.
            if(context!=null && !TextUtils.isEmpty(copyClipboard.msg) ){
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("text", copyClipboard.msg);
                cm.setPrimaryClip(mClipData);
                ToastUtils.showShortToast(copyClipboard.toast);
            }
        }));
        // 打开反馈
        bridge.registerHandler("feedback", (data, function) -> {
            NavigationHelper.startActivity(context, FeedBackActivity.class);
        });
        // 返回首页
        bridge.registerHandler("backHomePage", (data, function) -> {
            NavigationHelper.startActivityWithBundle(context, MainActivity.class, MainActivity.createJumpToHomeArgs());
        });
    }

    private  final void uploadImage(UploadImage uploadImage)
    {
        uploadImage.upload = 1;
        uploadImage.albumExtraTemp = new AlbumExtraTemp(webData.getUrl()+"_"+System.currentTimeMillis(), uploadImage.extraData);
        new Gson().toJson(uploadImage.albumExtraTemp);

        if (imageMap != null && !imageMap.isEmpty())
        {
            if (uploadImage.imgsIds != null && !uploadImage.imgsIds.isEmpty())
            {
                ArrayList<String> pathList = new ArrayList<>();
                for (String image : uploadImage.imgsIds)
                {
                    String result = imageMap.get(image);
                    if (!TextUtils.isEmpty(result))
                    {
                        pathList.add(result);
                    }
                }

                if (!pathList.isEmpty())
                {
                    uploadImage.imgsIds = pathList;
                    onUploadImage(uploadImage);

                }
            }

        }
    }

    /**
     * @param data 从js传递的值里面得到
     * @return true : 被处理了, false : 未处理
     */
    public boolean handleBackEvent(String data){
        // A default event leaves the back press to the caller. Any other event may open a native
        // page, finish the Activity, or both, and then counts as handled. Malformed JSON counts as
        // not handled.
        if(TextUtils.isEmpty(data)){
            return false;
        }
        try {
            WebBackEvent event = new Gson().fromJson(data, WebBackEvent.class);
            if(event.isDefault()) {
                return false;
            }
            if(event.isLaunchPage()){
                NavigationHelper.openNativePageDefault(context, event.nativePage);
            }
            if(event.isFinish() && context instanceof Activity){
                ((Activity) context).finish();
            }
            return  true;
        } catch (JsonSyntaxException e) {
            return false;
        }
    }

    private void loadWebData(WebData webData)
    {
        // Loading is shown before any branch, so the no-network branch replaces it with the error
        // view.
        loadingView.showLoading();
        if(webData.isFromString()){
            // For string data, getUrl holds the HTML itself, loaded with no base url.
            bridge.loadDataWithBaseURL(null, webData.getUrl(), "text/html", "UTF-8", null);
        } else {
            if (webData.isHttpUrl() && !NetworkUtils.isNetworkAvailable()) {
                // The error code and the no-network text go to the retry layout, whose tap calls
                // loadWebData again.
                ErrorResult errorResult = new ErrorResult(-90001, context.getString(R.string.error_no_network));
                loadingView.showError(errorResult);
            } else {
                // currentUrl keeps the original url while the loaded url comes from getUrl.
                currentUrl = webData.getOriginalUrl();
                String url = webData.getUrl();
                loadUrl(url);
                Logger.debug("webUrl=" + url);
            }
        }
    }

    public void setBridgeListener(BridgeListener bridgeListener)
    {
        this.bridgeListener = bridgeListener;
        // A non-null errorView means createView has run and bridge exists. Together with
        // bindBridge's call, either order of setup gives the listener one onBridgeReady.
        if (errorView != null)
        {
            bridgeListener.onBridgeReady(bridge);
        }
    }

    public void setTitleBarListener(TitleBarListener titleBarListener) {
        this.titleBarListener = titleBarListener;
    }

    /**
     * 刷新页面，选择是否直接调webView的刷新方法
     * @param selfReload true: 直接调用webView的刷新方法
     */
    public void refreshData2(boolean selfReload)
    {
        Logger.debug("webUrl->refreshData()" + toString());
        // True reloads whatever page the web view now shows, and false restarts from webData's
        // url, with the network check.
        if (selfReload)
        {
            loadingView.showLoading();
            bridge.reload();
        }
        else
        {
            loadWebData(webData);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 3001)
        {
            Uri uri = null;
            // A cancelled pick or a missing intent still answers the callback, with null.
            if (data != null && resultCode == Activity.RESULT_OK)
            {
                uri = data.getData();
            }
            if(uploadCallback!=null){
                uploadCallback.onReceiveValue(uri);
                uploadCallback = null;
            }
        }
        else if(requestCode == 3002)
        {
            Uri uri = null;
            if (data != null && resultCode == Activity.RESULT_OK)
            {
                uri = data.getData();
            }
            if (uri != null) {
                if (imageMap == null) {
                    imageMap = new LinkedTreeMap<>();
                }
                // The key is the uri string, which the page later sends back as an image id. The
                // path may be null when the media store has no row for the uri.
                imageMap.put(uri.toString(), localPath(uri));
            }
            if(fileChooserCallback != null){
                if(uri != null){
                    fileChooserCallback.onReceiveValue(new Uri[]{uri});
                }else{
                    // An empty array, not null, answers a cancelled choice.
                    fileChooserCallback.onReceiveValue(new Uri[]{});
                }
                fileChooserCallback = null;
            }
        }
        else if ((requestCode == 9090 || requestCode == 9099) && uploadResultCallback != null)
        {
            // 9090 and 9099 are the upload screens started for uploadImgs.
            if (resultCode == Activity.RESULT_OK && data != null)
            {
                // The serialized extra goes to the page as JSON. On cancel the function is dropped
                // without an answer.
                uploadResultCallback.onCallBack(new Gson().toJson(data.getSerializableExtra(UploadImagesPresent.KEY_DATA)));
            }
            uploadResultCallback = null;
        }
    }

    /** The file behind a chosen uri: its path for file uris, the media store's path otherwise. */
    private String localPath(Uri uri)
    {
        if ("file".equals(uri.getScheme()))
        {
            return uri.getPath();
        }
        // try-with-resources closes the cursor; a null cursor or a query with no row yields null.
        try (android.database.Cursor cursor = context.getContentResolver().query(uri,
                new String[]{android.provider.MediaStore.MediaColumns.DATA}, null, null, null))
        {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public String getCurrentUrl()
    {
        return currentUrl;
    }

    /**
     * Receives the request with imgsIds replaced by local paths; it is reached only when at least
     * one id matched.
     */
    public abstract void onUploadImage(UploadImage uploadImage);

    /**
     * Called with each page title the web client reports.
     */
    public abstract void onTitleReceived(String title);

    /**
     * Called after an in-place link has started loading.
     */
    public abstract void onNavigate();


    /**
     * Gets the bridge once: during createView if set before it, otherwise in setBridgeListener.
     */
    public interface BridgeListener
    {
        void onBridgeReady(BridgeWebView bridge);
    }

    public interface PageStateListener
    {
        /**
         * Called with (false, false) when a page starts and with (true, loadSuccess) when it
         * finishes.
         */
        void onPageStateChanged(boolean finished, boolean success);
    }

    public interface TitleBarListener {
        /**
         * Receives the title bar's more-button config parsed from the page's needShowMore message.
         */
        void onTitleBarConfig(WebTitleBarConfig config);
    }

}
