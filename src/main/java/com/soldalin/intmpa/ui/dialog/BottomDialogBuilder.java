/*
 * Collects bottom dialog entries as two parallel lists, one of BottomItem values and one of click
 * listeners, then passes the builder itself to BottomDialog. Every add method funnels into
 * addItem(BottomItem, listener), so the item at index i always pairs with the listener at index i.
 */
package com.soldalin.intmpa.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.soldalin.intmpa.model.BottomItem;

import java.util.ArrayList;
import java.util.List;

public class BottomDialogBuilder {
    protected List<BottomItem> items;
    protected List<View.OnClickListener> listeners;
    protected Context context;
    /**
     * The constructor is private, so instances come only from create. Both lists start empty and
     * grow in insertion order.
     */
    private BottomDialogBuilder(Context context) {
        this.context = context;
        items = new ArrayList<>();
        listeners = new ArrayList<>();
    }

    public static BottomDialogBuilder create(Context context) {
        return new BottomDialogBuilder(context);
    }

    public BottomDialogBuilder addItem(int stringId, View.OnClickListener listener) {
        // Passes Color.TRANSPARENT for both the background and the text color.
        return addItemWithColors(stringId, Color.TRANSPARENT, Color.TRANSPARENT, listener);
    }

    public BottomDialogBuilder addItemWithColor(int stringId, int textColor, View.OnClickListener listener) {
        return addItemWithColors(stringId, Color.TRANSPARENT, textColor, listener);
    }

    public BottomDialogBuilder addItemWithColors(int stringId, int backgroundDrawable, int textColor, View.OnClickListener listener) {
        // The string resource is resolved through the context right away, so the context must be
        // usable when items are added, not only at build time.
        return addItem(new BottomItem(getText(stringId), backgroundDrawable, textColor), listener);
    }

    public BottomDialogBuilder addItem(BottomItem item, View.OnClickListener listener) {
        items.add(item);
        listeners.add(listener);
        return this;
    }

    private String getText(int stringId) {
        return context.getString(stringId);
    }

    public BottomDialog build() {
        return new BottomDialog(this);
    }

}
