// Stand-in for com.shizhefei:LargeImageView (not served in a build for android.support): a View that shows one
// Bitmap fitted to its width, zooms by pinch or double tap between the scales the CriticalScaleValueHook gives,
// pans when zoomed (taking horizontal drags from a ViewPager while it can still pan), and reports a single tap
// as a click and a long press as a long click. Only the members the app calls, written from its callers.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class LargeImageView extends View {

    /** Lets the user of the view choose the smallest and largest zoom for an image. */
    public interface CriticalScaleValueHook {
        float getMinScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float suggestMinScale);

        float getMaxScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float suggestMaxScale);
    }

    private static final float DEFAULT_MIN_SCALE = 1f;
    private static final float DEFAULT_MAX_SCALE = 4f;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private CriticalScaleValueHook hook;
    private Bitmap bitmap;
    /** Zoom relative to the image fitted to the view's width. */
    private float scale = 1f;
    private float offsetX, offsetY;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(scale > getMinScale() ? getMinScale() : Math.min(2 * getMinScale(), getMaxScale()), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                offsetX -= distanceX;
                offsetY -= distanceY;
                clampAndDraw();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setCriticalScaleValueHook(CriticalScaleValueHook hook) {
        this.hook = hook;
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        scale = getMinScale();
        offsetX = 0;
        offsetY = 0;
        clampAndDraw();
    }

    private float getMinScale() {
        return hook == null || bitmap == null ? DEFAULT_MIN_SCALE
                : hook.getMinScale(this, bitmap.getWidth(), bitmap.getHeight(), DEFAULT_MIN_SCALE);
    }

    private float getMaxScale() {
        return hook == null || bitmap == null ? DEFAULT_MAX_SCALE
                : hook.getMaxScale(this, bitmap.getWidth(), bitmap.getHeight(), DEFAULT_MAX_SCALE);
    }

    /** Screen pixels per image pixel at the current zoom. */
    private float drawScale() {
        return bitmap == null || bitmap.getWidth() == 0 ? 0 : scale * getWidth() / bitmap.getWidth();
    }

    private void zoomTo(float newScale, float focusX, float focusY) {
        newScale = Math.max(getMinScale(), Math.min(getMaxScale(), newScale));
        offsetX = focusX - (focusX - offsetX) * newScale / scale;
        offsetY = focusY - (focusY - offsetY) * newScale / scale;
        scale = newScale;
        clampAndDraw();
    }

    /** Centres the image on an axis where it is smaller than the view, otherwise keeps it covering the view. */
    private void clampAndDraw() {
        if (bitmap != null) {
            float w = bitmap.getWidth() * drawScale();
            float h = bitmap.getHeight() * drawScale();
            offsetX = w <= getWidth() ? (getWidth() - w) / 2 : Math.max(getWidth() - w, Math.min(0, offsetX));
            offsetY = h <= getHeight() ? (getHeight() - h) / 2 : Math.max(getHeight() - h, Math.min(0, offsetY));
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clampAndDraw();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (bitmap == null) {
            return false;
        }
        float w = bitmap.getWidth() * drawScale();
        return direction < 0 ? offsetX < -0.5f : offsetX + w > getWidth() + 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(drawScale(), drawScale());
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
    }
}
