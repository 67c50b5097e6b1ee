package com.soldalin.intmpa.ui.loading;

import android.view.View;

import app.network.ErrorResult;

/**
 * The layouts a LoadingHelper shows for loading, error (retry) and empty, and the hooks that bind
 * them.
 */
public abstract class LoadingListener {
    /** The error last shown, or null. */
    protected ErrorResult lastError;

    public abstract int getLoadingLayout();

    public abstract int getRetryLayout();

    public abstract int getEmptyLayout();

    public void onBindLoading(View loadingView) {
    }

    public void onBindRetry(View retryView) {
    }

    public void onBindEmpty(View emptyView) {
    }

    /** The error shown has no text of its own to show. */
    public void onHideError(ErrorResult result) {
    }

    public void onLoadingChanged(boolean showLoading) {
    }
}
