/*
 * Binds a web-page title bar whose right action is text, from titlebar_web_string, and keeps its
 * views in fields so the later WebTitleBarView calls can update them. showClose is set at
 * creation, replaced by applyConfig and read by restoreClose to show the close button again.
 * applyConfig needs bind to have run first, while setTitle does nothing before it.
 */
package app.titlebar;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.web.WebTitleBarConfig;

public class WebTextTitleBar implements WebTitleBarView {

    private TextView titleText;
    private TextView rightText;
    private ImageView backButton;
    private View closeButton;
    private boolean showClose;

    private WebTextTitleBar(boolean showClose) {
        this.showClose = showClose;
    }

    public static WebTextTitleBar create(boolean showClose) {
        return new WebTextTitleBar(showClose);
    }

    @Override
    public void bind(final Activity activity, ViewGroup container, final TitleBarConfig config) {
        titleText = container.findViewById(R.id.tvCenter);
        rightText = container.findViewById(R.id.tvRight);
        backButton = container.findViewById(R.id.ivLeft);
        closeButton = container.findViewById(R.id.ivLeftClose);

        // Empty or null right text hides the right text with INVISIBLE. Otherwise the text is
        // shown, and its visibility is then replaced by config.rightVisible below. With default
        // config, for example, non-empty text ends up VISIBLE.
        if (!TextUtils.isEmpty(config.rightText)) {
            rightText.setText(config.rightText);
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.INVISIBLE);
        }

        // GONE, unlike INVISIBLE, also frees the close button's space when it is not wanted.
        closeButton.setVisibility(showClose ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(config.rightText)) {
            rightText.setVisibility(config.rightVisible);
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

        // Right taps reach the listener whatever the right text's visibility, unlike the center
        // and back handlers.
        rightText.setOnClickListener(view -> {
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
     * Overrides the visibility chosen in bind; here showMoreButton drives the right text. Storing
     * showClose also changes what restoreClose will do later.
     */
    @Override
    public void applyConfig(WebTitleBarConfig config) {
        this.showClose = config.showClose();
        this.rightText.setVisibility(config.showMoreButton() ? View.VISIBLE : View.INVISIBLE);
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
        return R.layout.titlebar_web_string;
    }
}
