/*
 * Shows the songs of one music type inside the library tab. onTypeSelected stores the type in the
 * presenter and reloads the list. A row tap downloads the song once storage permission is granted,
 * and the presenter calls onItemAction with the result. That call either previews the song through
 * a MusicLayer or, for "use", has the presenter save it and post a MusicEvent that MusicActivity
 * turns into its result. Playback pauses, resumes and stops with the fragment's lifecycle.
 */
package com.soldalin.intmpa.ui.module.music;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.util.FileUtils;
import app.util.PermissionHelper;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.model.MusicType;
import com.soldalin.intmpa.ui.dialog.RemindDialogBuilder;
import com.soldalin.intmpa.ui.listgroup.ListConfig;
import com.soldalin.intmpa.ui.listgroup.base.BaseListFragment;
import com.soldalin.intmpa.ui.loading.ErrorType;
import com.soldalin.intmpa.ui.module.video.MessageCallback;
import com.soldalin.intmpa.ui.module.viewLayers.PlayState;
import com.soldalin.intmpa.ui.module.viewLayers.item.MusicLayer;
import com.yanzhenjie.permission.AndPermission;

import nucleus5.factory.RequiresPresenter;

import java.io.File;
import java.util.List;

@RequiresPresenter(MusicListPresent.class)
public class MusicListFragment extends BaseListFragment<Music, MusicListPresent> {

    /**
     * The song being previewed. A plain tap on the same song again is ignored, and clearSelection
     * resets it.
     */
    private Music selectedMusic;
    /**
     * Created on the first preview, so the playback helpers check it for null.
     */
    private MusicLayer player;
    private MusicAdapter musicAdapter;

    @Override
    protected void initView(View contentView) {

    }

    @Override
    protected void mergePresenterState(Bundle presenterState) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_list;
    }

    @Override
    public int getStubId(ListConfig config) {
        config.setLoadingStyle(ErrorType.MUSIC);
        config.setFeatures(false, false);
        // The list sits in flContent of the base list layout.
        return R.id.flContent;
    }

    @Override
    public RecyclerView.Adapter createAdapter(RecyclerView recyclerView, List<Music> data) {
        musicAdapter = new MusicAdapter(getActivity(), data) {

            @Override
            public void onItemAction(Music music, int position, boolean useMusic) {
                // Same rule as the library: only a plain tap on the song already previewed skips
                // the download.
                if (selectedMusic == null || useMusic || !selectedMusic.equals(music)) {
                    requestDownload(music, position, useMusic);
                }
            }
        };
        return musicAdapter;
    }

    /**
     * The type is stored before the reload so that fetchPage pages the new type. The current
     * preview is cleared first so a highlight from the old list does not remain.
     */
    public void onTypeSelected(MusicType item) {
        getPresenter().setType(item);
        clearSelection();
        setPresenterLoading(true);
    }

    @Override
    public void onDestroy() {
        stopPlayback();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        pausePlayback();
        super.onPause();
    }

    /**
     * 停止播放器
     */
    private void stopPlayback() {
        if (null != player) {
            player.applyPlayState(PlayState.STOP);
        }
    }

    /**
     * 播放器继续播放
     */
    private void continuePlayback() {
        if (null != player) {
            player.applyPlayState(PlayState.PLAY_IF_PAUSE);
        }
    }

    /**
     * 暂停播放器
     */
    private void pausePlayback() {
        if (null != player) {
            player.applyPlayState(PlayState.PAUSE_IF_PLAY);
        }
    }

    @Override
    public void onResume() {
        continuePlayback();
        super.onResume();
    }

    /**
     * Also called by MusicLibFragment when the user types a query. The highlighted row is flipped
     * back and rebound while its position is still known, and only then cleared. Afterwards the
     * player is paused.
     */
    public void clearSelection() {
        selectedMusic = null;
        if (null != musicAdapter && musicAdapter.hasSelection()) {
            musicAdapter.toggleSelectAt(musicAdapter.getSelectedPosition());
            musicAdapter.notifyItemChanged(musicAdapter.getSelectedPosition());
            musicAdapter.clearSelection();
        }
        if (null != player) {
            //暂停播放
            player.applyPlayState(PlayState.PAUSE);
        }
    }

    private void download(Music music, int position, boolean useMusic) {
        // The song id plus the current time in milliseconds gives each download a separate file.
        File file = new File(FileUtils.getThemeMusicPath(music.id + System
                .currentTimeMillis()));
        MessageCallback messageCallback = new MessageCallback() {
            @Override
            public void showStatus(int percent, String msg) {
                showProgressDialog(percent + "%", true);
            }

            @Override
            public void showText(String tip) {
            }

            @Override
            public void showTextAnimated(String tip,
                                         boolean isShowAnim) {
            }

            @Override
            public void setLoading(boolean show) {
            }
        };
        //添加下载对话框
        showProgressDialog("0%", true).setOnBackPressedListener(() -> {
            final RemindDialogBuilder builder = RemindDialogBuilder
                    .create(getActivity());
            builder.setMessage(R.string.dialog_is_download);
            builder.setCancelListener((v) -> {
                hideProgressDialog();
                com.lzy.okgo.OkGo.getInstance().cancelAll();
                if (file.exists()) {
                    file.delete();
                }
            });
            builder.buildDouble().show();
        });
        getPresenter().downloadMusic(music, position, file, messageCallback, useMusic);
    }

    private void requestDownload(Music music, int position, boolean useMusic) {
        PermissionHelper.requestStoragePermission(getActivity(),
                new PermissionHelper.PermissionListener() {
                    @Override
                    public void onGranted(List<String> permissions) {
                        // Both storage permissions are checked again after a grant. If either is
                        // missing, onDenied runs, which notifies the user only when a permission
                        // is permanently refused.
                        if (AndPermission
                                .hasPermissions(MusicListFragment.this,
                                        "android.permission.READ_EXTERNAL_STORAGE",
                                        "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            download(music, position, useMusic);
                        } else {
                            onDenied(permissions);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(MusicListFragment.this, permissions)) {
                            PermissionHelper.showStoragePermissionDenied(false,
                                    getActivity());
                        }
                    }
                });
    }

    /**
     * The presenter calls this after a download. "Use" shows the overlay and publishes the song.
     * Otherwise the song becomes the preview: the previous row, whose position is not yet updated,
     * and the tapped row are both refreshed. The player is created or given the new song, and
     * plays or pauses according to its isSelect flag.
     */
    public void onItemAction(Music item, int position, boolean useMusic) {
        if (useMusic && item != null) {
            //点击了‘使用’按钮, 弹出遮罩, 成功后关闭
            showDefaultProgress();
            getPresenter().publishSelection(item);
        } else {
            selectedMusic = item;
            musicAdapter.selectMusic(selectedMusic);
            notifyItemsChanged(musicAdapter.getSelectedPosition(), 1);
            notifyItemsChanged(position, 1);
            if (player == null) {
                player = new MusicLayer(getActivity(), selectedMusic, true);
            } else {
                player.setMusic(selectedMusic);
                player.applyPlayState(selectedMusic.isSelect ? PlayState.PLAY : PlayState.PAUSE);
            }
        }
    }
}
