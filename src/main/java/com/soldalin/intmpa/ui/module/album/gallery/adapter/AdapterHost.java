/*
 * Contract shared by the gallery adapters, letting a caller replace the shown photo rows and
 * preselected paths and then attach the adapter itself to a list.
 */
package com.soldalin.intmpa.ui.module.album.gallery.adapter;

import com.soldalin.intmpa.model.PhotoTime;
import com.soldalin.intmpa.ui.listgroup.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Common operations of the gallery adapters.
 */

public interface AdapterHost {

    void setSelectedPaths(ArrayList<String> selectedPaths);

    void setItems(List<PhotoTime> photos);

    MultiItemTypeAdapter getAdapter();
}
