/*
 * Runs the export-and-publish flow for a themed video. First the chosen music is converted to an
 * audio file (startExport), then merged into the video (mergeMusicWithVideo), then the cover, and
 * sometimes the video, is uploaded with per-type tokens, and fetchAlbum publishes the result. The
 * merge step polls the converting and merging flags every 500 ms, so it waits until any running
 * conversion has finished. The musicFile produced by conversion and the mergeVideoLocalPath
 * produced by merging are shared by the publish paths. After publishing, the code shows a dialog,
 * shares to a platform, or posts EventBus events for listeners when no callback is given.
 */
package com.soldalin.intmpa.ui.module.video;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import app.manager.ApiRepository;
import app.manager.MediaUploader;
import app.manager.ShareEntityFactory;
import app.manager.StatisticsManager;
import app.video.layers.LayersManager;
import app.network.ErrorResult;
import app.util.FileUtils;
import app.util.ImageLoadUtil;
import app.util.NavigationHelper;
import app.util.PreferenceStore;
import app.util.StorageUtils;
import app.util.ToastUtils;
import app.util.log.Logger;
import app.share.platform.Platform;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.model.Album;
import com.soldalin.intmpa.model.BaseTheme;
import com.soldalin.intmpa.model.ExportParams;
import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.model.UploadToken;
import com.soldalin.intmpa.model.VideoExportParams;
import com.soldalin.intmpa.model.VideoTheme;
import com.soldalin.intmpa.model.event.RefreshAlbumEvent;
import com.soldalin.intmpa.model.event.UploadProgressEvent;
import com.soldalin.intmpa.ui.base.BasePresent;
import com.soldalin.intmpa.ui.dialog.RemindDialogBuilder;
import com.soldalin.intmpa.ui.module.export.AudioExporter;
import com.soldalin.intmpa.ui.module.export.ExportDialog;
import com.soldalin.intmpa.ui.module.export.merge.OutputResolver;
import com.soldalin.intmpa.ui.module.export.encode.ExportTaskFactory;

import io.reactivex.Observable;

import icepick.State;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("all")
public class PublishPresent extends BasePresent<PublishActivity> {

    /**
     * Serves the export-parameter fetch, the upload-token requests and the album publish request.
     */
    ApiRepository uploadService;

    /**
     * Read from the "music" key on restore; when null, startExport skips conversion entirely.
     */
    private Music music;
    /**
     * The converted audio file, set when conversion succeeds; while it exists, startExport reports
     * done without converting again.
     */
    private File musicFile;
    /**
     * Passed as the duration argument to both AudioExporter calls; it becomes 0 when the restore
     * bundle lacks the key.
     */
    public int totalTime;

    /**
     * Persisted by the generated Icepick class. When non-empty it is reused instead of merging
     * again (record publish, music publish), and publishMusicVideo later overwrites it with the
     * uploaded video URL.
     */
    @State
    String mergeVideoLocalPath;

    private io.reactivex.disposables.Disposable disposable;
    /**
     * True while conversion runs; the merge poll in mergeMusicWithVideo will not proceed until it
     * is false.
     */
    private boolean converting;//转码任务中
    /**
     * Set when a merge is requested and cleared on the first poll tick that passes, so the
     * still-ticking interval starts the merge just once.
     */
    private boolean merging;//合成任务中

    /**
     * Cached after the first successful fetch; a null or empty value makes prepareVideoParams
     * fetch again.
     */
    private VideoExportParams videoExportParams;

    @Override
    public void injectDependencies(AppComponent component) {
        component.inject(this);
    }

    /**
     * The bundle must be non-null here, and an existing music is kept when the bundle has none.
     */
    @Override
    public void restoreCustomState(Bundle savedState) {
        if (savedState.getSerializable("music") != null) {
            music = (Music) savedState.getSerializable("music");
        }
        totalTime = savedState.getInt("totalTime");
    }

