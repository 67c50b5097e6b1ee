/*
 * Shows a two-column grid of templates for one theme type, with a feedback entry as a footer. Each
 * cell shows the template's name, cover and lock badge. A cell is highlighted when its template is
 * the one current in LayersManager, unless the host ThemeTypesActivity was opened with
 * jumpToSelectPhotos. Tapping a cell opens ThemeDetailActivity with request code 273 and the jump
 * flag false. onThemeTypeChanged sets the presenter's type and reloads the list.
 */
package com.soldalin.intmpa.ui.module.video;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.video.layers.LayersManager;
import app.util.ImageLoadUtil;
import app.util.NavigationHelper;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.ThemeType;
import com.soldalin.intmpa.model.VideoTemplate;
import com.soldalin.intmpa.ui.listgroup.CommonAdapter;
import com.soldalin.intmpa.ui.listgroup.ListConfig;
import com.soldalin.intmpa.ui.listgroup.base.BaseListFragment;
import com.soldalin.intmpa.ui.listgroup.wrapper.HeaderAndFooterWrapper;
import com.soldalin.intmpa.ui.module.mine.FeedBackActivity;

import nucleus5.factory.RequiresPresenter;

import java.util.List;

@RequiresPresenter(ThemeTypeListPresent.class)
public class ThemeTypeListFragment extends BaseListFragment<VideoTemplate, ThemeTypeListPresent> {
    @Override
    public int getLayoutId() {
        return R.layout.activity_base_list;
    }

    @Override
    public int getStubId(ListConfig config) {
        return R.id.flContent;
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
    public void onRecyclerViewCreated(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setPadding(18, 0, 18, 0);
    }

    @Override
    public RecyclerView.Adapter createAdapter(RecyclerView recyclerView, List<VideoTemplate> data) {

        // Worked out once per adapter; it is false when the fragment is detached, and the host
        // must be a ThemeTypesActivity for the cast to succeed.
        boolean highlightSelected = getActivity() != null && !((ThemeTypesActivity) getActivity()).jumpToSelectPhotos;

        CommonAdapter<VideoTemplate> adapter = new CommonAdapter<VideoTemplate>(getContext(), R.layout.item_video_theme_list, data) {
            @Override
            protected void convert(com.soldalin.intmpa.ui.listgroup.holder.ViewHolder holder, VideoTemplate videoTemplate, int position) {
                holder.setText(R.id.tvName, videoTemplate.originName);

                ImageLoadUtil.loadImage(context, (ImageView) holder.getView(R.id.ivImage), videoTemplate.cover);

                // Needs both conditions: highlighting is allowed and the template equals
                // LayersManager's current one.
                boolean selectTheme = highlightSelected && videoTemplate.equals(LayersManager.getInstance().getTemplate());
                holder.setVisible(R.id.ivVip, videoTemplate.isLock());
                holder.setSelected(R.id.tvName, selectTheme);
                holder.setVisible(R.id.vSelectStatus, selectTheme);

                holder.getView(R.id.rootView).setOnClickListener(v -> {
                    if (getActivity() == null) return;

                    // The false flag makes the detail screen return the template as a result
                    // instead of opening the image picker.
                    NavigationHelper.startThemeDetailActivity(context, ThemeDetailActivity.createArguments(videoTemplate, false), 273);
                });
            }
        };

        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_feedback, recyclerView, false);
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        view.setOnClickListener(v -> {
            NavigationHelper.startActivity(getContext(), FeedBackActivity.class);
        });

        headerAndFooterWrapper.addFooterView(view);
        // The wrapper is returned in place of the adapter, so the footer appears as one extra item
        // after all templates.
        return headerAndFooterWrapper;

    }

    public void onThemeTypeChanged(ThemeType themeType) {
        getPresenter().setThemeType(themeType);
        // The type must be set before loading, since fetchPage reads it.
        setPresenterLoading(true);
    }
}
