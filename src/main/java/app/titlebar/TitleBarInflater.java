/*
 * Inflates the configured style's layout without attaching it to the parent container, then lets
 * the style bind to it. The inflated view is exposed through getContainer rather than added to the
 * parent here.
 */
package app.titlebar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class TitleBarInflater {

    private TitleBarConfig config;
    private ViewGroup container;

    public void inflate2(Activity activity, ViewGroup container, TitleBarConfig config) {
        this.config = config;
        // With no style set, nothing is inflated and getContainer keeps its previous value, which
        // is null on first use.
        if (config.style == null) return;
        inflateLayout(activity, container);
    }

    private void inflateLayout(Activity activity, ViewGroup container) {
        // Passing false as attachToRoot lets the parent's layout params apply while leaving the
        // view unattached.
        this.container = (ViewGroup) LayoutInflater.from(activity).inflate(config.style.getLayoutId(), container, false);
        config.style.bind(activity, this.container, config);
    }


    public ViewGroup getContainer() {
        return container;
    }
}
