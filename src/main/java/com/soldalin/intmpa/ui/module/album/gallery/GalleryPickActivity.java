/*
 * Screen for picking photos, videos or audio from device folders, configured by a GalleryConfig
 * that comes from its arguments and is kept across recreation. Startup requests storage
 * permission, loads the folder list through AlbumCollection, fills the title-bar folder popup, and
 * loads one folder's media through AlbumMediaCollection into a picker chosen from the config. The
 * picker reports selection counts that rewrite the finish button, and both the finish button and
 * the count view submit through it. The setup steps shown close the screen when galleryConfig is
 * missing, and onDestroy releases the loaders, the picker and the event bus registration.
 */
package com.soldalin.intmpa.ui.module.album.gallery;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.manager.UserSession;
import app.titlebar.GalleryTitleBar;
import app.titlebar.TitleBarConfig;
import app.util.BundleBuilder;
import app.util.PermissionHelper;
import app.util.SerializableBundler;
import app.manager.MediaUploader;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.FolderInfo;
import com.soldalin.intmpa.model.GalleryConfig;
import com.soldalin.intmpa.model.PhotoTime;
import com.soldalin.intmpa.model.event.RefreshLoginViewEvent;
import com.soldalin.intmpa.ui.base.BaseActivity;
import com.soldalin.intmpa.ui.loading.ErrorType;
import com.soldalin.intmpa.ui.loading.LoadingHelper;
import com.soldalin.intmpa.ui.loading.RetryListener;
import com.soldalin.intmpa.ui.module.album.gallery.collection.AlbumCollection;
import com.soldalin.intmpa.ui.module.album.gallery.collection.AlbumMediaCollection;
import com.soldalin.intmpa.ui.module.album.gallery.preview.GalleryPreviewPresenter;
import com.soldalin.intmpa.ui.module.album.gallery.preview.MultiplePicker;
import com.soldalin.intmpa.ui.module.album.gallery.preview.PickerView;
import com.soldalin.intmpa.ui.module.album.gallery.preview.PreviewPicker;
import com.soldalin.intmpa.ui.module.album.gallery.preview.SinglePicker;
import com.yanzhenjie.permission.AndPermission;

import nucleus5.factory.RequiresPresenter;

import icepick.State;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresPresenter(GalleryPickPresent.class)
public class GalleryPickActivity extends BaseActivity<GalleryPickPresent> {

    @State(SerializableBundler.class)
    public GalleryConfig galleryConfig;

    private PickerView pickController;

    private GalleryTitleBar bottomBar;
    private LoadingHelper loadingView;
    private FolderPicker folderPicker;
    private AlbumCollection albumCollection;
    private AlbumMediaCollection mediaCollection;
    private TextView photoNumView;

    /**
     * Taken from the config's result path list in initView; when null, finishing submits nothing
     * and just closes the screen.
     */
    private ArrayList<String> resultPaths;

