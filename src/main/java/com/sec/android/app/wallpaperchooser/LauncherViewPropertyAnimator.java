package com.sec.android.app.wallpaperchooser;

import android.animation.TimeInterpolator;
import android.view.View;

/**
 * Collects an alpha animation's values and hands them to the view's ViewPropertyAnimator only
 * on start(). Unset values keep the view's current alpha and the animator's current settings.
 */
public class LauncherViewPropertyAnimator {
    private final View mTarget;
    private float mAlpha;
    private long mDuration;
    private TimeInterpolator mInterpolator;

    public LauncherViewPropertyAnimator(View target) {
        mTarget = target;
        mAlpha = target.getAlpha();
        mDuration = target.animate().getDuration();
        mInterpolator = target.animate().getInterpolator();
    }

    public LauncherViewPropertyAnimator alpha(float value) {
        mAlpha = value;
        return this;
    }

    public LauncherViewPropertyAnimator setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public LauncherViewPropertyAnimator setInterpolator(TimeInterpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    public void start() {
        mTarget.animate().alpha(mAlpha).setDuration(mDuration).setInterpolator(mInterpolator).start();
    }

    public void cancel() {
        mTarget.animate().cancel();
    }
}
