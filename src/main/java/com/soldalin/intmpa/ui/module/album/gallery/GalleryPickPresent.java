/*
 * Presenter for the gallery screen; it receives an ApiRepository through the app's component
 * injection and holds no other logic.
 */
package com.soldalin.intmpa.ui.module.album.gallery;

import app.manager.ApiRepository;

import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.ui.base.BasePresent;

public class GalleryPickPresent extends BasePresent<GalleryPickActivity> {

    ApiRepository dataSource;

    @Override
    public void injectDependencies(AppComponent builder) {
        builder.inject(this);
    }

}
