package com.soldalin.intmpa.model.event;

/**
 * 刷新制作相册的页面的数据
 */
public class RefreshAlbumEvent {

}
