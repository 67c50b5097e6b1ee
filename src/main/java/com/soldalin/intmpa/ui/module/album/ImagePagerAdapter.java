/*
 * Pages through a list of image URLs with one zoomable PhotoView per page, and shows a video
 * marker when the URL is a video file. Each page object is its own inflated view, so
 * isViewFromObject compares identity and destroyItem removes that view. Subclasses decide what a
 * tap on the image does.
 */
package com.soldalin.intmpa.ui.module.album;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.ImageLoadUtil;
import app.util.AppUtils;

import com.soldalin.intmpa.R;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 相册/相册详情
 * 多图浏览
 *
 */
public abstract class ImagePagerAdapter extends PagerAdapter {

    private List<String> imageUrls;
    private Context context;

    public ImagePagerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list gives no pages.
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_big_image, container, false);
        PhotoView imageView = rootView.findViewById(R.id.photoView);
        View ivVideo = rootView.findViewById(R.id.ivVideo);
        ivVideo.setVisibility(AppUtils.isVideoFile(imageUrls.get(position)) ? View.VISIBLE : View.GONE);
        ImageLoadUtil.loadFullImage(context, imageView, imageUrls.get(position));
        imageView.setOnViewTapListener((view, x, y) -> onImageTap());
        // Added to the container before returning, as PagerAdapter requires of instantiateItem.
        container.addView(rootView);
        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public abstract void onImageTap();
}
