/*
 * Holds the settings for opening one web page: its address and where that address comes from, the
 * title bar, close and share options, and a right-side button that opens another WebData. setUrl
 * normalizes the address and can turn off public parameters. getUrl then builds the address to
 * load: for http sources it appends device, version and session query parameters through
 * getUrlParams, and for asset sources it adds the asset prefix. getChildWebData clones the current
 * settings for a page opened from this one and resets its address, title and sharing. Fields carry
 * Gson names so the object can be read from JSON, and the class is Serializable.
 */
package com.soldalin.intmpa.model.web;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.manager.UserSession;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.AppConfig;
import com.soldalin.intmpa.model.UserInfo;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** web页的数据 */
public class WebData implements Serializable, Cloneable
{
    private static final long serialVersionUID = 8635419584993668683L;


    /**url*/
    @SerializedName("url")
    private String url;
    /**标题*/
    @SerializedName("title")
    private String title = "";
    /**需要公共参数*/
    @SerializedName("needPublicParams")
    private boolean needPublicParams = true;
    /**分享信息*/
    @SerializedName("shareInfo")
    private ShareInfo shareInfo;
    /**是否显示分享*/
    @SerializedName("showShare")
    private boolean showShare;
    /**隐藏标题栏*/
    @SerializedName("hindTitleBar")
    private boolean hindTitleBar = false;
    /**右视图数据*/
    @SerializedName("rightData")
    private WebData rightData;
    /**右视图文本*/
    @SerializedName("rightText")
    private String rightText;
    /**右视图图片*/
    @SerializedName("rightImageStyle")
    private int rightImageStyle;
    /**是否在子页面打开其他页面*/
    @SerializedName("launchChildOtherPage")
    private boolean launchChildOtherPage;
    /**是否显示关闭按钮*/
    @SerializedName("showClose")
    private boolean showClose = true;
    /**是否显示强制关闭按钮*/
    @SerializedName("showForceClose")
    private boolean showForceClose = false;
    /**全屏显示*/
    @SerializedName("fullscreen")
    private boolean fullscreen = false;
    /**点击返回强制关闭*/
    @SerializedName("isClickBackFinish")
    private boolean isClickBackFinish;
    /**是否为新闻分享*/
    @SerializedName("isNewsShare")
    private boolean isNewsShare;
    @SerializedName("useSystemWebView")
    private boolean useSystemWebView = false;
    @SerializedName("isJavaScriptBan")
    private boolean isJavaScriptBan;

    private static final String ASSET = "file:///android_asset/";

    /**资源来源类型，见{@link From}*/
    @SerializedName("from")
    private int from;

    public static String getHost(String url)
    {
        String regex = "((http|ftp|https)://)(([a-zA-Z0-9._-]+)|([0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}))(([a-zA-Z]{2,6})|(:[0-9]{1,4})?)";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        if (!matcher.matches())
        {
            String[] split = url.split(regex);
            if (split.length > 1)
            {
                matcher.reset();
                // find locates the first match from the start of the string, and its end marks
                // where the path begins.
                matcher.find();
                url = url.substring(0, matcher.end());
            }
            else
            {
                url = split[0];
            }
        }
        return url;
    }

