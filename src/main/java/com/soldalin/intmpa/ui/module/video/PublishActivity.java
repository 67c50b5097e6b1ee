/*
 * Publish screen for a finished video: the user sets a title and a cover, then either exports it
 * or shares it through a list of share targets. mergePresenterState finishes the activity unless
 * LayersManager holds export paths, layers and a cover path and a user is signed in. Export and
 * share actions go through startPublish, which checks free storage, asks the presenter to prepare
 * parameters and then opens an ExportDialog whose callbacks delegate to PublishPresent. Upload
 * progress arrives as EventBus events that drive an UploadDialog. onDestroy unregisters from the
 * bus, disposes the upload and dismisses that dialog.
 */
package com.soldalin.intmpa.ui.module.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.manager.AdManager;
import app.manager.AppConfigStore;
import app.manager.StatisticsManager;
import app.manager.UserSession;
import app.video.layers.LayersManager;
import app.util.BundleBuilder;
import app.util.ImageLoadUtil;
import app.util.NavigationHelper;
import app.util.StorageUtils;
import app.util.ToastUtils;
import app.titlebar.ImageStringStringTitleBar;
import app.titlebar.TitleBarConfig;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.Album;
import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.model.ShareItem;
import com.soldalin.intmpa.model.event.RemoveCanvasEvent;
import com.soldalin.intmpa.model.event.UploadProgressEvent;
import com.soldalin.intmpa.ui.base.BaseActivity;
import com.soldalin.intmpa.ui.dialog.CoverDialog;
import com.soldalin.intmpa.ui.dialog.RemindDialogBuilder;
import com.soldalin.intmpa.ui.dialog.UploadDialog;
import com.soldalin.intmpa.ui.dialog.VideoTitleDialog;
import com.soldalin.intmpa.ui.listgroup.CommonAdapter;
import com.soldalin.intmpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.intmpa.ui.module.MainActivity;
import com.soldalin.intmpa.ui.module.album.crop.ImageCropper;
import com.soldalin.intmpa.ui.module.export.ExportDialog;

import io.reactivex.disposables.Disposable;

import icepick.State;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@nucleus5.factory.RequiresPresenter(PublishPresent.class)
public class PublishActivity extends BaseActivity<PublishPresent> {


    /**
     * Saved and restored through the Icepick injector; read in onActivityResult to show the
     * cropped cover.
     */
    @State
    File cropFile;
    /**
     * Last cover type chosen; passed back to CoverDialog each time it opens. Reset to 0 by
     * mergePresenterState.
     */
    private int coverType = 0;
    private ImageView coverView;
    private TextView nameView;
    private View changeTitleView, setCoverView, exportView;

    /**
     * Sent with every publish and upload call as the video's cover.
     */
    private String coverPath;
    /**
     * Taken from the arguments and passed to ExportDialog; 0f when absent.
     */
    private float lastWidth;
    private AdManager adHelper;

    /**
     * True from showExportDialog until that dialog is dismissed; blocks a second dialog.
     */
    private boolean isExporting = false;
    /**
     * The running direct upload; disposed by the UploadDialog cancel button or in onDestroy.
     */
    private Disposable uploadDisposable;
    private UploadDialog uploadDialog;
    /**
     * Null until ExportDialog calls saveAlbum; startUpload may pass it while still null.
     */
    private Album album;

