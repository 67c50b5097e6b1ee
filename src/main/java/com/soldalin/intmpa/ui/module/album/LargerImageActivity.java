/*
 * Shows images full screen in a ViewPager starting at a given index, with a counter such as "3/7".
 * onArgumentsReady reads the list and index from the arguments. mergePresenterState closes the
 * screen when the list is null or empty; otherwise it builds the adapter, whose tap handler also
 * closes the screen.
 */
package com.soldalin.intmpa.ui.module.album;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.BundleBuilder;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.ui.base.BaseActivity;
import com.soldalin.intmpa.ui.base.TitleBarConfig;

import java.util.ArrayList;

/**
 * 相册/相册
 * 切换成大图预览
 */
public class LargerImageActivity extends BaseActivity {

    private ArrayList<String> imageUrls;
    private int position;


    private ViewPager viewPager;

    private TextView counterText;

    @Override
    protected void initListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page indexes start at 0, so page 0 of 5 reads "1/5".
                counterText.setText((i + 1) + "/" + imageUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * The keys match those read in onArgumentsReady.
     */
    public static Bundle buildImageArguments(ArrayList<String> imageUrls, int position) {
        BundleBuilder builder = BundleBuilder.create();
        builder.put("imagesUrl", imageUrls);
        builder.put("position", position);
        return builder.build();
    }

    @Override
    protected void mergePresenterState(Bundle args) {
        if (imageUrls == null || imageUrls.isEmpty()) {
            finish();
            return;
        }
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, imageUrls) {
            @Override
            public void onImageTap() {
                finish();
            }
        };
        viewPager.setAdapter(adapter);
        // Keeps three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(position);
        // The pre-increment changes the field itself: position 2 of 5 shows "3/5" and leaves
        // position at 3.
        counterText.setText((++position) + "/" + imageUrls.size());
    }

    @Override
    public void onArgumentsReady(Bundle args) {
        imageUrls = args.getStringArrayList("imagesUrl");
        // Defaults to 0, the first page, when the key is missing.
        position = args.getInt("position");
    }


    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_larger_image, null);
    }

    @Override
    public void applyTitleBarDefaults(TitleBarConfig defaults) {
        super.applyTitleBarDefaults(defaults);
        defaults.setMode(TitleBarConfig.TitleBarMode.FULLSCREEN);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        viewPager = findViewById(R.id.hvpImage);
        counterText = findViewById(R.id.tvImageSum);
    }
}
