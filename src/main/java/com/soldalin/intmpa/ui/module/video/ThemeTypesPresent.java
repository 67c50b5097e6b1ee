/*
 * Presenter that loads theme types from ApiRepository into one list that the activity's adapter
 * reads directly. A load shows the loading view and marks the first type selected. It then
 * replaces the list contents, shows the content and asks the activity to show the theme list. A
 * failure shows the error on the loading view.
 */
package com.soldalin.intmpa.ui.module.video;

import app.manager.ApiRepository;

import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.model.ThemeType;
import com.soldalin.intmpa.ui.base.BasePresent;
import com.soldalin.intmpa.ui.loading.LoadingHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ThemeTypesPresent extends BasePresent<ThemeTypesActivity> {

    @Inject
    ApiRepository api;

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    /**
     * Returned by getThemeTypes and bound to the adapter, so it is cleared and refilled rather
     * than replaced.
     */
    private List<ThemeType> themeTypes = new ArrayList<>();

    public List<ThemeType> getThemeTypes() {
        return themeTypes;
    }

    public void loadThemeTypes(LoadingHelper loadingView) {
        loadingView.showLoading();
        add(api.fetchThemeTypes()
                .map(themeTypeListResponse -> themeTypeListResponse.data.list)
                .doOnNext(themeTypes1 -> themeTypes1.get(0).isSelect = true)
                .compose(deliverToView())
                .subscribe(applyErrorHandler((activity, themeTypes) -> {
                            this.themeTypes.clear();
                            this.themeTypes.addAll(themeTypes);
                            loadingView.showContent();
                            activity.showThemeList();
                        },
                        (activity, error) -> loadingView.showError(error))));
    }
}
