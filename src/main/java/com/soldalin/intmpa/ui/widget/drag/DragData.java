package com.soldalin.intmpa.ui.widget.drag;

import com.soldalin.intmpa.model.ImageDetail;

/**
 * What is being dragged: the scene image and its position in the list.
 */
public class DragData {
    public final ImageDetail imageDetail;
    public final int position;

    public DragData(ImageDetail imageDetail, int position) {
        this.imageDetail = imageDetail;
        this.position = position;
    }
}
