package com.soldalin.intmpa.ui.loading;

import android.view.View;
import android.widget.TextView;

import com.soldalin.intmpa.R;

/**
 * The standard loading views: a spinner, an error with a retry button, and an empty text for the
 * list's type. A tap on the error retries.
 */
public abstract class RetryListener extends LoadingListener {
    protected final ErrorType errorType;

    public RetryListener() {
        this(ErrorType.DEFAULT);
    }

    public RetryListener(ErrorType errorType) {
        this.errorType = errorType;
    }

    public abstract void onRetry();

    @Override
    public int getLoadingLayout() {
        return R.layout.loading_and_retry_loading;
    }

    @Override
    public int getRetryLayout() {
        return R.layout.loading_and_retry_retry;
    }

    @Override
    public int getEmptyLayout() {
        return R.layout.loading_and_retry_empty;
    }

    @Override
    public void onBindRetry(View retryView) {
        retryView.findViewById(R.id.tvReloadButton).setOnClickListener(v -> onRetry());
    }

    @Override
    public void onBindEmpty(View emptyView) {
        ((TextView) emptyView.findViewById(R.id.tvErrorIcon)).setText(ErrorType.getTextRes(errorType));
    }
}
