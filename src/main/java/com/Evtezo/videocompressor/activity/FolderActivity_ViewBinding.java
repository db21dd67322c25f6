/*
 * Binds FolderActivity's annotated fields to views from its layout, routes taps on the two tab
 * buttons to its onClick method, and undoes both in unbind. Each required lookup throws if the
 * view is missing or of the wrong type, and the error message names the field.
 */
package com.Evtezo.videocompressor.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Evtezo.videocompressor.R;

public class FolderActivity_ViewBinding implements Unbinder {
  private FolderActivity target;

  private View btnImageView;

  private View btnVideoView;

  @UiThread
  public FolderActivity_ViewBinding(FolderActivity target) {
    // Uses the window's decor view as the root, so this must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FolderActivity_ViewBinding(final com.Evtezo.videocompressor.activity.FolderActivity target,
      View source) {
    this.target = target;

    target.adContainerView = Utils.findRequiredViewAsType(source, R.id.adContainerView, "field 'adContainerView'", RelativeLayout.class);
    target.txt_NoImage = Utils.findRequiredViewAsType(source, R.id.txt_NoImage, "field 'txt_NoImage'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_Image, "field 'btn_Image' and method 'onClick'");
    target.btn_Image = Utils.castView(view, R.id.btn_Image, "field 'btn_Image'", RelativeLayout.class);
    // Kept so that unbind can remove the click listener.
    btnImageView = view;
    // The debouncing listener filters out rapid repeat taps before forwarding them to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_Video, "field 'btn_Video' and method 'onClick'");
    target.btn_Video = Utils.castView(view, R.id.btn_Video, "field 'btn_Video'", RelativeLayout.class);
    btnVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.txtImage = Utils.findRequiredViewAsType(source, R.id.txtImage, "field 'txtImage'", TextView.class);
    target.txtVideo = Utils.findRequiredViewAsType(source, R.id.txtVideo, "field 'txtVideo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FolderActivity target = this.target;
    // Calling unbind a second time throws. Clearing the fields and listeners stops the views from
    // keeping the activity reachable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adContainerView = null;
    target.txt_NoImage = null;
    target.btn_Image = null;
    target.btn_Video = null;
    target.txtImage = null;
    target.txtVideo = null;

    btnImageView.setOnClickListener(null);
    btnImageView = null;
    btnVideoView.setOnClickListener(null);
    btnVideoView = null;
  }
}
