/*
 * Base for loading banner images: subclasses fill a view in displayImage, and BannerView gets each
 * page's view from createImageView, which defaults to centre crop.
 */
package com.soldalin.intmpa.ui.widget.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows one banner image in its view.
 */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }
}
