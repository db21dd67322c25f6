/*
 * Holds a serializable snapshot of scale, center and orientation. The center is stored as two
 * floats, since PointF is not Serializable, and getCenter returns a new PointF on each call.
 */
package com.Evtezo.videocompressor.scale;

import android.graphics.PointF;

import java.io.Serializable;

public class ViewState implements Serializable {
    private float scale;
    private float centerX;
    private float centerY;
    private int orientation;
    public ViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.centerX = center.x;
        this.centerY = center.y;
        this.orientation = orientation;
    }
    public PointF getCenter() {
        return new PointF(centerX, centerY);
    }
    public int getOrientation() {
        return orientation;
    }
    public float getScale() {
        return scale;
    }
}
