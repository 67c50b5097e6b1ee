/*
 * Bottom dialog with a three-column grid of cover images from which one is chosen. show() stores
 * the list, the starting index and the listener before showing, because the grid is built when the
 * dialog first creates its view. Taps move a single selection mark between cells, and the confirm
 * button reports the chosen index and URL to the listener and then closes the dialog.
 */
package com.soldalin.intmpa.ui.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.util.ImageLoadUtil;
import app.util.ToastUtils;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.ui.listgroup.CommonAdapter;
import com.soldalin.intmpa.ui.listgroup.holder.ViewHolder;

import java.util.List;

public class CoverDialog extends BaseBottomDialog
{

    /**
     * Index into covers of the marked cell; a value outside the list, such as -1, means nothing is
     * chosen yet.
     */
    private int selectedIndex = 0;
    private List<String> covers;
    private OnCoverSelectedListener listener;

    protected CoverDialog(Context context) {
        super(context);
    }

    @Override
    public View createContentView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_cover, null);
        setupList(contentView);
        return contentView;
    }

    private void setupList(View contentView) {
        RecyclerView rvList = contentView.findViewById(R.id.rvList);
        rvList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvList.setAdapter(new CommonAdapter<String>(getContext(), R.layout.item_cover, covers)
        {
            @Override
            protected void convert(ViewHolder holder, String cover, int position) {
                ImageLoadUtil.loadImage(CoverDialog.this.getContext(), (ImageView) holder.getView(R.id.ivCover), cover);
                holder.setVisible(R.id.ivCoverSelect, position == selectedIndex);
                holder.getConvertView().setOnClickListener(v -> {
                    // Only the old and new cells are redrawn: moving from 0 to 4 refreshes
                    // positions 0 and 4, which hides one mark and shows the other.
                    if (selectedIndex == position) {
                        return;
                    }
                    int oldIndex = selectedIndex;
                    selectedIndex = position;
                    notifyItemChanged(oldIndex);
                    notifyItemChanged(position);
                });
            }
        });

        rvList.scrollToPosition(selectedIndex);

        contentView.findViewById(R.id.tvSure).setOnClickListener(v -> {
            // Guards an empty list or a starting index that no tap has replaced; for example, an
            // index of -1 with five covers shows the tip and keeps the dialog open.
            if (selectedIndex < 0 || selectedIndex >= covers.size()) {
               ToastUtils.showShortToast(R.string.tip_choose_cover);
               return;
            }
            if (listener != null) {
              listener.onCoverSelected(selectedIndex, covers.get(selectedIndex));
            }

            dismiss();
        });
    }

    public static CoverDialog show(Context context, int selectedIndex, List<String> covers, OnCoverSelectedListener listener) {
        CoverDialog dialog = new CoverDialog(context);
        dialog.listener = listener;
        dialog.selectedIndex = selectedIndex;
        dialog.covers = covers;
        dialog.show();
        return dialog;
    }

    public interface OnCoverSelectedListener
    {
        void onCoverSelected(int index, String url);
    }
}
