/*
 * A title bar style's contract: getLayoutId names the layout to inflate, and bind fills that
 * inflated view from a config.
 */
package app.titlebar;

import android.app.Activity;
import android.view.ViewGroup;

public interface TitleBarStyle {
    void bind(Activity activity, ViewGroup container, TitleBarConfig config);

    int getLayoutId();
}
