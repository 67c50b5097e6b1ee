/*
 * Keeps row delegates under keys 0, 1, 2 and so on, in the order they are added. getItemViewType
 * and convert both scan in that order and use the first delegate whose isForViewType accepts the
 * item, so an earlier delegate wins when several match. getItemDelegate maps a view type back to
 * its delegate.
 */
package com.soldalin.intmpa.ui.listgroup.holder;

import android.support.v4.util.SparseArrayCompat;

/**
 * The delegates of a multi-type adapter; a delegate's view type is its registration index, from 0.
 */
public class ItemDelegateManager<T> {
    private final SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    public ItemDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        if (delegate != null) {
            // The key is the current size, so the third delegate gets 2; a null is skipped, which
            // keeps the keys contiguous.
            delegates.put(delegates.size(), delegate);
        }
        return this;
    }

    public int getDelegateCount() {
        return delegates.size();
    }

    public int getItemViewType(T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        // Every item must be matched by some delegate; otherwise binding fails here.
        throw new IllegalArgumentException("No ItemViewDelegate matches the item at position " + position);
    }

    public ItemViewDelegate<T> getItemDelegate(int viewType) {
        return delegates.get(viewType);
    }

    public void convert(ViewHolder holder, T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                delegate.convert(holder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate matches the item at position " + position);
    }
}
