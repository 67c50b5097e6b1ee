package com.soldalin.intmpa.ui.listgroup.divider;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a leading space before the first item of a horizontal list.
 */
public class FirstWidthSpaceDivider extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = view.getResources().getDimensionPixelSize(com.soldalin.intmpa.R.dimen.list_leading_space);
        }
    }
}
