/*
 * Contract for the folder chooser popup: check whether folders are loaded, show it under the title
 * bar, expose it, and replace its folders.
 */
package com.soldalin.intmpa.ui.module.album.gallery;

import app.titlebar.GalleryTitleBar;

import com.soldalin.intmpa.model.FolderInfo;
import com.soldalin.intmpa.ui.dialog.PopupDialog;

import java.util.List;

public interface FolderPicker {
    boolean isEmpty();

    void showPopup(GalleryTitleBar bottomBar, FolderPickerImpl.FolderSelectListener listener);

    PopupDialog getPopup();

    void updateFolders(List<FolderInfo> folderInfoList);
}
