/*
 * Connects FeedbackBottomSheet to the views of its inflated layout: the constructor looks up each
 * required id in source, casts it to the field's type and stores it in the target, then installs
 * click listeners that forward to target.onClick. The four clickable views are kept in fields so
 * unbind can detach their listeners later. unbind reverses all of this, clearing the target's view
 * fields, and can run only once.
 */
package com.Evtezo.videocompressor.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Evtezo.videocompressor.R;

public class FeedbackBottomSheet_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a null here marks the bindings as already cleared.
     */
    private FeedbackBottomSheet target;

    private View rateClickView;

    private View badView;

    private View goodView;

    private View excellentView;

    @UiThread
    public FeedbackBottomSheet_ViewBinding(final FeedbackBottomSheet target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType raises an exception naming the quoted field when the id is
        // missing or the view has another type, so a layout that lacks an id fails as soon as the
        // sheet is built instead of leaving a null field.
        target.feedbackLayout = Utils.findRequiredViewAsType(source, R.id.feedbackLayout, "field 'feedbackLayout'", LinearLayout.class);
        target.badImage = Utils.findRequiredViewAsType(source, R.id.badImage, "field 'badImage'", ImageView.class);
        target.goodImage = Utils.findRequiredViewAsType(source, R.id.goodImage, "field 'goodImage'", ImageView.class);
        target.excellentImage = Utils.findRequiredViewAsType(source, R.id.excellentImage, "field 'excellentImage'", ImageView.class);
        target.badText = Utils.findRequiredViewAsType(source, R.id.badText, "field 'badText'", TextView.class);
        target.goodText = Utils.findRequiredViewAsType(source, R.id.goodText, "field 'goodText'", TextView.class);
        target.excellentText = Utils.findRequiredViewAsType(source, R.id.excellentText, "field 'excellentText'", TextView.class);
        target.information1 = Utils.findRequiredViewAsType(source, R.id.information1, "field 'information1'", TextView.class);
        target.information2 = Utils.findRequiredViewAsType(source, R.id.information2, "field 'information2'", TextView.class);
        target.ivRate = Utils.findRequiredViewAsType(source, R.id.rateimage, "field 'ivRate'", ImageView.class);
        target.tvRate = Utils.findRequiredViewAsType(source, R.id.rateText, "field 'tvRate'", TextView.class);
        // rateClick is both a bound field and a click source, so it is looked up once, cast
        // separately for the field, and the same view receives the listener.
        view = Utils.findRequiredView(source, R.id.rateClick, "field 'rateclick' and method 'onClick'");
        target.rateclick = Utils.castView(view, R.id.rateClick, "field 'rateclick'", LinearLayout.class);
        rateClickView = view;
        // DebouncingOnClickListener drops a click that arrives while a previous one is still being
        // handled, so a quick double tap cannot run onClick twice, for example calling
        // handleFeedback and dismiss twice on rateClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The smiley containers only need listeners, so none of the target's fields receives them.
        view = Utils.findRequiredView(source, R.id.bad, "method 'onClick'");
        badView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.good, "method 'onClick'");
        goodView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.excellent, "method 'onClick'");
        excellentView = view;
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
        FeedbackBottomSheet target = this.target;
        // A second call throws because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.feedbackLayout = null;
        target.badImage = null;
        target.goodImage = null;
        target.excellentImage = null;
        target.badText = null;
        target.goodText = null;
        target.excellentText = null;
        target.information1 = null;
        target.information2 = null;
        target.ivRate = null;
        target.tvRate = null;
        target.rateclick = null;

        // Removing the listeners drops their references to the target, so the views no longer keep
        // the fragment reachable.
        rateClickView.setOnClickListener(null);
        rateClickView = null;
        badView.setOnClickListener(null);
        badView = null;
        goodView.setOnClickListener(null);
        goodView = null;
        excellentView.setOnClickListener(null);
        excellentView = null;
    }
}