    public static String getUrlParams(String url, boolean needParams)
    {
        if (url != null && url.startsWith("www."))
        {
            url = "http://" + url;
        }
        else if (TextUtils.isEmpty(url))
        {
            url = "http://www.photoapp.example/";
        }

        String fragment = null;
        if (url.contains("#"))
        {
            String[] split = url.split("#");
            url = split[0];
            if (split.length > 1)
            {
                fragment = split[1];
            }
        }

        if (url.startsWith("http") && needParams)
        {
            StringBuilder endUrl = new StringBuilder();
            endUrl.append(url);
            // The device and version block is added only when "&new_appver=" is absent, so a URL
            // that already went through here does not get that block twice.
            if (!url.contains("&new_appver="))
            {

                StringBuilder deviceInfo = new StringBuilder();
                deviceInfo.append("&phone_sdk=");
                deviceInfo.append(String.valueOf(Build.VERSION.SDK_INT));
                deviceInfo.append("&phone_model=");
                deviceInfo.append(Build.MANUFACTURER + "-" + Build.MODEL);

                endUrl.append(url.contains("?") ? (url.endsWith("?") ? "" : "&") : "?");
                endUrl.append("sys=");
                endUrl.append("moliAndroid");
                endUrl.append("&ver=3.0");
                endUrl.append("&android=3.0");
                endUrl.append("&videover=" + String.valueOf(11));
                // Spaces in the manufacturer or model become underscores, e.g. "X 7" is sent as
                // "X_7".
                endUrl.append(deviceInfo.toString().replaceAll(" ", "_"));
                endUrl.append("&new_sys=");
                endUrl.append("1");
                endUrl.append("&new_apiver=");
                endUrl.append("1");
                endUrl.append("&new_appver=");
                endUrl.append("2");
            }
            if (!url.contains("hasReferer"))
            {
                endUrl.append("&hasReferer=");
                endUrl.append("1");
            }

            // A logged-in user's token is appended; otherwise the literal text "null" is sent as
            // the token. In both cases a URL that already has "&token=" keeps it.
            if (UserSession.getInstance().isLoggedIn())
            {
                UserInfo userInfo = UserSession.getInstance().getUser();
                if (!url.contains("&token="))
                {
                    endUrl.append("&token=");
                    endUrl.append(userInfo.token);
                }
            }
            else
            {
                if (!url.contains("&token="))
                {
                    endUrl.append("&token=null");
                }
            }
            endUrl.append("&bugver=");
            endUrl.append("1");

            if (fragment != null)
            {
                endUrl.append("#");
                endUrl.append(fragment);
            }
            url = endUrl.toString();
        }

        return url;
    }

    /**
     * The needPublicParams initializer (true) has already run when setUrl is called here, so a new
     * object's flag equals the AppConfig.isWhiteUrl result for its url.
     */
    private WebData(String url, int from)
    {
        this.from = from;
        setUrl(url);
    }

    public static WebData newInstance(String url)
    {
        return newInstance(url, From.URL);
    }

    public static WebData newInstance(String url, From from)
    {
        return new WebData(url, from.getV());
    }


    /**
     * setShowShare(false) must come after setShareInfo(null), because setShareInfo turns sharing
     * on. needPublicParams carries over from the clone, so a parent without public params gives a
     * child without them. The copy is shallow, so rightData is shared with the parent.
     */
    public WebData getChildWebData(String url)
    {
        WebData data = clone();
        data.setLaunchChildOtherPage(false);
        data.setUrl(url);
        data.setShareInfo(null);
        data.setShowShare(false);
        data.setTitle(null);
        return data;
    }

    /**
     * Returns the stored address without query parameters; for asset sources it includes the asset
     * prefix once getUrl has run.
     */
    public String getOriginalUrl()
    {
        return url;
    }

    public WebData getRightData()
    {
        return rightData;
    }

    public int getRightImageRes()
    {
        return R.drawable.ic_title_share;
    }

    public String getRightText()
    {
        return rightText;
    }

