package com.soldalin.intmpa.ui.module.home;

import android.app.Activity;

import com.soldalin.intmpa.model.HomeItem;
import com.soldalin.intmpa.ui.module.home.homeAdapter.HomeDelegateAdapter;
import com.soldalin.intmpa.ui.module.home.homeAdapter.HomeHeadAdapter;
import com.soldalin.intmpa.ui.module.home.homeAdapter.TabAdAdapter;
import com.soldalin.intmpa.ui.module.home.homeAdapter.TabRecommendAdapter;
import com.soldalin.intmpa.ui.module.home.homeAdapter.TabTitleAdapter;
import com.soldalin.intmpa.ui.module.home.homeAdapter.TabVideoAdapter;

/**
 * The section for a home item: the banner head, an ad slot, a template grid, a recommendation
 * strip, or a section title; null for an item with nothing to show.
 */
public final class HomeItemAdapterFactory {
    private HomeItemAdapterFactory() {
    }

    public static HomeDelegateAdapter.Adapter create(Activity activity, HomeItem item,
                                                     HomeHeadAdapter.OnHeadClickListener listener) {
        if (item.isBannerTop()) {
            return new HomeHeadAdapter(activity, listener, item);
        }
        if (item.ad != null) {
            return new TabAdAdapter(activity, item);
        }
        if (item.isRecommend() && item.recommendList != null && !item.recommendList.isEmpty()) {
            return new TabRecommendAdapter(activity, item);
        }
        if (item.isVideo() && item.videoTemplates != null && !item.videoTemplates.isEmpty()) {
            return new TabVideoAdapter(activity, item);
        }
        if (item.title != null) {
            return new TabTitleAdapter(activity, item);
        }
        return null;
    }
}
