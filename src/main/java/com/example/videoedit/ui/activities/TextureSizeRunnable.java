/*
 * Final step of the preview layout chain. It gives the texture view the same fitted size as its
 * container, then calls applyRotation with 0, which resets the view transform and starts playback
 * if no player exists yet.
 */
package com.example.videoedit.ui.activities;

import android.view.ViewGroup;

class TextureSizeRunnable implements Runnable {
    final ContainerSizeRunnable containerRunnable;

    TextureSizeRunnable(ContainerSizeRunnable containerRunnable) {
        this.containerRunnable = containerRunnable;
    }

    @Override
    public void run() {
        FlipVideoActivityNew activity = containerRunnable.layoutRunnable.surfaceCallback.activity;
        ViewGroup.LayoutParams layoutParams = activity.textureView
                .getLayoutParams();
        layoutParams.width = containerRunnable.size[0];
        layoutParams.height = containerRunnable.size[1];
        activity.textureView.setLayoutParams(layoutParams);
        activity.textureView.invalidate();
        activity.applyRotation(activity.textureView, 0);
    }
}
