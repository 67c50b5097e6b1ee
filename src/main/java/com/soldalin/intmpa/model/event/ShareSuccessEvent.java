/*
 * Reports a finished share; the flag says whether the theme list should reload.
 */
package com.soldalin.intmpa.model.event;

/**
 * 分享成功事件
 */
public class ShareSuccessEvent {

    public boolean isRefreshTheme;

    public ShareSuccessEvent(boolean isRefreshTheme) {
        this.isRefreshTheme = isRefreshTheme;
    }
}
