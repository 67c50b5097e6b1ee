/*
 * Supplies one section-header cell that shows item.title beside an "All" link. Tapping "All"
 * reports which section was tapped, based on item.type, and then opens ThemeTypesActivity with the
 * same arguments for every section type.
 */
package com.soldalin.intmpa.ui.module.home.homeAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.manager.StatisticsManager;
import app.util.NavigationHelper;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.HomeItem;
import com.soldalin.intmpa.ui.module.home.HomeFragment;
import com.soldalin.intmpa.ui.module.video.ThemeTypesActivity;

public class TabTitleAdapter extends HomeDelegateAdapter.Adapter<TabTitleAdapter.TitleHolder> {

	private Context  context;
	/**
	 * The whole item is kept because the title is read on bind and the type is read on click.
	 */
	private HomeItem item;

	public TabTitleAdapter(Context context, HomeItem item) {
		this.context = context;
		this.item = item;

	}

	@Override public void onBindViewHolder(TitleHolder holder, int i) {

		// The title is set on every bind, so a rebound header always shows the current item.title.
		holder.titleView.setText(item.title);

		// 全部 布局
		holder.allView.setOnClickListener(v -> {
			// Type 1 maps to "home_recommend", and any other type maps to "home_videoalbum"; for
			// example, type 2 reports "home_videoalbum".
			String id = (item.type == 1) ? "home_recommend" : "home_videoalbum";
			StatisticsManager.getInstance().report(id, "All", HomeFragment.class.getSimpleName());
			// The destination and its arguments are the same whatever the section type, so only
			// the reported id differs.
			NavigationHelper.startActivityWithBundle(context, ThemeTypesActivity.class, ThemeTypesActivity.buildArguments(true));
		});
	}

	@Override public LayoutHelper onCreateLayoutHelper() {
		return new SingleLayoutHelper();
	}

	@Override public TitleHolder onCreateViewHolder(ViewGroup parent, int i) {
		return new TitleHolder(LayoutInflater.from(context).inflate(R.layout.item_home_tab, parent, false));
	}

	@Override
	public int getItemCount() {
		// Exactly one header cell per section.
		return 1;
	}


	public class TitleHolder extends RecyclerView.ViewHolder {


		TextView titleView;

		TextView allView;

		public TitleHolder(View itemView) {
			super(itemView);

			titleView = itemView.findViewById(R.id.tvTitle);
			allView = itemView.findViewById(R.id.tvAll);
		}
	}

}
