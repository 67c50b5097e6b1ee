package app.core.base;

import com.soldalin.intmpa.R;

/**
 * Attribute sets of the app's own widgets, read by index.
 */
public final class Styleables {
    public static final int[] RatioLayout = R.styleable.RatioLayout;
    public static final int[] LToggleButton = R.styleable.LToggleButton;

    private Styleables() {
    }
}
