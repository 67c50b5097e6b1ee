/*
 * Shows a ViewPager carousel built by start from the images and image loader set beforehand, with
 * an optional "page/count" text over it. Setters return this so they chain, and none of them takes
 * effect on the pager until start installs a new adapter. Autoplay is a handler task that advances
 * one page per delay and wraps from the last page to the first. Page changes, by swipe or
 * autoplay, update the indicator, and a click on a page reports that page's 0-based index.
 */
package com.soldalin.intmpa.ui.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldalin.intmpa.ui.widget.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * An image carousel: pages from the image loader, an indicator ("2/5"), autoplay every delay, and
 * a click listener told the page's 0-based position.
 */
public class BannerView extends FrameLayout {

    public interface OnBannerListener {
        void onBannerClick(int position);
    }

    private final ViewPager pager;
    private final TextView indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A copy of the list passed to setImages; the adapter reads this list directly.
     */
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private boolean autoPlay = true;
    private int delayTime = 5000;
    private int indicatorGravity = Gravity.CENTER_HORIZONTAL;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // When autoplay is off or there is at most one image, the task does not reschedule
            // itself and the chain ends.
            if (autoPlay && images.size() > 1) {
                // Wraps: with 5 images, page 4 moves to page 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size(), true);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        // Placed with the default centre gravity; setIndicatorGravity changes it later.
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | indicatorGravity));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public BannerView setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** 1 shows the page indicator; any other style none. */
    public BannerView setBannerStyle(int style) {
        indicator.setVisibility(style == 1 ? VISIBLE : GONE);
        return this;
    }

    /** 5 left, 6 centre, 7 right. */
    public BannerView setIndicatorGravity(int type) {
        // Any value other than 5 or 7 gives centre; the indicator's existing layout params are
        // changed in place.
        indicatorGravity = type == 5 ? Gravity.START : type == 7 ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | indicatorGravity;
        return this;
    }

    public BannerView isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerView setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public BannerView setImages(List<?> images) {
        this.images.clear();
        this.images.addAll(images);
        return this;
    }

    public BannerView setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public BannerView start() {
        // Needs setImageLoader first, since every page is created and filled by the loader.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = imageLoader.createImageView(container.getContext());
                imageLoader.displayImage(container.getContext(), images.get(position), view);
                // The captured position is this page's 0-based index, as given to the listener.
                view.setOnClickListener(v -> {
                    if (listener != null) listener.onBannerClick(position);
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Starts at "1/n"; with no images it reads "1/0".
        showIndicator(0);
        startAutoPlay();
        return this;
    }

    private void showIndicator(int position) {
        indicator.setText((position + 1) + "/" + images.size());
    }

    public void startAutoPlay() {
        // Removes any pending run first so repeated calls do not start a second chain.
        handler.removeCallbacks(autoPlayTask);
        if (autoPlay) handler.postDelayed(autoPlayTask, delayTime);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
    }
}
