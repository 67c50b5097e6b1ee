/*
 * Binds the home title bar, with a center image and a right image whose visibility and right icon
 * come from the config. The private constructor means instances come only from create. Each click
 * handler ignores taps while its view's configured visibility is not VISIBLE, and otherwise
 * forwards to the optional config listener.
 */
package app.titlebar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldalin.intmpa.R;

public class HomeTitleBar implements TitleBarStyle {

    private ImageView centerImage, rightImage;

    private HomeTitleBar() {
    }

    public static HomeTitleBar create() {
        return new HomeTitleBar();
    }

    @Override
    public void bind(final Activity activity, ViewGroup container, final TitleBarConfig config) {
        centerImage = container.findViewById(R.id.title_center);
        rightImage = container.findViewById(R.id.title_right);

        centerImage.setVisibility(config.centerVisible);
        rightImage.setVisibility(config.rightVisible);

        // A right icon of 0 means unset and leaves the layout's default image.
        if (config.rightIcon != 0) {
            rightImage.setImageResource(config.rightIcon);
        }

        centerImage.setOnClickListener(view -> {
            if (config.centerVisible != View.VISIBLE)
                return;
            if (config.centerClickListener != null) config.centerClickListener.onClick(view);
        });

        rightImage.setOnClickListener(view -> {
            if (config.rightVisible != View.VISIBLE) return;
            if (config.rightClickListener != null) config.rightClickListener.onClick(view);
        });
    }

    /**
     * Returns null until bind has run.
     */
    public View getCenterImage() {
        return centerImage;
    }

    @Override
    public int getLayoutId() {
        return R.layout.titlebar_home;
    }
}