    private void requestPermissions() {
        PermissionHelper.requestStoragePermission(this, new PermissionHelper.PermissionListener() {

            // The grant callback rechecks both read and write storage; if either is missing it is
            // handled as a denial, otherwise folder loading starts and its result goes to
            // showFolders.
            @Override
            public void onGranted(List<String> permissions) {
                // 有权限
                if (AndPermission.hasPermissions(GalleryPickActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    albumCollection.startLoading(new AlbumCollection.AlbumCallback() {
                        @Override
                        public void onAlbumsLoaded(List<FolderInfo> folders) {
                            showFolders(folders);
                        }

                        @Override
                        public void onReset() {

                        }
                    });
                } else {
                    onDenied(permissions);
                }
            }

            // Permanently denied permissions show the storage permission dialog; any other denial
            // closes the screen.
            @Override
            public void onDenied(List<String> permissions) {
                // 无权限
                if (AndPermission.hasAlwaysDeniedPermission(GalleryPickActivity.this, permissions)) {
                    PermissionHelper.showStoragePermissionDenied(true, GalleryPickActivity.this);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Shared by startup and the error view's retry: shows the loading state, then asks for
     * permission, and folder loading starts once it is granted.
     */
    private void loadAlbums() {
        loadingView.showLoading();
        requestPermissions();
    }

    private void submitSelection() {
        // With no result path list there is nothing to hand back, so the screen just closes;
        // otherwise the picker submits its current selection.
        if (resultPaths == null) {
            finish();
            return;
        }
        pickController.submit(null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens the picker opened are forwarded to it after the base handling.
        pickController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Balances the registration done in createContentView.
        EventBus.getDefault().unregister(this);
        // A running upload is cancelled only when the config is one that uploads.
        if (galleryConfig != null && galleryConfig.isNeedUpload()) {
            MediaUploader.cancelActiveTask();
        }
        if (pickController != null) {
            pickController.destroy();
            // Once the picker and folder picker are nulled, a late folder result hits the guard in
            // showFolders and finishes instead of using released objects.
            pickController = null;
        }
        folderPicker = null;
        if (albumCollection != null) {
            albumCollection.release();
        }
        if (mediaCollection != null) {
            mediaCollection.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open folder popup; otherwise it closes the screen, and both
            // cases consume the key.
            if (folderPicker.getPopup() != null && folderPicker.getPopup().isShowing()) {
                folderPicker.getPopup().dismiss();
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delivered on the main thread so the picker can update its views when login state changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLoginEvent(RefreshLoginViewEvent event) {
        pickController.onRefreshLogin(event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The folder loader keeps its own state in the same bundle.
        albumCollection.saveState(outState);
    }


    @Override
    protected void initListeners() {
        // Without a config nothing was built in initView, so the listeners are skipped and the
        // screen closes.
        if (galleryConfig == null) {
            finish();
            return;
        }
        bottomBar.setRightClickListener(v -> submitSelection());
        photoNumView.setOnClickListener(v -> {
            submitSelection();
        });
        // Each selection change rewrites the finish button text with the new count.
        pickController.setCountListener(count -> updateFinishButton(count));
    }

    /**
     * The key must match the one read in onArgumentsReady.
     */
    public static Bundle buildArguments(GalleryConfig galleryConfig) {
        return BundleBuilder.create("galleryConfig", galleryConfig).build();
    }

    private void updateFinishButton(int num) {
        String right;
        // A max of 0 means no limit, so only the count is formatted; otherwise both are, e.g. 3
        // picked with a max of 9 passes 3 and 9.
        if (galleryConfig.getMaxNum() == 0) {
            right = getString(R.string.gallery_finish_max, num);
        } else {
            right = getString(R.string.gallery_finish, num, galleryConfig.getMaxNum());
        }
        bottomBar.setRightText(right);
    }

    @Override
    public void onArgumentsReady(Bundle arguments) {
        galleryConfig = (GalleryConfig) arguments.getSerializable("galleryConfig");
    }

    @Override
    protected void onTitleBarReady(TitleBarConfig config) {
        bottomBar = new GalleryTitleBar();
        config.setStyle(bottomBar);
        config.setCenterVisible(false);
        config.setRightVisible(false);
        // A center tap toggles the folder popup and does nothing until folders have loaded.
        // Choosing the folder already shown in the title causes no reload; any other folder shows
        // loading, loads its media and becomes the title.
        config.setCenterClickListener(v -> {
            if (folderPicker == null || folderPicker.isEmpty()) {
                return;
            }
            if (folderPicker.getPopup() != null && folderPicker.getPopup().isShowing()) {
                folderPicker.getPopup().dismiss();
                return;
            }
            folderPicker.showPopup(bottomBar, folderInfo -> {
                if (loadingView == null) {
                    return;
                }
                // 加载图片
                if (!bottomBar.isTitle(folderInfo.getDirName())) {
                    loadingView.showLoading();
                    showMedia(folderInfo, false);
                    bottomBar.setTitle(folderInfo.getDirName(), galleryConfig.isMultiSelect());
                }
            });
        });
    }

    @Override
    protected void mergePresenterState(Bundle saveInstanceState) {
        // Folder loading starts here, but only once the config is known.
        if (galleryConfig == null) {
            finish();
            return;
        }

        loadAlbums();
    }

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.activity_gallery, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {
        if (galleryConfig == null) {
            finish();
            return;
        }
        RecyclerView recycleView = findViewById(R.id.recycleView);
        RecyclerView bottomRecyclerView = findViewById(R.id.rvBottomView);
        LinearLayout bottomLayout = findViewById(R.id.llBottom);
        photoNumView = findViewById(R.id.tvPhotoNum);
        TextView vipTipView = findViewById(R.id.tvVipTip);
        // The limit hint is filled in only for a logged-in user.
        if (UserSession.getInstance().isLoggedIn()) {
            // 判断是否登录
            vipTipView.setText(AppContainer.getFormattedString(R.string.dialog_gallery, UserSession.getInstance().getUser().getImageCountLimit()));
        }
        // Retry from the error view reruns the whole permission and folder load.
        loadingView = new LoadingHelper(recycleView, new RetryListener(ErrorType.ALBUM_GALLERY) {
            @Override
            public void onRetry() {
                loadAlbums();
            }
        });

        // The finish button starts with the count of paths already passed in, or 0 when there are
        // none.
        resultPaths = galleryConfig.getResultPath();
        //设置右边按钮
        updateFinishButton(resultPaths == null ? 0 : resultPaths.size());
        // 图库目录选择
        folderPicker = new FolderPickerImpl(this);

        // The picker kind is chosen in this order: video, audio, multiple, single; the first flag
        // that is set wins.
        if (galleryConfig.isVideoAlbumSelect()) {
            // For video with no limit, a logged-in user's image count limit becomes the max, which
            // switches the finish button to the count-and-limit format.
            if (galleryConfig.getMaxNum() == 0 && UserSession.getInstance().isLoggedIn()) {
                galleryConfig.setMaxNum(UserSession.getInstance().getUser().getImageCountLimit());
            }
            // 视频选择
            pickController = new GalleryPreviewPresenter(this, galleryConfig, resultPaths) {};
        } else if (galleryConfig.isMusicAlbumSelect()) {
            // 音频选择
            pickController = new PreviewPicker(this, galleryConfig, resultPaths);
        } else if (galleryConfig.isMultiSelect()) {
            // 多选
            pickController = new MultiplePicker(this, galleryConfig, resultPaths);
        } else {
            // 单选
            pickController = new SinglePicker(this, galleryConfig, resultPaths);
        }
        // The picker gets the views it drives and is seeded with the preselected paths before any
        // folder loads.
        pickController.initViews(recycleView, pickController.getAdapter(), bottomLayout, vipTipView, bottomRecyclerView, photoNumView);
        pickController.updateItems(resultPaths);

        // albumCollection must exist before loadAlbums runs, because the grant callback uses it
        // directly.
        albumCollection = new AlbumCollection(this, galleryConfig);
        mediaCollection = new AlbumMediaCollection(this, galleryConfig);
    }

    /**
     * 展示文件夹
     */
    private void showFolders(List<FolderInfo> folders) {
        // These fields are nulled in onDestroy, so a result arriving after that just finishes.
        if (loadingView == null || folderPicker == null || pickController == null || galleryConfig == null) {
            finish();
            return;
        }

        // An empty or null result shows the empty state and leaves the popup's list as it was.
        if (folders == null || folders.isEmpty()) {
            loadingView.showEmpty();
            return;
        }

        folderPicker.updateFolders(folders);

        int index = 0;

        // The first folder whose name matches the configured one, ignoring case, is opened; with
        // no match or no configured name, the first folder is. For example, a configured "camera"
        // with folders Screenshots and Camera opens Camera at index 1.
        if (!TextUtils.isEmpty(galleryConfig.getAlbumFolder()))
            for (int i = 0; i < folders.size(); i++) {
                FolderInfo folderInfo = folders.get(i);
                if (galleryConfig.getAlbumFolder().equalsIgnoreCase(folderInfo.getDirName())) {
                    index = i;
                    bottomBar.setTitle(folders.get(index).getDirName(), galleryConfig.isMultiSelect());
                    showMedia(folders.get(index), true);
                    return;
                }

            }
        bottomBar.setTitle(folders.get(index).getDirName(), galleryConfig.isMultiSelect());
        // 加载媒体
        showMedia(folders.get(index), true);
    }

    /**
     * 展示图片
     */
    private void showMedia(FolderInfo folderInfo, boolean isFirst) {
        // isFirst is true for the startup load and false for a folder picked from the popup.
        mediaCollection.loadMedia(folderInfo, isFirst, new AlbumMediaCollection.MediaCallback() {
            @Override
            public void onMediaLoaded(List<PhotoTime> folders) {
                // On load, the loading view gives way to the content and the picker gets the
                // loaded PhotoTime list.
                if (loadingView == null) {
                    return;
                }
                loadingView.showContent();
                pickController.updateItemsByTime(folders);
            }

            @Override
            public void onReset() {

            }
        });

    }
}
