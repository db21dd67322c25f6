/*
 * Third step of the preview layout chain. It resizes the centered video container to the fitted
 * size and records that size on the activity. It then posts the next step on the texture view so
 * that step runs after this layout change.
 */
package com.example.videoedit.ui.activities;

import android.widget.RelativeLayout;

class ContainerSizeRunnable implements Runnable {
    final LayoutMeasureRunnable layoutRunnable;
    final int[] size;

    ContainerSizeRunnable(LayoutMeasureRunnable layoutRunnable, int[] size) {
        this.layoutRunnable = layoutRunnable;
        this.size = size;
    }

    @Override
    public void run() {
        FlipVideoActivityNew activity = layoutRunnable.surfaceCallback.activity;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.childLayout
                .getLayoutParams();
        layoutParams.width = size[0];
        layoutParams.height = size[1];
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        activity.childLayout.setLayoutParams(layoutParams);
        activity.childLayout.invalidate();
        // frameWidth and frameHeight become the pivot and aspect values for applyRotation.
        activity.frameWidth = size[0];
        activity.frameHeight = size[1];
        activity.textureView.post(new TextureSizeRunnable( ContainerSizeRunnable.this));
    }
}
