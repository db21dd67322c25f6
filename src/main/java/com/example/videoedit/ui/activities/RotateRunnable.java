/*
 * Last step of the layout chain: gives the TextureView the same fitted size as childLayout. It
 * then calls applyRotation with 0 degrees, which matches the no-rotation button highlighted in
 * onCreate and starts playback once a SurfaceTexture exists.
 */
package com.example.videoedit.ui.activities;

import android.view.ViewGroup;

class RotateRunnable implements Runnable {
    final ResizeRunnable resizeRunnable;

    RotateRunnable(ResizeRunnable resizeRunnable) {
        this.resizeRunnable = resizeRunnable;
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams params = resizeRunnable.layoutRunnable.surfaceListener.activity.textureView.getLayoutParams();
        params.width = resizeRunnable.sizes[0];
        params = resizeRunnable.layoutRunnable.surfaceListener.activity.textureView.getLayoutParams();
        params.height = resizeRunnable.sizes[1];
        resizeRunnable.layoutRunnable.surfaceListener.activity.textureView.setLayoutParams(params);
        resizeRunnable.layoutRunnable.surfaceListener.activity.textureView.invalidate();
        RotateVideoActivityNew activity = resizeRunnable.layoutRunnable.surfaceListener.activity;
        activity.applyRotation(activity.textureView, 0);
    }
}