    /**
     * The chosen type and path go through setCover, which also reloads the image view.
     */
    private void showCoverDialog() {
        CoverDialog.show(this, coverType, LayersManager.getInstance().getExportPaths(), (type, path) -> {
            setCover(type, path);
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CROP with RESULT_OK is handled as a crop result. cropFile must be non-null
        // here.
        if (resultCode == RESULT_OK && requestCode == ImageCropper.REQUEST_CROP) {
            //截图结果
            ImageLoadUtil.loadLocalImage(this, coverView, cropFile.getAbsolutePath());

            // The cropped file is shown even when data is null; the crop geometry is forwarded to
            // the presenter only when the intent is present.
            if (data != null) {
                getPresenter().applyFloatParams(
                        ImageCropper.getOutput(data),
                        ImageCropper.getOutputWidth(data),
                        ImageCropper.getOutputHeight(data),
                        ImageCropper.getOffsetX(data),
                        ImageCropper.getOffsetY(data),
                        ImageCropper.getScale(data),
                        ImageCropper.getRotation(data)
                );
            }

        } else if (resultCode == ImageCropper.RESULT_ERROR) {
            final Throwable cropError = ImageCropper.getError(data);
            ToastUtils.showShortToast(cropError.getMessage());
        }
    }


    /**
     * Stores the trimmed title in LayersManager, so mergePresenterState can refill it on the next
     * visit.
     */
    @Override
    public void onBackPressed() {
        LayersManager.getInstance().setPublishName(nameView.getText().toString().trim());
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops progress events from reaching a dialog that is about to be
        // dismissed.
        EventBus.getDefault().unregister(this);
        LayersManager.getInstance().setAutoRelease(true);
        if (adHelper != null) {
            adHelper.release();
        }
        // Disposing stops upload callbacks from reaching this activity after it is destroyed.
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
        }

        if (uploadDialog != null) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
        super.onDestroy();
    }


    /**
     * Handles only events tagged with this class's simple name. An error dismisses and forgets the
     * dialog. Otherwise the existing dialog is reused or a new one is created. isAllUpload
     * switches to the default progress; any other event shows a whole percent, e.g. UploadPercent
     * 42.7 → "42%".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadProgressEvent(UploadProgressEvent event) {
        if (event != null && event.isExtraData(PublishActivity.class.getSimpleName())) {
            if (event.isError) {
                if (uploadDialog != null && uploadDialog.isShowing()) {
                    uploadDialog.dismiss();
                }
                uploadDialog = null;
                return;
            }

            UploadDialog tmpDialog = uploadDialog != null ? uploadDialog : new UploadDialog(
                    this, getString(R.string.upload_hint), v -> {
                // Cancelling only acts while the upload is still active; it disposes the upload
                // and drops the dialog.
                if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
                    uploadDisposable.dispose();
                    if (uploadDialog != null && uploadDialog.isShowing()) {
                        uploadDialog.dismiss();
                    }
                    uploadDialog = null;
                }
            });
            uploadDialog = tmpDialog;
            if (event.isAllUpload) {
                if (uploadDialog != null && uploadDialog.isShowing()) {
                    uploadDialog.dismiss();
                }
                uploadDialog = null;
                showDefaultProgress();
            } else {
                hideProgressDialog();
                tmpDialog.setProgress((int) event.UploadPercent + "%");
            }
        }
    }

    @Override
    protected void initListeners() {
        // With no merged video yet, a confirm dialog appears before jumping to the album in
        // MainActivity; otherwise the jump is immediate.
        observeClicksById(R.id.tvAlbum)
                .subscribe(o -> {
                    if (TextUtils.isEmpty(getPresenter().mergeVideoLocalPath)) {
                        RemindDialogBuilder builder = RemindDialogBuilder.create(this);
                        builder.setMessage(R.string.dialog_video_edit);
                        builder.setConfirmText(R.string.dialog_continue);
                        builder.setCancelText(R.string.dialog_exit);
                        builder.setConfirmListener(v -> NavigationHelper.startActivityWithBundle(this, MainActivity.class, MainActivity.createJumpToAlbumArgs()));
                        builder.buildDouble().show();
                    } else {
                        NavigationHelper.startActivityWithBundle(this, MainActivity.class, MainActivity.createJumpToAlbumArgs());
                    }

                });

        // Logs the "app_save" event, then opens the flow in export mode.
        exportView.setOnClickListener(v -> {
            StatisticsManager.getInstance().onEvent("app_save", PublishActivity.class.getSimpleName());
            startPublish(true);
        });

        // The title view and its change link open the same dialog, seeded with the current title.
        changeTitleView.setOnClickListener(v -> {
            VideoTitleDialog.show(this, nameView.getText().toString(), text -> nameView.setText(text));
        });

        nameView.setOnClickListener(v -> {
            VideoTitleDialog.show(this, nameView.getText().toString(), text -> nameView.setText(text));
        });

        setCoverView.setOnClickListener(v -> showCoverDialog());
        coverView.setOnClickListener(v -> showCoverDialog());
    }

    /**
     * Stores the share index in LayersManager. Without a merged video it falls back to
     * startPublish(false) so the video is made first. With one, the isUploadVideo flag picks
     * publishMusicVideo, and a null config picks publishMergedVideo. There is no callback;
     * progress comes through EventBus.
     */
    private void startUpload(final int index) {
        LayersManager.getInstance().setIndex(index);
        if (TextUtils.isEmpty(getPresenter().mergeVideoLocalPath)) {
            startPublish(false);
        } else {
            showDefaultProgress();
            if (AppConfigStore.getInstance().getAppConfig() != null && AppConfigStore.getInstance().getAppConfig().isUploadVideo) {
                uploadDisposable = getPresenter().publishMusicVideo(album, getPresenter().mergeVideoLocalPath, nameView.getText().toString().trim(), coverPath, null);
            } else {
                uploadDisposable = getPresenter().publishMergedVideo(true, album, getPresenter().mergeVideoLocalPath, nameView.getText().toString().trim(), coverPath, null);
            }
        }
    }


    @Override
    protected void mergePresenterState(Bundle state) {
        // Any missing piece of shared state ends the screen at once.
        if (LayersManager.getInstance().getExportPaths() == null ||
                LayersManager.getInstance().getLayers() == null ||
                TextUtils.isEmpty(LayersManager.getInstance().getCoverPath()) ||
                UserSession.getInstance().getUser() == null) {
            finish();
            return;
        }

        setCover(0, LayersManager.getInstance().getCoverPath());
        String name = LayersManager.getInstance().getPublishName();
        // Keeps at most the first 20 characters, e.g. a 25-character name becomes its first 20;
        // shorter names are unchanged.
        name = name.substring(0, Math.min(name.length(), 20));
        nameView.setText(name);
    }


    /**
     * Packs music, totalTime and lastWidth; only lastWidth is read back in onArgumentsReady.
     */
    public static Bundle buildArguments(Music music, int totalTime, float lastWidth) {
        BundleBuilder builder = BundleBuilder.of("music", music);
        builder.putInt("totalTime", totalTime);
        builder.putFloat("lastWidth", lastWidth);
        return builder.build();
    }

    @Override
    public void onArgumentsReady(Bundle arguments) {
        lastWidth = arguments.getFloat("lastWidth");
    }

    @Override
    protected void onTitleBarReady(TitleBarConfig config) {
        config.setStyle(ImageStringStringTitleBar.create());
        config.setCenterTextRes(R.string.title_video_share);
        config.setLeftClickListener(v -> onBackPressed());
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.activity_publish, null);
    }

