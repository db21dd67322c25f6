/*
 * Wires OptionFragment to its inflated layout: it looks up each required view, stores seven of
 * them in the fragment's fields, and attaches click listeners to six views that all forward to the
 * fragment's onClick. The click views are also kept here so unbind can detach their listeners and
 * null the fragment's fields, after which the binding can't be used again.
 */
package com.Evtezo.videocompressor.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Evtezo.videocompressor.R;

public class OptionFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the binding as released.
   */
  private OptionFragment target;

  /**
   * These views are kept only so unbind can remove their listeners.
   */
  private View btnPremiumView;

  private View btnVideoView;

  private View txtPrivacyPolicyView;

  private View btnImageView;

  private View myCreationView;

  private View moreAppsView;

  @UiThread
  public OptionFragment_ViewBinding(final OptionFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description names the
    // field and method for the error message.
    view = Utils.findRequiredView(source, R.id.btn_premium, "field 'btn_premium' and method 'onClick'");
    target.btn_premium = view;
    btnPremiumView = view;
    // The debouncing listener drops clicks that come in quick succession before forwarding to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // findRequiredViewAsType also casts the view and fails if it isn't the stated class.
    target.txtPrivacySetting = Utils.findRequiredViewAsType(source, R.id.txtPrivacySetting, "field 'txtPrivacySetting'", TextView.class);
    target.adContainerView = Utils.findRequiredViewAsType(source, R.id.adContainerView, "field 'adContainerView'", RelativeLayout.class);
    target.btnRotateVideo = Utils.findRequiredViewAsType(source, R.id.btnRotateVideo, "field 'btnRotateVideo'", LinearLayout.class);
    target.btnFlipVideo = Utils.findRequiredViewAsType(source, R.id.btnFlipVideo, "field 'btnFlipVideo'", LinearLayout.class);
    target.btnCropVideo = Utils.findRequiredViewAsType(source, R.id.btnCropVideo, "field 'btnCropVideo'", LinearLayout.class);
    target.btnTrimVideo = Utils.findRequiredViewAsType(source, R.id.btnTrimVideo, "field 'btnTrimVideo'", LinearLayout.class);
    // btnVideo, btnImage, txtPrivacyPolicy, myCreation and moreApps get click listeners but no
    // fragment field.
    view = Utils.findRequiredView(source, R.id.btnVideo, "method 'onClick'");
    btnVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnImage, "method 'onClick'");
    btnImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtPrivacyPolicy, "method 'onClick'");
    txtPrivacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.myCreation, "method 'onClick'");
    myCreationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.moreApps, "method 'onClick'");
    moreAppsView = view;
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
    OptionFragment target = this.target;
    // Unbinding a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_premium = null;
    target.txtPrivacySetting = null;
    target.adContainerView = null;
    target.btnRotateVideo = null;
    target.btnFlipVideo = null;
    target.btnCropVideo = null;
    target.btnTrimVideo = null;

    // Removing the listeners drops their references to the fragment, so the views no longer keep
    // it reachable.
    btnPremiumView.setOnClickListener(null);
    btnPremiumView = null;
    btnVideoView.setOnClickListener(null);
    btnVideoView = null;
    btnImageView.setOnClickListener(null);
    btnImageView = null;
    txtPrivacyPolicyView.setOnClickListener(null);
    txtPrivacyPolicyView = null;
    myCreationView.setOnClickListener(null);
    myCreationView = null;
    moreAppsView.setOnClickListener(null);
    moreAppsView = null;
  }
}
