/*
 * Supplies the layouts and view binding for the loading, empty and retry states shown over a web
 * page, and passes a tap on the retry view to the subclass's onRetry. onBindLoading keeps the
 * progress bar for setProgress to update or hide later, and onBindRetry keeps the error text view
 * that onHideError hides. So setProgress relies on onBindLoading having run, and onHideError on
 * onBindRetry. The error type given at construction picks the empty state's text and icon.
 */
package com.soldalin.intmpa.ui.webgroup;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.network.ErrorResult;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.ui.loading.ErrorType;
import com.soldalin.intmpa.ui.loading.LoadingListener;

/**
 * <p>
 * 加载失败时的状态显示
 * </p>
 *
 */
public abstract class WebErrorView extends LoadingListener
{
    private TextView tvText;
    private ProgressBar loadingBar;

    /**
     * Picks the empty state's text and icon; the no-argument constructor uses ErrorType.DEFAULT.
     */
    private ErrorType errorType;

    public WebErrorView()
    {
        this(ErrorType.DEFAULT);
    }

    public WebErrorView(ErrorType type)
    {
        errorType = type;
    }

    @Override
    public void onBindEmpty(View retryView)
    {
        TextView tvIcon = retryView.findViewById(R.id.tvErrorIcon);
        tvIcon.setText(ErrorType.getTextRes(errorType));
        int res = ErrorType.getIconRes(errorType);
        // A resource id of zero means the type has no icon, so the text is shown without a
        // drawable.
        if (res != 0)
        {
            // The arguments are left, top, right, bottom, so the icon is drawn above the text.
            tvIcon.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
        }
    }

    @Override
    public int getEmptyLayout()
    {
        return R.layout.loading_and_retry_empty;
    }

    @Override
    public void onBindLoading(View retryView)
    {
        loadingBar = retryView.findViewById(R.id.pBar);
    }

    @Override
    public int getLoadingLayout()
    {
        return R.layout.web_loading;
    }

    @Override
    public void onBindRetry(View retryView)
    {
        TextView btnRetry = retryView.findViewById(R.id.tvReloadButton);

        tvText = retryView.findViewById(R.id.tvErrorText);

        // The whole retry view takes the click, not only the reload button inside it.
        retryView.setOnClickListener(v -> onRetry());
    }


    @Override
    public int getRetryLayout()
    {
        return R.layout.loading_and_retry_retry;

    }

    public abstract void onRetry();

    @Override
    public void onHideError(ErrorResult result)
    {
        tvText.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingChanged(boolean showLoading)
    {
    }

    public void setProgress(int progress)
    {
        // Progress of 98 or more counts as done and hides the bar. For example, 98 hides it and 97
        // shows it at 97.
        if (progress >= 98 )
        {
            loadingBar.setVisibility(View.GONE);
        }
        else
        {
            // A later load that starts from a lower progress shows the bar again after an earlier
            // near-complete value hid it.
            if (loadingBar.getVisibility() == View.GONE)
            {
                loadingBar.setVisibility(View.VISIBLE);
            }
            loadingBar.setProgress(progress);
        }
    }

}
