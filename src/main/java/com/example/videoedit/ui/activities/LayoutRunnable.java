/*
 * First step of the layout chain that SurfaceListener starts. It reads parentLayout's current
 * size, fits the video's display-orientation size into it with computeFittedSize, and posts
 * ResizeRunnable with that width and height to childLayout.
 */
package com.example.videoedit.ui.activities;

class LayoutRunnable implements Runnable {
    final SurfaceListener surfaceListener;

    LayoutRunnable(SurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    @Override
    public void run() {
        int parentWidth = surfaceListener.activity.parentLayout.getWidth();
        int parentHeight = surfaceListener.activity.parentLayout.getHeight();
        final int[] finalSize = surfaceListener.activity.computeFittedSize(surfaceListener.activity.videoWidth, surfaceListener.activity.videoHeight, parentWidth, parentHeight);
        surfaceListener.activity.childLayout.post(new ResizeRunnable(this, finalSize));
    }
}
