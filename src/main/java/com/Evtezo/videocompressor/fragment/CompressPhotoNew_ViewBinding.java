/*
 * Connects CompressPhotoNew's annotated view fields to the views in an inflated layout and routes
 * clicks on lay_compressed to target.onClick. The constructor looks up each id and throws if a
 * view is missing or has the wrong type. unbind nulls the same fields and detaches the click
 * listener, and it may run only once.
 */
package com.Evtezo.videocompressor.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Evtezo.videocompressor.R;

public class CompressPhotoNew_ViewBinding implements Unbinder {
    private CompressPhotoNew target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View sourceView;

    @UiThread
    public CompressPhotoNew_ViewBinding(final CompressPhotoNew target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.lay_compressed, "field 'lay_compressed' and method 'onClick'");
        target.lay_compressed = Utils.castView(view, R.id.lay_compressed, "field 'lay_compressed'", RelativeLayout.class);
        sourceView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive close together, so a double
        // tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.progressBarView = Utils.findRequiredViewAsType(source, R.id.progressBarView, "field 'progressBarView'", LinearLayout.class);
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
        target.ivProgress = Utils.findRequiredViewAsType(source, R.id.ivProgress, "field 'ivProgress'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CompressPhotoNew target = this.target;
        // The first call nulls target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lay_compressed = null;
        target.recyclerView = null;
        target.progressBarView = null;
        target.tvProgress = null;
        target.ivProgress = null;
        target.progressBar = null;

        sourceView.setOnClickListener(null);
        sourceView = null;
    }
}
