/* Stand-in for zhy autolayout's layout helper (not served): reads the px attributes of a child's
 * layout and applies them scaled when the parent measures. */
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.AutoLayoutInfo;
import com.zhy.autolayout.config.AutoLayoutConifg;

import java.util.Arrays;

public class AutoLayoutHelper {
    /**
     * The android attributes and the AutoLayoutInfo slot each one fills; sorted as TypedArray
     * needs.
     */
    private static final int[][] ATTRS = {
            {android.R.attr.textSize, AutoLayoutInfo.TEXT_SIZE},
            {android.R.attr.paddingLeft, AutoLayoutInfo.PADDING_LEFT},
            {android.R.attr.paddingTop, AutoLayoutInfo.PADDING_TOP},
            {android.R.attr.paddingRight, AutoLayoutInfo.PADDING_RIGHT},
            {android.R.attr.paddingBottom, AutoLayoutInfo.PADDING_BOTTOM},
            {android.R.attr.layout_width, AutoLayoutInfo.WIDTH},
            {android.R.attr.layout_height, AutoLayoutInfo.HEIGHT},
            {android.R.attr.layout_marginLeft, AutoLayoutInfo.MARGIN_LEFT},
            {android.R.attr.layout_marginTop, AutoLayoutInfo.MARGIN_TOP},
            {android.R.attr.layout_marginRight, AutoLayoutInfo.MARGIN_RIGHT},
            {android.R.attr.layout_marginBottom, AutoLayoutInfo.MARGIN_BOTTOM},
    };
    private static final int[] SORTED;

    static {
        Arrays.sort(ATTRS, (a, b) -> Integer.compare(a[0], b[0]));
        SORTED = new int[ATTRS.length];
        for (int i = 0; i < ATTRS.length; i++) SORTED[i] = ATTRS[i][0];
    }

    public interface AutoLayoutParams {
        AutoLayoutInfo getAutoLayoutInfo();
    }

    private final ViewGroup host;

    public AutoLayoutHelper(ViewGroup host) {
        this.host = host;
        AutoLayoutConifg.getInstance().init(host.getContext());
    }

    public void adjustChildren() {
        for (int i = 0; i < host.getChildCount(); i++) {
            View child = host.getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof AutoLayoutParams && ((AutoLayoutParams) lp).getAutoLayoutInfo() != null) {
                ((AutoLayoutParams) lp).getAutoLayoutInfo().fillAttrs(child);
            }
        }
    }

    /**
     * Unlike zhy autolayout, this stub does not read the shorthand padding and layout_margin
     * attributes or the min and max sizes, and no per-view attribute picks the axis a value is
     * scaled by.
     */
    public static AutoLayoutInfo getAutoLayoutInfo(Context context, AttributeSet attrs) {
        AutoLayoutInfo info = new AutoLayoutInfo();
        TypedArray array = context.obtainStyledAttributes(attrs, SORTED);
        try {
            for (int i = 0; i < SORTED.length; i++) {
                TypedValue value = array.peekValue(i);
                if (DimenUtils.isPxVal(value)) {
                    info.put(ATTRS[i][1], array.getDimensionPixelSize(i, 0));
                }
            }
        } finally {
            array.recycle();
        }
        return info;
    }
}
