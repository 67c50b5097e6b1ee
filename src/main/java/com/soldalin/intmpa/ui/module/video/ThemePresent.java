/*
 * Supplies ThemeFragment's template list and downloads themes for it. fetchPage ignores the page
 * number and loads the whole list from CacheManager. In each call it marks the default theme of at
 * most one template whose type is not 1 as default-selected. That template is the one matching the
 * template from the arguments, or, failing that, the first whose theme has isSelect set. Its
 * position goes into selectedIndex, which ThemeFragment reads after loading. downloadTheme
 * forwards theme loads to CacheManager and reports the outcome back to the fragment.
 */
package com.soldalin.intmpa.ui.module.video;

import android.os.Bundle;

import app.manager.ApiRepository;
import app.video.layers.CacheManager;
import app.util.ToastUtils;

import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.model.BaseTheme;
import com.soldalin.intmpa.model.ListData;
import com.soldalin.intmpa.model.Response;
import com.soldalin.intmpa.model.VideoTemplate;
import com.soldalin.intmpa.model.VideoTheme;
import com.soldalin.intmpa.ui.listgroup.base.BaseListPresent;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ThemePresent extends BaseListPresent<VideoTemplate, ThemeFragment> {

    @Inject
    ApiRepository templateRepo;
    private VideoTemplate selectedTemplate;
    /**
     * -1 means no template has been marked yet.
     */
    private int selectedIndex = -1;

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public Observable<Response<ListData<VideoTemplate>>> fetchPage(int page) {
        // Passes the default theme id of the argument template, or null when there is none.
        return CacheManager.getInstance().fetchTemplatesFor(templateRepo, selectedTemplate != null ? selectedTemplate.getDefVideoTheme().getId() : null).map(videoTemplates -> {
            List<VideoTemplate> list = new ArrayList<>();
            for (int i = 0; i < videoTemplates.size(); i++) {
                VideoTemplate videoTemplate = videoTemplates.get(i).clone();
                // Templates of type 1 are added without touching their selection flags.
                if (videoTemplate.type == 1) {
                    list.add(videoTemplate);
                } else {


                    BaseTheme videoTheme = videoTemplate.getDefVideoTheme();
                    // With the argument template matching index 3, index 3 is marked and
                    // selectedIndex becomes 3. Then selectedTemplate becomes null, so
                    // getSelectedTemplate later returns null and ThemeFragment only scrolls.
                    if (selectedTemplate != null && selectedTemplate.getDefVideoTheme().equals(videoTheme)) {
                        videoTheme.isDefaultSelect = true;
                        selectedIndex = i;
                        selectedTemplate = null;
                    } else if (selectedTemplate == null && videoTheme.isSelect && selectedIndex == -1) {
                        videoTheme.isDefaultSelect = true;
                        selectedIndex = i;
                    } else {
                        videoTheme.isDefaultSelect = false;
                    }
                    // isSelect is cleared on every non-type-1 entry, whether or not it was marked.
                    videoTheme.isSelect = false;
                    list.add(videoTemplate);
                }
            }

            ListData<VideoTemplate> listData = new ListData<>();
            listData.list = list;
            // Wrapped with code 1 and no message, with all templates on one page.
            return new Response<>(1, null, listData);
        });

    }

    @Override
    public void restoreCustomState(Bundle savedState) {
        super.restoreCustomState(savedState);
        selectedTemplate = (VideoTemplate) savedState.getSerializable("videoTemplate");

        // A locked or unsupported template is dropped, so it is neither marked nor applied after
        // loading.
        if (selectedTemplate != null && (selectedTemplate.isLock()
                || !selectedTemplate.isSupportVersion())) {
            selectedTemplate = null;

        }

    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public VideoTemplate getSelectedTemplate() {
        return selectedTemplate;
    }

    public void clearSelectedTemplate() {
        selectedTemplate = null;
    }

    public void downloadTheme(VideoTheme videoTheme, VideoTheme oriVideoTheme, MessageCallback statuMsgCallback) {
        add(CacheManager.getInstance().loadTheme(templateRepo, videoTheme, false, statuMsgCallback).
                compose(deliverToView()).subscribe(applyErrorHandler((target, result) -> {
            target.hideProgressDialog();
            // result.jumpRightNow decides whether the fragment updates its selection.
            target.onThemeSelected(videoTheme, oriVideoTheme, result.jumpRightNow);

            if (statuMsgCallback != null) {
                // The callback gets the theme id on success and on failure alike.
                statuMsgCallback.showText(videoTheme.getId());
            }
        }, (target, error) -> {
            target.hideProgressDialog();
            ToastUtils.showMessage(error);
            if (statuMsgCallback != null) {
                statuMsgCallback.showText(videoTheme.getId());
            }
        }))
        );
    }
}