    private void setCover(int coverType, String coverPath) {
        this.coverType = coverType;
        this.coverPath = coverPath;
        ImageLoadUtil.loadImage(this, coverView, coverPath);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        coverView = findViewById(R.id.ivCover);
        nameView = findViewById(R.id.tvName);
        changeTitleView = findViewById(R.id.tvChangeTitle);
        setCoverView = findViewById(R.id.tvSetCover);
        exportView = findViewById(R.id.rlExport);
        setupShareList(findViewById(R.id.rvList), ShareItem.initPublishList());

        // The banner goes into rlAd; the helper is released in onDestroy and also shows the
        // interstitial before an export.
        adHelper = new AdManager();
        adHelper.loadBanner(this, (RelativeLayout) findViewById(R.id.rlAd));


    }

    /**
     * Horizontal list; each item's click calls startUpload with item.type, which becomes the
     * LayersManager index.
     */
    private void setupShareList(RecyclerView listView, List<ShareItem> items) {
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        CommonAdapter<ShareItem> adapter = new CommonAdapter<ShareItem>(this, R.layout.item_publish_share, items) {
            @Override
            protected void convert(ViewHolder holder, final ShareItem item, int position) {
                TextView tv = holder.getView(R.id.tvItem);
                tv.setCompoundDrawablesWithIntrinsicBounds(0, item.imgRes, 0, 0);
                tv.setText(item.strRes);

                holder.itemView.setOnClickListener(v -> startUpload(item.type));
            }


        };
        listView.setAdapter(adapter);
    }


