/*
 * Binds ShareActivity's views from a root view into the activity's fields, sends clicks on the
 * share and premium layouts to ShareActivity.onClick, and undoes all of it in unbind. The
 * one-argument constructor uses the window's decor view as the root and passes it to the
 * two-argument one. That constructor looks up each id with ButterKnife's Utils and throws if a
 * required view is missing or has the wrong type. The two clickable views are kept in fields so
 * unbind can detach their listeners. Unbind is meant to run once: it nulls the target, so a second
 * call throws.
 */
package com.Evtezo.videocompressor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Evtezo.videocompressor.R;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class ShareActivity_ViewBinding implements Unbinder {
    private ShareActivity target;
    /**
     * Held only so unbind can clear their click listeners; the matching activity fields are nulled
     * separately.
     */
    private View rLayoutShareView;
    private View rLayoutPremiumView;

    @UiThread
    public ShareActivity_ViewBinding(ShareActivity shareActivity) {
        // Uses the whole window as the search root, so the activity's layout must already be set
        // or the required lookups below fail.
        this(shareActivity, shareActivity.getWindow().getDecorView());
    }

    @UiThread
    public ShareActivity_ViewBinding(final ShareActivity shareActivity, View view) {
        this.target = shareActivity;
        // The description text appears only in the exception thrown when the id is absent; the
        // view is fetched once and then cast, so one instance serves as both the activity field
        // and the listener holder.
        View shareView = Utils.findRequiredView(view, R.id.rLayoutShare, "field 'rLayoutShare' and method 'onClick'");
        shareActivity.rLayoutShare = Utils.castView(shareView, R.id.rLayoutShare, "field 'rLayoutShare'", RelativeLayout.class);
        this.rLayoutShareView = shareView;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a fast double tap reaches
        // onClick once.
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed through, which is how the shared handler can tell the
                // share layout from the premium layout.
                shareActivity.onClick(v);
            }
        });
        View premiumView = Utils.findRequiredView(view, R.id.rLayoutPremium, "field 'rLayoutPremium' and method 'onClick'");
        shareActivity.rLayoutPremium = Utils.castView(premiumView, R.id.rLayoutPremium, "field 'rLayoutPremium'", RelativeLayout.class);
        this.rLayoutPremiumView = premiumView;
        premiumView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                shareActivity.onClick(v);
            }
        });
        // The remaining views are found and cast in one step, and none of them gets a listener
        // here.
        shareActivity.iv_show_case = Utils.findRequiredViewAsType(view, R.id.iv_show_case, "field 'iv_show_case'", SubsamplingScaleImageView.class);
        shareActivity.lay_image = Utils.findRequiredViewAsType(view, R.id.lay_image, "field 'lay_image'", RelativeLayout.class);
        shareActivity.lay_video = Utils.findRequiredViewAsType(view, R.id.lay_video, "field 'lay_video'", CardView.class);
        shareActivity.gifView = Utils.findRequiredViewAsType(view, R.id.gifView, "field 'gifView'", ImageView.class);
        shareActivity.pdfView = Utils.findRequiredViewAsType(view, R.id.pdfView, "field 'pdfView'", ImageView.class);
        shareActivity.svgView = Utils.findRequiredViewAsType(view, R.id.svgView, "field 'svgView'", ImageView.class);
        shareActivity.rlShowCase = Utils.findRequiredViewAsType(view, R.id.rl_show_case, "field 'rlShowCase'", LinearLayout.class);
        shareActivity.mVideoLayout = Utils.findRequiredViewAsType(view, R.id.layout_video_view, "field 'mVideoLayout'", RelativeLayout.class);
        shareActivity.mVideoView = Utils.findRequiredViewAsType(view, R.id.video_loader, "field 'mVideoView'", VideoView.class);
        shareActivity.mPlayView = Utils.findRequiredViewAsType(view, R.id.icon_video_play, "field 'mPlayView'", ImageView.class);
        shareActivity.lay_ad = Utils.findRequiredViewAsType(view, R.id.lay_ad, "field 'lay_ad'", RelativeLayout.class);
        shareActivity.adContainerView = Utils.findRequiredViewAsType(view, R.id.adContainerView, "field 'adContainerView'", RelativeLayout.class);
        shareActivity.fabBack = Utils.findRequiredViewAsType(view, R.id.fabBack, "field 'fabBack'", ImageView.class);
        shareActivity.fabDone = Utils.findRequiredViewAsType(view, R.id.fabDone, "field 'fabDone'", ImageView.class);
        shareActivity.llSize = Utils.findRequiredViewAsType(view, R.id.llSize, "field 'llSize'", LinearLayout.class);
        shareActivity.tvBeforeSize = Utils.findRequiredViewAsType(view, R.id.tvBeforeSize, "field 'tvBeforeSize'", TextView.class);
        shareActivity.tvAfterSize = Utils.findRequiredViewAsType(view, R.id.tvAfterSize, "field 'tvAfterSize'", TextView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        // Copying target to a local and nulling the field before clearing anything means a second
        // call skips this block and reaches the exception below.
        ShareActivity shareActivity = this.target;
        if (shareActivity != null) {
            this.target = null;
            shareActivity.rLayoutShare = null;
            shareActivity.rLayoutPremium = null;
            shareActivity.iv_show_case = null;
            shareActivity.lay_image = null;
            shareActivity.lay_video = null;
            shareActivity.gifView = null;
            shareActivity.pdfView = null;
            shareActivity.svgView = null;
            shareActivity.rlShowCase = null;
            shareActivity.mVideoLayout = null;
            shareActivity.mVideoView = null;
            shareActivity.mPlayView = null;
            shareActivity.lay_ad = null;
            shareActivity.adContainerView = null;
            shareActivity.fabBack = null;
            shareActivity.fabDone = null;
            shareActivity.llSize = null;
            shareActivity.tvBeforeSize = null;
            shareActivity.tvAfterSize = null;
            // Removing the listeners stops the views from holding the anonymous listeners, which
            // reference the activity.
            this.rLayoutShareView.setOnClickListener(null);
            this.rLayoutShareView = null;
            this.rLayoutPremiumView.setOnClickListener(null);
            this.rLayoutPremiumView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
