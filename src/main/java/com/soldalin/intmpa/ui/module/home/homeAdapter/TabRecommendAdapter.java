/*
 * Supplies one home-list cell that holds a horizontally scrolling nested RecyclerView of
 * recommended templates. Each bind builds a new layout manager and a new CommonAdapter over
 * recommendList, and its convert fills in each card's cover, name and lock badge. When a card is
 * clicked and the user is logged out, the code opens MainActivity with token-timeout arguments.
 * When the user is logged in, it reports the card's 1-based position and opens ThemeDetailActivity
 * for that template.
 */
package com.soldalin.intmpa.ui.module.home.homeAdapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.manager.StatisticsManager;
import app.manager.UserSession;
import app.util.ImageLoadUtil;
import app.util.NavigationHelper;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.MarginLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.HomeItem;
import com.soldalin.intmpa.model.VideoTemplate;
import com.soldalin.intmpa.ui.listgroup.CommonAdapter;
import com.soldalin.intmpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.intmpa.ui.module.MainActivity;
import com.soldalin.intmpa.ui.module.home.HomeFragment;
import com.soldalin.intmpa.ui.module.video.ThemeDetailActivity;

import java.util.List;

public class TabRecommendAdapter extends HomeDelegateAdapter.Adapter<TabRecommendAdapter.RecommendHolder> {

	private Context context;

	/**
	 * Holds the adapter from the latest bind. Each bind replaces it with a new instance.
	 */
	private CommonAdapter adapter;

	private List<VideoTemplate> recommendList;

	public TabRecommendAdapter(Context context, HomeItem item) {
		this.context = context;
		// Stores the item's list reference, so the nested list shows whatever that list holds when
		// it is bound.
		recommendList = item.recommendList;

	}

	@Override public void onBindViewHolder(RecommendHolder holder, int i) {
		LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		holder.recyclerView.setLayoutManager(layoutManager);
		// Inside convert, holder and context refer to the nested adapter's own holder and context,
		// not to this class's fields.
		adapter = new CommonAdapter<VideoTemplate>(context, R.layout.item_video_theme_recommend, recommendList) {
			@Override protected void convert(ViewHolder holder, VideoTemplate item, int position) {
				ImageLoadUtil.loadCoverImage(this.context, (ImageView) holder.getView(R.id.ivImage), item.cover);
				holder.setText(R.id.tvName, item.originName);
				// The VIP badge is visible exactly when the template is locked.
				holder.setVisible(R.id.ivVip, item.isLock());

				holder.itemView.setOnClickListener(v -> {
					// Login is checked at click time, so logging in after the bind takes effect
					// without rebinding.
					if (!UserSession.getInstance().isLoggedIn()) {
						NavigationHelper.startActivityWithBundle(this.context, MainActivity.class, MainActivity.createTokenTimeOutArgs());
					} else {
						StatisticsManager
								.getInstance()
								.report("home_recommend", position + 1, HomeFragment.class.getSimpleName());
						NavigationHelper.startThemeDetailActivity(this.context, ThemeDetailActivity.createArguments(item, true), 0);
					}
				});
			}
		};
		holder.recyclerView.setAdapter(adapter);
	}

	@Override public LayoutHelper onCreateLayoutHelper() {
		// Padding is 20 on the left and bottom only, with none on the top or right.
		MarginLayoutHelper helper = new SingleLayoutHelper();
		helper.setPadding(20, 0, 0, 20);
		return helper;
	}

	@Override public RecommendHolder onCreateViewHolder(ViewGroup parent, int i) {
		return new RecommendHolder(LayoutInflater.from(context).inflate(R.layout.item_home_recommend, parent, false));
	}

	@Override
	public int getItemCount() {
		// One cell. The horizontal list inside it scrolls through all recommended items.
		return 1;
	}


	public class RecommendHolder extends RecyclerView.ViewHolder {


		RecyclerView recyclerView;

		public RecommendHolder(View itemView) {
			super(itemView);

			recyclerView = itemView.findViewById(R.id.rvRecommend);
		}
	}

}
