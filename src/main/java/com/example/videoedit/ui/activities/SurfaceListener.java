/*
 * Handles the TextureView's surface lifecycle. When the surface appears, it records it on the
 * activity, reads the video's size and rotation, and starts the layout chain; when the surface is
 * destroyed, it releases the player.
 */
package com.example.videoedit.ui.activities;

import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;
import android.view.TextureView;

class SurfaceListener implements TextureView.SurfaceTextureListener {

    final RotateVideoActivityNew activity;

    SurfaceListener(RotateVideoActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        int degrees = 0;
        activity.surfaceTextureReady = true;
        activity.surfTex = surfaceTexture;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(activity.inputPath);

            activity.videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));

            activity.videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Rotation metadata is read only from API 17 on; below that, degrees stays 0 and
                // no swap happens. A clip stored as 1920x1080 with rotation 90 becomes videoWidth
                // 1080 and videoHeight 1920, its size as shown.
                degrees = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            }
            if (degrees == 90 || degrees == 270) {
                int temp = activity.videoWidth;
                activity.videoWidth = activity.videoHeight;
                activity.videoHeight = temp;
            }
            retriever.release();
            // Posted only after the metadata parse succeeds; if any value is missing or
            // unparsable, the catch releases the retriever and no layout or playback starts.
            activity.parentLayout.post(new LayoutRunnable(this));
        } catch (Exception e) {

            e.printStackTrace();
            try {
                retriever.release();
            } catch (Exception e0) {
                e0.printStackTrace();
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.release();
            // Nulled so that startPlayback builds a new player when a surface becomes available
            // again.
            activity.mediaPlayer = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Log.i("valS", width + ":" + height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
