package com.soldalin.intmpa.model.event;

/**
 * 将canvas隐藏。
 */
public class RemoveCanvasEvent {
}
