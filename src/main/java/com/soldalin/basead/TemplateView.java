/*
 * Builds a horizontal row with a headline that takes the spare width and a call-to-action button.
 * setStyles then overrides only the styles that are set, and setNativeAd fills in the ad's text.
 */
package com.soldalin.basead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * A small native ad template: the ad's headline and its call-to-action button, drawn with the
 * given {@link AdStyle}.
 */
public class TemplateView extends LinearLayout {
    private final TextView headline;
    private final Button action;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        headline = new TextView(context);
        action = new Button(context);
        // Zero width with weight 1 lets the headline fill whatever the button, at its natural
        // width, leaves.
        addView(headline, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(action);
    }

    public void setStyles(AdStyle styles) {
        // Unset styles keep the view defaults: a null drawable, a colour of 0 (which rules out
        // fully transparent text) or a size of 0 or less.
        if (styles.getOverlayBackground() != null) {
            setBackground(styles.getOverlayBackground());
        }
        if (styles.getTitleColor() != 0) {
            headline.setTextColor(styles.getTitleColor());
        }
        if (styles.getTitleSize() > 0) {
            // TextView.setTextSize(float) takes scaled pixels (sp).
            headline.setTextSize(styles.getTitleSize());
        }
        if (styles.getButtonBackground() != null) {
            action.setBackground(styles.getButtonBackground());
        }
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        headline.setText(ad.getHeadline());
        action.setText(ad.getCallToAction());
    }
}
