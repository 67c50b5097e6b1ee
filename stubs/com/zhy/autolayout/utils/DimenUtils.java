/* Stand-in for zhy autolayout's dimension check (not served): only px values are scaled. */
package com.zhy.autolayout.utils;

import android.util.TypedValue;

public final class DimenUtils {
    private DimenUtils() {
    }

    public static boolean isPxVal(TypedValue value) {
        return value != null && value.type == TypedValue.TYPE_DIMENSION
                && ((value.data >> TypedValue.COMPLEX_UNIT_SHIFT) & TypedValue.COMPLEX_UNIT_MASK) == TypedValue.COMPLEX_UNIT_PX;
    }
}
