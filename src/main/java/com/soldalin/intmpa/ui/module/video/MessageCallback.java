/*
 * Callback for showing timed status text or plain or animated text, and for toggling a loading
 * state.
 */
package com.soldalin.intmpa.ui.module.video;

public interface MessageCallback {
    void showStatus(int showDuration, String text);

    void showText(String text);

    void showTextAnimated(String showText, boolean current);

    void setLoading(boolean b);
}
