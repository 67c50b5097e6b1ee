/*
 * Drives the music library tab. It has a horizontal strip of music types (rvType) backed by the
 * presenter's type list, a child MusicListFragment in flContent for the chosen type, and a search
 * result list (rvSearch) that replaces the list container while the search box holds text.
 * mergePresenterState starts loadTypes, and when it succeeds the presenter calls showListFragment.
 * Tapping a type flips isSelect flags and rebinds the strip, and binding the selected type hands
 * it to the child fragment. Tapping a search result downloads it once storage permission is
 * granted, and the presenter then calls onItemAction to preview the song or to use it and finish
 * the activity.
 */
package com.soldalin.intmpa.ui.module.music;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.log.Logger;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.model.MusicType;
import com.soldalin.intmpa.ui.base.BaseActivity;
import com.soldalin.intmpa.ui.dialog.RemindDialogBuilder;
import com.soldalin.intmpa.ui.listgroup.CommonAdapter;
import com.soldalin.intmpa.ui.listgroup.ListConfig;
import com.soldalin.intmpa.ui.listgroup.base.BaseListFragment;
import com.soldalin.intmpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.intmpa.ui.loading.ErrorType;
import com.soldalin.intmpa.ui.loading.LoadingHelper;
import com.soldalin.intmpa.ui.loading.RetryListener;
import com.soldalin.intmpa.ui.module.video.MessageCallback;
import com.soldalin.intmpa.ui.module.viewLayers.PlayState;
import com.soldalin.intmpa.ui.module.viewLayers.item.MusicLayer;
import com.yanzhenjie.permission.AndPermission;

import nucleus5.factory.RequiresPresenter;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RequiresPresenter(MusicLibPresent.class)
public class MusicLibFragment extends BaseListFragment<Music, MusicLibPresent> {

    private EditText searchInput;
    /**
     * The song being previewed from the search list. onItemAction sets it, and resetSelection
     * clears it. A plain tap on that same song is ignored instead of downloaded again.
     */
    private Music selectedMusic;
    private FrameLayout listContainer;
    private FrameLayout searchContainer;
    private RecyclerView typeList;
    private LinearLayoutManager typeLayoutManager;
    private RecyclerView.Adapter typeAdapter;
    private LoadingHelper loadingHelper;
    private MusicAdapter musicAdapter;
    /**
     * Created on the first preview, so every playback helper below checks for null.
     */
    private MusicLayer player;
    /**
     * Stays null until the types have loaded and showListFragment has run.
     */
    private MusicListFragment listFragment;

    @Override
    public void onDestroy() {
        // The keyboard is hidden while searchInput still has its window token, and playback is
        // stopped before the base class tears down.
        hideKeyboard();
        stopPlayback();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        pausePlayback();
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onResume() {
        continuePlayback();
        super.onResume();
    }

    private void stopPlayback() {
        if (player != null) {
            player.applyPlayState(PlayState.STOP);
        }
    }

    private void continuePlayback() {
        if (player != null) {
            player.applyPlayState(PlayState.PLAY_IF_PAUSE);
        }
    }

    private void pausePlayback() {
        if (player != null) {
            player.applyPlayState(PlayState.PAUSE_IF_PLAY);
        }
    }

    /**
     * Each call creates a new list fragment and replaces the previous one. commitAllowingStateLoss
     * lets this run from the presenter's load callback even after state has been saved. The strip
     * is then rebound so that binding the selected type passes it to the new fragment.
     */
    public void showListFragment() {
        listFragment = new MusicListFragment();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.flContent, listFragment)
                .commitAllowingStateLoss();
        notifyTypeChanged();
    }

