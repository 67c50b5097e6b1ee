/*
 * Binds a grouped photo grid where each photo row has a checkbox and a mask that mark selection.
 * TimeHeadDelegate draws the type 0 date rows and MultiPhotoDelegate the type 1 photo rows. Both
 * read selectedPaths: taps change it through toggleSelection, and setSelectedPaths replaces it.
 * Selection is capped by maxCount unless maxCount is 0, and every tap is reported to the listener
 * with the current list. Rows show no selection order, so a change only affects the tapped row.
 */
package com.soldalin.intmpa.ui.module.album.gallery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DateUtils;
import app.util.ImageLoadUtil;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.PhotoInfo;
import com.soldalin.intmpa.model.PhotoTime;
import com.soldalin.intmpa.ui.listgroup.MultiItemTypeAdapter;
import com.soldalin.intmpa.ui.listgroup.holder.ItemViewDelegate;
import com.soldalin.intmpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.intmpa.ui.module.album.gallery.ResultPathListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选相册适配器
 */

public class MultipleAdapter extends MultiItemTypeAdapter<PhotoTime> implements AdapterHost {

    /** Result listener */
    private ResultPathListener listener;

    /** Selected photo paths */
    private ArrayList<String> selectedPaths;

    /** Max count */
    private int maxCount;

    /**
     * Registers one delegate per row type and starts with an empty selection owned by this
     * adapter.
     */
    public MultipleAdapter(Context context, List<PhotoTime> datas, int maxCount, ResultPathListener listener) {
        super(context, datas);

        this.maxCount = maxCount;
        this.listener = listener;
        selectedPaths = new ArrayList<String>();

        addItemViewDelegate(new TimeHeadDelegate());
        addItemViewDelegate(new MultiPhotoDelegate());
    }

    private class MultiPhotoDelegate implements ItemViewDelegate<PhotoTime> {

        @Override
        public boolean isForViewType(PhotoTime data, int position) {
            return data.type == 1;
        }

        @Override
        public void convert(ViewHolder holder, PhotoTime data, int position) {
            final PhotoInfo photoInfo = data.photoInfo;
            final CheckBox checkBox = holder.getView(R.id.cbSelector);
            final View mask = holder.getView(R.id.vPhotoMask);
            TextView tvTime = holder.getView(R.id.tvTime);
            ImageView ivPhoto = holder.getView(R.id.ivPhoto);

            // The checkbox and mask follow the selection on each bind, since rows are recycled.
            checkBox.setChecked(selectedPaths.contains(photoInfo.path));
            mask.setVisibility(selectedPaths.contains(photoInfo.path) ? View.VISIBLE : View.GONE);
            tvTime.setVisibility(photoInfo.isVideo() ? View.VISIBLE : View.GONE);
            tvTime.setText(DateUtils.formatMinutesSeconds(photoInfo.videoTime));
            // The camera tile hides the checkbox and mask and shows a fixed centered icon instead
            // of a loaded image.
            if (photoInfo.isCamera()) {
                checkBox.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
                ivPhoto.setScaleType(ImageView.ScaleType.CENTER);
                ivPhoto.setImageResource(R.drawable.ic_camera);
            } else {
                // Restores the checkbox that a recycled holder may have hidden while it showed the
                // camera tile.
                if (checkBox.getVisibility() == View.GONE) {
                    checkBox.setVisibility(View.VISIBLE);
                }
                ImageLoadUtil.loadImage(context, ivPhoto, photoInfo.path);
            }

            // A tap on an item with an empty path does not touch the selection. It passes the
            // current list to the listener through onPathsAdded.
            holder.itemView.setOnClickListener(v -> {
                if (TextUtils.isEmpty(photoInfo.path)) {
                    if (listener != null) {
                        listener.onPathsAdded(selectedPaths);
                    }
                    return;
                }
                toggleSelection(photoInfo, checkBox, mask);
            });
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.gallery_item_multi_photo;
        }
    }

    /**
     * Flips one photo and updates only its own checkbox and mask, so no full rebind is needed.
     */
    private void toggleSelection(PhotoInfo photoInfo, CheckBox checkBox, View vMask) {
        if (selectedPaths.contains(photoInfo.path)) {
            selectedPaths.remove(photoInfo.path);
            checkBox.setChecked(false);
            vMask.setVisibility(View.GONE);
            if (listener != null) {
                listener.onPathsChanged(selectedPaths);
            }
        } else {
            // A maxCount of 0 disables the cap. Example: with maxCount 3 and 3 paths chosen, a
            // fourth is refused, its checkbox stays off, and the unchanged list is reported.
            if (maxCount != 0 && maxCount <= selectedPaths.size()) {
                if (listener != null) {
                    listener.onPathsRemoved(selectedPaths);
                }
                return;
            }
            selectedPaths.add(photoInfo.path);
            checkBox.setChecked(true);
            vMask.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onPathsRemoved(selectedPaths);
            }
        }
    }

    @Override
    public void setSelectedPaths(ArrayList<String> paths) {
        // Copies the paths into the adapter's own list and rebinds all rows. A null argument
        // throws from addAll.
        selectedPaths.clear();
        selectedPaths.addAll(paths);
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<PhotoTime> items) {
        // Swaps the contents of the base adapter's data list and rebinds everything.
        getData().clear();
        getData().addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public MultiItemTypeAdapter getAdapter() {
        return this;
    }
}
