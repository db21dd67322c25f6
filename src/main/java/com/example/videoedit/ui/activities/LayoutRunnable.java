package com.example.videoedit.ui.activities;

/**
 * Fits the video into parentLayout's measured size at angle 0 and hands the result on to be
 * applied.
 */
class LayoutRunnable implements Runnable {
    final SurfaceListener surfaceListener;

    LayoutRunnable(SurfaceListener surfaceListener1) {
        surfaceListener = surfaceListener1;
    }

    @Override
    public void run() {
        int empWidth = surfaceListener.activity.parentLayout.getWidth();
        int empHeight = surfaceListener.activity.parentLayout.getHeight();
        final int[] finalSize = surfaceListener.activity.computeFittedSize(surfaceListener.activity.videoWidth, surfaceListener.activity.videoHeight, empWidth, empHeight);
        surfaceListener.activity.childLayout.post(new ResizeRunnable(this, finalSize));
    }
}
