/*
 * Second step of the layout chain: sizes childLayout to the fitted width and height, centres it in
 * its RelativeLayout parent, and stores the pair as currentWidth and currentHeight. Those fields
 * must be set before RotateRunnable runs, because applyRotation reads them for its pivot and
 * scale.
 */
package com.example.videoedit.ui.activities;

import android.widget.RelativeLayout;

class ResizeRunnable implements Runnable {
    final LayoutRunnable layoutRunnable;
    final int[] sizes;

    ResizeRunnable(LayoutRunnable layoutRunnable, int[] sizes) {
        this.layoutRunnable = layoutRunnable;
        this.sizes = sizes;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutRunnable.surfaceListener.activity.childLayout.getLayoutParams();
        params.width = sizes[0];
        params.height = sizes[1];
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutRunnable.surfaceListener.activity.childLayout.setLayoutParams(params);
        layoutRunnable.surfaceListener.activity.childLayout.invalidate();
        layoutRunnable.surfaceListener.activity.currentWidth = sizes[0];
        layoutRunnable.surfaceListener.activity.currentHeight = sizes[1];
        layoutRunnable.surfaceListener.activity.textureView.post(new RotateRunnable(this));
    }
}
