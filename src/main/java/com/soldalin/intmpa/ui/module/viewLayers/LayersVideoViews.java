package com.soldalin.intmpa.ui.module.viewLayers;

/**
 * The preview view's callbacks.
 */
public interface LayersVideoViews {

    interface OnPreparedListener {
        /** Whether every layer of the preview is ready to play. */
        void onPrepared(boolean isPrepared);
    }
}
