/*
 * Presenter that uploads an UploadImage's images one after another and returns the resulting URLs
 * to UploadImagesActivity as its activity result. It fetches an upload token, trims the local
 * image cache, then uploads each path in list order through MediaUploader. Along the way it
 * collects remote URLs and photos with dimensions. progressEvent is shared with the activity: it
 * is set when an upload starts and cleared in the success and error handlers, and while set it
 * blocks a second startUpload and drives the back-press confirmation.
 */
package com.soldalin.intmpa.ui.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

import app.manager.ApiRepository;
import app.manager.MediaUploader;
import app.core.common.network.transform.UploadResultTransformer;
import app.util.BundleBuilder;
import app.core.common.util.FileSizeUtils;
import app.util.FileUtils;
import app.util.StorageUtils;
import app.util.ToastUtils;
import app.core.common.util.UrlCache;
import app.util.log.Logger;

import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.model.SeniorPhoto;
import com.soldalin.intmpa.model.UploadToken;
import com.soldalin.intmpa.model.event.GalleryEvent;
import com.soldalin.intmpa.model.event.UploadProgressEvent;
import com.soldalin.intmpa.model.web.UploadImage;
import com.soldalin.intmpa.ui.base.BasePresent;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;

public class UploadImagesPresent extends BasePresent<UploadImagesActivity> {
    /**
     * Extra key under which the result Intent carries the GalleryEvent.
     */
    public static String KEY_DATA = "KEY_DATA";
    protected static String KEY_IMAGE = "KEY_IMAGE";

    public ApiRepository dataManager;

    private UploadImage image;

    private UploadToken uploadToken;


    /**
     * The same instance is passed to MediaUploader for each image, and the activity reads it
     * directly.
     */
    public UploadProgressEvent progressEvent;

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }


    @Override
    public void restoreCustomState(Bundle saveState) {
        // A null bundle or a missing KEY_IMAGE entry keeps any image already set.
        if (saveState == null) return;
        Serializable s = saveState.getSerializable(KEY_IMAGE);
        if (s != null) {
            image = (UploadImage) s;
        }
    }

    public boolean startUpload() {

        // Returns false and starts nothing when there is no image or an upload is already running.
        if (image == null || progressEvent != null) return false;
        // This JSON is returned unchanged inside the GalleryEvent.
        String uploadImageJson = new Gson().toJson(image);

        uploadImages(uploadImageJson, UploadImagesActivity.class.getSimpleName(), image.uploadType, image.needCompress(), image.imgsIds);
        return true;
    }

    private void uploadImages(String json, final String extraData, int type, boolean needCompress, final ArrayList<String> imgList) {

        final ArrayList<String> uploadList = new ArrayList<>();

        final ArrayList<SeniorPhoto> seniorPhotoList = new ArrayList<>();

        // Through startUpload this always creates a fresh event sized to the image count. It is
        // tagged with extraData, which the activity matches against its own simple name.
        progressEvent = progressEvent == null ? new UploadProgressEvent(imgList.size(), extraData) : progressEvent;

        add(dataManager.fetchUploadToken(type)
                .compose(upstream -> upstream.observeOn(Schedulers.io())
                        .doOnNext(uploadToken -> {

                            // 10485760 bytes is 10 × 1024 × 1024. The size check and the delete
                            // run on the io scheduler, off the main thread.
                            long size = FileSizeUtils.getDirSize(StorageUtils.getStorageCacheDir(FileUtils.CacheDir.IMAGE_CACHE, null));

                            // clear the image cache once it grows beyond 10 MB
                            if (10485760L < size) {

                                FileUtils.deleteRecursively(StorageUtils.getStorageCacheDir(FileUtils.CacheDir.IMAGE_CACHE, null));
                            }
                        })
                )
                .doOnNext(uploadToken -> this.uploadToken = uploadToken)
                .flatMap(uploadToken -> Observable.fromIterable(imgList))
                .concatMap(localImagePath -> {
                    // Looks up the value cached under the local path. After a successful upload,
                    // that is the remote URL the putUrl call below stores.
                    String cutImagePath = UrlCache.getInstance().getUrl(localImagePath);

                    return MediaUploader.upload(uploadToken, needCompress, cutImagePath, localImagePath, type, progressEvent)
                            .subscribeOn(Schedulers.io())
                            .compose(UploadResultTransformer.create((result, w, h) -> {

                                UrlCache.getInstance().putUrl(localImagePath, result);
                                Logger.debug("qiniu upload image success add 2 list:" + result);

                                // Only results with non-zero width and height become SeniorPhoto
                                // entries; every result joins uploadList.
                                if (w != 0 && h != 0) {
                                    seniorPhotoList.add(new SeniorPhoto(result, w, h));
                                }
                                uploadList.add(result);
                            }));
                })
                .toList().toObservable()
                .compose(deliverToView())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(applyErrorHandler((activity, result) -> {
                    // Clearing progressEvent lets a later startUpload run and makes back press
                    // finish normally.
                    progressEvent = null;
                    Intent intent = new Intent();
                    Logger.debug("qiniu upload image success show list:" + (uploadList.isEmpty() ? "" : uploadList.get(0)));

                    Logger.debug("qiniu upload image success add 2 list: size= " + uploadList.size());
                    GalleryEvent event = new GalleryEvent(json, uploadList, seniorPhotoList);
                    intent.putExtras(BundleBuilder.withSerializable(KEY_DATA, event).build());
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }, (activity, error) -> {
                    ToastUtils.showShortToast(error.message);

                    // For error code -9999, the current event is marked isAllUpload before it
                    // reaches the activity, so onUploadProgressEvent leaves the text unchanged.
                    if (error.code == -9999) {
                        UploadProgressEvent event = progressEvent;
                        if (event != null) {
                            event.isAllUpload = true;
                            activity.onUploadProgressEvent(event);
                        }
                    }
                    progressEvent = null;
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finish();
                })));


    }

}