    private void startPublish(boolean isExport) {
        // The storage check runs before the isExporting guard, so low space shows a dialog with
        // the available space even while exporting.
        if (StorageUtils.lacksSpace(StorageUtils.SizeLimit.MIN_SIZE_EXPORT)) {
            RemindDialogBuilder builder = RemindDialogBuilder.create(this);
            builder.setMessage(AppContainer.getFormattedString(R.string.dialog_limit_size, StorageUtils.getAvailableSpaceText()));
            builder.buildSingle().show();
            return;
        }
        if (isExporting) return;
        getPresenter().prepareVideoParams(isExport, new PublishPresent.PublishCallback() {
            @Override
            public void onFinished() {
                // Rechecked because the presenter may finish after another dialog has already
                // opened.
                if (isExporting) return;
                if (isExport && adHelper != null) {
                    // For an export with ads, the dialog opens only from the interstitial's
                    // callback.
                    adHelper.showInterstitial(PublishActivity.this, () -> showExportDialog(isExport, LayersManager.getInstance().isReady()));
                } else {
                    showExportDialog(isExport, LayersManager.getInstance().isReady());
                }
            }

            @Override
            public void setLoading(boolean isLoading) {
                if (isLoading) {
                    showDefaultProgress();
                } else {
                    hideProgressDialog();
                }
            }
        });
    }

    /**
     * Sets isExporting immediately, so repeated taps are ignored until dismissal. The isReady()
     * result arrives as hasAudio and goes to ExportDialog's third argument.
     */
    private void showExportDialog(boolean isExport, boolean hasAudio) {
        isExporting = true;
        LayersManager.getInstance().setFinished(isExport);
        ExportDialog dialog = new ExportDialog(this, lastWidth, hasAudio) {

            @Override
            public Disposable exportVideo(String localPath, ExportCallback callback) {
                // Uses the current title and cover at the moment the dialog asks, not when it
                // opened.
                return getPresenter().publishVideo(localPath, nameView.getText().toString().trim(), coverPath, callback);
            }

            @Override
            public Disposable exportSilentVideo(String localPath, ExportCallback callback) {
                // Same config choice as startUpload, but with the dialog's callback attached.
                if (AppConfigStore.getInstance().getAppConfig() != null && AppConfigStore.getInstance().getAppConfig().isUploadVideo) {
                    return getPresenter().publishMusicVideo(album, localPath, nameView.getText().toString().trim(), coverPath, callback);
                } else {
                    return getPresenter().publishMergedVideo(true, album, localPath, nameView.getText().toString().trim(), coverPath, callback);
                }
            }

            @Override
            public Disposable convertMusic(ConvertCallback callback) {
                return getPresenter().startExport(callback);
            }

            @Override
            public void saveAlbum(String publishName, String coverPath, Album album) {
                // Kept so that later share uploads in startUpload pass this album.
                PublishActivity.this.album = album;
            }
        };
        // Dismissal disposes the presenter's subscriptions, clears the flag and sets RESULT_OK,
        // whatever the outcome.
        dialog.setOnDismissListener(dialog1 -> {
            getPresenter().disposeSubscription();
            isExporting = false;
            setResult(RESULT_OK);
        });
        // RemoveCanvasEvent is posted each time the dialog is shown.
        dialog.setOnShowListener(dialog1 -> EventBus.getDefault().post(new RemoveCanvasEvent()));
        dialog.show();
    }

}
