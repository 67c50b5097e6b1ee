/*
 * Builds a bottom sheet from a BottomDialogBuilder, with one row for each entry of params.items
 * plus a cancel row that only dismisses. Tapping an item row calls the listener at the same index
 * in params.listeners and then dismisses. Rows are inflated when the base class asks for the
 * content view.
 */
package com.soldalin.intmpa.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.BottomItem;

public class BottomDialog extends BaseBottomDialog
{

    private BottomDialogBuilder params;

    protected BottomDialog(BottomDialogBuilder params) {
        super(params.context);
        this.params = params;
    }

    @Override
    public View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom, null);
        fillItems(contentView);
        return contentView;
    }

    private void fillItems(View contentView) {
        LinearLayout llContent = contentView.findViewById(R.id.llContent);
       //cancel
        TextView tvCancel = contentView.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(v -> dismiss());
        // With no items or no listeners only the cancel row is wired; otherwise listeners is read
        // by the same index as items, so it needs at least items.size() entries.
        if (params.items.isEmpty() || params.listeners.isEmpty()) {
            return;
        }
        for (int i = 0; i < params.items.size(); i++) {
            View childView = LayoutInflater.from(params.context).inflate(R.layout.item_sign_join, llContent, false);
            View divider = childView.findViewById(R.id.divider);
            ImageView ivIcon = childView.findViewById(R.id.ivIcon);
            // The first row has no divider above it, so three items show two dividers.
            if (i == 0) {
                divider.setVisibility(View.GONE);
            }
            BottomItem item = params.items.get(i);
            TextView tvFunction = childView.findViewById(R.id.tvFunction);
            tvFunction.setText(item.getText());
            // A resource id of 0 means unset, so the layout's own colour or icon stays.
            if (item.getColorRes() != 0) {
                tvFunction.setTextColor(context.getResources().getColor(item.getColorRes()));
            }
            if (item.getDrawableRes() != 0) {
                ivIcon.setImageResource(item.getDrawableRes());
            }
            final int position = i;
            // A null listener at a position still closes the dialog on tap.
            childView.setOnClickListener(v -> {
                if (params.listeners.get(position) != null) {
                    params.listeners.get(position).onClick(v);
                }
                dismiss();
            });
            llContent.addView(childView);

        }

    }
}
