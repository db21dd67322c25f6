/*
 * Connects CompressVideoPlayerFragment's five view fields to the views with matching ids in an
 * inflated layout, and clears them again. The constructor looks up each view with
 * Utils.findRequiredViewAsType, which takes a field description for its error message. unbind
 * nulls the same fields and also drops the stored target, so each binding can be unbound only
 * once.
 */
package com.Evtezo.videocompressor.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Evtezo.videocompressor.R;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;

public class CompressVideoPlayerFragment_ViewBinding implements Unbinder {
    private CompressVideoPlayerFragment target;

    @UiThread
    public CompressVideoPlayerFragment_ViewBinding(CompressVideoPlayerFragment target, View source) {
        this.target = target;

        target.mVideoTrimmer = Utils.findRequiredViewAsType(source, R.id.videoTrimView, "field 'mVideoTrimmer'", K4LVideoTrimmer.class);
        target.progressBarView = Utils.findRequiredViewAsType(source, R.id.progressBarView, "field 'progressBarView'", LinearLayout.class);
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
        target.ivProgress = Utils.findRequiredViewAsType(source, R.id.ivProgress, "field 'ivProgress'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CompressVideoPlayerFragment target = this.target;
        // A second unbind finds target already null and throws here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVideoTrimmer = null;
        target.progressBarView = null;
        target.tvProgress = null;
        target.ivProgress = null;
        target.progressBar = null;
    }
}
