/*
 * Draws the date header rows, those with type 0. Today's group is labelled with a localized word
 * and any other day with its formatted date.
 */
package com.soldalin.intmpa.ui.module.album.gallery.adapter;

import app.util.DateUtils;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.PhotoTime;
import com.soldalin.intmpa.ui.listgroup.holder.ItemViewDelegate;
import com.soldalin.intmpa.ui.listgroup.holder.ViewHolder;

/**
 * 相册时间头布局
 */

public class TimeHeadDelegate implements ItemViewDelegate<PhotoTime> {

    @Override
    public boolean isForViewType(PhotoTime data, int position) {
        return data.type == 0;
    }

    @Override
    public void convert(ViewHolder holder, PhotoTime data, int position) {
        // Both times go through the same formatter and are compared as strings, so a header whose
        // formatted date matches the current one shows the today text. The current time is read
        // again on each bind.
        String today = DateUtils.formatSlashDate(System.currentTimeMillis());
        String date = DateUtils.formatSlashDate(data.time);
        holder.setText(R.id.tvPhotoTime, today.equals(date) ? AppContainer.getString(R.string.gallery_all_today) : date);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.gallery_head_time;
    }
}
