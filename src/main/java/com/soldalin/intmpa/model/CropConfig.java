/*
 * Crop options for GalleryConfig; defaults: no crop, 500 by 500 limits, not circular.
 */
package com.soldalin.intmpa.model;

import java.io.Serializable;

public class CropConfig implements Serializable {
    public boolean isCrop = false;
    public int maxWidth = 500;
    public int maxHeight = 500;
    public boolean isCircle = false;
}
