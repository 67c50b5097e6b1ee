/*
 * Binds a title bar of left image, center text and right image from titlebar_image_string_image,
 * copying visibility, text and icons from the config and wiring clicks. A tap on any of the three
 * is ignored while that view's configured visibility is not VISIBLE. The left image finishes the
 * activity when no left listener is set, and center and right taps go to their listeners when
 * present.
 */
package app.titlebar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldalin.intmpa.R;

public class ImageStringImageTitleBar implements TitleBarStyle {

    private ImageView rightImage;

    private ImageStringImageTitleBar() {
    }

    public static ImageStringImageTitleBar create() {
        return new ImageStringImageTitleBar();
    }

    @Override
    public void bind(final Activity activity, ViewGroup container, final TitleBarConfig config) {
        TextView centerText = container.findViewById(R.id.title_center);
        ImageView leftImage = container.findViewById(R.id.title_left);
        rightImage = container.findViewById(R.id.title_right);

        centerText.setVisibility(config.centerVisible);
        rightImage.setVisibility(config.rightVisible);
        leftImage.setVisibility(config.leftVisible);

        centerText.setText(config.centerText);

        // Icon ids of 0 are treated as unset and leave the layout's drawables in place.
        if (config.leftIcon != 0) {
            leftImage.setImageResource(config.leftIcon);
        }
        if (config.rightIcon != 0) {
            rightImage.setImageResource(config.rightIcon);
        }

        centerText.setOnClickListener(view -> {
            if (config.centerVisible != View.VISIBLE) return;
            if (config.centerClickListener != null) config.centerClickListener.onClick(view);
        });
        // With a left listener set, the listener replaces the default finish rather than running
        // before it. With neither a listener nor an activity, the tap does nothing.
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
        return R.layout.titlebar_image_string_image;
    }
}
