/*
 * Draws the tile source's preview so that a chosen full-size image point sits at the view's
 * centre, and turns finger drags into pans of that point. setTileSource resets the centre to the
 * image middle and the scale to 0. clampCenter runs on every draw and every move: it raises the
 * scale to at least the covering scale and pulls the centre back inside the image. Down, tap and
 * up still reach the callback while panning is off, because mTouchEnabled only gates the pan.
 */
package com.sec.android.app.wallpaperchooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.sec.android.app.wallpaperchooser.photos.BitmapRegionTileSource;

/**
 * Shows a tile source's preview filling the view. With touch enabled a drag pans it.
 */
public class CropView extends View {
    public interface TouchCallback {
        void onTouchDown();
        void onTouchUp();
        void onTap();
    }

    private BitmapRegionTileSource mSource;
    private TouchCallback mTouchCallback;
    private boolean mTouchEnabled = true;
    /**
     * 0 means no scale was chosen, so clampCenter's covering minimum decides it.
     */
    private float mScale;
    // The image point, in full-size image pixels, shown at the view's centre.
    private float mCenterX;
    private float mCenterY;
    /**
     * Position of the previous event, so each move pans only by the step since the last one.
     */
    private float mLastX;
    private float mLastY;
    /**
     * Position of the down event; moving farther than mTouchSlop from it turns the gesture into a
     * drag, not a tap.
     */
    private float mDownX;
    private float mDownY;
    private boolean mDragged;
    private final int mTouchSlop;
    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTouchCallback(TouchCallback cb) {
        mTouchCallback = cb;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /**
     * The source's image size is read at once, so source must not be null; onLoaded runs right
     * away, before any draw.
     */
    public void setTileSource(BitmapRegionTileSource source, Runnable onLoaded) {
        mSource = source;
        mScale = 0;
        mCenterX = source.getImageWidth() / 2f;
        mCenterY = source.getImageHeight() / 2f;
        invalidate();
        if (onLoaded != null) onLoaded.run();
    }

    /**
     * The scale is view pixels per full-size image pixel, but never less than the scale at which
     * the image fills the view (centre-crop).
     */
    public void setScale(float scale) {
        mScale = scale;
        invalidate();
    }

    public void destroy() {
        mSource = null;
        invalidate();
    }

    /**
     * Moves the centre so the image still covers the view, and returns the scale to draw at.
     */
    private float clampCenter() {
        // Example: a 1000x500 view over a 4000x3000 image gives max(0.25, 0.1667) = 0.25, so at
        // scale 0 the image is drawn 1000x750 and only vertical panning is left.
        float scale = Math.max(mScale, Math.max((float) getWidth() / mSource.getImageWidth(),
                (float) getHeight() / mSource.getImageHeight()));
        float halfW = getWidth() / 2f / scale;
        float halfH = getHeight() / 2f / scale;
        // At the covering scale the allowed range is a single point along the axis that just fits,
        // as in the example above, where centreX is held at 2000.
        mCenterX = Math.max(halfW, Math.min(mSource.getImageWidth() - halfW, mCenterX));
        mCenterY = Math.max(halfH, Math.min(mSource.getImageHeight() - halfH, mCenterY));
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until the preview exists and the view has a width, since clampCenter
        // divides by the scale.
        if (mSource == null || mSource.getPreview() == null || getWidth() == 0) return;
        Bitmap preview = mSource.getPreview();
        float scale = clampCenter();

        // The preview can be smaller than the full image, so each axis is first stretched to
        // full-size pixels and then scaled; a 1000-pixel-wide preview of a 4000-pixel image at
        // 0.25 maps 1:1.
        mMatrix.setScale(scale * mSource.getImageWidth() / preview.getWidth(),
                scale * mSource.getImageHeight() / preview.getHeight());
        // Shifts the image so the point (mCenterX, mCenterY) lands on the view's centre.
        mMatrix.postTranslate(getWidth() / 2f - mCenterX * scale, getHeight() / 2f - mCenterY * scale);
        canvas.drawBitmap(preview, mMatrix, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mDragged = false;
                if (mTouchCallback != null) mTouchCallback.onTouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once set, mDragged stays true until the next down, even if the finger comes
                // back.
                if (Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) mDragged = true;
                if (mTouchEnabled && mSource != null && getWidth() > 0) {
                    // The clamped scale turns the finger's step in view pixels into image pixels;
                    // subtracting it moves the image along with the finger.
                    float scale = clampCenter();
                    mCenterX -= (x - mLastX) / scale;
                    mCenterY -= (y - mLastY) / scale;
                    // Clamped again, so a drag past an edge stops at that edge.
                    clampCenter();
                    invalidate();
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchCallback != null) {
                    // A tap is reported before the touch-up: the picker's onTouchUp clears the
                    // flag its onTap reads.
                    boolean tap = event.getActionMasked() == MotionEvent.ACTION_UP && !mDragged
                            && event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout();
                    if (tap) mTouchCallback.onTap();
                    mTouchCallback.onTouchUp();
                }
                break;
        }
        // Every event is consumed, so the rest of the gesture keeps arriving here.
        return true;
    }
}
