/*
 * Keeps the list of image folders and shows it in a dropdown popup anchored to the gallery title
 * bar. updateFolders refills the one list object that the popup's adapter was built on, so a popup
 * built earlier shows the new folders after the notify. showPopup builds the popup on its first
 * call and only shows it after that. Tapping a row reports the folder to the listener and closes
 * the popup, and the bar's arrow turns with the popup's show and dismiss events.
 */
package com.soldalin.intmpa.ui.module.album.gallery;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.titlebar.GalleryTitleBar;
import app.util.ImageLoadUtil;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.FolderInfo;
import com.soldalin.intmpa.ui.dialog.PopupDialog;
import com.soldalin.intmpa.ui.listgroup.CommonAdapter;
import com.soldalin.intmpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.intmpa.ui.listgroup.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

public class FolderPickerImpl implements FolderPicker {
    private Context context;
    /**
     * Same list instance for the whole lifetime; the adapter reads it directly, so it is cleared
     * and refilled in place rather than replaced.
     */
    private List<FolderInfo> folders;
    private HeaderAndFooterWrapper wrapperAdapter;
    private PopupDialog popup;

    public FolderPickerImpl(Context context) {
        this.context = context;
        folders = new ArrayList<>();
    }

    @Override
    public boolean isEmpty() {
        // True until updateFolders has added at least one folder.
        return folders == null || folders.isEmpty();
    }

    @Override
    public void showPopup(GalleryTitleBar bottomBar, FolderSelectListener listener) {
        // Built once, so the bar and listener given on the first call stay bound to the row and
        // dismiss handlers; later calls only show it again.
        if (popup == null) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_gallery_folder, null);
            RecyclerView listView = inflate.findViewById(R.id.rvList);
            listView.setLayoutManager(new LinearLayoutManager(context));
            CommonAdapter<FolderInfo> myAdapter = new CommonAdapter<FolderInfo>(context, R.layout.gallery_item_folder, folders) {
                @Override
                protected void convert(ViewHolder holder, final FolderInfo folderInfo, int position) {
                    ImageView imageView = holder.getView(R.id.ivPhoto);
                    ImageLoadUtil.loadLocalImage(context, imageView, folderInfo.getCoverPath());
                    holder.setText(R.id.tvFolderName, folderInfo.getDirName());
                    // The folder's item count is formatted into the string resource; a folder with
                    // 12 items passes 12.
                    holder.setText(R.id.tvPhotoNum, context.getString(R.string.gallery_photo_num, folderInfo.getCount()));

                    holder.itemView.setOnClickListener(v -> {
                        listener.onFolderSelected(folderInfo);
                        popup.dismiss();
                    });
                }
            };
            wrapperAdapter = new HeaderAndFooterWrapper(myAdapter);
            listView.setAdapter(wrapperAdapter);
            PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(context);
            builder.setContentView(inflate, true, true);
            builder.setOnDismissListener(() -> {
                bottomBar.rotateArrow(false);
            });
            builder.setOnShowListener(() -> {
                bottomBar.rotateArrow(true);
            });
            // Outside touch and focus are off, so a tap outside the list lands on the layout's own
            // viewOutside view, whose handler below dismisses the popup.
            builder.setOutsideTouchable(false);
            builder.setFocusable(false);
            popup = builder.build();
            inflate.findViewById(R.id.viewOutside).setOnClickListener(v -> {
                popup.dismiss();
            });
        }

        popup.showAsDropDown(bottomBar.getCenterContainer());
    }

    @Override
    public PopupDialog getPopup() {
        return popup;
    }

    @Override
    public void updateFolders(List<FolderInfo> folderInfoList) {
        this.folders.clear();
        this.folders.addAll(folderInfoList);
        // Null until the popup is first shown; the adapter created then reads the already refilled
        // list.
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    public interface FolderSelectListener {
        void onFolderSelected(FolderInfo item);
    }
}
