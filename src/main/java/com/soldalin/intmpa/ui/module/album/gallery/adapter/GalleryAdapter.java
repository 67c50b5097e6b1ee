/*
 * Binds a grouped photo grid in which each selected photo shows a mask and its 1-based place in
 * the selection order. TimeHeadDelegate draws the date header rows and GalleryPhotoDelegate draws
 * the photo rows. Both read the shared selectedPaths list: taps change it through toggleSelection,
 * and setSelectedPaths replaces it wholesale. Adding a photo is refused once maxCount is reached,
 * unless maxCount is 0, and each tap is reported to the listener. Subclasses must supply
 * onSelectionEmpty, which runs whenever a tapped photo is deselected.
 */
package com.soldalin.intmpa.ui.module.album.gallery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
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
 * 相册选择可视化相册适配器
 */

public abstract class GalleryAdapter extends MultiItemTypeAdapter<PhotoTime> implements AdapterHost {

    /** Result listener */
    private ResultPathListener listener;

    /** Selected photo paths */
    private ArrayList<String> selectedPaths;

    /** Max count */
    private int maxCount;

    /**
     * Registers one delegate per row type: type 0 rows get the header and type 1 rows the photo
     * cell. The selection starts empty and is owned by this adapter.
     */
    public GalleryAdapter(Context context, List<PhotoTime> datas, int maxCount, ResultPathListener listener) {
        super(context, datas);
        this.maxCount = maxCount;
        this.listener = listener;
        selectedPaths = new ArrayList<String>();

        addItemViewDelegate(new TimeHeadDelegate());
        addItemViewDelegate(new GalleryPhotoDelegate());
    }

    private class GalleryPhotoDelegate implements ItemViewDelegate<PhotoTime> {

        @Override
        public boolean isForViewType(PhotoTime data, int position) {
            return data.type == 1;
        }

        @Override
        public void convert(ViewHolder holder, PhotoTime data, int position) {
            final PhotoInfo photoInfo = data.photoInfo;
            final View mask = holder.getView(R.id.vPhotoMask);
            final TextView tvSort = holder.getView(R.id.tvSort);
            TextView tvTime = holder.getView(R.id.tvTime);
            ImageView ivPhoto = holder.getView(R.id.ivPhoto);

            // The mask and the order number are set on every bind because holders are recycled.
            // The camera branch below then hides both again.
            mask.setVisibility(selectedPaths.contains(photoInfo.path) ? View.VISIBLE : View.GONE);
            tvTime.setVisibility(photoInfo.isVideo() ? View.VISIBLE : View.GONE);
            tvTime.setText(DateUtils.formatMinutesSeconds(photoInfo.videoTime));
            bindSelectionIndex(tvSort, photoInfo);
            if (photoInfo.isCamera()) {
                mask.setVisibility(View.GONE);
                tvSort.setVisibility(View.GONE);
                ivPhoto.setScaleType(ImageView.ScaleType.CENTER);
                ivPhoto.setImageResource(R.drawable.ic_camera);
            } else {
                ImageLoadUtil.loadImage(context, ivPhoto, photoInfo.path);
            }

            // A tap on an item without a path leaves the selection unchanged and hands the current
            // list to the listener through onPathsAdded. Any other tap toggles that photo.
            holder.itemView.setOnClickListener(v -> {
                if (TextUtils.isEmpty(photoInfo.path)) {
                    if (listener != null) {
                        listener.onPathsAdded(selectedPaths);
                    }
                    return;
                }
                toggleSelection(photoInfo, tvSort, mask);
            });
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.gallery_item_album_photo;
        }
    }

    /**
     * Updates the list and this row's views in place, without a rebind, then reports the list to
     * the listener. Deselecting removes the first equal path string.
     */
    private void toggleSelection(PhotoInfo photoInfo, TextView tvSort, View vMask) {
        if (selectedPaths.contains(photoInfo.path)) {
            selectedPaths.remove(photoInfo.path);
            updateSelectionView(tvSort, vMask, false);
            if (listener != null) {
                listener.onPathsChanged(selectedPaths);
            }
        } else {
            // A maxCount of 0 means no limit. Example: with maxCount 9 and 9 paths held, the tap
            // is refused, nothing is added, and the listener still receives the unchanged list.
            if (maxCount != 0 && maxCount <= selectedPaths.size()) {
                if (listener != null) {
                    listener.onPathsRemoved(selectedPaths);
                }
                return;
            }
            selectedPaths.add(photoInfo.path);
            updateSelectionView(tvSort, vMask, true);
            if (listener != null) {
                listener.onPathsRemoved(selectedPaths);
            }
        }
    }

    /**
     * When adding, the new path was just appended, so its place equals the list size: with two
     * photos already chosen, the third shows 3. On removal the mask is hidden and the rest is left
     * to onSelectionEmpty.
     */
    private void updateSelectionView(TextView tvSort, View vMask, boolean added) {
        vMask.setVisibility(added ? View.VISIBLE : View.GONE);
        if (added) {
            tvSort.setText(String.valueOf(selectedPaths.size()));
            tvSort.setVisibility(View.VISIBLE);
        } else {
            onSelectionEmpty();
        }
    }

    /**
     * Shows this photo's 1-based place in the selection order. Example: with selected [a, b, c],
     * photo b has index 1 and shows 2. A photo not in the list gets index -1, and its number is
     * hidden.
     */
    private void bindSelectionIndex(TextView tvSort, PhotoInfo photoInfo) {
        if (selectedPaths == null || selectedPaths.isEmpty()) {
            tvSort.setVisibility(View.GONE);
            return;
        }

        int index = selectedPaths.indexOf(photoInfo.path);
        tvSort.setText(String.valueOf(index + 1)); // From zero
        tvSort.setVisibility(index == -1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setSelectedPaths(ArrayList<String> paths) {
        // Copies the given paths into the adapter's own list, so later changes to the caller's
        // list have no effect here. It then rebinds every row to show the new masks and numbers. A
        // null argument throws from addAll.
        selectedPaths.clear();
        selectedPaths.addAll(paths);
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<PhotoTime> items) {
        // Replaces the contents of the list returned by getData, keeping the same list object,
        // then rebinds everything.
        getData().clear();
        getData().addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public MultiItemTypeAdapter getAdapter() {
        // Returns itself, so callers holding only the interface can pass it on, for example to
        // MySpanSizeLookup.
        return this;
    }

    /**
     * Hook for subclasses, called from updateSelectionView each time a tapped photo is deselected.
     */
    public abstract void onSelectionEmpty();
}
