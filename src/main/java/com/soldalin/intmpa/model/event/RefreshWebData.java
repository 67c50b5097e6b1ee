package com.soldalin.intmpa.model.event;

/**
 * 重新刷新web界面数据
 */
public class RefreshWebData {
}
