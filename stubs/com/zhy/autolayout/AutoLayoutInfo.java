/* Stand-in for zhy autolayout's per-view attributes (not served): the px values a layout gave a
 * view, applied scaled to the screen. */
package com.zhy.autolayout;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.Map;

public class AutoLayoutInfo {
    public static final int WIDTH = 0, HEIGHT = 1, MARGIN_LEFT = 2, MARGIN_TOP = 3, MARGIN_RIGHT = 4,
            MARGIN_BOTTOM = 5, PADDING_LEFT = 6, PADDING_TOP = 7, PADDING_RIGHT = 8, PADDING_BOTTOM = 9,
            TEXT_SIZE = 10;

    private final Map<Integer, Integer> pxValues = new HashMap<>();

    public void put(int attr, int px) {
        pxValues.put(attr, px);
    }

    private int scaled(int attr, int current) {
        Integer px = pxValues.get(attr);
        if (px == null) {
            return current;
        }
        boolean horizontal = attr == WIDTH || attr == MARGIN_LEFT || attr == MARGIN_RIGHT
                || attr == PADDING_LEFT || attr == PADDING_RIGHT;
        return horizontal ? AutoUtils.getPercentWidthSize(px) : AutoUtils.getPercentHeightSize(px);
    }

    public void fillAttrs(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.width = scaled(WIDTH, lp.width);
            lp.height = scaled(HEIGHT, lp.height);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.setMargins(scaled(MARGIN_LEFT, mlp.leftMargin), scaled(MARGIN_TOP, mlp.topMargin),
                        scaled(MARGIN_RIGHT, mlp.rightMargin), scaled(MARGIN_BOTTOM, mlp.bottomMargin));
            }
        }
        view.setPadding(scaled(PADDING_LEFT, view.getPaddingLeft()), scaled(PADDING_TOP, view.getPaddingTop()),
                scaled(PADDING_RIGHT, view.getPaddingRight()), scaled(PADDING_BOTTOM, view.getPaddingBottom()));
        if (view instanceof TextView && pxValues.containsKey(TEXT_SIZE)) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(TEXT_SIZE, 0));
        }
    }
}
