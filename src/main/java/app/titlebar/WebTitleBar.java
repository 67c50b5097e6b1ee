/*
 * Binds a web-page title bar whose right action is an image, from titlebar_web, and keeps its
 * views in fields so the later WebTitleBarView calls can update them. showClose is set at
 * creation, replaced by applyConfig and read by restoreClose to show the close button again.
 * applyConfig needs bind to have run first, while setTitle does nothing before it.
 */
package app.titlebar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.web.WebTitleBarConfig;

public class WebTitleBar implements WebTitleBarView {

    private TextView titleText;
    private ImageView moreButton;
    private ImageView backButton;
    private View closeButton;
    private boolean showClose;

    private WebTitleBar(boolean showClose) {
        this.showClose = showClose;
    }

    public static WebTitleBar create(boolean showClose) {
        return new WebTitleBar(showClose);
    }

    @Override
    public void bind(final Activity activity, ViewGroup container, final TitleBarConfig config) {
        titleText = container.findViewById(R.id.tvCenter);
        moreButton = container.findViewById(R.id.ivRight);
        backButton = container.findViewById(R.id.ivLeft);
        closeButton = container.findViewById(R.id.ivLeftClose);

        // A right icon of 0 hides the more button with INVISIBLE. With an icon set, the button is
        // shown and its visibility is then replaced by config.rightVisible below. For example,
        // setRightVisible(false) with an icon still ends INVISIBLE.
        if (config.rightIcon != 0) {
            moreButton.setImageResource(config.rightIcon);
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.INVISIBLE);
        }

        // GONE, unlike INVISIBLE, also frees the close button's space when it is not wanted.
        closeButton.setVisibility(showClose ? View.VISIBLE : View.GONE);

        if (config.rightIcon != 0) {
            moreButton.setVisibility(config.rightVisible);
        }
        titleText.setVisibility(config.centerVisible);
        backButton.setVisibility(config.leftVisible);

        titleText.setText(config.centerText);

        if (config.leftIcon != 0) {
            backButton.setImageResource(config.leftIcon);
        }

        titleText.setOnClickListener(view -> {
            if (config.centerVisible != View.VISIBLE) return;
            if (config.centerClickListener != null) config.centerClickListener.onClick(view);
        });


        // The close button finishes the activity with no visibility check and no config listener.
        closeButton.setOnClickListener(view -> {
            if (activity != null) activity.finish();
        });


        backButton.setOnClickListener(view -> {
            if (config.leftVisible != View.VISIBLE) return;
            if (config.leftClickListener == null) {
                if (activity != null) activity.finish();
            } else {
                config.leftClickListener.onClick(view);
            }
        });

        // More-button taps reach the listener whatever the button's visibility, unlike the center
        // and back handlers.
        moreButton.setOnClickListener(view -> {
            if (config.rightClickListener != null) config.rightClickListener.onClick(view);
        });

    }

    @Override
    public void setTitle(String title) {
        if (titleText != null) {
            this.titleText.setText(title);
        }
    }

    /**
     * Overrides the visibility chosen in bind, so whether a right icon is set no longer decides if
     * the more button shows. Storing showClose also changes what restoreClose will do later.
     */
    @Override
    public void applyConfig(WebTitleBarConfig config) {
        this.showClose = config.showClose();
        this.moreButton.setVisibility(config.showMoreButton() ? View.VISIBLE : View.INVISIBLE);
        this.backButton.setVisibility(config.showBackButton() ? View.VISIBLE : View.INVISIBLE);
        this.closeButton.setVisibility(config.showClose() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the close button again only when showClose is true and bind has run. It never hides
     * the button.
     */
    @Override
    public void restoreClose() {
        if (closeButton != null && showClose) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.titlebar_web;
    }
}
