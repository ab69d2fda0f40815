/*
 * Plays a short bouncy scale animation on a view. It is a 500 ms ScaleAnimation pivoted on the
 * view's centre, driven by a damped-cosine interpolator so that the scale overshoots and then
 * settles.
 */
package com.ys.sdk.base.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

public class BounceAnimUtil {

    private static Animation createAnim(float fromScale, float toScale) {
        Animation animation = null;
        try {
            // The start and end scale apply to both axes, and the 0.5 pivot is measured relative
            // to the view's own size.
            animation = new ScaleAnimation(fromScale, toScale, fromScale, toScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return animation;
    }

    public static void scaleView(View view, float fromScale, float toScale) {
        try {
            Animation anim = createAnim(fromScale, toScale);
            if (anim != null) {
                anim.setInterpolator(new BounceInterpolator(0.12, 20));
                view.startAnimation(anim);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    public static void showAnim(View view) {
        scaleView(view, 0.85f, 1.0f);
    }

    static class BounceInterpolator implements Interpolator {
        double mAmplitude = 1;
        double mFrequency = 10;

        public BounceInterpolator(double amplitude, double frequency) {
            this.mAmplitude = amplitude;
            this.mFrequency = frequency;
        }

        @Override
        public float getInterpolation(float time) {
            // Computes 1 - e^(-t/a)·cos(f·t), which is 0 at t=0 and almost 1 at t=1. With a=0.12
            // and f=20 it peaks near 1.27 at t≈0.157, so showAnim's 0.85-to-1.0 scale briefly
            // reaches about 1.04.
            return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1);
        }
    }
}
