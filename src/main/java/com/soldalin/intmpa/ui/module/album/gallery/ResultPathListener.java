/*
 * Callbacks carrying the result path list after paths are added, removed or otherwise changed.
 */
package com.soldalin.intmpa.ui.module.album.gallery;

import java.util.ArrayList;

public interface ResultPathListener {
    void onPathsAdded(ArrayList<String> resultPaths);

    void onPathsRemoved(ArrayList<String> resultPaths);

    void onPathsChanged(ArrayList<String> resultPaths);
}
