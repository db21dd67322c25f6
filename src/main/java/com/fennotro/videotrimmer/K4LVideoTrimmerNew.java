package com.fennotro.videotrimmer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;

/**
 * The trim screen's trimmer: K4L's view, whose destination is the output file itself, with a grab of the shown
 * frame and a switch for its Cancel/Save bar.
 */
public class K4LVideoTrimmerNew extends K4LVideoTrimmer {

    public K4LVideoTrimmerNew(Context context) {
        super(context);
    }

    public K4LVideoTrimmerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The merge flow trims the chosen range first, as a plain trim does. */
    public void startMerge() {
        startTrim();
    }

    /** The frame at the playing position, or null when the video can't be read. */
    public Bitmap getCurrentVideoFrameBitmap() {
        if (videoUri == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUri.getPath());
            return retriever.getFrameAtTime(videoView.getCurrentPosition() * 1000L,
                    MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void setBottomBarVisibility(boolean visible) {
        bottomBar.setVisibility(visible ? VISIBLE : GONE);
    }
}
