/*
 * RecyclerView adapter that hands view-type choice, layout selection and binding to
 * ItemViewDelegate objects held in an ItemDelegateManager. getItemViewType asks the manager for a
 * type per item. onCreateViewHolder inflates the matching delegate's layout through
 * ViewHolder.create and attaches click handlers. onBindViewHolder routes the item to the manager's
 * convert. data is the caller's list object itself, so changes made to it need the usual notify
 * calls.
 */
package com.soldalin.intmpa.ui.listgroup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.soldalin.intmpa.ui.listgroup.holder.ItemDelegateManager;
import com.soldalin.intmpa.ui.listgroup.holder.ItemViewDelegate;
import com.soldalin.intmpa.ui.listgroup.holder.ViewHolder;

import java.util.List;

/**
 * Description: 封装RecyclerView的Adapter,能够处理多类型的item
 */

public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context context;
    protected List<T> data;
    protected ItemDelegateManager delegateManager;
    protected OnItemClickListener clickListener;
    protected OnItemLongClickListener longClickListener;

    public MultiItemTypeAdapter(Context context, List<T>data) {
        this.context = context;
        this.data = data;
        delegateManager = new ItemDelegateManager<>();
    }

    public void onViewHolderCreated(ViewHolder holder, View itemView) {

    }

    public void convert(ViewHolder holder, T t) {
        // Passes holder.getAdapterPosition() rather than the position argument that
        // onBindViewHolder received.
        delegateManager.convert(holder, t, holder.getAdapterPosition());
    }

    protected boolean hasItemDelegates() {
        int itemViewDelegatesCount = delegateManager.getDelegateCount();
        return (itemViewDelegatesCount > 0);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With no delegates registered, the RecyclerView default type, 0, is returned.
        if (!hasItemDelegates()) {
            return super.getItemViewType(position);
        }
        return delegateManager.getItemViewType(data.get(position), position);
    }

    protected boolean isItemEnabled(int position) {
        return true;
    }

    protected void setListeners(ViewGroup parent, final ViewHolder viewHolder, int viewType) {
        if (!isItemEnabled(viewType)) return ;

        // The position is read when the click happens, so it stays current after inserts and
        // removals without a rebind. It can be RecyclerView.NO_POSITION while a change is pending.
        viewHolder.getConvertView().setOnClickListener(v -> {
            if (clickListener != null) {
                if (clickListener != null) {
                    int position = viewHolder.getAdapterPosition();
                    clickListener.onItemClick(v, viewHolder, position);
                }
            }
        });
        viewHolder.getConvertView().setOnLongClickListener(v -> {
            if (longClickListener != null) {
                int position = viewHolder.getAdapterPosition();
                return longClickListener.onItemLongClick(v, viewHolder, position);
            }
            // Returning false with no long-click listener reports the event as unhandled.
            return false;
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewDelegate itemViewDelegate = delegateManager.getItemDelegate(viewType);
        int layoutId = itemViewDelegate.getItemViewLayoutId();
        ViewHolder holder = ViewHolder.create(context, parent, layoutId);
        // This hook runs before the listeners are attached, so subclasses can adjust the item view
        // first.
        onViewHolderCreated(holder, holder.getConvertView());
        setListeners(parent, holder, viewType);
        return holder;
    }

    public List<T> getData() {
        return data;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
       convert(holder, data.get(position));
    }

    public MultiItemTypeAdapter addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
        delegateManager.addDelegate(itemViewDelegate);
        return this;
    }

    public interface OnItemClickListener
    {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
    }


    public interface OnItemLongClickListener
    {
        /**
         * The return value becomes the long-click result; true means the event was consumed.
         */
        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