    /**
     * Can be called repeatedly: a null or already disposed handle is simply cleared.
     */
    public void disposeSubscription() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }

    /**
     * 上传风格视频 的导出参数
     */
    public void prepareVideoParams(boolean backgroundTask,PublishCallback callback) {
        // With no callback nothing happens, not even the parameter fetch.
        if (callback == null) {
            return;
        }
        // The theme is dereferenced directly, so a theme must be loaded before this is called.
        VideoTheme theme = LayersManager.getInstance().getTheme();
        if (this.videoExportParams == null || this.videoExportParams.isEmpty()) {
            callback.setLoading(true);
            // The request uses 0, the theme id and the clip's video layer count. On success the
            // params are cached, copied onto the clip data and onFinished runs; on error only a
            // toast is shown and loading is turned off, and onFinished is not called.
            add(this.uploadService.fetchVideoExportParams(0, theme.themeId, theme.getClipData().getVideoLayerNum())
                    .compose(deliverToView())
                    .subscribe(applyErrorHandler((activity, params) -> {
                        videoExportParams = params;
                        theme.getClipData().setVideoExportParams(videoExportParams);
                        if (callback != null) {
                            callback.setLoading(false);
                        }
                        callback.onFinished();
                    }, (activity, error) -> {
                        ToastUtils.showMessage(error);
                        if (callback != null) {
                            callback.setLoading(false);
                        }
                    }))
            );
        } else {
            // 将参数配置到 clipData ，以便于后续导出
            theme.getClipData().setVideoExportParams(this.videoExportParams);
            // Cached params are pushed to the clip data again before finishing, so the clip always
            // carries them here.
            callback.onFinished();
        }
    }


    /**
     * 合并音乐后上传视频封面，并发布成作品
     */
    public io.reactivex.disposables.Disposable publishVideo(String videoUrl, String initAlbumId, String coverUrl, ExportDialog.ExportCallback onProgress) {
        // Non-record publish to a new album: it merges into a timestamped file in the root
        // directory and ends with a media scan and a success dialog instead of sharing.
        return publishMergedVideo(false, null, videoUrl, initAlbumId, coverUrl, onProgress);
    }


    /**
     * 合并音乐后上传视频封面，并发布成作品
     *
     * @param albumData 作品 , 传null使用新作品，
     * @param record    为 true 时，已有合并好的视频则不再合并，发布后进行分享
     */
    public io.reactivex.disposables.Disposable publishMergedVideo(boolean record, Album albumData, String videoUrl, String initAlbumId, String coverUrl, ExportDialog.ExportCallback onProgress) {
        // One event instance (type 1) is handed to the uploader and re-emitted for every progress
        // update.
        UploadProgressEvent event = new UploadProgressEvent(1, "");
        // Only the cover is uploaded (type 0, needsUpload true); the merged video stays local and
        // its path is saved after publishing.
        UploadTask task = new UploadTask(coverUrl, 0, true, null);

        Observable<String> musicSource;
        // Three cases: record false always merges (mock output); record true with no saved path
        // merges into the theme export path; record true with a saved path reuses that path
        // without merging.
        if (!record) {
            musicSource = mergeMusicWithVideo(true, videoUrl);
        } else if (TextUtils.isEmpty(mergeVideoLocalPath)) {
            musicSource = mergeMusicWithVideo(false, videoUrl);
        } else {
            musicSource = Observable.just(mergeVideoLocalPath);
        }

        io.reactivex.disposables.Disposable disposable = musicSource
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(mergeVideoPath -> {
                    // 有合并过视频，更新视频地址，开始上传
                    this.mergeVideoLocalPath = mergeVideoPath;
                    // The merged path is recorded before uploading, so the success handler and
                    // later record publishes see it; the task still points at the cover file.
                    return Observable.just(task);
                })
                //获取用于上传的token凭证
                .concatMap(uploadTask -> uploadService.fetchUploadToken(uploadTask.uploadType)
                        .map(uploadToken -> {
                            // Each task carries its own token into the upload step.
                            uploadTask.uploadToken = uploadToken;
                            return uploadTask;
                        }))
                // 开始上传
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .concatMap(uploadTask -> MediaUploader.upload(uploadTask.uploadToken, uploadTask.needsUpload, null, uploadTask.filePath, uploadTask.uploadType, event))
                // 上传进度回调，只放行不需要展示进度的事件
                .filter(uploadProgressEvent -> {
                    // Progress events are reported as whole percent (0.37 becomes 37) and dropped;
                    // only non-progress events reach the publish step. The uploader re-emits one
                    // shared event, so it is read here, on the emitting thread.
                    if (uploadProgressEvent.needShowProgress && onProgress != null) {
                        int percent = (int) (uploadProgressEvent.percent * 100.0);
                        // The percent is captured in a local before scheduling, so the main-thread
                        // callback gets the value from this emission and not from the shared
                        // event's later state.
                        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> onProgress.onProgress(percent));
                    }
                    return !uploadProgressEvent.needShowProgress;
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(PublishPresent::reportUploadProgress)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(uploadProgressEvent -> {
                    // 发布
                    BaseTheme theme = LayersManager.getInstance().getTheme();
                    // The completed cover upload's remote URL becomes the album cover.
                    final String imageCover = uploadProgressEvent.uploadUrl;
                    Logger.debug("imageCover: "+imageCover);
                    // An empty album id is sent when albumData is null or has no id, giving a new
                    // album per the method docs; the video URL argument is empty because no video
                    // was uploaded.
                    return uploadService.fetchAlbum(albumData != null && !TextUtils.isEmpty(albumData.id) ? albumData.id : "", theme.getDataBaseId(), initAlbumId, imageCover, "");
                })
                .compose(deliverToView())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(applyErrorHandler(
                        (PublishActivity activity, Album album) -> {
                            //获取新专辑成功后，将专辑路径存放到本地
                            album.videoUrl = mergeVideoLocalPath;
                            // The local merged path is keyed by "album_local" plus the album id;
                            // publishMusicVideo reads this key to delete that file later.
                            PreferenceStore.getAppPrefs().putString("album_local" + album.id, mergeVideoLocalPath);

                            //上传专辑成功后，刷新专辑列表
                            org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshAlbumEvent());
                            //记录 导出 的资源id
                            StatisticsManager.getInstance().recordEvent("app_use", LayersManager.getInstance().getTheme().getDataBaseId(), PublishActivity.class.getSimpleName());
                            if (onProgress != null) {
                                onProgress.onComplete(album.coverUrl, album);
                            }
                            // Record publishes hide the progress dialog and share using the
                            // platform index held by LayersManager.
                            if (record) {// 需要分享
                                activity.hideProgressDialog();
                                shareToPlatform(activity, album);
                            } else {// 通知媒体库扫描新视频，并弹出提示框
                                // Registers the merged mp4 with the media library so it shows up
                                // in galleries.
                                MediaScannerConnection.scanFile(AppContainer.getInstance().getContext(), new String[]{mergeVideoLocalPath},
                                        new String[]{"video/mp4"}, null);
                                RemindDialogBuilder builder = RemindDialogBuilder.create(activity);
                                builder.setMessage(R.string.export_success);
                                builder.buildSingle().show();
                            }
                        },
                        (PublishActivity activity, ErrorResult error) -> {
                            // Any failure in merge, token, upload or publish ends here; the
                            // callback receives nulls so the caller can reset its UI.
                            activity.hideProgressDialog();
                            if (onProgress != null) {
                                onProgress.onComplete(null, null);
                            }
                            // -2001 is the code mergeMusicWithVideo raises when storage is short;
                            // that message goes in a dialog, and other errors become a toast.
                            if (error.code == -2001) {
                                RemindDialogBuilder builder = RemindDialogBuilder.create(activity);
                                builder.setMessage(error.message);
                                builder.buildSingle().show();
                            } else {
                                ToastUtils.showMessage(error);
                            }
                        }
                )
        );
        // Registered with the presenter through add and also returned so the caller can cancel
        // this publish alone.
        add(disposable);
        return disposable;
    }


    /**
     * 进入到乐曲模式的 视频上传
     */
    public io.reactivex.disposables.Disposable publishMusicVideo(Album album, String videoUrl, String initAlbumId, String coverUrl, ExportDialog.ExportCallback exportCb) {
        // Collects completed upload URLs in emission order; concatMap keeps the tasks in sequence,
        // so index 0 is the cover and index 1 is the video.
        List<String> uploadUrls = new ArrayList<>();
        // One shared event (type 2) for both uploads; it is also posted on EventBus when no
        // callback is given.
        UploadProgressEvent event = new UploadProgressEvent(2, PublishActivity.class.getSimpleName());

        //同时上传封面和视频
        UploadTask[] tasks = {
                new UploadTask(coverUrl, 0, true, null),
                new UploadTask(videoUrl, 1, false, null)
        };

        // Reuses the saved merge result when present, otherwise merges into the theme export path
        // (mock false).
        io.reactivex.disposables.Disposable disposable = (TextUtils.isEmpty(mergeVideoLocalPath) ? mergeMusicWithVideo(false, videoUrl) : Observable.just(mergeVideoLocalPath))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(videoPath -> {
                    // Only the video task gets the merged path; the cover task keeps coverUrl.
                    tasks[1].filePath = videoPath;
                    return Observable.fromArray(tasks);
                })
                //获取用于上传的token凭证
                .concatMap(uploadTask -> uploadService.fetchUploadToken(uploadTask.uploadType)
                        .map(uploadToken -> {
                            // Each task gets its own token, fetched by its upload type (0 cover, 1
                            // video).
                            uploadTask.uploadToken = uploadToken;
                            return uploadTask;
                        }))
                // 上传
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .concatMap(uploadTask -> MediaUploader.upload(uploadTask.uploadToken, uploadTask.needsUpload, null, uploadTask.filePath, uploadTask.uploadType, event))
                // 进度
                // The uploader re-emits one shared event, so it is read here, on the emitting
                // thread; the progress callback runs on the main thread.
                .filter(uploadProgressEvent -> {
                    // The cover fills 0–10% and the video 10–100%. Example: cover at 0.5 gives
                    // (int)(50*0.1)+0 = 5; video at 0.5 gives (int)(50*0.9)+10 = 55. Which file is
                    // in progress is told by whether the cover URL has already been collected.
                    if (uploadProgressEvent.needShowProgress) {
                        float per = uploadUrls.size() > 0 ? 0.9f : 0.1f;
                        int percent = (int) (uploadProgressEvent.percent * 100.0 * per) + (uploadUrls.size() > 0 ? 10 : 0);
                        if (exportCb != null) {
                            io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> exportCb.onProgress(percent));
                        } else {
                            // 这里进入后台，同时后台是不会接受  进度通告通知的
                            uploadProgressEvent.UploadPercent = percent;
                            org.greenrobot.eventbus.EventBus.getDefault().post(uploadProgressEvent);
                        }
                    }
                    // Only completion events, those without a progress flag, continue to URL
                    // collection.
                    return !uploadProgressEvent.needShowProgress;
                })
                // 填充到 uploadUrls 中
                .map(uploadProgressEvent -> {
                    // A completed upload's URL is appended; events without a URL leave the list
                    // unchanged.
                    if (!TextUtils.isEmpty(uploadProgressEvent.uploadUrl)) {
                        uploadUrls.add(uploadProgressEvent.uploadUrl);
                        Logger.debug("aliyunLog add 2 list: " + uploadProgressEvent.uploadUrl);
                    }
                    // Once both URLs are in and the sizes match, the event is marked fully
                    // uploaded, and background listeners are told through EventBus.
                    if (uploadProgressEvent != null && uploadProgressEvent.currentSize == uploadProgressEvent.totalSize && uploadUrls.size() == 2) {
                        uploadProgressEvent.isAllUpload = true;
                        if (exportCb == null) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(uploadProgressEvent);
                        }
                    }
                    return uploadProgressEvent;
                })
                // 发布
                .filter(uploadProgressEvent -> uploadUrls.size() == 2)// 上传都完成
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(uploadProgressEvent -> {
                    BaseTheme theme = LayersManager.getInstance().getTheme();
                    final String imageCover = uploadUrls.get(0);
                    // From here on the field holds the uploaded video's URL rather than a local
                    // file path, so a later reuse skips merging and uploads from that value.
                    mergeVideoLocalPath = uploadUrls.get(1);
                    Logger.debug("imageCover: "+imageCover);
                    // An empty album id is sent when album is null or has no id; the uploaded
                    // video URL is passed along with the cover.
                    return uploadService.fetchAlbum(album != null && !TextUtils.isEmpty(album.id) ? album.id : "", theme.getDataBaseId(), initAlbumId, imageCover, uploadUrls.get(1));
                })
                .compose(deliverToView())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(applyErrorHandler(
                        (PublishActivity activity, Album album1) -> {
                            //发布成功的数据会被保存到本地和sd中，应该先判断一下是否要删除本地数据
                            String localPath = PreferenceStore.getAppPrefs().getString("album_local" + album1.id);
                            // Deletes the file stored earlier under this album's local-path key,
                            // but only if it still exists and LayersManager does not report
                            // finished.
                            if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()
                                    && !LayersManager.getInstance().isFinished()) {
                                new File(localPath).delete();
                            }
                            //上传专辑成功后，刷新专辑列表
                            org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshAlbumEvent());
                            //记录 导出 的资源id
                            StatisticsManager.getInstance().recordEvent("app_use", LayersManager.getInstance().getTheme().getDataBaseId(), PublishActivity.class.getSimpleName());
                            if (exportCb != null) {
                                exportCb.onComplete(album1.coverUrl, album1);
                            }
                            activity.hideProgressDialog();
                            // Music-mode publishes always end by sharing to the selected platform.
                            shareToPlatform(activity, album1);
                        },
                        (PublishActivity activity, ErrorResult error) -> {
                            // Without a callback, failure reaches background listeners as the
                            // shared event with isError set.
                            activity.hideProgressDialog();
                            if (exportCb != null) {
                                exportCb.onComplete(null, null);
                            } else {
                                event.isError = true;
                                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                            }
                            // Same -2001 storage-shortage handling as the cover-only publish:
                            // dialog for it, toast for the rest.
                            if (error.code == -2001) {
                                RemindDialogBuilder builder = RemindDialogBuilder.create(activity);
                                builder.setMessage(error.message);
                                builder.buildSingle().show();
                            } else {
                                ToastUtils.showMessage(error);
                            }
                        }
                )
        );
        add(disposable);
        return disposable;
    }

    /**
     * Marks the event as fully uploaded when its current size equals its total size, and returns
     * the same instance; in publishMergedVideo it runs on the main thread.
     */
    static UploadProgressEvent reportUploadProgress(UploadProgressEvent uploadProgressEvent) throws Exception {
        Logger.debug("aliyunLog add 2 list: " + uploadProgressEvent.uploadUrl);
        if (uploadProgressEvent != null && uploadProgressEvent.currentSize == uploadProgressEvent.totalSize) {// 每个文件 完整上传完成才进入到这里
            uploadProgressEvent.isAllUpload = true;
        }
        return uploadProgressEvent;
    }

    private void shareToPlatform(PublishActivity activity, Album album) {
        // Indexes 1–6 open a specific platform, and 7 and 8 both open the system share sheet; any
        // other index shares nothing.
        switch (LayersManager.getInstance().getIndex()) {
            case 1://facebook
                NavigationHelper.shareWithTexts(activity,
                        Platform.FACEBOOK.getLabel(),
                        Platform.ShareAction.FACEBOOK_SHARE.getLabel(),
                        ShareEntityFactory.createShareEntity(album.getShare()));
                break;
            case 2://youtube
                NavigationHelper.shareWithTexts(activity,
                        Platform.YOUTUBE.getLabel(),
                        Platform.ShareAction.YOUTUBE_SHARE.getLabel(),
                        ShareEntityFactory.createShareEntity(album.getShare()));
                break;
            case 3://instagram
                NavigationHelper.shareWithTexts(activity,
                        Platform.INSTAGRAM.getLabel(),
                        Platform.ShareAction.INSTAGRAM_SHARE.getLabel(),
                        ShareEntityFactory.createShareEntity(album.getShare()));
                break;
            case 4://whatsapp
                NavigationHelper.shareWithTexts(activity,
                        Platform.WHATSAPP.getLabel(),
                        Platform.ShareAction.WHATSAPP_SHARE.getLabel(),
                        ShareEntityFactory.createShareEntity(album.getShare()));
                break;
            case 5://line
                NavigationHelper.shareWithTexts(activity,
                        Platform.LINE.getLabel(),
                        Platform.ShareAction.LINE_SHARE.getLabel(),
                        ShareEntityFactory.createShareEntity(album.getShare()));
                break;
            case 6://messenger
                NavigationHelper.shareWithTexts(activity,
                        Platform.MESSENGER.getLabel(),
                        Platform.ShareAction.MESSENGER_SHARE.getLabel(),
                        ShareEntityFactory.createShareEntity(album.getShare()));
                break;
            case 7:// more
            case 8:// more
                NavigationHelper.shareWithTexts(activity,
                        Platform.SYSTEM.getLabel(),
                        Platform.ShareAction.SYSTEM_SHARE.getLabel(),
                        ShareEntityFactory.createShareEntity(album.getShare()));
                break;
        }
    }

    /**
     * The stream is driven by a 500 ms interval, so the merge starts on the first tick after
     * conversion is done; if nothing is converting, that is the first tick.
     */
    private Observable<String> mergeMusicWithVideo(boolean mock, String videoUrl) {
        merging = true;
        return Observable.interval(500, TimeUnit.MILLISECONDS)
                .filter(aLong -> !converting && merging)
                .flatMap(aLong -> {
                    Logger.debug("my convert music merge init:  " + (Looper.myLooper() == Looper.getMainLooper()));
                    merging = false;
                    // 检查视频剩余容量，要求 声音和视频总容量为  100M
                    final File file = new File(videoUrl);
                    // Needed space in MB is the video size in whole MB plus 100. Example: a 35.6
                    // MB video truncates to 35, so 135 is checked.
                    final long fileSize = (file.length() / 1024 / 1024 + 100);
                    if (StorageUtils.lacksBytes(fileSize)) {
                        // Raised as -2001 with the available-space text; both publish paths
                        // recognise this code and show it in a dialog.
                        return Observable.error(new ErrorResult(-2001, AppContainer.getFormattedString(R.string.dialog_limit_size_preview, StorageUtils.getAvailableSpaceText())));
                    }
                    String outVideo;
                    // 获取临时的音频合成地址
                    if (mock) {
                        // The mock output goes to the root directory; the non-mock output goes to
                        // the theme export path. The timestamp keeps repeated merges from sharing
                        // a name.
                        outVideo = new File(FileUtils.getRootDir(), "video_merge_music__" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
                    } else {
                        outVideo = FileUtils.getThemeExportPath("video_merge_music_" + System.currentTimeMillis() + ".mp4");
                    }
                    VideoTheme theme = LayersManager.getInstance().getTheme();
                    ExportParams exportParams;
                    // With no theme, the export params are null and the audio-task branch is used.
                    if (theme != null) {
                        exportParams = theme.getClipData().getExportParams();
                    } else {
                        exportParams = null;
                    }
                    OutputResolver taskBuilder;
                    // The FFmpeg-merge flag picks the video task over the audio task; both use
                    // musicFile, so conversion should have finished first.
                    if (exportParams != null && exportParams.isFFmpegMerge()) {
                        taskBuilder = ExportTaskFactory.buildVideoTask(music, musicFile, videoUrl, outVideo);
                    } else {
                        taskBuilder = ExportTaskFactory.buildAudioTask(music, musicFile, videoUrl, outVideo);
                    }
                    // resolve yields the merged output path that the publish chains receive.
                    if (taskBuilder != null) {
                        return taskBuilder.resolve();
                    }
                    Logger.debug("my convert music 音视频合并失败");
                    // If no task could be built, the original video path is emitted unchanged and
                    // publishing continues without merged audio.
                    return Observable.just(videoUrl);
                });
    }

    /**
     * Cancels any earlier handle and resets converting before deciding. It returns null when no
     * conversion is needed, after sending -101 progress and a successful finish.
     */
    public io.reactivex.disposables.Disposable startExport(ExportDialog.ConvertCallback convertCallback) {
        disposeSubscription();
        converting = false;
        if (music == null) {// 没有音频
            convertCallback.onProgress(-101);
            convertCallback.onFinished(true, null);
            return null;
        }
        // An existing converted file is reused, so repeat exports skip conversion.
        if (musicFile != null && musicFile.exists()) {
            Logger.debug("my convert music has aac");
            convertCallback.onProgress(-101);
            convertCallback.onFinished(true, null);
            return null;
        }
        return convertMusicToAac(convertCallback);
    }

    /**
     * Sets converting first so any pending merge poll keeps waiting until the result or error
     * clears it.
     */
    private io.reactivex.disposables.Disposable convertMusicToAac(ExportDialog.ConvertCallback convertCallback) {
        converting = true;
        Logger.debug("my convert music start convert : cut=" + music.getMusicPath(false) + ", o=" + music.getMusicPath());
        // The source is the music path from getMusicPath(false), which the log line shows next to
        // getMusicPath().
        File cut = new File(music.getMusicPath(false));
        // 有背景音乐时与背景音乐混合
        List<?> mixPaths = LayersManager.getInstance().getBgAudioPaths();
        // Mixes with background audio when LayersManager reports any background paths; otherwise
        // it exports the music alone. Both calls take the file type and totalTime.
        return (mixPaths != null && !mixPaths.isEmpty()
                ? AudioExporter.mixWithBackgroundMusic(cut, music.musicFileType, totalTime)
                : AudioExporter.exportAudio(cut, music.musicFileType, totalTime))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                // 转码进度
                .filter(audioTaskResult -> {
                    // Results without a file are progress updates and are forwarded to the
                    // callback; only a result carrying a file passes on.
                    if (convertCallback != null && audioTaskResult.file == null) {
                        convertCallback.onProgress(audioTaskResult.progress);
                    }
                    return audioTaskResult.file != null;
                })
                // 检查结果是否正确
                .flatMap(audioTaskResult -> {
                    // The output must exist and be non-empty; otherwise the chain fails with code
                    // -1.
                    if (audioTaskResult.file != null && audioTaskResult.file.exists() && audioTaskResult.file.length() > 0) {
                        return Observable.just(audioTaskResult.file);
                    }
                    return Observable.error(new ErrorResult(-1, "音频转码失败"));
                })
                .compose(deliverToView())
                .subscribe(applyErrorHandler((activity, file) -> {
                    // On success converting is cleared, musicFile is stored for the merge, and 101
                    // is reported before finishing.
                    converting = false;
                    musicFile = file;
                    convertCallback.onProgress(101);
                    convertCallback.onFinished(true, null);
                    Logger.debug("my convert music success : " + file.getAbsolutePath() + ", fileSize: " + musicFile.length());
                }, (activity, error) -> {
                    Logger.debug("音频转码失败");
                    // On failure converting is cleared too, so a waiting merge can proceed; the
                    // callback gets -1 and a failed finish with the export-music-fail text.
                    converting = false;
                    convertCallback.onProgress(-1);
                    convertCallback.onFinished(false, AppContainer.getString(R.string.export_music_fail));
                    Logger.debug("my convert music fail:" + error);
                    ToastUtils.showMessage(error);
                }));
    }

    /**
     * Mutable holder passed along the upload chain; the token starts null and is filled once
     * fetched. The upload type is 0 for the cover and 1 for the video in these calls.
     */
    class UploadTask {
        private String filePath;
        private UploadToken uploadToken;
        private int uploadType;
        private boolean needsUpload;

        public UploadTask(String filePath, int uploadType, boolean needsUpload, UploadToken uploadToken) {
            this.filePath = filePath;
            this.uploadType = uploadType;
            this.needsUpload = needsUpload;
            this.uploadToken = uploadToken;
        }
    }

    /**
     * Used by prepareVideoParams: loading is toggled around a fetch, and onFinished runs once the
     * params are on the clip data.
     */
    protected interface PublishCallback{

        void setLoading(boolean loading);

        void onFinished();
    }

    /**
     * Forwards the seven values unchanged, in the same order, to ImageLoadUtil.applyParams.
     */
    public void applyFloatParams(float ratioX, float ratioY, float thumbScale, float cropScale, float cropScaleThumb, float switchTY, float scaleTag) {
        ImageLoadUtil.applyParams(ratioX, ratioY, thumbScale, cropScale, cropScaleThumb, switchTY, scaleTag);
    }
}
