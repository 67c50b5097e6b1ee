/*
 * Binds Music items to item_music rows and tracks the row whose item has isSelect set. Rows record
 * that position as they bind, show the play icon only on the selected item, and show the delete
 * icon only when the adapter is deletable. A row tap calls the abstract onItemAction with useMusic
 * false, and the ivUse button calls it with true. ivDel goes to onDeleteClick, which does nothing
 * unless a subclass overrides it.
 */
package com.soldalin.intmpa.ui.module.music;

import android.content.Context;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.ui.listgroup.CommonAdapter;
import com.soldalin.intmpa.ui.listgroup.holder.ViewHolder;

import java.util.List;

public abstract class MusicAdapter extends CommonAdapter<Music> {

    private boolean deletable;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;//当前选中的条目

    public MusicAdapter(Context context, List<Music> datas) {
        this(context, datas, false);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean hasSelection() {
        return selectedPosition != -1;
    }

    public void clearSelection() {
        selectedPosition = -1;
    }

    public MusicAdapter(Context context, List<Music> datas, boolean deletable) {
        super(context, R.layout.item_music, datas);
        this.deletable = deletable;
    }

    @Override
    protected void convert(ViewHolder holder, Music item, int position) {
        // selectedPosition changes only when a selected item is bound, so it trails the isSelect
        // flags until the affected rows are rebound.
        if (item.isSelect) {
            selectedPosition = position;
        }

        holder.setText(R.id.tvName, item.name);
        holder.setVisible(R.id.ivPlay, item.isSelect);
        holder.setVisible(R.id.ivDel, deletable);



        //事件响应
        holder.itemView.setOnClickListener((v) -> onItemAction(item, position, false));
        holder.setOnClickListener(R.id.ivUse, (v) -> onItemAction(item, position, true));
        holder.setOnClickListener(R.id.ivDel, (v) -> onDeleteClick(item, position));
    }

    public void onDeleteClick(Music music, int position) {
    }

    public abstract void onItemAction(Music music, int position, boolean useMusic);

    /**
     * Flips isSelect on the item at the given position, and does nothing for -1. selectedPosition
     * is left as it is, so callers call clearSelection afterwards.
     */
    public void toggleSelectAt(int selectedPosition) {
        Music preMusic;
        if (selectedPosition != -1){
            preMusic = getData().get(selectedPosition);
        } else{
            preMusic = null;
        }
        if (preMusic != null) {
            preMusic.isSelect = !preMusic.isSelect;
        }
    }

    /**
     * Marks music as selected and unmarks the previously selected item, unless the two are equal,
     * in which case nothing changes. Example: with row 2 selected and the song at row 5 passed in,
     * item 5 becomes selected and item 2 is cleared. Once rows 2 and 5 are rebound, convert sets
     * selectedPosition to 5.
     */
    public void selectMusic(Music music) {
        Music preMusic;
        if (selectedPosition != -1) {
            preMusic = getData().get(selectedPosition);
        } else{
            preMusic = null;
        }
        if (!music.equals(preMusic)) {
            music.isSelect = true;
            if (preMusic != null) {
                preMusic.isSelect = false;
            }
        }
    }
}
