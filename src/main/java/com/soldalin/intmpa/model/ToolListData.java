/*
 * List payload with extra tool-page fields; needClearCache starts as true, so a response that
 * omits that key keeps it true.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

public class ToolListData<T> extends ListData<T> {
    // 代表需要清除后加载
    @SerializedName(value = "needClearCache")
    public boolean needClearCache = true;
    @SerializedName(value = "serviceFeeHint")
    public String serviceFeeHint;

    @SerializedName(value = "hasAllThemes")
    public boolean hasAllThemes;
    @SerializedName(value = "query_ids")
    public String queryIds;
}
