/*
 * Tells views that depend on login to refresh, with two flags to skip the web view or the album
 * list.
 */
package com.soldalin.intmpa.model.event;

/**
 * 刷新登录后的页面
 */
public class RefreshLoginViewEvent {

    // true：代表不处理web界面
    // false：代表处理web界面
    public boolean ignoreWeb;
    // true：代表不处理相册列表
    // false：代表处理相册列表
    public boolean ignoreAlbumList;
    /**
     * The constructor does not set this; it stays false until setActivityRefresh is called.
     */
    private boolean isActivityRefresh;

    public RefreshLoginViewEvent(boolean ignoreWeb, boolean ignoreAlbumList) {
        this.ignoreWeb = ignoreWeb;
        this.ignoreAlbumList = ignoreAlbumList;
    }

    public boolean isActivityRefresh() {
        return isActivityRefresh;
    }

    public void setActivityRefresh(boolean activityRefresh) {
        isActivityRefresh = activityRefresh;
    }
}
