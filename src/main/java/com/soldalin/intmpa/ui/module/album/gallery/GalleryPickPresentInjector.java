/*
 * Static setter that assigns the presenter's ApiRepository field during dependency injection.
 */
package com.soldalin.intmpa.ui.module.album.gallery;

import app.manager.ApiRepository;

public final class GalleryPickPresentInjector {

    /**
     * 注入
     */
    public static void setDataSource(GalleryPickPresent instance, ApiRepository dataSource) {
        instance.dataSource = dataSource;
    }
}
