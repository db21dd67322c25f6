/*
 * Second step of the preview layout chain. It runs after the parent layout is laid out, so the
 * parent's width and height are real. It fits the video's aspect ratio inside them and hands the
 * result to the container step.
 */
package com.example.videoedit.ui.activities;

class LayoutMeasureRunnable implements Runnable {
    final SurfaceCallback surfaceCallback;

    LayoutMeasureRunnable(SurfaceCallback callback) {
        surfaceCallback = callback;
    }

    @Override
    public void run() {
        int width = surfaceCallback.activity.parentLayout.getWidth();
        int height = surfaceCallback.activity.parentLayout.getHeight();
        int[] size = surfaceCallback.activity.computeFitSize(
                surfaceCallback.activity.videoWidth,
                surfaceCallback.activity.videoHeight, width, height);
        surfaceCallback.activity.childLayout.post(new ContainerSizeRunnable(LayoutMeasureRunnable.this, size));
    }
}
