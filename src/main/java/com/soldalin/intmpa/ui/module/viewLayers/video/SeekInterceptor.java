package com.soldalin.intmpa.ui.module.viewLayers.video;

/**
 * 接收seek事件
 */
public interface SeekInterceptor {
    /**
     * 拦截seek事件
     *
     * @param time 拖动进度(ms)
     * @return true-需要拦截，并自行更新进度
     */
    boolean intercept(int time);
}
