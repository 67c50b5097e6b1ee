/*
 * Contract between a gallery screen and its picker presenter. getAdapter supplies the AdapterHost
 * that initViews takes back along with the screen's views. The remaining methods carry selection
 * refreshes, activity results, submit and teardown.
 */
package com.soldalin.intmpa.ui.module.album.gallery.preview;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soldalin.intmpa.model.PhotoTime;
import com.soldalin.intmpa.model.event.RefreshLoginViewEvent;
import com.soldalin.intmpa.ui.module.album.gallery.adapter.AdapterHost;

import java.util.ArrayList;
import java.util.List;

public interface PickerView
{
    AdapterHost getAdapter();

    void initViews(RecyclerView recyclerView, AdapterHost adapter, View actionView, TextView error,
            RecyclerView headerRecyclerView, TextView countText);

    /**
     * The listener receives the selection size each time a presenter changes the selection.
     */
    void setCountListener(CountListener listener);

    void updateItems(ArrayList<String> paths);

    /**
     * 更新显示方式
     */
    void updateItemsByTime(List<PhotoTime> list);

    /**
     * 提交
     *
     * @param callback 提交结果
     */
    void submit(SubmitCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Teardown hook; implementations either cancel running animations or do nothing.
     */
    public void destroy();

    /* -----------------------------------callback---------------------------------------------- */
    /**
     * 选择图片的数量变化
     *
     */
    public interface CountListener
    {
        /**
         * count is the number of selected paths after the change.
         */
        void onCountChanged(int count);
    }

    /**
     * 提交结果回调
     *
     */
    public interface SubmitCallback
    {
    }

    void onRefreshLogin(RefreshLoginViewEvent event);
}
