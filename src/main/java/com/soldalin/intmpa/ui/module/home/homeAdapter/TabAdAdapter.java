/*
 * Supplies one home-list cell that hosts an ad. Each bind asks an AdManager to load an ad into the
 * cell's root layout, then logs how many child views that container holds. The AdManager is
 * created once per adapter. The context passed in must be an Activity because it is cast to one on
 * bind.
 */
package com.soldalin.intmpa.ui.module.home.homeAdapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.manager.AdManager;
import app.util.log.Logger;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.HomeItem;

public class TabAdAdapter extends HomeDelegateAdapter.Adapter<TabAdAdapter.AdHolder> {

	private Context context;

	private AdManager adManager;

	public TabAdAdapter(Context context, HomeItem item) {
		this.context = context;

		adManager = new AdManager();

	}

	@Override public void onBindViewHolder(AdHolder holder, int i) {
		// Throws ClassCastException if context is not an Activity. Because this runs on every
		// bind, a rebound cell loads again into the same container.
		adManager.loadAd((Activity) context, holder.adContainer);
		Logger.debug("child: " + holder.adContainer.getChildCount());
	}

	@Override public LayoutHelper onCreateLayoutHelper() {
		return new SingleLayoutHelper();
	}

	@Override public AdHolder onCreateViewHolder(ViewGroup parent, int i) {
		return new AdHolder(LayoutInflater.from(context).inflate(R.layout.item_home_ad, parent, false));
	}

	@Override
	public int getItemCount() {
		return 1;
	}


	public class AdHolder extends RecyclerView.ViewHolder {


		RelativeLayout adContainer;

		public AdHolder(View itemView) {
			super(itemView);
			// The root view of item_home_ad must be a RelativeLayout, since the cast here fails
			// otherwise.
			adContainer = (RelativeLayout) itemView;

		}
	}

}
