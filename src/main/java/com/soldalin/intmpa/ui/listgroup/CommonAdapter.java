/*
 * Turns the multi-type adapter into a single-layout adapter by registering one delegate that
 * accepts every item and always returns the layout id given to the constructor. That delegate
 * forwards each bind to the abstract convert, which subclasses implement to fill the ViewHolder
 * for one item.
 */
package com.soldalin.intmpa.ui.listgroup;

import android.content.Context;
import android.view.LayoutInflater;

import com.soldalin.intmpa.ui.listgroup.holder.ItemViewDelegate;
import com.soldalin.intmpa.ui.listgroup.holder.ViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected Context context2;
    
    public CommonAdapter(Context context, final int layoutId, List<T> data)
    {
        super(context, data);
        context2 = context;
        LayoutInflater.from(context);

        addItemViewDelegate(new ItemViewDelegate<T>()
        {
            @Override
            public int getItemViewLayoutId()
            {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position)
            {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position)
            {
                CommonAdapter.this.convert(holder, t, position);
            }

        });
    }

    /**
     * Called by the registered delegate for each bind, with the position the adapter supplies.
     */
    protected abstract void convert(ViewHolder holder, T t, int position);

}
