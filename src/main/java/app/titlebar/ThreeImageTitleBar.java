/*
 * Binds a title bar of three images from titlebar_image_image_image, taking each image's
 * visibility and icon from the config and wiring click handlers. A tap on a view whose configured
 * visibility is not VISIBLE is ignored. The left image finishes the activity when no left listener
 * is set, while center and right taps go to their optional listeners.
 */
package app.titlebar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldalin.intmpa.R;

public class ThreeImageTitleBar implements TitleBarStyle {

    private ImageView rightImage;

    private ThreeImageTitleBar() {
    }

    public static ThreeImageTitleBar create() {
        return new ThreeImageTitleBar();
    }

    @Override
    public void bind(final Activity activity, ViewGroup container, final TitleBarConfig config) {
        ImageView centerImage = container.findViewById(R.id.title_center);
        ImageView leftImage = container.findViewById(R.id.title_left);
        rightImage = container.findViewById(R.id.title_right);

        centerImage.setVisibility(config.centerVisible);
        rightImage.setVisibility(config.rightVisible);
        leftImage.setVisibility(config.leftVisible);

        // Each icon id of 0 is treated as unset and leaves the layout's drawable for that image.
        if (config.leftIcon != 0) {
            leftImage.setImageResource(config.leftIcon);
        }
        if (config.rightIcon != 0) {
            rightImage.setImageResource(config.rightIcon);
        }
        if (config.centerIcon != 0) {
            centerImage.setImageResource(config.centerIcon);

        }

        centerImage.setOnClickListener(view -> {
            if (config.centerVisible != View.VISIBLE) return;
            if (config.centerClickListener != null) config.centerClickListener.onClick(view);
        });
        // A left listener, when set, replaces the default finish instead of running before it.
        leftImage.setOnClickListener(view -> {
            if (config.leftVisible != View.VISIBLE) return;
            if (config.leftClickListener == null) {
                if (activity != null) activity.finish();
            } else {
                config.leftClickListener.onClick(view);
            }
        });
        rightImage.setOnClickListener(view -> {
            if (config.rightVisible != View.VISIBLE) return;
            if (config.rightClickListener != null) config.rightClickListener.onClick(view);
        });


    }

    @Override
    public int getLayoutId() {
        return R.layout.titlebar_image_image_image;
    }
}
