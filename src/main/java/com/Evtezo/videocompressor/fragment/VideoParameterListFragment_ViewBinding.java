/*
 * Assigns the eight views VideoParameterListFragment uses, and unbind clears them again. No
 * listeners are attached, so unbinding only nulls fields, and a second unbind throws
 * IllegalStateException.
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
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Evtezo.videocompressor.R;
import com.google.android.material.tabs.TabLayout;

public class VideoParameterListFragment_ViewBinding implements Unbinder {
  private VideoParameterListFragment target;

  @UiThread
  public VideoParameterListFragment_ViewBinding(VideoParameterListFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another class throws rather than
    // leaving the field null.
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.mTabs, "field 'mTabs'", TabLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.mViewpager, "field 'mViewpager'", ViewPager.class);
    target.mPath = Utils.findRequiredViewAsType(source, R.id.mPath, "field 'mPath'", TextView.class);
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.mProgressView, "field 'mProgressView'", RelativeLayout.class);
    target.progressBarView = Utils.findRequiredViewAsType(source, R.id.progressBarView, "field 'progressBarView'", LinearLayout.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
    target.ivProgress = Utils.findRequiredViewAsType(source, R.id.ivProgress, "field 'ivProgress'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoParameterListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw.
    this.target = null;

    target.mTabs = null;
    target.mViewpager = null;
    target.mPath = null;
    target.mProgressView = null;
    target.progressBarView = null;
    target.tvProgress = null;
    target.ivProgress = null;
    target.progressBar = null;
  }
}
