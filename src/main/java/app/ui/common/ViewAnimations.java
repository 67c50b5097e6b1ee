/*
 * Builds and starts property animations on a view at once: a horizontal shake made from keyframes,
 * plus fades and vertical slides that share one helper. Each method returns the animator that is
 * already running, so the caller can cancel it or attach listeners.
 */
package app.ui.common;

import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.util.Property;
import android.view.View;

/**
 * 简单的动画 淡入 淡出 晃动 飞入 飞出
 */
public class ViewAnimations {

    public static ObjectAnimator shake(View view, int repeatCount, long duration) {
        // Each keyframe pairs a time fraction with an X offset in pixels. The offset swings ±8
        // every 0.16 of the run, and starts and ends at 0 so that the view comes back to rest.
        PropertyValuesHolder pvhTranslationX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.1f, -8),
                Keyframe.ofFloat(.26f, 8),
                Keyframe.ofFloat(.42f, -8),
                Keyframe.ofFloat(.58f, 8),
                Keyframe.ofFloat(.74f, -8),
                Keyframe.ofFloat(.9f, 8),
                Keyframe.ofFloat(1f, 0)
        );
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslationX)
                .setDuration(duration);
        // Counts extra runs: 2 plays the shake three times in all.
        animator.setRepeatCount(repeatCount);
        animator.start();
        return animator;
    }


    public static ObjectAnimator fadeIn(View target, long startDelay, long duration) {
        return animateProperty(target, startDelay, duration, null, "alpha", 0f, 1f);
    }

    public static ObjectAnimator slideIn(View target, long startDelay, long duration) {
        // Moves from 500 px below rest up to 15 px below rest, so the view does not end at 0.
        // slideOut starts at 0 and ends 500 px down.
        return animateProperty(target, startDelay, duration, null, "translationY", 500f, 15f);
    }

    public static ObjectAnimator slideOut(View target, long startDelay, long duration) {
        return animateProperty(target, startDelay, duration, null, "translationY", 0f, 500f);
    }

    public static ObjectAnimator fadeOut(View target, long startDelay, long duration) {
        return animateProperty(target, startDelay, duration, null, "alpha", 1f, 0f);
    }

    /**
     * The values are start and end values for the named float property, and the delay is in
     * milliseconds. Every shown caller passes a null listener, so none is added.
     */
    private static ObjectAnimator animateProperty(View target, long startDelay, long duration, AnimatorListenerAdapter listener, String property, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat(property, values)).setDuration(duration);
        animator.setStartDelay(startDelay);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }

}
