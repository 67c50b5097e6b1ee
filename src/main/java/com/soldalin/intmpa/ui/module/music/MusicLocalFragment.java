/*
 * Lists the device's local MP3 tracks in a fragment, previews a tapped track and hands a confirmed
 * track back to the calling activity. The presenter supplies the list, and createAdapter wraps it
 * in a MusicAdapter. That adapter sends item actions to selectMusic, which either finishes the
 * activity with the Music as its result or moves the highlight and previews through a MusicLayer
 * created on first use. The player field is shared with the lifecycle callbacks, which pause,
 * resume and stop playback along with the fragment. Failed loads are retried through the loading
 * listener, and a reload first asks for storage permission again.
 */
package com.soldalin.intmpa.ui.module.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.util.BundleBuilder;
import app.util.PermissionHelper;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.ui.listgroup.ListConfig;
import com.soldalin.intmpa.ui.listgroup.base.BaseListFragment;
import com.soldalin.intmpa.ui.loading.ErrorType;
import com.soldalin.intmpa.ui.loading.LoadingListener;
import com.soldalin.intmpa.ui.loading.SimpleLoadingListener;
import com.soldalin.intmpa.ui.module.viewLayers.PlayState;
import com.soldalin.intmpa.ui.module.viewLayers.item.MusicLayer;

import nucleus5.factory.RequiresPresenter;

import java.util.List;

@RequiresPresenter(MusicLocalPresent.class)
public class MusicLocalFragment extends BaseListFragment<Music,MusicLocalPresent> {

    /**
     * Null until the first preview in selectMusic, then reused for every later track; each
     * lifecycle callback checks it for null.
     */
    private MusicLayer player;
    /**
     * Last previewed track; the adapter callback compares against it to drop repeat taps, and
     * stopPlayback resets it to null.
     */
    private Music selectedMusic;
    private MusicAdapter musicAdapter;

    @Override
    protected void mergePresenterState(Bundle state) {

    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_list;
    }

    @Override
    public LoadingListener createLoadingPresenter() {
        // A reload goes through the permission request, so the list loads again only once storage
        // access is confirmed; any other retry just restarts presenter loading.
        return new SimpleLoadingListener(ErrorType.MUSIC){
            @Override
            public void onRetry(boolean isReload) {//重试
                if(isReload){
                    requestStoragePermission();
                }else {
                    setPresenterLoading(true);
                }
            }
        };
    }


    @Override
    public void onDestroy() {
        // Destroy uses STOP, while pause and resume use the conditional states, so only a track
        // that was playing before the pause starts again.
        if (player != null)
            player.applyPlayState(PlayState.STOP);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (player != null)
            player.applyPlayState(PlayState.PAUSE_IF_PLAY);
        super.onPause();
    }

    @Override
    public void onResume() {
        if (player != null)
            player.applyPlayState(PlayState.PLAY_IF_PAUSE);
        super.onResume();
    }

    public void stopPlayback() {
        selectedMusic = null;
        if (musicAdapter != null) {
            // The selected row is toggled and redrawn before clearSelection, because
            // getSelectedPosition is read on both lines and must still point at that row. The
            // player is then paused rather than released, so selectMusic can reuse it.
            if (musicAdapter.hasSelection()) {
                musicAdapter.toggleSelectAt(musicAdapter.getSelectedPosition());
                notifyItemsChanged(musicAdapter.getSelectedPosition(), 1);
                musicAdapter.clearSelection();
            }
        }
        if (player != null)
            player.applyPlayState(PlayState.PAUSE);
    }

    @Override
    public int getStubId(ListConfig config) {
        // Both ListConfig features are switched off, and the list is hosted in the flContent
        // container.
        config.setFeatures(false, false);
        return R.id.flContent;
    }

    @Override
    public RecyclerView.Adapter createAdapter(RecyclerView rv, List<Music> list) {
        musicAdapter = new MusicAdapter(getContext(), list) {

            @Override
            public void onItemAction(Music music, int position, boolean isSelect) {
                // A tap that is not a confirm, on the track already being previewed, is ignored,
                // so playback does not restart.
                if (selectedMusic != null && !isSelect && selectedMusic.equals(music))//选中的项点击不处理
                    return;

                MusicLocalFragment.this.selectMusic(music, position, isSelect);

            }

        };
        return musicAdapter;
    }

    public void selectMusic(Music music, int position, boolean isSelect) {
        // Confirm path: the track goes into the result extras under the Music class name as the
        // key, and the activity finishes with RESULT_OK. A confirm with a null track falls through
        // to the preview path instead.
        if(isSelect&&music!=null){
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtras(BundleBuilder.of(Music.class.getName(), music).build()));
            getActivity().finish();
            return;
        }
        selectedMusic = music;
        musicAdapter.selectMusic(music);
        notifyItemsChanged(musicAdapter.getSelectedPosition(), 1);//更新老的
        notifyItemsChanged(position, 1);//更新新的
        // The first preview builds the player with the track. Later previews swap the track in,
        // then play or pause it according to music.isSelect as the adapter left it.
        if (player == null)
            player = new MusicLayer(getContext(), selectedMusic, true);
        else {
            player.setMusic(selectedMusic);
            player.applyPlayState(music.isSelect ? PlayState.PLAY : PlayState.PAUSE);
        }

    }




    //请求SD卡权限
    private void requestStoragePermission() {
        PermissionHelper.requestStoragePermission(getContext(),new PermissionHelper.PermissionListener() {
            @Override
            public void onGranted(List<String> permissions) {
                // onGranted checks read and write external storage again, and treats a grant that
                // lacks either one as a denial.
                if (com.yanzhenjie.permission.AndPermission.hasPermissions(getContext(),
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE")) {//有权限
                    setPresenterLoading(true);
                }else {
                    onDenied(permissions);
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                // A permanent denial shows the storage-denied notice from PermissionHelper; an
                // ordinary denial finishes the hosting activity.
                if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(getContext(), permissions)) {//拒绝权限
                    PermissionHelper.showStoragePermissionDenied(false,getActivity());
                } else {//拒绝
                    getActivity().finish();
                }
            }
        });
    }

}
