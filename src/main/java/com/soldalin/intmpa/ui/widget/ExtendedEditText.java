/*
 * Keeps its own list of each TextWatcher added so clearTextWatchers can detach them all in one
 * call; adds and removes update both the list and the superclass.
 */
package com.soldalin.intmpa.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * @description: 记录添加的TextWatcher，以便统一移除
 */

public class ExtendedEditText extends AppCompatEditText {
    private ArrayList<TextWatcher> textWatchers = null;

    public ExtendedEditText(Context context){
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void clearTextWatchers() {
        if (textWatchers != null) {
            for (TextWatcher watcher : textWatchers) {
                // Calls the superclass directly because the overridden remove would delete from
                // the list while this loop iterates it.
                super.removeTextChangedListener(watcher);
            }
            textWatchers.clear();
            textWatchers = null;
        }
    }

    @Override public void addTextChangedListener(TextWatcher watcher) {
        if (textWatchers == null) {
            textWatchers = new ArrayList<TextWatcher>();
        }
        // Adding the same watcher twice records it twice; each remove drops only the first match.
        textWatchers.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override public void removeTextChangedListener(TextWatcher watcher) {
        if (textWatchers != null) {
            int i = textWatchers.indexOf(watcher);
            if (i >= 0) {
                textWatchers.remove(i);
            }
        }
        // Runs even when the watcher was not recorded, so the superclass is always asked to remove
        // it.
        super.removeTextChangedListener(watcher);
    }
}
