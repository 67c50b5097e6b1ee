/*
 * Gson-mapped update check result that carries an optional hot-fix download and a version record.
 * Version extends DownloadInfo, so it also has the url, md5 and fixVer fields. Integer flags from
 * the server become booleans only by an equality test against 1.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo extends BaseInfo {
    private static final long serialVersionUID = -6370521482324309148L;
    @SerializedName(value = "hotFix")
    public DownloadInfo hotFix;
    @SerializedName(value = "version")
    public Version version;
    @SerializedName(value = "showRedDot")
    private int showRedDot;

    /**
     * Only the value 1 shows the dot; 0, 2 or any other value returns false.
     */
    public boolean needShowRedDot() {
        return showRedDot == 1;
    }

    public static class DownloadInfo extends BaseInfo {

        private static final long serialVersionUID = -6720487394101857989L;
        @SerializedName(value = "url")
        public String downUrl;
        @SerializedName(value = "md5")
        public String md5;
        @SerializedName(value = "fixVer")
        public String fixVer;
    }

    public static class Version extends DownloadInfo {
        private static final long serialVersionUID = 1607954850019137625L;
        @SerializedName(value = "title")
        public String title;
        @SerializedName(value = "confirmText")
        public String confirmText;
        @SerializedName(value = "cancelText")
        public String cancelText;
        @SerializedName(value = "forceUpdate")
        public int forceUpdate;
        @SerializedName(value = "infoCode")
        public String infoCode;
        @SerializedName(value = "needWifi")
        public int needWifi;
        /**
         * A forceUpdate of 1 means forced; any other value, including 0 when the key is absent,
         * means optional.
         */
        public boolean isForce() {
            return forceUpdate == 1;
        }
    }

}
