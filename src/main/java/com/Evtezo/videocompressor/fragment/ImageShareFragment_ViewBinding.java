/*
 * Assigns the RecyclerView from the inflated layout to ImageShareFragment's recyclerView field and
 * nulls it on unbind. The lookup throws if the id is missing or the view is not a RecyclerView.
 */
package com.Evtezo.videocompressor.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Evtezo.videocompressor.R;

public class ImageShareFragment_ViewBinding implements Unbinder {

    /**
     * Null after the first unbind, so a second call throws IllegalStateException.
     */
    private ImageShareFragment target;

    @UiThread
    public ImageShareFragment_ViewBinding(final ImageShareFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageShareFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
