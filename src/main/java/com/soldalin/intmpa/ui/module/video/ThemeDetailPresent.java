/*
 * Holds the template for the detail screen and downloads its default theme. restoreCustomState
 * reads the template and the jump flag from the bundle built by
 * ThemeDetailActivity.createArguments. loadTheme passes the default theme to CacheManager together
 * with the view's progress callback. Whether it succeeds or fails, the view delivered by
 * deliverToView hides its progress dialog.
 */
package com.soldalin.intmpa.ui.module.video;

import android.os.Bundle;

import app.manager.ApiRepository;
import app.video.layers.CacheManager;
import app.util.ToastUtils;
import app.util.log.Logger;

import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.model.VideoTemplate;
import com.soldalin.intmpa.model.VideoTheme;
import com.soldalin.intmpa.ui.base.BasePresent;

import java.io.File;

import javax.inject.Inject;

public class ThemeDetailPresent extends BasePresent<ThemeDetailActivity> {

    private VideoTemplate videoTemplate;
    @Inject
    ApiRepository templateRepo;
    protected boolean jumpToSelectPhotos;

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void restoreCustomState(Bundle savedState) {
        videoTemplate = (VideoTemplate) savedState.getSerializable("videoTemplate");
        // Defaults to false when the key is absent, which sends jumpToSelect down the result
        // branch.
        jumpToSelectPhotos = savedState.getBoolean("jumpToSelectPhotos", false);
    }

    public VideoTemplate getTemplate() {
        return videoTemplate;
    }

    public void loadTheme(MessageCallback statuMsgCallback) {

        VideoTheme videoTheme = videoTemplate.getDefVideoTheme();
        // The default theme's isDefaultSelect is cleared before loading starts.
        videoTheme.isDefaultSelect = false;

        add(
                CacheManager.getInstance().loadTheme(templateRepo, videoTheme, false, statuMsgCallback).compose(deliverToView()).subscribe(applyErrorHandler((target, themes) -> {
                    Logger.debug("load theme finish: " + videoTheme.getName() + ", zip:" + new File(videoTheme.getResourceZipFilePath()).exists() + ", deZip:" + new File(videoTheme.getResourcePath()).exists());
                    target.hideProgressDialog();
                    // On success the view's jumpToSelect moves on and finishes the activity.
                    target.jumpToSelect();
                }, (target, msg) -> {
                    target.hideProgressDialog();
                    // On failure the screen stays open and the error text is shown as a toast.
                    ToastUtils.showMessage(msg);
                }))
        );
    }
}
