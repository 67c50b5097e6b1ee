/*
 * Extends the v7 Toolbar so that AutoLayout scaling reaches both its children and its title and
 * subtitle text. The constructor resolves the two text appearance sizes once. Each measure pass
 * outside edit mode then resizes the title views by reflection and lets AutoLayoutHelper adjust
 * the children. The children's layout params carry AutoLayoutInfo, which the nested LayoutParams
 * class parses from XML. A stored size of -1 marks an appearance whose size was not in px, and
 * that title view keeps its own size.
 */
package com.soldalin.intmpa.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.soldalin.intmpa.R;
import com.zhy.autolayout.utils.AutoLayoutHelper;
import com.zhy.autolayout.utils.AutoUtils;

import lib.kit.app.StyleableAttrs;

import java.lang.reflect.Field;

/**
 * 自动布局的Toolbar（重写自v7包）
 */
public class AutoToolbar extends Toolbar {
    private final AutoLayoutHelper autoLayoutHelper = new AutoLayoutHelper(this);

    private int titleTextSize;
    private int subtitleTextSize;

    public AutoToolbar(Context context) {
        this(context, null);
    }

    public AutoToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The two resource ids read here fall back to the AppCompat toolbar title and subtitle
        // appearances when the attributes are absent. The array is recycled only after both sizes
        // have been resolved.
        final TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.Toolbar, defStyleAttr, R.style.Widget_AppCompat_Toolbar);
        final int titleTextAppearance = ta.getResourceId(27,
                R.style.TextAppearance_Widget_AppCompat_Toolbar_Title);
        final int subtitleTextAppearance = ta.getResourceId(18,
                R.style.TextAppearance_Widget_AppCompat_Toolbar_Subtitle);
        titleTextSize = resolveTextSize(titleTextAppearance);
        subtitleTextSize = resolveTextSize(subtitleTextAppearance);
        ta.recycle();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get this class's LayoutParams, so their AutoLayoutInfo is
        // available when adjustChildren runs in onMeasure.
        return new LayoutParams(getContext(), attrs);
    }

    //文字外观中的字号只有是px值时才使用，否则返回-1
    private int resolveTextSize(int resId) {
        // Reads the first entry of the TextAppearance styleable from the given appearance style.
        TypedArray typedArray = getContext().obtainStyledAttributes(resId, StyleableAttrs.TextAppearance);
        try {
            if (!com.zhy.autolayout.utils.DimenUtils.isPxVal(typedArray.peekValue(0))) {
                return -1;
            }
            return typedArray.getDimensionPixelSize(0, -1);
        } finally {
            // The finally block recycles the array on both the early -1 return and the normal
            // return.
            typedArray.recycle();
        }
    }

    private void applyAutoTextSizes() {
        // A title view is looked up only when there is text to show. A null field is skipped
        // inside setTextViewSize.
        if (!TextUtils.isEmpty(getTitle())) {
            if (titleTextSize != -1) setTextViewSize("mTitleTextView", titleTextSize);
        }
        if (!TextUtils.isEmpty(getSubtitle())) {
            if (subtitleTextSize != -1) setTextViewSize("mSubtitleTextView", subtitleTextSize);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Skipped in the layout editor preview. Both adjustments run before super.onMeasure so
        // that the title views and children are measured with the scaled values.
        if (!isInEditMode()) {
            applyAutoTextSizes();
            autoLayoutHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    //通过反射设置标题区域的字号
    private void setTextViewSize(String textViewName, int subtitleTextSize) {
        Field field;
        try {
            // The private field is looked up on the direct superclass of the runtime class and
            // made accessible. Any failure, from the lookup to the cast, is caught and printed,
            // and the size is left unchanged.
            field = getClass().getSuperclass().getDeclaredField(textViewName);
            field.setAccessible(true);
            TextView mTextView = (TextView) field.get(this);
            if (mTextView != null) {
                // The px size from the appearance is scaled by AutoUtils.getPercentHeightSize and
                // then applied in raw px units.
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentHeightSize(subtitleTextSize));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses AutoLayoutInfo from the same XML attributes as the Toolbar params and exposes it
     * through the AutoLayoutParams interface.
     */
    public static class LayoutParams extends Toolbar.LayoutParams implements AutoLayoutHelper.AutoLayoutParams {

        private com.zhy.autolayout.AutoLayoutInfo autoLayoutInfo;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            autoLayoutInfo = AutoLayoutHelper.getAutoLayoutInfo(context, attrs);
        }

        @Override
        public com.zhy.autolayout.AutoLayoutInfo getAutoLayoutInfo() {
            return autoLayoutInfo;
        }
    }

}
