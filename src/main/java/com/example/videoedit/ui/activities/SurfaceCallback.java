/*
 * Follows the preview texture view's surface lifecycle. When the surface appears, it records the
 * surface on the activity, reads the video's display dimensions and starts the layout chain that
 * sizes the container and texture view and finally starts playback. When the surface goes away, it
 * releases the player so a later surface gets a fresh one.
 */
package com.example.videoedit.ui.activities;

import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;
import android.view.TextureView;

class SurfaceCallback implements TextureView.SurfaceTextureListener {
    final FlipVideoActivityNew activity;

    SurfaceCallback(FlipVideoActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                                          int height) {

        // Lets onResume resume playback from the saved position once a surface has existed.
        activity.playerReady = true;
        activity.surfaceTexture = surface;
        MediaMetadataRetriever mdr = new MediaMetadataRetriever();
        try {
            mdr.setDataSource(activity.sourcePath);
            // If any metadata value is missing or not a number, parseInt throws, the catch
            // releases the retriever and no layout pass is posted.
            activity.videoWidth = Integer.parseInt(mdr
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            activity.videoHeight = Integer.parseInt(mdr
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = 0;
            // Rotation metadata is read only on API 17 and later; older devices treat every video
            // as unrotated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                rotation = Integer.parseInt(mdr
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            }
            // A sideways video shows with width and height swapped
            if (rotation == 90 || rotation == 270) {
                int temp = activity.videoWidth;
                activity.videoWidth = activity.videoHeight;
                activity.videoHeight = temp;
            }
            mdr.release();
            activity.parentLayout.post(new LayoutMeasureRunnable(SurfaceCallback.this));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                mdr.release();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.release();
            activity.mediaPlayer = null;
        }
        // Returning true lets the view release the surface texture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                            int height) {
        Log.i("valS", width + ":" + height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
