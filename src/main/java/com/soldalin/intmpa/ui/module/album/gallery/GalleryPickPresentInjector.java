package com.soldalin.intmpa.ui.module.album.gallery;

import app.manager.ApiRepository;

import d.b_2;

public final class GalleryPickPresentInjector implements b_2<GalleryPickPresent> {

    /**
     * 注入
     */
    public static void setDataSource(GalleryPickPresent instance, ApiRepository dataSource) {
        // Assigns the package-private field directly.
        instance.dataSource = dataSource;
    }
}
