/*
 * Shows a horizontal strip of video templates inside a PreviewActivity. Adapter callbacks switch
 * the current template in LayersManager, download themes and open the full theme list. Opening the
 * full list starts ThemeTypesActivity with request code 275. onActivityResult keeps a returned
 * template as pendingTemplate when it differs from the current one, and applyPendingTemplate later
 * selects it and scrolls to it. themeChanged is set when a downloaded theme differs from the
 * current one, is read by the adapter through isDownloadingAny and is reset by onAction. After
 * each load the list scrolls to the presenter's selectedIndex or applies its selected template.
 */
package com.soldalin.intmpa.ui.module.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import app.manager.AdManager;
import app.video.layers.LayersManager;
import app.util.BundleBuilder;
import app.util.NavigationHelper;
import app.util.log.Logger;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.VideoTemplate;
import com.soldalin.intmpa.model.VideoTheme;
import com.soldalin.intmpa.ui.listgroup.ListConfig;
import com.soldalin.intmpa.ui.listgroup.base.BaseListFragment;
import com.soldalin.intmpa.ui.loading.LoadingListener;
import com.soldalin.intmpa.ui.loading.SimpleLoadingListener;

import nucleus5.factory.RequiresPresenter;

import java.util.List;

@RequiresPresenter(ThemePresent.class)
public class ThemeFragment extends BaseListFragment<VideoTemplate, ThemePresent> implements VoidAction {

    private ThemeAdapter themeAdapter;
    /**
     * A template chosen in ThemeTypesActivity, held until applyPendingTemplate consumes it.
     */
    private VideoTemplate pendingTemplate;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_list;
    }

    @Override
    public LoadingListener createLoadingPresenter() {
        return new SimpleLoadingListener() {
            @Override
            public void onRetry() {
                setPresenterLoading(true);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 275 is the request code used in openAllThemes, and 272 is the result code written by
        // setResultTemplate, which stores the template under the VideoTemplate class name key.
        if (requestCode == 275) {
            if (resultCode == 272) {
                if (data != null && data.getExtras() != null) {
                    VideoTemplate videoTemplate = (VideoTemplate) data.getExtras().getSerializable(VideoTemplate.class.getName());
                    // A template equal to the current one is ignored, so returning with the same
                    // choice causes no reselection.
                    if (videoTemplate != null && !videoTemplate.equals(LayersManager.getInstance().getTemplate())) {
                        pendingTemplate = videoTemplate;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (themeAdapter != null) {
            AdManager adController = themeAdapter.unlockHelper;
            if (adController != null) {
                adController.destroy();
            }
        }

        super.onDestroy();
    }

    /**
     * Returns true only when a pending template was applied, and clears it in every case so it is
     * used once.
     */
    public boolean applyPendingTemplate() {
        boolean changed = false;
        if (pendingTemplate != null) {
            applyTemplate(pendingTemplate, true);
            changed = true;
        }

        pendingTemplate = null;
        return changed;
    }

    public static ThemeFragment newInstance(VideoTemplate videoTemplate) {
        ThemeFragment fragment = new ThemeFragment();
        fragment.setArguments(BundleBuilder.with("videoTemplate", videoTemplate).build());
        return fragment;
    }

    @Override
    protected void mergePresenterState(Bundle state) {
    }

    @Override
    protected void initView(View root) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public int getStubId(ListConfig config) {
        config.setFeatures(false, false);
        return R.id.flContent;
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView) {
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager mgr = new LinearLayoutManager(getContext());
        mgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mgr);
    }

    @Override
    public RecyclerView.Adapter createAdapter(RecyclerView recyclerView, List<VideoTemplate> data) {

        themeAdapter = new ThemeAdapter(getContext(), data) {
            @Override
            public void loadTheme(VideoTemplate videoTemplate) {

                //还是当前素材  无需替换
                if (videoTemplate.equals(LayersManager.getInstance().getTemplate())) {
                    return;
                }

                ((PreviewActivity) getActivity()).onTemplateSelected(videoTemplate);
                LayersManager.getInstance().setTemplate(videoTemplate);
            }

            @Override
            public void openAllThemes(VideoTemplate templateParams) {
                // The false argument goes to ThemeTypesActivity.buildArguments; the template
                // passed in is not used.
                NavigationHelper.startFragmentActivity(ThemeFragment.this, ThemeTypesActivity.class, ThemeTypesActivity.buildArguments(false), 275);
            }

            @Override
            public void onVersionUpdate() {
                NavigationHelper.openAppStoreRating(getContext());
            }

            @Override
            public boolean isDownloadingAny() {
                // Reports themeChanged, which stays true from a differing download until onAction
                // resets it.
                return themeChanged;
            }

            @Override
            public void refreshItem(int pos) {
                // Refreshes the one item at pos.
                notifyItemsChanged(pos, 1);
            }

            @Override
            public void downloadTheme(VideoTheme videoTheme, VideoTheme oriVideoTheme, MessageCallback statuMsgCallback) {

                getPresenter().downloadTheme(videoTheme, oriVideoTheme, statuMsgCallback);

            }

            @Override
            public void setLoading(boolean loading) {
                // Skipped when the fragment is detached.
                if (getActivity() != null) {
                    if (loading)
                        ((PreviewActivity) getActivity()).showDefaultProgress();
                    else
                        ((PreviewActivity) getActivity()).hideProgressDialog();
                }

            }
        };
        return themeAdapter;
    }

    @Override
    public void onDataLoaded(boolean isLoadMore, List<VideoTemplate> data) {
        super.onDataLoaded(isLoadMore, data);

        // A non-negative selectedIndex wins; -1 means fetchPage marked no item, and only then is
        // the presenter's selected template applied.
        if (getPresenter().getSelectedIndex() >= 0) {
            getRecyclerView().scrollToPosition(getPresenter().getSelectedIndex());
        } else if (getPresenter().getSelectedTemplate() != null) {
            applyTemplate(getPresenter().getSelectedTemplate(), true);
            // Cleared so that a later reload does not apply it again.
            getPresenter().clearSelectedTemplate();

        }

    }

    public void onThemeSelected(VideoTheme videoTheme, VideoTheme oriVideoTheme, boolean jumpRightNow) {

        // Nothing changes unless the download result asks for an immediate jump.
        if (jumpRightNow) {
            // Compared with LayersManager's current theme; the flag is only ever set here, never
            // cleared, until onAction runs.
            if (!videoTheme.equals(LayersManager.getInstance().getTheme())) {
                themeChanged = true;
            }
            if (oriVideoTheme != null) {
                oriVideoTheme.isSelect = false;
            }
            videoTheme.isSelect = true;
            // The previous theme is deselected and the new one selected before the whole list
            // refreshes.
            notifyDataChanged();

        }
    }

    private void applyTemplate(VideoTemplate videoTemplate, boolean isSelect) {
        Logger.debug("load theme checkAndChangeModel");
        // selectTemplate returns the position that the list then scrolls to.
        int position = themeAdapter.selectTemplate(videoTemplate, isSelect);
        notifyDataChanged();
        smoothScrollTo(position);
    }

    private boolean themeChanged = false;

    public static void setResultTemplate(Activity activity, VideoTemplate videoTemplate) {
        // Result code 272 is what onActivityResult checks for.
        activity.setResult(272, new Intent().putExtras(BundleBuilder.with(VideoTemplate.class.getName(), videoTemplate).build()));
    }

    @Override
    public void onAction() {
        themeChanged = false;
    }

}
