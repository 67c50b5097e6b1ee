/*
 * Callback with one action method that takes no arguments.
 */
package com.soldalin.intmpa.ui.module.video;

public interface VoidAction {
    void onAction();
}
