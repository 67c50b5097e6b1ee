/*
 * Activity that lists the user's saved music with preview, delete and pick actions. Adapter taps
 * go through a storage permission check to downloadMusic. That method shows a percentage progress
 * dialog while MyMusicPresent downloads the track into the theme music folder. A delete tap shows
 * the loading state and asks the presenter to remove the item. selectMusic either posts a
 * MusicEvent on EventBus and finishes, or moves the highlight and previews through a MusicLayer
 * created on first use, which the lifecycle callbacks pause, resume and stop.
 */
package com.soldalin.intmpa.ui.module.music;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.FileUtils;
import app.util.PermissionHelper;
import app.titlebar.ImageStringStringTitleBar;
import app.titlebar.TitleBarConfig;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.model.event.MusicEvent;
import com.soldalin.intmpa.ui.dialog.RemindDialogBuilder;
import com.soldalin.intmpa.ui.listgroup.ListConfig;
import com.soldalin.intmpa.ui.listgroup.base.BaseListActivity;
import com.soldalin.intmpa.ui.loading.ErrorType;
import com.soldalin.intmpa.ui.module.video.MessageCallback;
import com.soldalin.intmpa.ui.module.viewLayers.PlayState;
import com.soldalin.intmpa.ui.module.viewLayers.item.MusicLayer;

import nucleus5.factory.RequiresPresenter;

import java.io.File;
import java.util.List;

@RequiresPresenter(MyMusicPresent.class)
public class MyMusicActivity extends BaseListActivity<Music, MyMusicPresent> {
    private MusicAdapter adapter;
    private Music selectedMusic;
    /**
     * Null until the first preview; every lifecycle callback checks it for null.
     */
    private MusicLayer player;

    @Override
    protected void mergePresenterState(Bundle state) {

    }

    @Override
    protected void initView(Bundle args, View view) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onTitleBarReady(TitleBarConfig titleBarConfig) {
        titleBarConfig.setStyle(ImageStringStringTitleBar.create());
        titleBarConfig.setCenterTextRes(R.string.title_my_music);
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_base_list, parent, false);
    }

    @Override
    public void onDestroy() {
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

    @Override
    public int getLayoutId(ListConfig config) {
        // Loading and error views use the MUSIC style, both list features are off, and the list is
        // hosted in flContent.
        config.setLoadingStyle(ErrorType.MUSIC);
        config.setFeatures(false, false);
        return R.id.flContent;
    }

    @Override
    public void setupRecyclerView(RecyclerView rv) {
        rv.setBackgroundResource(R.color.white);
    }

    @Override
    public RecyclerView.Adapter createAdapter(RecyclerView rv, List<Music> list) {
        adapter = new MusicAdapter(this, list, true) {

            @Override
            public void onItemAction(Music music, int position, boolean isSelect) {
                // A tap that is not a confirm, on the track already previewed, is ignored; any
                // other tap starts the permission check and then the download.
                if(selectedMusic !=null&&!isSelect&&selectedMusic.equals(music))//选中的项点击不处理
                    return;
                selectMusicWithPermission(music, position, isSelect);
            }

            @Override
            public void onDeleteClick(Music music, int position) {
                // The loading state is shown first, then the presenter is asked to remove the
                // track at that position.
                MyMusicActivity.this.showLoading();
                MyMusicActivity.this.getPresenter().removeMusic(music, position);
            }

        };
        return adapter;
    }

    private void downloadMusic(Music music, int position, boolean isSelect){
        // The file name joins the track id and the current millis, so each download attempt writes
        // to a new file.
        File file = new File(FileUtils.getThemeMusicPath(music.id + System.currentTimeMillis()));
        // Only progress is used: each showStatus redraws the dialog text as the percentage, for
        // example 45 becomes "45%".
        MessageCallback messageCallback = new MessageCallback() {
            @Override
            public void showText(String text) {

            }

            @Override
            public void showTextAnimated(String text, boolean exposure) {

            }

            @Override
            public void showStatus(int progress, String showMessage) {
                showProgressDialog(progress + "%", true);
            }

            @Override
            public void setLoading(boolean isLoading) {

            }
        };
        // Pressing back on the progress dialog asks for confirmation. Confirming hides the dialog,
        // calls com.lzy.okgo.OkGo.getInstance().cancelAll() and deletes the target file if it
        // exists.
        showProgressDialog("0%", true)
                .setOnBackPressedListener(() -> {
                    RemindDialogBuilder dialog = RemindDialogBuilder.create(MyMusicActivity.this);
                    dialog.setMessage(R.string.dialog_is_download);
                    dialog.setCancelListener((v) -> {
                        hideProgressDialog();
                        com.lzy.okgo.OkGo.getInstance().cancelAll();
                        //删除下载文件
                        if (file.exists())
                            file.delete();
                    });
                    dialog.buildDouble().show();
                });
        // The target file and callback go to the presenter together with the tap's position and
        // isSelect.
        getPresenter().downloadMusic(music, position, file, messageCallback, isSelect);


    }


    private void selectMusicWithPermission(Music music, int position, boolean isSelect){
        PermissionHelper.requestStoragePermission(this,new PermissionHelper.PermissionListener() {
            @Override
            public void onGranted(List<String> permissions) {
                // Read and write storage are both checked again, and a grant that lacks either one
                // is handled as a denial.
                if (com.yanzhenjie.permission.AndPermission.hasPermissions(MyMusicActivity.this,
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE")) {//有权限
                    downloadMusic(music, position, isSelect);
                }else {
                    onDenied(permissions);
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                // Only a permanent denial shows the storage notice; an ordinary denial does
                // nothing here.
                if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(MyMusicActivity.this, permissions)) {//拒绝权限
                    PermissionHelper.showStoragePermissionDenied(false,MyMusicActivity.this);
                }
            }
        });
    }
    public void selectMusic(Music music, int position, boolean isSelect) {
        // Confirm path: the track is posted as a MusicEvent on the default EventBus and the
        // activity finishes, with no result intent.
        if(isSelect&&music!=null){
            org.greenrobot.eventbus.EventBus.getDefault().post(new MusicEvent(music));
            finish();
            return;
        }
        selectedMusic = music;
        adapter.selectMusic(music);
        onItemChanged(adapter.getSelectedPosition(), 1);//更新老的
        onItemChanged(position, 1);//更新新的
        // The first preview creates the player; later previews swap the track in and play or pause
        // it by music.isSelect.
        if (player == null)
            player = new MusicLayer(this, selectedMusic, true);
        else {
            player.setMusic(selectedMusic);
            player.applyPlayState(music.isSelect ? PlayState.PLAY : PlayState.PAUSE);
        }

    }


}
