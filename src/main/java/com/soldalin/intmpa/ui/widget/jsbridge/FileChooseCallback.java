package com.soldalin.intmpa.ui.widget.jsbridge;

/**
 * Receives the files a page's file input was given (null or empty when none).
 */
public interface FileChooseCallback<T> {
    void onReceiveValue(T value);
}
