/*
 * Wraps a content view in a frame and shows one of three layers over it: loading, error or empty.
 * Each layer is inflated once from the listener's layout and cached by layout id. The constructor
 * finds the content, either an Activity's first content child or the given view. StateView then
 * moves it into a FrameLayout placed at the same index with the same layout params. Each show
 * method calls listener.onLoadingChanged before it changes layers. stopLoading chooses between the
 * empty view and the content by the list's item count.
 */
package com.soldalin.intmpa.ui.loading;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.network.ErrorResult;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.ui.listgroup.wrapper.AbsLoadMoreWrapper;

/**
 * Covers a content view (or an activity's content) with a loading, error or empty view from the
 * listener, or uncovers it.
 */
public class LoadingHelper {
    protected final LoadingListener listener;
    protected final StateView stateView;
    private final View content;

    public LoadingHelper(Object container, LoadingListener listener) {
        this.listener = listener;
        // The container must be an Activity or a View, or the cast throws ClassCastException. For
        // an Activity, the content is the first child of android.R.id.content.
        this.content = container instanceof Activity
                ? ((ViewGroup) ((Activity) container).findViewById(android.R.id.content)).getChildAt(0)
                : (View) container;
        this.stateView = new StateView(content, listener);
    }

    public void showLoading() {
        listener.onLoadingChanged(true);
        // The binder runs only when the layer is first inflated, not on later shows.
        stateView.showLayer(listener.getLoadingLayout(), listener::onBindLoading);
    }

    public void hideLoading() {
        listener.onLoadingChanged(false);
        stateView.hide();
    }

    public void showContent() {
        // Hides the current layer, so the content underneath is visible again.
        hideLoading();
    }

    public void showEmpty() {
        listener.onLoadingChanged(false);
        stateView.showLayer(listener.getEmptyLayout(), listener::onBindEmpty);
    }

    public void showError(ErrorResult result) {
        listener.onLoadingChanged(false);
        listener.lastError = result;
        // The error text is shown only if the message is non-empty and the layout has tvErrorText;
        // otherwise the listener handles it in onHideError.
        View view = stateView.showLayer(listener.getRetryLayout(), listener::onBindRetry);
        TextView text = view.findViewById(R.id.tvErrorText);
        if (result != null && !TextUtils.isEmpty(result.message) && text != null) {
            text.setVisibility(View.VISIBLE);
            text.setText(result.message);
        } else {
            listener.onHideError(result);
        }
    }

    /** Loading ended: an empty list shows the empty view, anything else the content. */
    public void stopLoading() {
        // Uses the content itself if it is a RecyclerView, or else its child rvList; if neither
        // exists, the adapter is null and the content is shown.
        RecyclerView list = content instanceof RecyclerView ? (RecyclerView) content : content.findViewById(R.id.rvList);
        RecyclerView.Adapter adapter = list == null ? null : list.getAdapter();
        // The wrapper's count always includes the footer, so an empty list would report 1. Using
        // the inner adapter turns that into 0 and leads to showEmpty.
        if (adapter instanceof AbsLoadMoreWrapper) {
            // The load-more footer is no item.
            adapter = ((AbsLoadMoreWrapper) adapter).getInnerAdapter();
        }
        if (adapter != null && adapter.getItemCount() == 0) {
            showEmpty();
        } else {
            showContent();
        }
    }

    /** A layer over the content, in a frame that takes the content's place in its parent. */
    public static class StateView {
        private final FrameLayout frame;
        private final android.util.SparseArray<View> layers = new android.util.SparseArray<>();
        private View current;

        private final LoadingListener listener;

        StateView(View content, LoadingListener listener) {
            this.listener = listener;
            // Without a parent, the frame is created but attached nowhere; the content still goes
            // into it.
            ViewGroup parent = (ViewGroup) content.getParent();
            frame = new FrameLayout(content.getContext());
            if (parent != null) {
                int index = parent.indexOfChild(content);
                ViewGroup.LayoutParams lp = content.getLayoutParams();
                parent.removeView(content);
                parent.addView(frame, index, lp);
            }
            // -1 is MATCH_PARENT, so the content fills the frame on both axes.
            frame.addView(content, new FrameLayout.LayoutParams(-1, -1));
        }

        interface Binder {
            void bind(View view);
        }

        View showLayer(int layoutId, Binder binder) {
            View layer = layers.get(layoutId);
            if (layer == null) {
                layer = LayoutInflater.from(frame.getContext()).inflate(layoutId, frame, false);
                // Clickable so that taps on a layer do not reach the content beneath it.
                layer.setClickable(true);
                layers.put(layoutId, layer);
                frame.addView(layer);
                binder.bind(layer);
            }
            // Only one layer is visible at a time, and bringToFront puts it above the content and
            // the other layers.
            if (current != null && current != layer) {
                current.setVisibility(View.GONE);
            }
            current = layer;
            current.setVisibility(View.VISIBLE);
            current.bringToFront();
            return layer;
        }

        /** Shows the listener's loading layer, in place of any other layer. */
        public void show() {
            showLayer(listener.getLoadingLayout(), listener::onBindLoading);
        }

        public void hide() {
            // current stays set after hiding, so the next showLayer of a different layer hides it
            // again, which does no harm.
            if (current != null) {
                current.setVisibility(View.GONE);
            }
        }
    }
}
