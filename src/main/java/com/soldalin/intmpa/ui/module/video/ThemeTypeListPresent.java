/*
 * Loads pages of templates for the chosen theme type through pageHelper. Until setThemeType is
 * called, fetchPage makes no request and returns at once a response with code -90004 and no data.
 * ThemeTypeListFragment.onThemeTypeChanged sets the type and then reloads.
 */
package com.soldalin.intmpa.ui.module.video;

import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.model.ListData;
import com.soldalin.intmpa.model.Response;
import com.soldalin.intmpa.model.ThemeType;
import com.soldalin.intmpa.model.VideoTemplate;
import com.soldalin.intmpa.ui.listgroup.base.BaseListPresent;

import io.reactivex.Observable;

public class ThemeTypeListPresent extends BaseListPresent<VideoTemplate, ThemeTypeListFragment> {

    private ThemeType themeType;


    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public Observable<Response<ListData<VideoTemplate>>> fetchPage(int page) {

        if (themeType == null) {
            return Observable.just(new Response<ListData<VideoTemplate>>(-90004, null, null));
        }

        // Forwards the page number and the type's id.
        return pageHelper.fetchVideoTemplates(page, themeType.id);
    }

    public void setThemeType(ThemeType themeType) {
        this.themeType = themeType;
    }
}
