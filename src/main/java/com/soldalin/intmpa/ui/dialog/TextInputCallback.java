package com.soldalin.intmpa.ui.dialog;

/**
 * Single-method callback that delivers one String value to its implementer.
 */
public interface TextInputCallback {
    void onTextInput(String text);
}
