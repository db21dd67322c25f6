/*
 * Stand-in for SimpleCropView's CropImageView (com.isseiaoki:simplecropview), which no registry serves: an image
 * view with a crop frame that keeps the chosen ratio, can be moved and resized by touch, and reports the frame in
 * the image's own pixels. Only the members the app calls.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /**
     * The library's FIT_IMAGE, CUSTOM and CIRCLE modes are missing here, and setCustomRatio sets
     * the ratio without switching to a CUSTOM mode as the library does.
     */
    public enum CropMode {
        FREE(0, 0), SQUARE(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3), RATIO_16_9(16, 9), RATIO_9_16(9, 16);

        final int x;
        final int y;

        CropMode(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * The stub uses a fixed 16 image pixels whatever the screen density, while the library sets
     * its minimum frame size in dp through setMinFrameSizeInDp.
     */
    private static final float MIN_SIZE = 16f;
    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;

    /** The frame, in image pixels. */
    private final RectF frame = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint();
    private int ratioX;
    private int ratioY;
    private int touchMode = NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        overlayPaint.setColor(0xAA000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        ratioX = mode.x;
        ratioY = mode.y;
        resetFrame();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        resetFrame();
    }

    /** The frame in the image's pixels. */
    public RectF getActualCropRect() {
        return new RectF(frame);
    }

    private float imageWidth() {
        return getDrawable() == null ? 0 : getDrawable().getIntrinsicWidth();
    }

    private float imageHeight() {
        return getDrawable() == null ? 0 : getDrawable().getIntrinsicHeight();
    }

    /** The largest frame of the ratio, centred in the image (the whole image when free). */
    private void resetFrame() {
        float w = imageWidth();
        float h = imageHeight();
        if (ratioX > 0 && ratioY > 0) {
            if (w * ratioY > h * ratioX) {
                w = h * ratioX / ratioY;
            } else {
                h = w * ratioY / ratioX;
            }
        }
        float left = (imageWidth() - w) / 2;
        float top = (imageHeight() - h) / 2;
        frame.set(left, top, left + w, top + h);
        invalidate();
    }

    private RectF frameOnView() {
        RectF r = new RectF();
        getImageMatrix().mapRect(r, frame);
        r.offset(getPaddingLeft(), getPaddingTop());
        return r;
    }

    private float imageScale() {
        float[] v = new float[9];
        getImageMatrix().getValues(v);
        return v[Matrix.MSCALE_X] > 0 ? v[Matrix.MSCALE_X] : 1f;
    }

    /**
     * The stub draws only the dimmed surround and a white outline, while the library also draws
     * guide lines and corner handles over the frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            return;
        }
        RectF r = frameOnView();
        canvas.drawRect(0, 0, getWidth(), r.top, overlayPaint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), overlayPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, overlayPaint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, overlayPaint);
        canvas.drawRect(r, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = hit(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                return touchMode != NONE;
            case MotionEvent.ACTION_MOVE:
                float scale = imageScale();
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                lastX = event.getX();
                lastY = event.getY();
                if (touchMode == MOVE) {
                    moveFrame(dx, dy);
                } else if (touchMode != NONE) {
                    resizeFrame(dx, dy);
                }
                invalidate();
                return true;
            default:
                touchMode = NONE;
                return true;
        }
    }

    private int hit(float x, float y) {
        RectF r = frameOnView();
        float reach = 24 * getResources().getDisplayMetrics().density;
        boolean nearLeft = Math.abs(x - r.left) < reach;
        boolean nearRight = Math.abs(x - r.right) < reach;
        boolean nearTop = Math.abs(y - r.top) < reach;
        boolean nearBottom = Math.abs(y - r.bottom) < reach;
        if (nearLeft && nearTop) return LEFT_TOP;
        if (nearRight && nearTop) return RIGHT_TOP;
        if (nearLeft && nearBottom) return LEFT_BOTTOM;
        if (nearRight && nearBottom) return RIGHT_BOTTOM;
        return r.contains(x, y) ? MOVE : NONE;
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(-frame.left, Math.min(dx, imageWidth() - frame.right));
        dy = Math.max(-frame.top, Math.min(dy, imageHeight() - frame.bottom));
        frame.offset(dx, dy);
    }

    /** Moves the touched corner; the opposite corner stays, the ratio is kept and the frame stays in the image. */
    private void resizeFrame(float dx, float dy) {
        boolean left = touchMode == LEFT_TOP || touchMode == LEFT_BOTTOM;
        boolean top = touchMode == LEFT_TOP || touchMode == RIGHT_TOP;
        float anchorX = left ? frame.right : frame.left;
        float anchorY = top ? frame.bottom : frame.top;
        float maxW = left ? anchorX : imageWidth() - anchorX;
        float maxH = top ? anchorY : imageHeight() - anchorY;
        float w = Math.max(MIN_SIZE, Math.min(maxW, frame.width() + (left ? -dx : dx)));
        float h = Math.max(MIN_SIZE, Math.min(maxH, frame.height() + (top ? -dy : dy)));
        if (ratioX > 0 && ratioY > 0) {
            h = w * ratioY / ratioX;
            if (h > maxH) {
                h = maxH;
                w = h * ratioX / ratioY;
            }
        }
        frame.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY,
                left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
    }
}
