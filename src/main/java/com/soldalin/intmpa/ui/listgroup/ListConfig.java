/*
 * Holds list screen options: pull-to-refresh, load-more and the loading style. BaseListActivity
 * passes a fresh instance to getLayoutId so the subclass can change it before these getters are
 * read.
 */
package com.soldalin.intmpa.ui.listgroup;

import com.soldalin.intmpa.ui.loading.ErrorType;

public class ListConfig {
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private ErrorType loadingStyle = ErrorType.DEFAULT;

    public ListConfig() {

    }

    /**
     * Both flags are always set together; neither has its own setter.
     */
    public void setFeatures(boolean refesh, boolean loadMore) {
        this.refreshEnabled = refesh;
        this.loadMoreEnabled = loadMore;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setLoadingStyle(ErrorType loadingStyle) {
        this.loadingStyle = loadingStyle;
    }

    public ErrorType getLoadingStyle() {
        return loadingStyle;
    }
}
