/*
 * Holds the server's app configuration as filled by Gson and provides a static check of whether a
 * URL's host belongs to the app's own host list.
 */
package com.soldalin.intmpa.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.soldalin.intmpa.app.AppHosts;
import com.soldalin.intmpa.model.web.ShareInfo;

/**
 * The server's app configuration.
 */
public class AppConfig {
    @SerializedName("appShareInfo")
    public ShareInfo appShareInfo;
    @SerializedName("agreementUrl")
    public String agreementUrl;
    @SerializedName("privacyUrl")
    public String privacyUrl;
    @SerializedName("isUploadVideo")
    public boolean isUploadVideo;
    @SerializedName("showFacebookShare")
    public boolean showFacebookShare;
    @SerializedName("showWebp")
    public boolean showWebp;
    @SerializedName("exportParams")
    public ExportParams exportParams;

    public boolean isShowWebp() {
        return showWebp;
    }

    public ExportParams getExportParams() {
        // Never returns null: a missing block yields a new default each call, so changes to that
        // default are not kept.
        return exportParams == null ? new ExportParams() : exportParams;
    }

    /** Whether the URL's host is one of the app's own hosts or a subdomain of one. */
    public static boolean isWhiteUrl(String url) {
        // A null URL, or one with no host such as a relative path, is rejected.
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String white : AppHosts.hosts) {
            // Matches the host itself or a subdomain. For a listed "h", both "h" and "img.h" pass,
            // while "xh" fails because the leading dot is required.
            if (host.equals(white) || host.endsWith("." + white)) {
                return true;
            }
        }
        return false;
    }
}
