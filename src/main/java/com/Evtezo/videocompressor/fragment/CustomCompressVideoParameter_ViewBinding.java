/*
 * Connects a CustomCompressVideoParameter to the views of its inflated layout and sends clicks on
 * the compress control to its onClick, then undoes all of it on unbind. The constructor looks up
 * each view by id and assigns it to the matching field on the target. Each lookup fails at once if
 * the id is missing or the view has the wrong type. unbind nulls those fields and removes the
 * click listener, and it may succeed only once per binding.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Evtezo.videocompressor.R;
import com.xw.repo.BubbleSeekBar;

public class CustomCompressVideoParameter_ViewBinding implements Unbinder {
    /**
     * Holds the bound object until unbind. Null means the bindings were already cleared, which is
     * how a second unbind is detected.
     */
    private CustomCompressVideoParameter target;

    /**
     * Kept only so that unbind can take the click listener off the compress view again.
     */
    private View compressView;

    @UiThread
    public CustomCompressVideoParameter_ViewBinding(final CustomCompressVideoParameter target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws instead of returning null when the id is absent or the
        // cast fails. The quoted description names the field in that error.
        target.mThumb1 = Utils.findRequiredViewAsType(source, R.id.mThumb1, "field 'mThumb1'", ImageView.class);
        target.mThumb2 = Utils.findRequiredViewAsType(source, R.id.mThumb2, "field 'mThumb2'", ImageView.class);
        target.mTime1 = Utils.findRequiredViewAsType(source, R.id.mTime1, "field 'mTime1'", TextView.class);
        target.mTime2 = Utils.findRequiredViewAsType(source, R.id.mTime2, "field 'mTime2'", TextView.class);
        target.mResolution1 = Utils.findRequiredViewAsType(source, R.id.mResolution1, "field 'mResolution1'", TextView.class);
        target.mResolution2 = Utils.findRequiredViewAsType(source, R.id.mResolution2, "field 'mResolution2'", TextView.class);
        target.mSeekBarResolution = Utils.findRequiredViewAsType(source, R.id.mSeekBarResolution, "field 'mSeekBarResolution'", BubbleSeekBar.class);
        target.mSeekBarBitRate = Utils.findRequiredViewAsType(source, R.id.mSeekBarBitRate, "field 'mSeekBarBitRate'", BubbleSeekBar.class);
        target.mSize1 = Utils.findRequiredViewAsType(source, R.id.mSize1, "field 'mSize1'", TextView.class);
        target.mSize2 = Utils.findRequiredViewAsType(source, R.id.mSize2, "field 'mSize2'", TextView.class);
        target.mBitrate = Utils.findRequiredViewAsType(source, R.id.mBitrate, "field 'mBitrate'", TextView.class);
        target.mResolutionUpdated = Utils.findRequiredViewAsType(source, R.id.mResolutionUpdated, "field 'mResolutionUpdated'", TextView.class);

        // These are the views of the progress overlay: its container, icon, bar and percentage
        // text.
        target.progressBarView = Utils.findRequiredViewAsType(source, R.id.progressBarView, "field 'progressBarView'", LinearLayout.class);
        target.ivProgress = Utils.findRequiredViewAsType(source, R.id.ivProgress, "field 'ivProgress'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);

        // Only the compress control gets a listener, and the description names the handler method
        // for the error raised if the view is missing.
        view = Utils.findRequiredView(source, R.id.mCompress, "method 'onClick'");
        compressView = view;
        // The debouncing listener ignores further clicks that arrive before its posted reset runs,
        // so a rapid double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomCompressVideoParameter target = this.target;
        // Reading and clearing target first makes a repeated unbind fail loudly instead of nulling
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mThumb1 = null;
        target.mThumb2 = null;
        target.mTime1 = null;
        target.mTime2 = null;
        target.mResolution1 = null;
        target.mResolution2 = null;
        target.mSeekBarResolution = null;
        target.mSeekBarBitRate = null;
        target.mSize1 = null;
        target.mSize2 = null;
        target.mBitrate = null;
        target.mResolutionUpdated = null;

        target.progressBarView = null;
        target.ivProgress = null;
        target.progressBar = null;
        target.tvProgress = null;

        // Removing the listener drops the anonymous class's reference to the target, so the view
        // no longer keeps it reachable.
        compressView.setOnClickListener(null);
        compressView = null;
    }
}