    public ShareInfo getShareInfo()
    {
        return shareInfo;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * For http sources, builds the parameterized address on every call without storing it. For
     * asset sources, writes the prefix into the field itself, and the startsWith check stops
     * repeated calls from prefixing twice. String sources return the stored content unchanged.
     */
    public String getUrl()
    {
        if (isHttpUrl())
        {
            return getUrlParams(url, needPublicParams);
        }
        else if (isFromAsset() && !url.startsWith(ASSET))
        {
            url = ASSET + url;
        }
        return url;
    }

    public boolean isClickBackFinish()
    {
        return isClickBackFinish;
    }

    public boolean isFromAsset()
    {
        return From.ASSERT.isFrom(from);
    }

    public boolean isFromString()
    {
        return From.STRING.isFrom(from);
    }

    public boolean isFullscreen()
    {
        return fullscreen;
    }

    public boolean isHindTitleBar()
    {
        return hindTitleBar;
    }

    public boolean isHttpUrl()
    {
        // Requires both the URL source and an "http" prefix, which also covers "https"; an asset
        // or string source never counts, even if its text starts with http.
        return From.URL.isFrom(from) && url.startsWith("http");
    }

    public boolean isJavaScriptBan()
    {
        return isJavaScriptBan;
    }

    public boolean isLaunchChildOtherPage()
    {
        return launchChildOtherPage;
    }

    public boolean isNeedPublicParams()
    {
        return needPublicParams;
    }

    public boolean isNewsShare()
    {
        return isNewsShare;
    }

    /**
     * Needs both a target page and non-empty text; if either is missing the result is false.
     */
    public boolean isRightTextMode()
    {
        return rightData != null && !TextUtils.isEmpty(rightText);
    }

    public boolean isShowClose()
    {
        return showClose;
    }

    public boolean isShowForceClose()
    {
        return showForceClose;
    }

    public boolean isShowShare()
    {
        return showShare;
    }

    public boolean isUseSystemWebView()
    {
        return useSystemWebView;
    }

    public WebData setClickBackFinish(boolean isClickBackFinish)
    {
        this.isClickBackFinish = isClickBackFinish;
        return this;
    }

    public WebData setJavaScriptBan(boolean isJavaScriptBan)
    {
        this.isJavaScriptBan = isJavaScriptBan;
        return this;
    }

    public WebData setLaunchChildOtherPage(boolean launchChildOtherPage)
    {
        this.launchChildOtherPage = launchChildOtherPage;
        return this;
    }

    public WebData setNeedPublicParams(boolean needPublicParams)
    {
        this.needPublicParams = needPublicParams;
        return this;
    }

    public WebData setNewsShare(boolean isNewsShare)
    {
        this.isNewsShare = isNewsShare;
        return this;
    }

    public WebData setRightData(WebData rightData)
    {
        this.rightData = rightData;
        return this;
    }

    public WebData setRightText(String rightText)
    {
        this.rightText = rightText;
        return this;
    }

    public WebData setShareInfo(ShareInfo shareInfo)
    {
        this.shareInfo = shareInfo;
        // Sharing is turned on even when shareInfo is null.
        showShare = true;
        return this;
    }

    public WebData setShowClose(boolean showClose)
    {
        this.showClose = showClose;
        return this;
    }

    public WebData setShowForceClose(boolean showForceClose)
    {
        this.showForceClose = showForceClose;
        return this;
    }

    public WebData setShowShare(boolean showShare)
    {
        this.showShare = showShare;
        return this;
    }

    public WebData setTitle(int titleRes)
    {
        return setTitle(AppContainer.getFormattedString(titleRes));
    }

    public WebData setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public WebData setUrl(String url)
    {
        this.url = url != null && url.startsWith("www.") ? "http://" + url
                : !TextUtils.isEmpty(url) ? url : "http://www.photoapp.example/";
        // the whitelist check uses the url as passed in, not the normalized one
        needPublicParams = needPublicParams ? AppConfig.isWhiteUrl(url) : false;
        return this;
    }

    public WebData setUseSystemWebView(boolean useSystemWebView)
    {
        this.useSystemWebView = useSystemWebView;
        return this;
    }

    /**
     * Object.clone makes a shallow copy, so nested WebData and ShareInfo objects are shared with
     * the source. It throws CloneNotSupportedException only for classes without Cloneable, so the
     * catch does not run for this class.
     */
    @Override
    public WebData clone()
    {
        WebData webData = null;
        try
        {
            webData = (WebData) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return webData;
    }

    /**
     * Source of a page's content, kept in the from field as its code v.
     */
    public static enum From
    {
        URL(0), STRING(1), ASSERT(2);
        private int v;

        private From(int v)
        {
            this.v = v;
        }

        public int getV()
        {
            return v;
        }

        /**
         * Maps a code back to the enum; any value other than 0 or 1, e.g. 5 or -1, gives ASSERT.
         */
        public static From get(int value)
        {
            if (value == URL.getV())
                return URL;
            else if (value == STRING.getV())
                return STRING;
            else
            {
                return ASSERT;
            }
        }

        public boolean isFrom(int value)
        {
            return getV() == value;
        }
    }
}
