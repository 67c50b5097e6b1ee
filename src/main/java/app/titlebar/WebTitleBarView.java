/*
 * Extends TitleBarStyle with calls that update a web title bar after bind: set its title, apply a
 * WebTitleBarConfig, and show its close button again.
 */
package app.titlebar;

import com.soldalin.intmpa.model.web.WebTitleBarConfig;

public interface WebTitleBarView extends TitleBarStyle {

    void setTitle(String title);

    void applyConfig(WebTitleBarConfig config);

    void restoreClose();
}
