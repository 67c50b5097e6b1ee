/*
 * Lists video templates in two row kinds. Type 0 rows preview a theme; type 1 rows show an "all
 * themes" entry that opens the full list. A preview click passes a version check and, for locked
 * templates, a reward-ad unlock before reaching onThemeClick. onThemeClick debounces, blocks
 * repeat or concurrent downloads, and hands the download to the subclass with a callback that
 * reports progress and clears the loading state. Selection lives in each theme's isSelect flag
 * plus selectedIndex and loadingIndex. Binding a selected row loads its theme, and binding a
 * default-selected row simulates a click.
 */
package com.soldalin.intmpa.ui.module.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.manager.AppConfigStore;
import app.manager.AdManager;
import app.util.ImageLoadUtil;
import app.util.log.Logger;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.VideoTemplate;
import com.soldalin.intmpa.model.VideoTheme;
import com.soldalin.intmpa.ui.dialog.RemindDialogBuilder;
import com.soldalin.intmpa.ui.listgroup.MultiItemTypeAdapter;
import com.soldalin.intmpa.ui.listgroup.holder.ItemViewDelegate;
import com.soldalin.intmpa.ui.listgroup.holder.ViewHolder;

import java.util.HashMap;
import java.util.List;

public abstract class ThemeAdapter extends MultiItemTypeAdapter<VideoTemplate> {

    /**
     * selectedIndex is the row last bound as selected; loadingIndex is the row whose download was
     * started and not yet reported done. -1 means none.
     */
    private int selectedIndex = -1, loadingIndex = -1;
    private long lastClickTime = 0;

    /**
     * Maps a theme id to true from an accepted click until the callback's showText reports that
     * id; an absent id counts as not downloading.
     */
    private HashMap<String, Boolean> downloadingMap = new HashMap<>();

    public AdManager unlockHelper = new AdManager();

    public ThemeAdapter(Context context, List<VideoTemplate> items) {
        super(context, items);
        addItemViewDelegate(new ThemeItemDelegate());
        addItemViewDelegate(new AllThemeDelegate());
    }

    /**
     * The click is ignored in five cases: the row is already selected, the subclass reports any
     * download, this row is loading, this theme id is marked downloading, or under 300 ms have
     * passed since the last accepted click. For example, after an accepted click at 1000 ms, a
     * click at 1250 is dropped, while one at 1300 passes the time check.
     */
    private void onThemeClick(int pos, final VideoTheme theme) {
        long curTime = System.currentTimeMillis();
        Logger.debug("pos=" + pos + ", curPos=" + loadingIndex + ", lastPos=" + selectedIndex);
        // 下载中
        boolean isDownloading = downloadingMap.containsKey(theme.getId()) && downloadingMap.get(theme.getId());
        if (selectedIndex == pos || isDownloadingAny() || loadingIndex == pos
                || isDownloading
                || curTime - lastClickTime < 300) {
            return;
        }

        // State is recorded only after every check passes, so lastClickTime changes only for
        // accepted clicks; the default-select path in convert relies on this.
        downloadingMap.put(theme.getId(), true);

        loadingIndex = pos;
        lastClickTime = curTime;

        // The previous theme is null when nothing is selected or the stored index no longer fits
        // the data.
        VideoTheme lastTheme = selectedIndex >= 0 && selectedIndex < getItemCount() ? getData().get(selectedIndex).getDefVideoTheme() : null;

        downloadTheme(theme, lastTheme, new MessageCallback() {

            @Override
            public void showText(String id) {
                // Clears the mark for whichever id is reported, which need not be this theme's.
                downloadingMap.put(id, false);
            }

            @Override
            public void showStatus(int percent, String id) {
                // Progress reports for other theme ids are ignored. For this theme, the percent is
                // stored on the theme and the row is redrawn.
                if (TextUtils.isEmpty(theme.getId()) || !theme.getId().equals(id)) {
                    return;
                }
                theme.downloadPercent = percent;
                refreshItem(pos);
            }

            @Override
            public void showTextAnimated(String id, boolean force) {
                // Only loadingIndex is cleared here; selectedIndex changes when the row is next
                // bound with isSelect set.
                if (!TextUtils.isEmpty(theme.getId()) && theme.getId().equals(id)) {
                    loadingIndex = -1;
                    refreshItem(pos);
                }
            }

            @Override
            public void setLoading(boolean show) {
                ThemeAdapter.this.setLoading(show);
            }
        });
    }

