package com.soldalin.intmpa.ui.listgroup.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.network.ErrorResult;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.ui.loading.ErrorType;

/**
 * The load-more footer: a line of text that says loading, no more (an empty page, -90004), or
 * that the page failed, with a tap to try again.
 */
public class LoadMoreWrapper extends AbsLoadMoreWrapper {
    /** The style is the list's loading style; the footer looks the same for every style. */
    public LoadMoreWrapper(RecyclerView.Adapter adapter, ErrorType style) {
        super(adapter);
    }

    @Override
    protected View createFooterView(ViewGroup parent) {
        View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_load_more, parent, false);
        footer.setOnClickListener(v -> retry());
        return footer;
    }

    @Override
    protected void bindFooter(View footer, boolean failed, boolean finished) {
        TextView text = footer.findViewById(R.id.tvLoadMore);
        footer.setClickable(failed);
        text.setText(failed ? R.string.load_more_error : finished ? R.string.load_more_none : R.string.load_more_loading);
        footer.findViewById(R.id.pbLoadMore).setVisibility(failed || finished ? View.GONE : View.VISIBLE);
    }

    public void showLoadMoreError(ErrorResult error, int pageIndex) {
        if (error != null && error.code == -90004) {
            setLoadMoreFinished(true);
        } else {
            loadMoreFailed();
        }
    }
}
