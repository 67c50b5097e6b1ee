/*
 * Builds the home screen from a list of HomeItem. A spinner shows while loading, and HomePresent's
 * result arrives through setHomeItems. There, each item becomes an adapter inside one
 * HomeDelegateAdapter laid out by a VirtualLayoutManager, with a feedback adapter always appended
 * last. The adapters are started and stopped with the fragment's own onStart and onStop. Taps that
 * need a signed-in user either open their screen or send the user elsewhere in MainActivity.
 */
package com.soldalin.intmpa.ui.module.home;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.manager.StatisticsManager;
import app.manager.UserSession;
import app.titlebar.HomeTitleBar;
import app.titlebar.TitleBarConfig;
import app.util.NavigationHelper;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.HomeItem;
import com.soldalin.intmpa.model.VideoTemplate;
import com.soldalin.intmpa.ui.base.BaseFragment;
import com.soldalin.intmpa.ui.loading.LoadingHelper;
import com.soldalin.intmpa.ui.loading.RetryListener;
import com.soldalin.intmpa.ui.module.MainActivity;
import com.soldalin.intmpa.ui.module.home.homeAdapter.HomeDelegateAdapter;
import com.soldalin.intmpa.ui.module.home.homeAdapter.HomeHeadAdapter;
import com.soldalin.intmpa.ui.module.home.homeAdapter.TabFeedbackAdapter;
import com.soldalin.intmpa.ui.module.mine.FeedBackActivity;
import com.soldalin.intmpa.ui.module.mine.SettingActivity;
import com.soldalin.intmpa.ui.module.video.ThemeDetailActivity;

import nucleus5.factory.RequiresPresenter;

import java.util.ArrayList;
import java.util.List;

@RequiresPresenter(
        value = HomePresent.class
)
public class HomeFragment extends BaseFragment<HomePresent> {

    private RecyclerView recyclerView;
    private List<HomeItem> items = new ArrayList<>();
    private HomeDelegateAdapter delegateAdapter;
    protected LoadingHelper loadingHelper;
    private HomeTitleBar homeTitleBar;
    private boolean started;

    @Override
    protected void initView(View layout) {
        recyclerView = (RecyclerView) findView(R.id.recycleView);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(virtualLayoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Keeps up to 10 recycled views of view type 0 in the pool set on this list.
        viewPool.setMaxRecycledViews(0, 10);
        delegateAdapter = new HomeDelegateAdapter(virtualLayoutManager);


        loadingHelper = new LoadingHelper(recyclerView, new RetryListener() {
            @Override
            public void onRetry() {
                // Retry shows the spinner again and repeats the same load as mergePresenterState.
                loadingHelper.showLoading();
                getPresenter().loadHomeData();
            }
        });
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_home, parent, false);
    }

    @Override
    public void onStart() {
        // Adapters are started here and stopped in onStop; ones installed later by setHomeItems are
        // started there while the fragment is started.
        started = true;
        setAdaptersActive(true);
        super.onStart();
    }

    @Override
    public void onStop() {
        started = false;
        setAdaptersActive(false);
        super.onStop();
    }

    @Override
    protected void mergePresenterState(Bundle savedInstanceState) {
        // The first home load starts here, with the spinner shown until setHomeItems swaps in
        // content.
        loadingHelper.showLoading();
        getPresenter().loadHomeData();
    }

    /**
     * 设置首页item
     */
    public void setHomeItems(List<HomeItem> items) {
        // A null or empty result keeps whatever is shown now, including the loading view.
        if (items == null || items.isEmpty()) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);

        if (delegateAdapter != null) {
            // Old adapters and child views are dropped before new ones are built, so repeated
            // calls don't stack sections.
            delegateAdapter.clear();
            recyclerView.removeAllViews();
        }

