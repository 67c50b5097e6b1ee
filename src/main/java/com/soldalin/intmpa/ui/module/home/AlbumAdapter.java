/*
 * Shows the album list as two kinds of rows: date headers for items of type 0 and album cards for
 * items of type 1, each bound by its own delegate registered in the constructor. Card taps are
 * handed to three abstract callbacks that a subclass supplies. The adapter itself only binds data
 * and leaves every action to its owner.
 */
package com.soldalin.intmpa.ui.module.home;

import android.content.Context;
import android.widget.ImageView;

import app.util.DateUtils;
import app.util.ImageLoadUtil;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.Album;
import com.soldalin.intmpa.model.AlbumComponent;
import com.soldalin.intmpa.ui.listgroup.MultiItemTypeAdapter;
import com.soldalin.intmpa.ui.listgroup.holder.ItemViewDelegate;
import com.soldalin.intmpa.ui.listgroup.holder.ViewHolder;

import java.util.List;

public abstract class AlbumAdapter extends MultiItemTypeAdapter<AlbumComponent> {

    public AlbumAdapter(Context context, List<AlbumComponent> data) {
        super(context, data);
        addItemViewDelegate(new TimeHeaderDelegate());
        addItemViewDelegate(new AlbumItemDelegate());
    }

    /**
     * Each callback receives the album and the position it was bound at, captured in the click
     * lambdas when convert ran.
     */
    public abstract void onMore(Album album, int position);

    public abstract void onOpen(Album album, int position);

    public abstract void onShare(Album album, int position);

    private class TimeHeaderDelegate implements ItemViewDelegate<AlbumComponent> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_album_time;
        }

        @Override
        public boolean isForViewType(AlbumComponent item, int position) {
            return item.type == 0;
        }

        @Override
        public void convert(ViewHolder holder, AlbumComponent value, int position) {
            // The year line shows only when the header's isYearVisiable flag is set, while the
            // month-day line is always filled from the same time.
            holder.setText(R.id.tvYear,DateUtils.formatYear(value.time));
            holder.setVisible(R.id.tvYear,value.isYearVisiable);
            holder.setText(R.id.tvData,DateUtils.formatMonthDay(value.time));
        }
    }

    private class AlbumItemDelegate implements ItemViewDelegate<AlbumComponent> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_album;
        }

        @Override
        public boolean isForViewType(AlbumComponent item, int position) {
            return item.type == 1;
        }

        @Override
        public void convert(ViewHolder holder, AlbumComponent value, int position) {
            Album album = value.mAlbum;
            // The cover, name and view count all come from the Album held in the component, so an
            // item of type 1 must carry a non-null mAlbum.
            ImageLoadUtil.loadCoverImage(context, ((ImageView) holder.getView(R.id.ivCover)), album.coverUrl);
            holder.setText(R.id.tvName, album.name);
            holder.setText(R.id.tvBrowseNum, AppContainer.getInstance().getFormattedString(R.string.mine_album_views, album
                    .browseCount));

            holder.setOnClickListener(R.id.ivShare, v -> onShare(album, position));
            holder.setOnClickListener(R.id.ivMore, v -> onMore(album, position));
            holder.itemView.setOnClickListener(v -> onOpen(album, position));
        }
    }
}
