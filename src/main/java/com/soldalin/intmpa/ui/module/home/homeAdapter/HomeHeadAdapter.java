/*
 * Supplies the single header cell of the home list: a banner carousel plus create-album and
 * my-album entries. The constructor turns the item's banner templates into a parallel list of
 * image URLs. onBindViewHolder sets up the banner from those URLs and sends every click to an
 * optional listener. The holder created most recently is kept so that onResume and onPause can
 * start and stop banner auto-play. A banner click position indexes videoTemplates, so the URL list
 * and the template list keep the same length and order.
 */
package com.soldalin.intmpa.ui.module.home.homeAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.ImageLoadUtil;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.HomeItem;
import com.soldalin.intmpa.model.VideoTemplate;
import com.soldalin.intmpa.ui.widget.banner.BannerView;
import com.soldalin.intmpa.ui.widget.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeHeadAdapter extends HomeDelegateAdapter.Adapter<HomeHeadAdapter.HeadHolder> {

	private Context      context;
	private OnHeadClickListener listener;


	/**
	 * Templates behind the banners, in the same order as bannerUrls, so a banner click position
	 * picks its template here.
	 */
	private List<VideoTemplate> videoTemplates;
	/**
	 * One image URL per banner template. It is created once, then cleared and refilled on each
	 * setBanners call.
	 */
	private List<String>        bannerUrls;

	/**
	 * Set only by onCreateViewHolder. While it is null, onResume and onPause do nothing.
	 */
	private HeadHolder headHolder;

	/**
	 * item must be non-null because item.banners is read directly. A null banners list leaves
	 * bannerUrls empty, so the banner never starts.
	 */
	public HomeHeadAdapter(Context context, OnHeadClickListener listener, HomeItem item) {
		this.context = context;
		this.listener = listener;

		setBanners(item.banners);
	}


	/**
	 * Each template must return a non-null getDefVideoTheme(). For example, banner A with an empty
	 * bannerImg and previewCover "p", followed by banner B with bannerImg "b", yields the URLs
	 * ["p", "b"].
	 */
	private void setBanners(List<VideoTemplate> templates) {
		videoTemplates = templates;
		// Creates the list lazily on first use so later calls reuse the same instance.
		bannerUrls = (bannerUrls == null) ? new ArrayList<>() : bannerUrls;
		bannerUrls.clear();
		if (templates != null) {
			for (int i = 0; i < templates.size(); i++) {
				// fall back to the preview cover when no banner image is set
				String url = TextUtils.isEmpty(templates.get(i).getDefVideoTheme().bannerImg) ?
						templates.get(i).getDefVideoTheme().previewCover : templates.get(i).getDefVideoTheme().bannerImg;
				bannerUrls.add(url);
			}
		}
	}

	/**
	 * Reconfigures the banner and re-registers all click handlers on every bind. Each handler
	 * checks the listener at click time, not at bind time.
	 */
	@Override public void onBindViewHolder(HeadHolder holder, int i) {
		holder.banner.setImageLoader(new ImageLoader() {
			@Override public void displayImage(Context context, Object path, ImageView imageView) {
				ImageLoadUtil.loadBannerImage(context, imageView, path.toString());
			}
		});
		holder.banner.setBannerStyle(1);
		holder.banner.setIndicatorGravity(6);
		holder.banner.isAutoPlay(true);
		holder.banner.setDelayTime(5000);
		// With no URLs the banner is never given images or started, and the layout keeps its
		// background. Otherwise the background is cleared with resource 0 so the images show.
		if (!bannerUrls.isEmpty()) {
			holder.bannerLayout.setBackgroundResource(0);
			holder.banner.setImages(bannerUrls);
			holder.banner.start();
		}

		// position is the banner index and is used directly as an index into videoTemplates.
		holder.banner.setOnBannerListener(position -> {
			if (listener != null) {
				listener.onBannerClick(position, videoTemplates.get(position));
			}
		});

		holder.createAlbumView.setOnClickListener(v -> {
			if (listener != null) {
				listener.onCreateAlbumClick();
			}
		});

		holder.myAlbumView.setOnClickListener(v -> {
			if (listener != null) {
				listener.onMyAlbumClick();
			}
		});

	}

	@Override
	public void onResume() {
		if (headHolder != null && headHolder.banner != null) {
			headHolder.banner.startAutoPlay();
		}
	}

	@Override
	public void onPause() {
		if (headHolder != null && headHolder.banner != null) {
			headHolder.banner.stopAutoPlay();
		}
	}

	@Override public HeadHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		// Stores the new holder before returning it, so lifecycle calls act on the latest header
		// view.
		return headHolder = new HeadHolder(LayoutInflater.from(context).inflate(R.layout.item_home_head, viewGroup, false));
	}

	@Override public LayoutHelper onCreateLayoutHelper() {
		return new SingleLayoutHelper();
	}

	@Override
	public int getItemCount() {
		// The header is always exactly one cell, whatever the banner data holds.
		return 1;
	}


	public class HeadHolder extends RecyclerView.ViewHolder {

		View       bannerLayout;
		BannerView banner;

		View createAlbumView;
		View myAlbumView;

		public HeadHolder(View itemView) {
			super(itemView);
			bannerLayout = itemView.findViewById(R.id.rlBanner);
			banner = itemView.findViewById(R.id.banner);
			createAlbumView = itemView.findViewById(R.id.vCreateAlbum);
			myAlbumView = itemView.findViewById(R.id.vMyAlbum);
		}
	}

	public interface OnHeadClickListener {

		void onBannerClick(int position, VideoTemplate videoTemplate);

		void onCreateAlbumClick();

		void onMyAlbumClick();
	}

}
