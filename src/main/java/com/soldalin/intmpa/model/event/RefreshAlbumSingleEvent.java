/*
 * Carries the one Album whose data changed, so listeners can refresh only that album.
 */
package com.soldalin.intmpa.model.event;

import com.soldalin.intmpa.model.Album;

/**
 * 刷新单个相册数据更新
 */
public class RefreshAlbumSingleEvent {

    public RefreshAlbumSingleEvent(Album album) {
        this.album = album;
    }

    public Album album;
}