    private void setViewsVisible(boolean visible, View... views) {
        for (View v : views) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 选择模板,不刷新UI
     *
     * @param template 定义
     * @param select   设置参数->默认选中,需特殊处理
     */

    public int selectTemplate(VideoTemplate template, boolean select) {
        // Marks the template's default theme as having its resources. When select is true, it
        // moves the isSelect flag to that theme without refreshing rows. The index is returned
        // only when the template is in the data and select is true; otherwise the result is -1. A
        // template missing from the data clears selectedIndex and is loaded directly.
        int index = getData().indexOf(template);
        VideoTheme theme = null;
        if (index != -1) {
            theme = getData().get(index).getDefVideoTheme();
            theme.setResourceExist(true);
        }

        if (select) {
            // 重置上一个选择
            if (selectedIndex != -1) {
                // Only the old flag is cleared; selectedIndex itself is updated when the new
                // selected row is bound in convert.
                getData().get(selectedIndex).getDefVideoTheme().isSelect = false;
            }
            if (theme != null) {
                theme.isSelect = true;
                return index;
            }

            selectedIndex = -1;
            Logger.debug("load theme adapter selectVideoTheme " + template.originName);
            loadTheme(template);

        }
        return -1;
    }

    public abstract void loadTheme(VideoTemplate template);

    public abstract void downloadTheme(VideoTheme theme, VideoTheme lastTheme, MessageCallback callback);

    public abstract void setLoading(boolean display);

    public abstract void refreshItem(int pos);

    public abstract void openAllThemes(VideoTemplate template);

    private class ThemeItemDelegate implements ItemViewDelegate<VideoTemplate> {
        @Override
        public boolean isForViewType(VideoTemplate item, int position) {
            return item.type == 0;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_video_theme_preview;
        }

        @Override
        public void convert(ViewHolder holder, VideoTemplate data, int pos) {
            holder.setText(R.id.tvName, data.originName);
            ImageView view = holder.getView(R.id.ivImage);
            ImageLoadUtil.loadImage(context, view, data.cover);

            VideoTheme theme = data.getDefVideoTheme();

            holder.setSelected(R.id.tvName, theme.isSelect);
            holder.setVisible(R.id.vSelectStatus, theme.isSelect);

            ImageView ivDownload = holder.getView(R.id.ivDownload);
            ProgressBar pb = holder.getView(R.id.progressBar);
            ProgressBar progressBar = holder.getView(R.id.loading);
            View mask = holder.getView(R.id.vDownTheme);

            holder.setVisible(R.id.ivVip, data.isLock());

            // The download icon is hidden once resources exist or a download runs. The progress
            // bar, spinner and mask show only while downloading.
            ivDownload.setVisibility(theme.isResourceExist() || theme.isDownloading() ? View.GONE : View.VISIBLE);

            setViewsVisible(theme.isDownloading(), pb, progressBar, mask);

            if (theme.isDownloading()) {
                pb.setProgress(theme.downloadPercent);
            }


            holder.getView(R.id.rootView).setOnClickListener(v -> {

                // An unsupported version shows a dialog whose cancel listener calls
                // onVersionUpdate, and the click goes no further.
                if (!theme.isSupportVersion()) {
                    RemindDialogBuilder builder = RemindDialogBuilder.create(context);
                    builder.setMessage(R.string.tip_theme_version);
                    builder.setConfirmText(R.string.tip_theme_version_yes);
                    builder.setCancelListener(confirmView -> {
                        onVersionUpdate();
                    });
                    builder.setCancelable(true);
                    builder.buildSingle().show();
                    return;
                }

                // A locked template whose default theme passes isExistsAndDel must first get
                // through a reward ad. Afterwards the template is marked as watched and the click
                // proceeds. The context must be a PreviewActivity for the cast to hold.
                if (data.isLock() && data.getDefVideoTheme().isExistsAndDel()) {
                    RemindDialogBuilder builder = RemindDialogBuilder.create(context);
                    builder.setMessage(R.string.dialog_unlock_video);
                    builder.setCancelListener(confirmView -> {
                        unlockHelper.showRewardAd((PreviewActivity) context, () -> {
                            AppConfigStore.getInstance().markAdWatched(data);
                            onThemeClick(pos, theme);
                        });
                    });
                    builder.buildSingle().show();
                    return;
                }
                onThemeClick(pos, theme);
            });


            // Each time a selected row is bound, its theme is loaded and its position becomes
            // selectedIndex, which also ends the loading state.
            if (theme.isSelect) {
                Logger.debug("load theme adapter select " + theme.getName());
                loadTheme(data);
                selectedIndex = pos;
                loadingIndex = -1;
            } else if (theme.isDefaultSelect) {
                // Loading is shown and a click is simulated. If the click was rejected, or stopped
                // at a dialog, lastClickTime is unchanged and loading is hidden again. Otherwise
                // it stays until the subclass's callback calls setLoading.
                setLoading(true);
                long clickTimeBefore = lastClickTime;
                holder.getView(R.id.rootView).performClick();
                if (lastClickTime == clickTimeBefore) {
                    setLoading(false);
                }
            }
        }
    }

    public abstract void onVersionUpdate();

    public abstract boolean isDownloadingAny();

    /**
     * Type 1 rows reuse the preview layout but only set the fixed all-themes icon. A click
     * anywhere on the row opens all themes for that template.
     */
    private class AllThemeDelegate implements ItemViewDelegate<VideoTemplate> {
        @Override
        public boolean isForViewType(VideoTemplate item, int position) {
            return item.type == 1;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_video_theme_preview;
        }

        @Override
        public void convert(ViewHolder holder, VideoTemplate data, int position) {
            ImageView view = holder.getView(R.id.ivImage);
            view.setImageResource(R.drawable.ic_theme_all);
            holder.itemView.setOnClickListener(v -> openAllThemes(data));
        }
    }

}
