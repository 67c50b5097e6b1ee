/*
 * Fetches the home data through the injected repository and maps the response's data into a flat
 * list of HomeItem sections. The list goes to HomeFragment.setHomeItems, or the error goes to the
 * fragment's loading helper. Each built item carries one kind of content, which
 * HomeItemAdapterFactory uses to pick its section adapter.
 */
package com.soldalin.intmpa.ui.module.home;

import app.manager.ApiRepository;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.model.HomeData;
import com.soldalin.intmpa.model.HomeItem;
import com.soldalin.intmpa.ui.base.BasePresent;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the home data from the server and turns it into the home list's sections: the banner,
 * the template grid under its title, an ad slot, and the recommendations under their title.
 */
public class HomePresent extends BasePresent<HomeFragment> {

    /**
     * Filled by HomePresentInjector; it must be set before loadHomeData runs.
     */
    ApiRepository repository;

    public void loadHomeData() {
        add(repository.fetchHome(false)
                .map(response -> toHomeItems(response.data))
                .compose(deliverToView())
                .subscribe(applyErrorHandler(HomeFragment::setHomeItems,
                        (fragment, error) -> fragment.loadingHelper.showError(error))));
    }

    /**
     * Builds sections in a fixed order and skips any absent or empty group. For example, data with
     * banners and templates but no recommendations gives banner, template title, template grid and
     * ad. Null data gives an empty list.
     */
    static List<HomeItem> toHomeItems(HomeData data) {
        List<HomeItem> items = new ArrayList<>();
        if (data == null) {
            return items;
        }
        if (data.banners != null && !data.banners.isEmpty()) {
            HomeItem banner = item(HomeItem.TYPE_BANNER_TOP, null);
            banner.banners = data.banners;
            items.add(banner);
        }
        if (data.videoTemplates != null && !data.videoTemplates.isEmpty()) {
            // This title item has no templates, so the factory falls through to a title section
            // for it.
            items.add(item(HomeItem.TYPE_VIDEO, AppContainer.getString(R.string.home_video_albums)));
            HomeItem videos = item(HomeItem.TYPE_VIDEO, null);
            videos.videoTemplates = data.videoTemplates;
            items.add(videos);
            HomeItem ad = item(HomeItem.TYPE_VIDEO, null);
            // Typed as video, but the factory checks ad before the video grid, so this item
            // becomes the ad slot.
            ad.ad = "home";
            items.add(ad);
        }
        if (data.recommendList != null && !data.recommendList.isEmpty()) {
            items.add(item(HomeItem.TYPE_RECOMMEND, AppContainer.getString(R.string.home_recommend)));
            HomeItem recommend = item(HomeItem.TYPE_RECOMMEND, null);
            recommend.recommendList = data.recommendList;
            items.add(recommend);
        }
        return items;
    }

    private static HomeItem item(int type, String title) {
        HomeItem item = new HomeItem();
        item.type = type;
        item.title = title;
        return item;
    }

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }
}
