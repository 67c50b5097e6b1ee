/*
 * Binds a grouped photo grid in which taps keep at most one photo selected. TimeHeadDelegate draws
 * the type 0 date rows and SinglePhotoDelegate the type 1 photo rows, both reading selectedPaths.
 * A tap replaces the selection with the tapped path and rebinds every row, so the previous choice
 * loses its checkbox and mask. setSelectedPaths can still load any number of paths.
 */
package com.soldalin.intmpa.ui.module.album.gallery.adapter;

import android.content.Context;
import android.text.TextUtils;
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
 * 用于单选的相册适配器
 */
public class SingleAdapter extends MultiItemTypeAdapter<PhotoTime> implements AdapterHost {

    /** Result listener */
    private ResultPathListener listener;

    /** Selected photo paths */
    private ArrayList<String> selectedPaths;

    /**
     * Takes no maximum, since a tap always leaves exactly one path selected.
     */
    public SingleAdapter(Context context, List<PhotoTime> datas, ResultPathListener listener) {
        super(context, datas);

        this.listener = listener;
        selectedPaths = new ArrayList<String>();

        addItemViewDelegate(new TimeHeadDelegate());
        addItemViewDelegate(new SinglePhotoDelegate());
    }

    private class SinglePhotoDelegate implements ItemViewDelegate<PhotoTime> {

        @Override
        public boolean isForViewType(PhotoTime data, int position) {
            return data.type == 1;
        }

        @Override
        public void convert(ViewHolder holder, PhotoTime data, int position) {
            final PhotoInfo photoInfo = data.photoInfo;
            final CheckBox checkBox = holder.getView(R.id.cbSelector);
            // A row with an empty path never counts as selected, even if the list holds an empty
            // string.
            boolean selected = !TextUtils.isEmpty(photoInfo.path) && selectedPaths.contains(photoInfo.path);
            checkBox.setChecked(selected);
            holder.getView(R.id.vPhotoMask).setVisibility(selected ? android.view.View.VISIBLE : android.view.View.GONE);
            TextView tvTime = holder.getView(R.id.tvTime);
            ImageView ivPhoto = holder.getView(R.id.ivPhoto);

            tvTime.setVisibility(photoInfo.isVideo() ? android.view.View.VISIBLE : android.view.View.GONE);
            tvTime.setText(DateUtils.formatMinutesSeconds(photoInfo.videoTime));
            // The camera tile shows a fixed centered icon instead of a loaded image.
            if (photoInfo.isCamera()) {
                ivPhoto.setScaleType(ImageView.ScaleType.CENTER);
                ivPhoto.setImageResource(R.drawable.ic_camera);
            } else {
                ImageLoadUtil.loadImage(context, ivPhoto, photoInfo.path);
            }

            holder.itemView.setOnClickListener(v -> {
                // An empty path leaves the selection alone and passes the current list to the
                // listener through onPathsAdded.
                if (TextUtils.isEmpty(photoInfo.path)) {
                    if (listener != null) {
                        listener.onPathsAdded(selectedPaths);
                    }
                    return;
                }
                // Clearing first keeps the selection to one path. The full rebind is needed
                // because the previously selected row is not known here and must drop its checkbox
                // and mask.
                selectedPaths.clear();
                selectedPaths.add(photoInfo.path);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onPathsRemoved(selectedPaths);
                }
            });
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.gallery_item_single_photo;
        }
    }

    @Override
    public void setSelectedPaths(ArrayList<String> paths) {
        // Copies the given paths, which may be several, into the adapter's own list and rebinds
        // all rows.
        selectedPaths.clear();
        selectedPaths.addAll(paths);
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<PhotoTime> items) {
        // Swaps the contents of the base adapter's data list and rebinds.
        getData().clear();
        getData().addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public MultiItemTypeAdapter getAdapter() {
        return this;
    }
}
