/* Stand-in for zhy autolayout's scaling helpers (not served): a px value of the design is scaled
 * by screen/design, widths by the widths and heights (and text) by the heights. */
package com.zhy.autolayout.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.autolayout.config.AutoLayoutConifg;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class AutoUtils {
    /** Views already scaled by auto(View), so a second call leaves them alone. */
    private static final Set<View> SCALED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private AutoUtils() {
    }

    public static int getPercentWidthSize(int value) {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        return config.getDesignWidth() == 0 ? value : (int) (value * 1.0f * config.getScreenWidth() / config.getDesignWidth());
    }

    public static int getPercentHeightSize(int value) {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        return config.getDesignHeight() == 0 ? value : (int) (value * 1.0f * config.getScreenHeight() / config.getDesignHeight());
    }

    /** Scales the view's fixed size, margins, padding and text size, once. */
    public static void auto(View view) {
        if (view == null || !SCALED.add(view)) {
            return;
        }
        AutoLayoutConifg.getInstance().init(view.getContext());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) lp.width = getPercentWidthSize(lp.width);
            if (lp.height > 0) lp.height = getPercentHeightSize(lp.height);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.setMargins(getPercentWidthSize(mlp.leftMargin), getPercentHeightSize(mlp.topMargin),
                        getPercentWidthSize(mlp.rightMargin), getPercentHeightSize(mlp.bottomMargin));
            }
        }
        view.setPadding(getPercentWidthSize(view.getPaddingLeft()), getPercentHeightSize(view.getPaddingTop()),
                getPercentWidthSize(view.getPaddingRight()), getPercentHeightSize(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getPercentHeightSize((int) textView.getTextSize()));
        }
    }
}
