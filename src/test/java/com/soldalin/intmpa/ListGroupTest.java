package com.soldalin.intmpa;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.network.ErrorResult;

import com.soldalin.intmpa.model.PhotoTime;
import com.soldalin.intmpa.ui.listgroup.CommonAdapter;
import com.soldalin.intmpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.intmpa.ui.listgroup.wrapper.LoadMoreWrapper;
import com.soldalin.intmpa.ui.loading.ErrorType;
import com.soldalin.intmpa.ui.loading.LoadingHelper;
import com.soldalin.intmpa.ui.loading.RetryListener;
import com.soldalin.intmpa.ui.module.album.gallery.adapter.GalleryAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListGroupTest {
    static {
        LocalServer.start();
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private RecyclerView.ViewHolder bindFooter(LoadMoreWrapper wrapper) {
        FrameLayout parent = new FrameLayout(activity);
        int footer = wrapper.getItemCount() - 1;
        RecyclerView.ViewHolder holder = wrapper.onCreateViewHolder(parent, wrapper.getItemViewType(footer));
        wrapper.onBindViewHolder(holder, footer);
        return holder;
    }

    private static String footerText(RecyclerView.ViewHolder holder) {
        return ((TextView) holder.itemView.findViewById(R.id.tvLoadMore)).getText().toString();
    }

    @Test
    public void loadMoreFooterAsksOnceThenShowsNoMoreOrRetry() {
        CommonAdapter<String> inner = new CommonAdapter<String>(activity, R.layout.layout_load_more, Arrays.asList("a", "b")) {
            @Override
            protected void convert(ViewHolder holder, String item, int position) {
            }
        };
        LoadMoreWrapper wrapper = new LoadMoreWrapper(inner, ErrorType.DEFAULT);
        int[] asked = {0};
        wrapper.setOnLoadMoreListener(() -> asked[0]++);
        assertEquals(3, wrapper.getItemCount());

        assertEquals(activity.getString(R.string.load_more_loading), footerText(bindFooter(wrapper)));
        bindFooter(wrapper);
        assertEquals(1, asked[0]);

        wrapper.showLoadMoreError(new ErrorResult(-90004, null), 2);
        assertEquals(activity.getString(R.string.load_more_none), footerText(bindFooter(wrapper)));
        assertEquals(1, asked[0]);

        wrapper.setLoadMoreFinished(false);
        bindFooter(wrapper);
        assertEquals(2, asked[0]);
        wrapper.showLoadMoreError(new ErrorResult(-1, "offline"), 2);
        RecyclerView.ViewHolder failed = bindFooter(wrapper);
        assertEquals(activity.getString(R.string.load_more_error), footerText(failed));
        failed.itemView.performClick();
        bindFooter(wrapper);
        assertEquals(3, asked[0]);
    }

    @Test
    public void loadingHelperShowsEmptyForAnEmptyListAndTheServersMessageOnError() {
        FrameLayout parent = new FrameLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new CommonAdapter<String>(activity, R.layout.layout_load_more, new ArrayList<>()) {
            @Override
            protected void convert(ViewHolder holder, String item, int position) {
            }
        });
        parent.addView(list);
        int[] retried = {0};
        LoadingHelper helper = new LoadingHelper(list, new RetryListener() {
            @Override
            public void onRetry() {
                retried[0]++;
            }
        });
        helper.showError(new ErrorResult(-1, "Server down"));
        assertEquals(View.VISIBLE, parent.findViewById(R.id.tvErrorText).getVisibility());
        assertEquals("Server down", ((TextView) parent.findViewById(R.id.tvErrorText)).getText().toString());
        parent.findViewById(R.id.tvReloadButton).performClick();
        assertEquals(1, retried[0]);

        View retryLayer = (View) parent.findViewById(R.id.tvReloadButton).getParent();
        helper.stopLoading();
        assertEquals(View.GONE, retryLayer.getVisibility());
        FrameLayout frame = (FrameLayout) parent.getChildAt(0);
        View emptyLayer = frame.getChildAt(frame.getChildCount() - 1);
        assertEquals(View.VISIBLE, emptyLayer.getVisibility());
        assertEquals(activity.getString(ErrorType.getTextRes(ErrorType.DEFAULT)),
                ((TextView) emptyLayer.findViewById(R.id.tvErrorIcon)).getText().toString());
    }

    @Test
    public void viewTypesFollowTheOrderDelegatesWereAdded() {
        PhotoTime header = new PhotoTime();
        header.type = PhotoTime.TIME;
        PhotoTime photo = new PhotoTime();
        photo.type = PhotoTime.PHOTO;
        GalleryAdapter adapter = new GalleryAdapter(activity, Arrays.asList(photo, header), 15, null) {
            @Override
            public void onSelectionEmpty() {
            }
        };
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(0, adapter.getItemViewType(1));
    }
}
