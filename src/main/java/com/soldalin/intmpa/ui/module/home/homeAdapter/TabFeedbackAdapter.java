/*
 * Supplies one clickable feedback cell. A click is passed to the listener registered through
 * setOnFeedbackClickListener. The lambda reads the field when the click happens, so the listener
 * can be set before or after the cell is bound.
 */
package com.soldalin.intmpa.ui.module.home.homeAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.soldalin.intmpa.R;

/**
 *      意见反馈
 *
 */
public class TabFeedbackAdapter extends HomeDelegateAdapter.Adapter<TabFeedbackAdapter.FeedbackHolder> {

	private Context context;

	/**
	 * Null until setOnFeedbackClickListener is called. Clicks are ignored while it is null.
	 */
	private OnFeedbackClickListener listener;

	public TabFeedbackAdapter(Context context) {
		this.context = context;

	}

	@Override public void onBindViewHolder(FeedbackHolder holder, int i) {

		// The whole item view is the click target, so a tap anywhere in the cell counts.
		holder.itemView.setOnClickListener(v -> {
			if (listener != null) {
				listener.onFeedbackClick();
			}
		});
	}

	@Override public LayoutHelper onCreateLayoutHelper() {
		return new SingleLayoutHelper();
	}

	@Override public FeedbackHolder onCreateViewHolder(ViewGroup parent, int i) {
		return new FeedbackHolder(LayoutInflater.from(context).inflate(R.layout.item_home_feedback, parent, false));
	}

	@Override
	public int getItemCount() {
		// Always one cell, with no data behind it.
		return 1;
	}


	public class FeedbackHolder extends RecyclerView.ViewHolder {

		public FeedbackHolder(View itemView) {
			super(itemView);

			TextView feedbackView = itemView.findViewById(R.id.tvFeedback);
		}
	}

	public interface OnFeedbackClickListener {

		void onFeedbackClick();
	}

	/**
	 * Replaces any earlier listener. Passing null turns click handling off.
	 */
	public void setOnFeedbackClickListener(OnFeedbackClickListener listener) {
		this.listener = listener;
	}
}
