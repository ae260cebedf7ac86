package com.sec.android.app.wallpaperchooser;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * The guide's animations: the hand pointer appears and then blinks, and the bubble zooms in.
 */
public class HelpAnimatedDialog {
    private final Context mContext;
    private final ImageView mPointer;

    public HelpAnimatedDialog(Context context, ImageView pointer) {
        mContext = context;
        mPointer = pointer;
    }

    /**
     * Plays point_animation_show on the pointer, then point_animation_flashing when it ends.
     */
    public void start() {
        Animation show = AnimationUtils.loadAnimation(mContext, R.anim.point_animation_show);
        final Animation flashing = AnimationUtils.loadAnimation(mContext, R.anim.point_animation_flashing);
        show.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                mPointer.startAnimation(flashing);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        mPointer.startAnimation(show);
    }

    public void startZoom(float from, float to, View layout) {
        // Grows from `from` of its size to full size about its centre, overshooting with tension `to`.
        ScaleAnimation zoom = new ScaleAnimation(from, 1f, from, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoom.setInterpolator(new OvershootInterpolator(to));
        zoom.setDuration(300);
        layout.startAnimation(zoom);
    }
}