    public void hideKeyboard() {
        // Does nothing before initView has found the search box.
        if (searchInput != null) {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Clears the search list's preview state. The highlighted item's flag is flipped back and its
     * row rebound while selectedPosition still holds it, and only then is the position forgotten.
     * Calling clearSelection first would leave toggleSelectAt with -1 and the row still
     * highlighted. The player is paused, not stopped. MusicActivity calls this on tab switches,
     * and the search listener calls it after each settled change of text.
     */
    public void resetSelection() {
        selectedMusic = null;
        if (musicAdapter != null && musicAdapter.hasSelection()) {
            musicAdapter.toggleSelectAt(musicAdapter.getSelectedPosition());
            musicAdapter.notifyItemChanged(musicAdapter.getSelectedPosition());
            musicAdapter.clearSelection();
        }
        if (player != null) {
            player.applyPlayState(PlayState.PAUSE);
        }
    }

    private void download(Music music, int position, boolean isUse) {
        // Appending the current time in milliseconds to the song id gives each download its own
        // file, even for a repeated song.
        File file = new File(FileUtils.getThemeMusicPath(music.id + System.currentTimeMillis()));
        MessageCallback messageCallback = new MessageCallback() {
            @Override
            public void showStatus(int percent, String msg) {
                // Only the percentage is shown on the dialog; the other callback methods ignore
                // their input.
                showProgressDialog(percent + "%", true);
            }

            @Override
            public void showText(String tip) {
            }

            @Override
            public void showTextAnimated(String tip, boolean showAnim) {
            }

            @Override
            public void setLoading(boolean isLoading) {
            }
        };
        //下载对话框的创建
        showProgressDialog("0%", true).setOnBackPressedListener(() -> {
            RemindDialogBuilder builder = RemindDialogBuilder.create(getActivity());
            builder.setMessage(R.string.dialog_is_download);
            builder.setCancelListener((v) -> {
                hideProgressDialog();
                com.lzy.okgo.OkGo.getInstance().cancelAll();
                //删除已有的文件
                if (file.exists()) {
                    file.delete();
                }
            });
            builder.buildDouble().show();
        });
        getPresenter().downloadMusic(music, position, file, messageCallback, isUse);
    }

    /**
     * Takes the left edge of the child at index - first and the left edge of the child at end -
     * index, then scrolls horizontally by half their difference. Example: first = 0, end = 4 and
     * index = 1 read children 1 and 3; left edges of 200 and 600 scroll by -200. Both lookups need
     * index to lie among the visible children.
     */
    public void scrollToType(int index) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) typeList.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        int left = typeList.getChildAt(index - first).getLeft();
        int right = typeList.getChildAt(end - index).getLeft();
        typeList.scrollBy((left - right) / 2, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_lib;
    }

    @Override
    public int getStubId(ListConfig config) {
        config.setLoadingStyle(ErrorType.MUSIC);
        config.setFeatures(false, false);
        // Search results go into rvSearch.
        return R.id.rvSearch;
    }

    @Override
    protected void initView(View contentView) {
        listContainer = findView(R.id.flList);
        typeList = findView(R.id.rvType);
        searchInput = findView(R.id.etSearch);
        searchContainer = findView(R.id.flSearch);
        // The screen starts in list mode, with the search container hidden.
        setSearchMode(false);

        typeLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        typeList.setLayoutManager(typeLayoutManager);

        //加载失败点击重试
        loadingHelper = new LoadingHelper(findView(R.id.rlContent), new RetryListener() {
            @Override
            public void onRetry() {
                bindLoading();
            }
        });

        // The adapter shares the presenter's type list object, so loadTypes refills it in place
        // and the change shows after a notify.
        typeList.setAdapter(typeAdapter = new CommonAdapter<MusicType>(getContext(),
                R.layout.item_headline_type, getPresenter().getTypes()) {

            // Starts at 0 to match the presenter marking the first fetched type as selected.
            private int selectedIndex = 0;

            @Override
            protected void convert(com.soldalin.intmpa.ui.listgroup.holder.ViewHolder holder,
                                   MusicType item, int position) {
                // Every rebind of the selected row hands its type to the list fragment, which
                // reloads. A notifyDataSetChanged therefore also reloads the list whenever that
                // row is visible.
                if (item.isSelect && listFragment != null) {
                    listFragment.onTypeSelected(item);
                }
                TextView textView = holder.getView(R.id.tvTitle);
                textView.setText(item.name);
                textView.setSelected(item.isSelect);
                holder.setShown(R.id.indicator, item.isSelect);
                textView.getPaint().setFakeBoldText(item.isSelect);
                // Clears the old selection, selects the tapped type, centres the strip and rebinds
                // it. Tapping the type that is already selected still triggers a reload.
                textView.setOnClickListener((view) -> {
                    getData().get(selectedIndex).isSelect = false;
                    getData().get(position).isSelect = true;
                    selectedIndex = position;
                    scrollToType(position);
                    notifyTypeChanged();
                });
            }
        });
    }

    private void notifyTypeChanged() {
        typeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListeners() {
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(searchInput)
                .map((e) -> {
                    String keyword = e.toString().trim();
                    if (listFragment != null && !TextUtils.isEmpty(keyword)) {
                        //如果有选中歌曲，查询输入时，进行取消选中
                        listFragment.clearSelection();
                    }
                    return keyword;
                })
                .skip(1)
                .debounce(700, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(((BaseActivity) getActivity()).bindToLifecycle())
                .subscribe((e) -> {
                    // The presenter reads keyword in fetchPage. A non-empty keyword starts a
                    // search load and switches to search mode. Clearing the box returns to list
                    // mode without loading.
                    getPresenter().keyword = e;
                    Logger.debug("textChanges content: " + getPresenter().keyword);
                    if (!TextUtils.isEmpty(getPresenter().keyword)) {
                        setPresenterLoading(true);
                    }
                    setSearchMode(!TextUtils.isEmpty(getPresenter().keyword));
                    resetSelection();
                }, Throwable::printStackTrace);
    }

    @Override
    protected void mergePresenterState(Bundle presenterState) {
        // Type loading begins here rather than in initView.
        bindLoading();
    }

    private void bindLoading() {
        getPresenter().loadTypes(loadingHelper);
    }

    private void setSearchMode(boolean enable) {
        // The list container and the search container are never both visible.
        listContainer.setVisibility(enable ? View.GONE : View.VISIBLE);
        searchContainer.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private void requestDownload(Music music, int position, boolean isUse) {
        PermissionHelper.requestStoragePermission(getContext(),
                new PermissionHelper.PermissionListener() {
                    @Override
                    public void onGranted(List<String> permissions) {
                        // After a grant, both storage permissions are checked again. If either is
                        // still missing, onDenied runs, which shows the denied notice only for
                        // permissions that are permanently refused; otherwise nothing happens.
                        if (AndPermission
                                .hasPermissions(getContext(), "android.permission.READ_EXTERNAL_STORAGE",
                                        "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            download(music, position, isUse);
                        } else {
                            onDenied(permissions);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(getContext(), permissions)) {
                            PermissionHelper.showStoragePermissionDenied(false, getActivity());
                        }
                    }
                });


    }

    @Override
    public RecyclerView.Adapter createAdapter(RecyclerView recyclerView, List<Music> data) {
        // A plain tap on the song already being previewed does nothing. Any other tap, and every
        // tap on "use", starts a download.
        musicAdapter = new MusicAdapter(getContext(), data) {
            @Override
            public void onItemAction(Music music, int position, boolean useMusic) {
                if (selectedMusic == null || useMusic || !selectedMusic.equals(music)) {
                    requestDownload(music, position, useMusic);
                }
            }
        };
        return musicAdapter;
    }

    /**
     * The presenter calls this with the downloaded song. "Use" shows the progress overlay and
     * hands the song to selectAndFinish. Otherwise the song becomes the preview, and the player is
     * created on the first preview or given the new song. It plays when the song is still marked
     * selected and pauses otherwise.
     */
    public void onItemAction(Music item, int position, boolean useMusic) {
        if (useMusic && item != null) {
            //点击了‘使用’按钮, 弹出遮罩, 成功后关闭
            showDefaultProgress();
            getPresenter().selectAndFinish(item);
        } else {
            selectedMusic = item;
            musicAdapter.selectMusic(selectedMusic);
            // getSelectedPosition still points at the previous row here, because convert has not
            // run again yet. Rebinding that row and the tapped one moves the position to the new
            // row.
            musicAdapter.notifyItemChanged(musicAdapter.getSelectedPosition());
            musicAdapter.notifyItemChanged(position);
            if (player == null) {
                player = new MusicLayer(getContext(), selectedMusic, true);
            } else {
                player.setMusic(selectedMusic);
                player.applyPlayState(selectedMusic.isSelect ? PlayState.PLAY : PlayState.PAUSE);
            }
        }
    }
}
