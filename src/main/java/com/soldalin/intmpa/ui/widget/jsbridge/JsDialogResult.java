package com.soldalin.intmpa.ui.widget.jsbridge;

/**
 * The answer to a page's alert or confirm.
 */
public interface JsDialogResult {
    void confirm();

    void cancel();
}
