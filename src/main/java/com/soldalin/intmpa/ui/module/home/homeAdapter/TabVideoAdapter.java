/*
 * Lays out the item's video templates as a two-column grid with one cell per template. Each bind
 * fills in the cover, the lock badge and the name. A click sends logged-out users to MainActivity
 * with token-timeout arguments. For logged-in users it reports "home_videoalbum" with the 1-based
 * index and opens ThemeDetailActivity for that template.
 */
package com.soldalin.intmpa.ui.module.home.homeAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.manager.StatisticsManager;
import app.manager.UserSession;
import app.util.ImageLoadUtil;
import app.util.NavigationHelper;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.HomeItem;
import com.soldalin.intmpa.model.VideoTemplate;
import com.soldalin.intmpa.ui.module.MainActivity;
import com.soldalin.intmpa.ui.module.home.HomeFragment;
import com.soldalin.intmpa.ui.module.video.ThemeDetailActivity;

import java.util.List;

public class TabVideoAdapter extends HomeDelegateAdapter.Adapter<TabVideoAdapter.VideoThemeHolder> {

	private Context context;

	/**
	 * Holds item.videoTemplates by reference. It may be null, which getItemCount treats as empty.
	 */
	private List<VideoTemplate> videoTemplates;

	public TabVideoAdapter(Context context, HomeItem item) {
		this.context = context;
		videoTemplates = item.videoTemplates;
	}

	@Override public void onBindViewHolder(VideoThemeHolder holder, int i) {
		// i indexes the list directly. This stays in range because getItemCount returns the list
		// size.
		VideoTemplate videoTemplate = videoTemplates.get(i);
		ImageLoadUtil.loadCoverImage(context, holder.coverView, videoTemplate.cover);
		// GONE, not INVISIBLE, so an unlocked cell takes no space for the badge.
		holder.vipView.setVisibility(videoTemplate.isLock() ? View.VISIBLE : View.GONE);
		holder.nameView.setText(videoTemplate.originName);

		holder.itemView.setOnClickListener(v -> {
			if (!UserSession.getInstance().isLoggedIn()) {
				NavigationHelper.startActivityWithBundle(context, MainActivity.class, MainActivity.createTokenTimeOutArgs());
			} else {
				// The index is captured at bind time; for example, the fifth cell reports 5.
				StatisticsManager.getInstance().report("home_videoalbum", i + 1, HomeFragment.class.getSimpleName());
				NavigationHelper.startThemeDetailActivity(context, ThemeDetailActivity.createArguments(videoTemplate, true), 0);
			}
		});
	}

	@Override public LayoutHelper onCreateLayoutHelper() {
		// Two columns, so five templates form rows of 2, 2 and 1.
		GridLayoutHelper helper = new GridLayoutHelper(2);
		helper.setAutoExpand(false);
		// Padding is 20 on the left, right and bottom, with none on top.
		helper.setPadding(20, 0, 20, 20);
		return helper;
	}

	@Override
	public int getItemCount() {
		// A null or empty list gives 0 cells, so onBindViewHolder is never asked to index into it.
		return (videoTemplates == null || videoTemplates.isEmpty()) ? 0 : videoTemplates.size();
	}

	@Override public VideoThemeHolder onCreateViewHolder(ViewGroup parent, int i) {
		return new VideoThemeHolder(LayoutInflater.from(context).inflate(R.layout.item_video_theme_home, parent, false));
	}


	public class VideoThemeHolder extends RecyclerView.ViewHolder {


		ImageView coverView;
		ImageView vipView;
		TextView  nameView;

		public VideoThemeHolder(View itemView) {
			super(itemView);

			coverView = itemView.findViewById(R.id.ivImage);
			vipView = itemView.findViewById(R.id.ivVip);
			nameView = itemView.findViewById(R.id.tvName);

		}
	}

}
