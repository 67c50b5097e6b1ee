/*
 * Builds the gallery title bar from titlebar_gallery. bind looks up the center container, title,
 * right text, left image and arrow views. It then applies the config's visibility, texts and left
 * icon, and wires the click handlers. The views are kept in fields so that isTitle, setRightText,
 * setRightClickListener, setTitle, rotateArrow and getCenterContainer act on the same views, and
 * each of them needs bind to have run first.
 */
package app.titlebar;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalin.intmpa.R;

public class GalleryTitleBar implements TitleBarStyle {

    private LinearLayout centerContainer;
    private TextView titleText;
    private TextView rightText;
    private ImageView arrowImage;

    @Override
    public void bind(Activity activity, ViewGroup container, TitleBarConfig config) {
        centerContainer = container.findViewById(R.id.title_center);
        titleText = container.findViewById(R.id.tvTitle);
        rightText = container.findViewById(R.id.tvRight);
        ImageView leftImage = container.findViewById(R.id.title_left);
        arrowImage = container.findViewById(R.id.ivTypeRight);

        centerContainer.setVisibility(config.centerVisible);
        leftImage.setVisibility(config.leftVisible);
        rightText.setVisibility(config.rightVisible);

        titleText.setText(config.centerText);
        rightText.setText(config.rightText);

        // A left icon of 0 means no icon was set, so the layout's own image is kept.
        if (config.leftIcon != 0) {
            leftImage.setImageResource(config.leftIcon);
        }

        // Center taps go to the config listener without checking center visibility, unlike the
        // left handler below.
        centerContainer.setOnClickListener(v -> {
            if (config.centerClickListener != null) config.centerClickListener.onClick(v);
        });
        // Taps are dropped while the left image's configured visibility is not VISIBLE. With no
        // left listener, the left image finishes the activity.
        leftImage.setOnClickListener(v -> {
            if (config.leftVisible != View.VISIBLE) return;
            if (config.leftClickListener == null) {
                if (activity != null) activity.finish();
            } else {
                config.leftClickListener.onClick(v);
            }
        });
    }

    /**
     * Compares against the trimmed displayed text, so a shown " Photos " matches "Photos". The
     * title argument must not be null.
     */
    public boolean isTitle(String title) {
        String s = titleText.getText().toString().trim();
        return title.equals(s);
    }

    public LinearLayout getCenterContainer() {
        return centerContainer;
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    /**
     * Replaces any earlier right handler. A null listener leaves the right text clickable but
     * doing nothing.
     */
    public void setRightClickListener(View.OnClickListener listener) {
        rightText.setOnClickListener(view -> {
            if (listener != null) listener.onClick(view);
        });
    }

    public void setTitle(String title, boolean landscape) {
        // INVISIBLE hides the right text but keeps its space in the layout.
        rightText.setVisibility(landscape ? View.VISIBLE : View.INVISIBLE);
        centerContainer.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    /**
     * Animates rotation from 0 to 180 degrees when collapsed is true, and from 180 back to 0
     * otherwise, over 150 ms.
     */
    public void rotateArrow(boolean collapsed) {
        ObjectAnimator.ofFloat(arrowImage, "rotation",
                collapsed ? 0 : 180, collapsed ? 180 : 0)
                .setDuration(150)
                .start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.titlebar_gallery;
    }
}
