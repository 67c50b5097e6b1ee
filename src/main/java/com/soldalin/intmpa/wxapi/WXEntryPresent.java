/*
 * Uploads a local album video before sharing and reports progress to WXEntryActivity through an
 * UploadProgressEvent. Once uploaded, the album is fetched again with the new video URL, and the
 * activity's share builder and album are rebuilt from it before the share callback runs. On
 * failure the presenter marks the event as an error and closes the activity.
 */
package com.soldalin.intmpa.wxapi;

import app.manager.ApiRepository;
import app.manager.MediaUploader;
import app.manager.ShareEntityFactory;
import app.core.common.network.transform.UploadResultTransformer;
import app.util.ToastUtils;
import app.share.platform.Platform;

import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.model.Album;
import com.soldalin.intmpa.model.event.RefreshAlbumSingleEvent;
import com.soldalin.intmpa.model.event.UploadProgressEvent;
import com.soldalin.intmpa.ui.base.BasePresent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class WXEntryPresent extends BasePresent<WXEntryActivity> {

    @Inject
    ApiRepository uploadService;

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    public interface ResultCallback {
        void onResult(Platform platform, Platform.ShareAction shareAction);
    }

    /**
     * Returns the disposable so the activity can cancel the upload, and also adds it to the
     * presenter.
     */
    public Disposable uploadAlbumVideo(WXEntryActivity activity, Album album, Platform platform, Platform.ShareAction shareAction, ResultCallback callback) {
        activity.showDefaultProgress();
        final UploadProgressEvent event = new UploadProgressEvent(1, WXEntryActivity.class.getSimpleName());
        // 本地视频先上传拿到videoUrl，再更新图集信息
        Disposable disposable = Observable.just(album.videoUrl).flatMap(videoUrl -> {
            // A video URL starting with "http" counts as already uploaded, so the album is passed
            // on unchanged.
            if (videoUrl.startsWith("http")) return Observable.just(album);
            return uploadService.fetchUploadToken(1)
                .flatMap(uploadToken -> MediaUploader.upload(uploadToken, false, null, album.videoUrl, 1, event)
                    .compose(UploadResultTransformer.create((token, percentage, total) -> album.videoUrl = token))
                )
                .flatMap(aVoid -> uploadService.fetchAlbum(album.id, album.themeId, album.name, album.coverUrl, album.videoUrl));
        }).compose(deliverToView()).subscribe(applyErrorHandler((activity1, updatedAlbum) -> {
            activity1.hideProgressDialog();
            // The source tag is copied across because the builder made from the updated album's
            // share replaces the old one.
            String sourceTag = activity1.mBuilder.sourceTag;
            activity1.mBuilder = ShareEntityFactory.createShareEntity(updatedAlbum.getShare());
            activity1.mBuilder.sourceTag = sourceTag;
            activity1.album = updatedAlbum;
            EventBus.getDefault().post(new RefreshAlbumSingleEvent(updatedAlbum));
            callback.onResult(platform, shareAction);
        }, (activity1, message) -> {
            // Marking the event as an error and posting it makes the activity dismiss its upload
            // dialog before the screen closes.
            event.isError = true;
            EventBus.getDefault().post(event);

            activity1.hideProgressDialog();
            ToastUtils.showLongToast(message.message);
            activity1.finish();
        }));
        add(disposable);
        return disposable;
    }
}
