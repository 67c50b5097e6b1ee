package lib.kit.app;

import com.soldalin.intmpa.R;

/**
 * Attribute sets read by index: the toolbar's text appearances (18 and 27), a text appearance's
 * size (0), and the seek bar's settings.
 */
public final class StyleableAttrs {
    public static final int[] Toolbar = R.styleable.AutoToolbar;
    public static final int[] TextAppearance = R.styleable.TextAppearance;
    public static final int[] BidirectionalSeekBar = R.styleable.BidirectionalSeekBar;

    private StyleableAttrs() {
    }
}
