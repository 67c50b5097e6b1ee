/*
 * Binds a title bar of left image, center text and right text from titlebar_image_string_string.
 * It applies the config's visibility, both texts, an optional right text color and the left icon,
 * then wires clicks. The left image finishes the activity when the config has no left listener,
 * and center and right taps go to their optional listeners. Each tap is ignored while that view's
 * configured visibility is not VISIBLE.
 */
package app.titlebar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldalin.intmpa.R;

public class ImageStringStringTitleBar implements TitleBarStyle {

    private TextView centerText;

    private ImageStringStringTitleBar() {
    }

    public static ImageStringStringTitleBar create() {
        return new ImageStringStringTitleBar();
    }

    @Override
    public void bind(final Activity activity, ViewGroup container, final TitleBarConfig config) {
        centerText = container.findViewById(R.id.title_center);
        TextView rightText = container.findViewById(R.id.title_right);
        ImageView leftImage = container.findViewById(R.id.title_left);

        centerText.setVisibility(config.centerVisible);
        rightText.setVisibility(config.rightVisible);
        leftImage.setVisibility(config.leftVisible);

        centerText.setText(config.centerText);
        rightText.setText(config.rightText);
        // rightTextColor holds a color resource id, not an ARGB value, so it is resolved through
        // the container's resources. An id of 0 keeps the layout's color.
        if (config.rightTextColor != 0) {
            rightText.setTextColor(container.getContext().getResources().getColor(config.rightTextColor));
        }

        // A left icon of 0 means unset and keeps the layout's image.
        if (config.leftIcon != 0) {
            leftImage.setImageResource(config.leftIcon);
        }

        centerText.setOnClickListener(view -> {
            if (config.centerVisible != View.VISIBLE) return;
            if (config.centerClickListener != null) config.centerClickListener.onClick(view);
        });
        leftImage.setOnClickListener(view -> {
            if (config.leftVisible != View.VISIBLE) return;
            if (config.leftClickListener == null) {
                if (activity != null) activity.finish();
            } else {
                config.leftClickListener.onClick(view);
            }
        });
        rightText.setOnClickListener(view -> {
            if (config.rightVisible != View.VISIBLE) return;
            if (config.rightClickListener != null) config.rightClickListener.onClick(view);
        });


    }

    @Override
    public int getLayoutId() {
        return R.layout.titlebar_image_string_string;
    }
}
