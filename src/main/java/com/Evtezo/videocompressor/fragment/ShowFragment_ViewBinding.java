/*
 * Binds ShowFragment's thumbnail and size views and routes six clickable views to its onClick
 * through debouncing listeners. The constructor needs the inflated layout as source. unbind
 * reverses every binding and may be called only once.
 */
package com.Evtezo.videocompressor.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Evtezo.videocompressor.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ShowFragment_ViewBinding implements Unbinder {
  private ShowFragment target;

  /**
   * Kept so unbind can detach each click listener; mSize has no such field because it has no click
   * handler.
   */
  private View viewThumb;

  private View viewCompressVideo;

  private View viewReverseVideo;

  private View viewFastForward;

  private View viewExtractMp3;

  private View viewTrimVideo;

  @UiThread
  public ShowFragment_ViewBinding(final ShowFragment target, View source) {
    this.target = target;

    View view;
    // mThumb is both a bound field and a click source, so the one view is found once, cast to
    // CircleImageView and given a listener.
    view = Utils.findRequiredView(source, R.id.mThumb, "field 'mThumb' and method 'onClick'");
    target.mThumb = Utils.castView(view, R.id.mThumb, "field 'mThumb'", CircleImageView.class);
    viewThumb = view;
    // DebouncingOnClickListener passes a click to doClick and ignores clicks that follow too
    // quickly, which keeps a double tap from navigating twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSize = Utils.findRequiredViewAsType(source, R.id.mSize, "field 'mSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mCompressVideo, "method 'onClick'");
    viewCompressVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mReverseVideo, "method 'onClick'");
    viewReverseVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mTrimVideo, "method 'onClick'");
    viewTrimVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mFastForward, "method 'onClick'");
    viewFastForward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mExtractMp3, "method 'onClick'");
    viewExtractMp3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears target first so a second call throws IllegalStateException. It then nulls the fields
   * and detaches all six listeners, so the views no longer reach the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    ShowFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThumb = null;
    target.mSize = null;

    viewThumb.setOnClickListener(null);
    viewThumb = null;
    viewCompressVideo.setOnClickListener(null);
    viewCompressVideo = null;
    viewReverseVideo.setOnClickListener(null);
    viewReverseVideo = null;
    viewTrimVideo.setOnClickListener(null);
    viewTrimVideo = null;
    viewFastForward.setOnClickListener(null);
    viewFastForward = null;
    viewExtractMp3.setOnClickListener(null);
    viewExtractMp3 = null;
  }
}
