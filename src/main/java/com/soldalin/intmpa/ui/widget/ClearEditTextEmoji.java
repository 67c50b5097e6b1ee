/*
 * Adds a clear icon and emoji filtering to an AppCompat text field. The right compound drawable
 * shows only while the field has focus and holds text, and a press that starts and ends over it
 * empties the field. Every input passes through an EmojiFilter installed at construction, and
 * setMaxLength keeps that filter in front of the length limit. The view is its own focus listener
 * and text watcher, and it forwards focus changes to optional listeners. Watchers added through
 * addWatcher are listed, removed on detach and registered again on attach.
 */
package com.soldalin.intmpa.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.ui.common.EmojiFilter;

import com.soldalin.intmpa.R;

import java.util.ArrayList;

/**
 * 带有删除键的输入框
 */

public class ClearEditTextEmoji extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    private Drawable clearDrawable;
    /**
     * Set only by onFocusChange and read by onTextChanged, so text edits made while unfocused
     * leave the icon hidden.
     */
    private boolean hasFocus; //默认没有焦点
    private OnFocusLostListener focusLostListener;
    private View.OnFocusChangeListener customFocusListener;
    private ArrayList<TextWatcher> watchers;
    private boolean pressedOnClear = false; //整个点击按下到松开的过程中是否在图标上

    public ClearEditTextEmoji(Context context) {
        this(context, null);
    }

    public ClearEditTextEmoji(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditTextEmoji(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearIcon();
    }

    //点击判断
    private boolean isClearIconTouched(MotionEvent event) {
        // Hit when x lies between the icon's left edge and the plain right padding. Example: width
        // 400, padding 20, a 40 px icon and compound padding 10 give a total right padding of 70,
        // so 330 < x < 380 counts.
        return event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight();
    }

    private void initClearIcon() {
        // The right drawable from XML is reused as the icon if there is one; otherwise the default
        // clear drawable is loaded.
        clearDrawable = getCompoundDrawables()[2];
        setCompoundDrawablePadding(10);
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.ic_clear_text);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // intrinsic size here.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);

        // Registering itself means an outside setOnFocusChangeListener would stop the icon
        // updates; setOnCustomFocusChangeListener adds a listener without that effect.
        setOnFocusChangeListener(this);
        addWatcher(this);

        // Runs after the superclass constructor, so it replaces any filters applied there from
        // XML, such as a maxLength limit, with the EmojiFilter alone.
        setFilters(new InputFilter[] {new EmojiFilter()});
    }

    public void addWatcher(TextWatcher watcher) {
        if (watchers == null) {
            watchers = new ArrayList<>();
        }
        // No duplicate check: a watcher added twice is listed and registered twice.
        watchers.add(watcher);
        addTextChangedListener(watcher);
    }


    /**
     * Watchers leave the view but stay in the list, and are re-added on reattach.
     */
    public void removeWatchers() {
        if (watchers != null && watchers.size() > 0) {
            for (TextWatcher watcher : watchers) {
                removeTextChangedListener(watcher);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (watchers != null) {
            for (TextWatcher watcher : watchers) {
                // Removing each watcher before adding it again keeps one registration per list
                // entry, including on the first attach.
                removeTextChangedListener(watcher);
                addTextChangedListener(watcher);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The field's own watcher is in the list, so icon updates from text changes pause until
        // the view is attached again.
        removeWatchers();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        // The custom listener is called before the icon update and the focus-lost callback.
        if (customFocusListener != null) customFocusListener.onFocusChange(v, hasFocus);
        if (hasFocus) { //得到焦点
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
            if (focusLostListener != null) focusLostListener.onFocusLost();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFocus) {
            // While the field is unfocused, the icon stays hidden whatever the text.
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    //展示或隐藏右侧图标
    protected void setClearIconVisible(boolean visible) {
        Drawable rightDrawable = visible ? clearDrawable : null;
        // The left, top and bottom drawables are kept; only the right slot changes, and null hides
        // the icon.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press position is recorded so that a release alone over the icon does not
                // clear the field.
                pressedOnClear = isClearIconTouched(event);
                break;
            case MotionEvent.ACTION_UP:
                // The field is cleared only while the icon is shown. Every event still reaches
                // super, so normal cursor handling runs.
                if (getCompoundDrawables()[2] != null) {
                    //抬起时是否在图标区域
                    boolean touchable = isClearIconTouched(event);
                    //按下和抬起时都在图标区域才清空
                    if (pressedOnClear && touchable) this.setText("");
                    pressedOnClear = false; //清除标记
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pressedOnClear = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    //设置最大长度
    public void setMaxLength(int maxLength) {
        // This replaces every filter, keeping the EmojiFilter set in initClearIcon.
        setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(maxLength)});
    }

    public void setOnCustomFocusChangeListener(OnFocusChangeListener customFocusListener) {
        this.customFocusListener = customFocusListener;
    }

    public void setOnFocusChange(OnFocusLostListener listener) {
        this.focusLostListener = listener;
    }

    public void setText(String text) {
        super.setText(text);
        // Reached only by arguments that are statically a String, including setText("") above. The
        // cursor then moves to the end of the text, or to 0 when it is empty.
        setSelection(TextUtils.isEmpty(text) ? 0 : length());
    }

    //失去焦点时的回调
    public interface OnFocusLostListener {
        void onFocusLost();
    }

}
