package com.soldalin.intmpa.ui.loading;

import android.view.View;

/**
 * RetryListener whose retry says whether the failure was the storage permission (-5001), and
 * whose empty view has an action (by default a retry).
 */
public class SimpleLoadingListener extends RetryListener {

    public SimpleLoadingListener() {
        super();
    }

    public SimpleLoadingListener(ErrorType errorType) {
        super(errorType);
    }

    @Override
    public void onRetry() {
        onRetry(lastError != null && lastError.code == -5001);
    }

    /** isReload: the storage permission must be asked for again before loading. */
    public void onRetry(boolean isReload) {
    }

    public void onEmptyAction() {
        onRetry();
    }

    @Override
    public void onBindEmpty(View emptyView) {
        super.onBindEmpty(emptyView);
        emptyView.setOnClickListener(v -> onEmptyAction());
    }
}