        HomeHeadAdapter.OnHeadClickListener listener = new HomeHeadAdapter.OnHeadClickListener() {
            @Override
            public void onBannerClick(int position, VideoTemplate videoTemplate) {
                // Logged with a 1-based position, so the first banner is reported as 1.
                StatisticsManager.getInstance().logEvent("home_banner", position + 1, HomeFragment.class.getSimpleName());
                NavigationHelper.startThemeDetailActivity(getContext(), ThemeDetailActivity.createArguments(videoTemplate, true), 0);
            }

            @Override
            public void onMyAlbumClick() {
                selectMainTab(1);
                StatisticsManager.getInstance().logEvent("home_myalbum",HomeFragment.class.getSimpleName());
            }

            @Override
            public void onCreateAlbumClick() {
                if (UserSession.getInstance().isLoggedIn()) {
                    NavigationHelper.openImagePicker(getActivity(), HomeFragment.class.getName(),null, true);
                    StatisticsManager.getInstance().logEvent("home_create","首页创建",HomeFragment.class.getSimpleName());
                } else {
                    // Signed-out users are moved to the album tab instead of the picker.
                    switchToMain();
                }
            }
        };
        List<HomeDelegateAdapter.Adapter> adapters = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // The factory may return null for an item; such items are skipped, so there can be
            // fewer sections than items.
            HomeDelegateAdapter.Adapter adapter = HomeItemAdapterFactory.create(getActivity(), items.get(i), listener);
            if (adapter != null) {
                adapters.add(adapter);
            }
        }

        TabFeedbackAdapter feedbackAdapter = new TabFeedbackAdapter(getContext());
        feedbackAdapter.setOnFeedbackClickListener(() -> {
            if(!UserSession.getInstance().isLoggedIn()){
                // When signed out, feedback opens MainActivity with its token-timeout arguments
                // instead of the feedback screen.
                NavigationHelper.startActivityWithBundle(getContext(), MainActivity.class, MainActivity.createTokenTimeOutArgs());
                return;
            }
            NavigationHelper.startActivity(getContext(), FeedBackActivity.class);
        });
        adapters.add(feedbackAdapter);

        delegateAdapter.setAdapters(adapters);
        // Without this, adapters replaced while visible would stay idle until the next onStart.
        if (started) {
            setAdaptersActive(true);
        }

        recyclerView.setAdapter(delegateAdapter);
        loadingHelper.showContent();
    }


    @Override
    protected void initListeners() {
        // homeTitleBar is assigned in onTitleBarReady, which therefore has to run before this.
        // Double-tapping its center image scrolls the list to the top.
        setDoubleClickListener(homeTitleBar.getCenterImage(), view -> recyclerView.scrollToPosition(0));
    }

    @Override
    public void onTitleBarReady(TitleBarConfig titleBar) {
        // Kept so that initListeners can attach the double-tap to the center image.
        titleBar.setStyle(homeTitleBar = HomeTitleBar.create());
        titleBar.setRightClickListener(view -> {
                    if(UserSession.getInstance().isLoggedIn()){
                        NavigationHelper.startActivity(getContext(), SettingActivity.class);
                    }else{
                        switchToMain();
                    }
                });
    }


    private void switchToMain() {
        // Both helpers do nothing once the fragment is detached, and they assume the host is a
        // MainActivity.
        if (getActivity() != null) ((MainActivity) getActivity()).showAlbumTab();
    }

    private void selectMainTab(int tabId) {
        if (getActivity() != null) ((MainActivity) getActivity()).selectTab(tabId);
    }

    private void setAdaptersActive(boolean status) {
        // With no adapters yet, for example at onStart before the first setHomeItems, there is
        // nothing to start or stop.
        if (delegateAdapter.getAdapters() == null || delegateAdapter.getAdapters().isEmpty()) {
            return;
        }
        for (HomeDelegateAdapter.Adapter adapter : delegateAdapter.getAdapters()) {
            if (status) {
                adapter.start();
            } else {
                adapter.stop();
            }
        }
    }

}
