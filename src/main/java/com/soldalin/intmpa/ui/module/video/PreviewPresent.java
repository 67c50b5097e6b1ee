/*
 * Presenter for the preview screen: it runs a ThemeImageLoader job over export paths, writes the
 * results into the LayersManager singleton and then tells PreviewActivity to show the layers.
 * startExport and startPreview choose which music to pass and both go through runExport. The
 * isExporting flag lets only one job run at a time. The renderTask instance is created once and
 * reused across jobs. setDataSource and setRatio only store values, which runExport reads when it
 * starts, so they must be called before it. hasExported records whether any job has succeeded, and
 * that decides how later errors are shown.
 */
package com.soldalin.intmpa.ui.module.video;

import android.text.TextUtils;

import app.manager.ApiRepository;
import app.video.layers.LayersManager;
import app.video.layers.LoadImageListener;
import app.video.layers.ThemeImageLoader;
import app.video.layers.CacheManager;
import app.util.AudioUtils;
import app.util.ToastUtils;
import app.util.log.Logger;

import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.model.VideoTheme;
import com.soldalin.intmpa.ui.base.BasePresent;
import com.soldalin.intmpa.ui.dialog.RemindDialogBuilder;
import com.soldalin.intmpa.ui.module.viewLayers.item.Layer;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PreviewPresent extends BasePresent<PreviewActivity> {

    /**
     * Passed to ThemeImageLoader and CacheManager.loadTheme; nothing in this class assigns it.
     */
    ApiRepository dataSourceFactory;


    private Music music;
    private VideoTheme theme;
    private LoadImageListener dataSource;
    private ThemeImageLoader renderTask;
    private float ratio;
    private boolean isPreview;

    /**
     * Set when runExport starts and cleared in both its success and error callbacks; while set,
     * further runExport calls return without doing anything.
     */
    private boolean isExporting = false;
    /**
     * Becomes true after the first successful load with non-empty layers; once true, errors show a
     * toast instead of a dialog that closes the activity.
     */
    private boolean hasExported = false;


    @Override
    public void injectDependencies(AppComponent component) {
        component.inject(this);
    }

    public Music getMusic2() {
        return music;
    }

    public VideoTheme getTheme() {
        return theme;
    }


    /**
     * Waits 500 ms on the io scheduler, then calls resumePlayback on the main thread; the error
     * branch also calls resumePlayback, so playback resumes either way.
     */
    public void loadPreview(){
        add(Observable.just("")
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(deliverToView())
                .subscribe(split((activity, o) -> activity.resumePlayback(), (activity, throwable) -> {
                    activity.resumePlayback();
                }))
        );
    }

    /**
     * Stores the music both in LayersManager and locally, so the shared state and getMusic2 stay
     * in step.
     */
    public void setMusic(Music music) {
        LayersManager.getInstance().setMusic(music);
        this.music = music;
    }


    public void setDataSource(LoadImageListener dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Music with an empty id is replaced by null; runExport then adopts the theme's music after
     * success, e.g. id "" → null → setMusic(theme.getMusic()).
     */
    public void startExport(ArrayList<String> exportPaths) {
        Music music = this.music;
        if (!(music != null && !TextUtils.isEmpty(music.id))) {
            music = null;
        }
        runExport(exportPaths, this.theme, music, false);
    }


    /**
     * The music is compared with the previously stored theme (this.theme), not with the theme
     * argument; a match by name sends null, so the theme's own music is applied after success.
     */
    public void startPreview(VideoTheme theme, boolean isPreview) {
        this.isPreview = isPreview;
        //需要配乐
        Music _music = this.music;
        if (_music != null && this.theme != null && _music.equalsName(this.theme.getMusic())) {
            _music = null;
        }
        // Paths come from LayersManager, converted by AudioUtils.toAudioPaths, rather than from
        // the caller.
        runExport(AudioUtils.toAudioPaths(LayersManager.getInstance().getExportPaths()), theme, _music, true);
    }


    private void runExport(final ArrayList<String> exportPaths, final VideoTheme theme, final Music music, final boolean isFirst) {
        // A call made while a job is running is dropped, not queued.
        if (isExporting) return;
        isExporting = true;


        // The loader is created lazily and reused. Listener, theme and music are reset on every
        // run, so values from the previous run never carry over.
        this.renderTask = renderTask == null ? new ThemeImageLoader(dataSourceFactory) : renderTask;
        this.renderTask.setListener(dataSource);
        this.renderTask.setTheme(theme);
        this.renderTask.setMusic(music);
        // true when called from startPreview, false from startExport.
        this.renderTask.onStateChanged(isFirst);

        // ratio is whatever setRatio last stored, or 0f if it was never called.
        add(this.renderTask.loadImages(AudioUtils.toImageDetails(exportPaths), ratio)
                .compose(deliverToView())
                .subscribe(applyErrorHandler((activity, event) -> {
                    // The flag is cleared before the success check, so a result with isSuccess
                    // false allows a retry but updates nothing.
                    isExporting = false;

                    List<Layer> layers = LayersManager.getInstance().getLayers();
                    if (event.isSuccess && layers != null && !layers.isEmpty()) {
                        // Paths and frame images are written before the theme is read back, so the
                        // activity callbacks below see a fully updated LayersManager.
                        LayersManager.getInstance().setExportPaths(exportPaths);
                        LayersManager.getInstance().setFrameImages(event.getFinalImageList());

                        PreviewPresent.this.theme = LayersManager.getInstance().getTheme();
                        // Checks the music argument captured for this run, which is null when
                        // startExport/startPreview dropped it.
                        if (music == null) setMusic(LayersManager.getInstance().getTheme().getMusic());

                        activity.onLayersLoaded(layers, false);
                        activity.setTabSelected(isPreview);
                        hasExported = true;
                    }

                }, (activity, error) -> {
                    isExporting = false;
                    activity.hideProgressDialog();
                    // Before any success there is nothing to return to, so the dialog's dismiss
                    // finishes the activity.
                    if (hasExported) {
                        ToastUtils.showMessage(error);
                        activity.refreshThemeFragment(false);
                    } else {
                        RemindDialogBuilder builder = RemindDialogBuilder.create(activity);
                        builder.setMessage(error.message);
                        builder.setOnDismissListener(dialog -> activity.finish());
                        builder.buildSingle().show();
                    }
                })));

    }

    /**
     * Loads the theme through CacheManager and hands it to applyTheme. No isExporting guard
     * applies here; on error the progress dialog is hidden and a toast is shown.
     */
    public void fetchTheme(VideoTheme item) {
        add(CacheManager.getInstance().loadTheme(dataSourceFactory, item, false, null).compose(deliverToView())
                .subscribe(applyErrorHandler((activity, videoTheme) -> {
                    activity.applyTheme(videoTheme, false);
                }, (activity, throwable) -> {
                    activity.hideProgressDialog();
                    ToastUtils.showMessage(throwable);
                })));
    }

    /**
     * Only stores the value; it takes effect on the next runExport.
     */
    public void setRatio(float ratio) {
        Logger.debug("ratio size change method : change model ratio = " + ratio);
        this.ratio = ratio;
    }
}
