/*
 * Screen with a horizontal tab strip of theme types loaded by ThemeTypesPresent, above a fragment
 * area for the selected type. Loading starts in mergePresenterState and again on retry. When the
 * presenter delivers types, showThemeList swaps in a new ThemeTypeListFragment and rebinds the
 * tabs, and binding the selected tab passes its type to that fragment. A picked template comes
 * back through onActivityResult and is either returned to the caller or forwarded to the image
 * picker, depending on jumpToSelectPhotos.
 */
package com.soldalin.intmpa.ui.module.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.titlebar.ImageStringStringTitleBar;
import app.titlebar.TitleBarConfig;
import app.util.BundleBuilder;
import app.util.NavigationHelper;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.ThemeType;
import com.soldalin.intmpa.model.VideoTemplate;
import com.soldalin.intmpa.ui.base.BaseActivity;
import com.soldalin.intmpa.ui.listgroup.CommonAdapter;
import com.soldalin.intmpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.intmpa.ui.loading.LoadingHelper;
import com.soldalin.intmpa.ui.loading.RetryListener;

import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(ThemeTypesPresent.class)
public class ThemeTypesActivity extends BaseActivity<ThemeTypesPresent> {
    private RecyclerView recyclerView;
    private LoadingHelper loadingView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Read from the launch arguments under the same key that buildArguments writes; false when
     * absent.
     */
    public boolean jumpToSelectPhotos;
    private ThemeTypeListFragment listFragment;

    private void loadData() {
        getPresenter().loadThemeTypes(loadingView);
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with request code 273 that carry a VideoTemplate extra are handled; a
        // missing bundle or template keeps this screen open. Both branches finish this activity
        // once handled.
        if (requestCode == 273 && data != null) {

            if (data.getExtras() != null) {
                VideoTemplate template = (VideoTemplate) data.getExtras().getSerializable(VideoTemplate.class.getName());

                if (template != null) {
                    if (!jumpToSelectPhotos) {
                        ThemeFragment.setResultTemplate(this, template);
                        finish();
                    } else {
                        NavigationHelper.openImagePickerWithTemplate(this, ThemeTypesActivity.class.getName(), null, true,template);
                        finish();
                    }
                }

            }

        }
    }

    /**
     * Must run after the presenter has refilled the shared list. The new fragment is committed
     * first, so the following rebind can call onThemeTypeChanged on it for the selected item.
     * commitAllowingStateLoss lets the swap proceed even after state has been saved.
     */
    public void showThemeList() {
        listFragment = new ThemeTypeListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, listFragment).commitAllowingStateLoss();

        refreshAdapter();
    }

    /**
     * Builds the launch arguments that onArgumentsReady reads back.
     */
    public static Bundle buildArguments(boolean jumpToSelectPhotos) {
        return BundleBuilder.put("jumpToSelectPhotos", jumpToSelectPhotos).build();
    }

    /**
     * Starts the theme-type load here; the retry listener set in initView calls the same loadData.
     */
    @Override
    protected void mergePresenterState(Bundle presenterState) {
        //加载主题类型
        loadData();
    }


    /**
     * Reads the left edges of two attached children: the one at index position minus first
     * visible, and the one at index last visible minus position. It then scrolls by half their
     * difference. E.g. first 0, last 4, position 1 picks children 1 and 3; lefts 100 and 300 give
     * a scroll of -100. Both indexes must fall among the attached children.
     */
    public void scrollToCenter(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int itemFirst = layoutManager.findFirstVisibleItemPosition();// 第一个可见View的位置
        int itemLast = layoutManager.findLastVisibleItemPosition();// 最后一个可见View的位置
        View childAt1 = recyclerView.getChildAt(position - itemFirst);
        int scrollWidth1 = childAt1.getLeft();
        View childAt2 = recyclerView.getChildAt(itemLast - position);
        int scrollWidth2 = childAt2.getLeft();
        recyclerView.scrollBy((scrollWidth1 - scrollWidth2) / 2, 0);
    }

    @Override
    public void onArgumentsReady(Bundle args) {
        super.onArgumentsReady(args);
        jumpToSelectPhotos = args.getBoolean("jumpToSelectPhotos", false);
    }

    @Override
    protected void onTitleBarReady(TitleBarConfig titleBarConfig) {
        titleBarConfig.setStyle(ImageStringStringTitleBar.create());
        titleBarConfig.setCenterTextRes(R.string.title_theme_list);
    }


    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_head_types, parent, false);
    }


    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {
        recyclerView = findViewById(R.id.rvList);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        loadingView = new LoadingHelper(findViewById(R.id.rlContent), new RetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
        // The adapter holds the presenter's list instance, so the presenter's clear-and-refill
        // plus notifyDataSetChanged shows new types without handing over a new list.
        recyclerView.setAdapter(adapter = new CommonAdapter<ThemeType>(this, R.layout.item_headline_type, getPresenter().getThemeTypes()) {
            // Index of the tab currently flagged isSelect. It starts at 0 to match the presenter
            // marking the first loaded type as selected.
            private int selectedIndex = 0;

            @Override
            protected void convert(final ViewHolder holder, final ThemeType item, final int position) {
                // Every bind of the selected item notifies the fragment, so each refreshAdapter
                // call also re-sends the current type to it.
                if (item.isSelect && listFragment != null) {
                    listFragment.onThemeTypeChanged(item);
                }
                TextView title = holder.getView(R.id.tvTitle);
                title.setText(item.name);
                title.setSelected(item.isSelect);
                holder.setVisible(R.id.indicator, item.isSelect);
                title.getPaint().setFakeBoldText(item.isSelect);
                // Moves the selection flag from the old index to the clicked one before rebinding.
                // Tapping the tab that is already selected clears and sets the same item, leaving
                // it selected.
                title.setOnClickListener(v -> {
                    getData().get(selectedIndex).isSelect = false;
                    getData().get(position).isSelect = true;
                    selectedIndex = position;
                    scrollToCenter(position);
                    refreshAdapter();
                });
            }
        });
    }

    /**
     * Returns RESULT_OK with the template stored under its class name, the same key
     * onActivityResult reads.
     */
    public static void setResultTemplate(Activity activity, VideoTemplate template) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtras(BundleBuilder.put(VideoTemplate.class.getName(), template).build()));
    }

    @Override
    protected void initListeners() {

    }
}
