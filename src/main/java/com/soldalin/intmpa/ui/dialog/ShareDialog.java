/*
 * Bottom share sheet with a row of platform targets and a row of further actions, both taken from
 * ShareItem lists. Tapping a cell maps its item type to a Platform and a ShareAction, hands them
 * to the share listener and closes the sheet. The shared flag links the two listeners: the finish
 * listener runs on dismiss only when no share was chosen. So cancelling, backing out or tapping an
 * unmapped cell reports a finish instead.
 */
package com.soldalin.intmpa.ui.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.share.platform.Platform;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.ShareItem;
import com.soldalin.intmpa.ui.listgroup.CommonAdapter;
import com.soldalin.intmpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.socialshare.model.ShareEntityBuilder;

import java.util.List;

/**
 * 分享框----底部
 */
public class ShareDialog extends BaseBottomDialog
{

    private OnShareActionListener shareListener;
    private OnShareFinishListener finishListener;
    private ShareEntityBuilder builder;
    /**
     * Set true just before a mapped share is dispatched and read by the dismiss listener; it stays
     * false when the sheet closes any other way.
     */
    private boolean shared;

    public ShareDialog(Context context, ShareEntityBuilder builder) {
        super(context);
        // Registered in the constructor so that later dismissals pass through it. finishListener
        // is read at dismiss time, so it still works when set after construction.
        setOnDismissListener(dialog -> {
            if (finishListener != null && !shared) {
                finishListener.onFinish();
            }
        });
        this.builder = builder;
    }

    private void bindTitle(View contentView) {
        // Without a builder the layout's own title stays; an empty title also leaves it unchanged.
        if (builder == null) {
            return;
        }
        String title = builder.getShare().getTitle();
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = contentView.findViewById(R.id.tvTitle);
            tvTitle.setText(title);
        }
    }

    @Override
    public View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        contentView.findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
        bindTitle(contentView);
        List<ShareItem> listPlat = ShareItem.initList();
        List<ShareItem> listAction = ShareItem.initActions();
        // Both grids use the larger count as their column number so that cells line up. With five
        // platforms and three actions, each row has five columns and the action row leaves two
        // empty.
        int size = Math.max(listPlat.size(), listAction.size());
        RecyclerView rcvPlat = contentView.findViewById(R.id.rlView);
        setupGrid(rcvPlat, listPlat, size);

        RecyclerView rcvActions = contentView.findViewById(R.id.rlView2);
        setupGrid(rcvActions, listAction, size);
        return contentView;
    }

    private void setupGrid(RecyclerView recyclerView, List<ShareItem> list, int columnSize) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, columnSize));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setAdapter(new CommonAdapter<ShareItem>(context, R.layout.item_share, list)
        {

            @Override
            protected void convert(ViewHolder holder, ShareItem item, int position) {
                TextView tvItem = holder.getView(R.id.tvItem);
                tvItem.setCompoundDrawablesWithIntrinsicBounds(0, item.imgRes, 0, 0);
                tvItem.setText(item.strRes);
                holder.itemView.setOnClickListener(v -> {
                    // With no share listener the tap is ignored and the sheet stays open.
                    if (shareListener == null) {
                        return;
                    }
                    // Set before dispatch so the dismiss below sees it; the default branch clears
                    // it again for any type not listed, such as 0 or 9.
                    shared = true;
                    switch (item.type) {
                        case 1:
                            shareListener.onShare(Platform.FACEBOOK, Platform.ShareAction.FACEBOOK_SHARE);
                            break;
                        case 5:
                            shareListener.onShare(Platform.LINE, Platform.ShareAction.LINE_SHARE);
                            break;
                        case 4:
                            shareListener.onShare(Platform.WHATSAPP, Platform.ShareAction.WHATSAPP_SHARE);
                            break;
                        case 2:
                            shareListener.onShare(Platform.YOUTUBE, Platform.ShareAction.YOUTUBE_SHARE);
                            break;
                        case 3:
                            shareListener.onShare(Platform.INSTAGRAM, Platform.ShareAction.INSTAGRAM_SHARE);
                            break;
                        case 6:
                            shareListener.onShare(Platform.MESSENGER, Platform.ShareAction.MESSENGER_SHARE);
                            break;
                        // Types 7 and 8 both use the system share.
                        case 7:
                        case 8:
                            shareListener.onShare(Platform.SYSTEM, Platform.ShareAction.SYSTEM_SHARE);
                            break;
                        default:
                            shared = false;
                    }
                    dismiss();
                });
            }
        });
    }

    public static ShareDialog show(Context context, ShareEntityBuilder builder, OnShareActionListener listener, OnShareFinishListener finishListener) {
        ShareDialog shareDialog = new ShareDialog(context, builder);
        shareDialog.shareListener = listener;
        shareDialog.finishListener = finishListener;
        shareDialog.show();
        return shareDialog;
    }

    public interface OnShareActionListener
    {
        void onShare(Platform mPlatform, Platform.ShareAction shareAction);
    }

    public interface OnShareFinishListener
    {
        void onFinish();
    }
}
