/*
 * Shows a bottom-sheet feedback dialog with three smiley choices (bad, good, excellent) and a
 * details box that appears once one is picked. setupDialog inflates the layout, binds the views
 * through ButterKnife, hooks a callback onto the sheet's BottomSheetBehavior, hides the details
 * and starts pulsing the three smileys. Each smiley click stores its position in selectedIndex,
 * which picks entries from the parallel text, icon and background arrays and drives the
 * highlighting in updateSelection. Clicking the details button hands the feedback to RatingStore
 * and closes the sheet, and dragging the sheet fully down also closes it.
 */
package com.Evtezo.videocompressor.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.utility.AnimationHelper;
import com.Evtezo.videocompressor.utility.RatingStore;
import com.Evtezo.videocompressor.utility.MediaUtils2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class FeedbackBottomSheet extends BottomSheetDialogFragment {
    @BindView(R.id.badImage) ImageView badImage;
    @BindView(R.id.goodImage) ImageView goodImage;
    @BindView(R.id.excellentImage) ImageView excellentImage;
    @BindView(R.id.badText) TextView badText;
    @BindView(R.id.goodText) TextView goodText;
    @BindView(R.id.excellentText) TextView excellentText;
    @BindView(R.id.information1) TextView information1;
    @BindView(R.id.information2) TextView information2;
    @BindView(R.id.rateimage) ImageView ivRate;
    @BindView(R.id.rateText) TextView tvRate;
    @BindView(R.id.rateClick) LinearLayout rateclick;
    private AnimationHelper imageAnimator;
    private MediaUtils2 mediaUtils;
    private RatingStore ratingStore;
    @BindView(R.id.feedbackLayout) LinearLayout feedbackLayout;

    /**
     * titles, descriptions, buttonLabels, icons and boxBackgrounds are parallel arrays indexed by
     * selectedIndex (0 bad, 1 good, 2 excellent), so each must keep exactly three entries in that
     * order.
     */
    private final String[] titles = {
            "Need Help?",
            "Give Suggestions",
            "Thank You!"
    };
    private final String[] descriptions = {
            "Don't worry, please click the below button to send your feedback/suggestion.",
            "Ask for any feature that we are missing.",
            "Please give 5 Stars in Play Store."
    };
    private final String[] buttonLabels = {
            "ASK FOR HELP",
            "SEND",
            "GIVE 5 STARS"
    };
    private final int[] icons = {
            R.mipmap.info,
            R.mipmap.send,
            R.mipmap.star

    };
    private final int[] boxBackgrounds = {
            R.drawable.box1,
            R.drawable.box2,
            R.drawable.box3
    };
    private final int[] smileIcons = {
            R.drawable.badsmile,    // Bad
            R.drawable.good,    // Good
            R.drawable.excellent    // Excellent

    };
    private final int[] selectedSmileIcons = {
            R.drawable.badsmile1,    // Bad
            R.drawable.good1,    // Good
            R.drawable.excellent1    // Excellent

    };
    private final String[] ratingLabels = {
            "Bad",
            "Good",
            "Excellent"
    };
    private final int[] colors = {
            R.color.box1,
            R.color.box2,
            R.color.box3
    };
    /**
     * Only onClick assigns it, always to 0, 1 or 2; nothing is highlighted before the first click
     * because setupDialog never calls updateSelection.
     */
    private int selectedIndex = 0; // Default to Bad

    /**
     * Restores all three smileys and labels to their plain state first and then highlights only
     * the selected one, so switching choice never leaves two highlighted; e.g. going from good to
     * excellent turns good1 back into good before excellent becomes excellent1.
     */
    private void updateSelection() {
        // Reset icons
        badImage.setImageResource(R.drawable.badsmile);
        goodImage.setImageResource(R.drawable.good);
        excellentImage.setImageResource(R.drawable.excellent);

        // Reset text colors to black
        badText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        goodText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        excellentText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));



        switch (selectedIndex) {
            case 0: // Bad
                badImage.setImageResource(R.drawable.badsmile1);
                badText.setTextColor(ContextCompat.getColor(getActivity(), R.color.box1));
                break;
            case 1: // Good
                goodImage.setImageResource(R.drawable.good1);
                goodText.setTextColor(ContextCompat.getColor(getActivity(), R.color.box2));
                break;
            case 2: // Excellent
                excellentImage.setImageResource(R.drawable.excellent1);
                excellentText.setTextColor(ContextCompat.getColor(getActivity(), R.color.box3));
                break;
        }
    }
    /**
     * The title, description and action button appear or disappear together; GONE rather than
     * INVISIBLE also frees their space in the layout while no choice is made.
     */
    private void setDetailsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        information1.setVisibility(visibility);
        information2.setVisibility(visibility);
        rateclick.setVisibility(visibility);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The singletons are fetched here because the DialogFragment lifecycle runs onCreate
        // before the dialog is set up, and both the delayed pulse runnable and the click handler
        // rely on imageAnimator and ratingStore.
        super.onCreate(savedInstanceState);
        imageAnimator = AnimationHelper.getInstance();
        mediaUtils = MediaUtils2.getInstance();
        ratingStore = RatingStore.getInstance();

    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Inflated with no parent; setContentView then places it inside the sheet container the
        // dialog provides.
        View contentView = View.inflate(requireContext(), R.layout.view_feedback, null);
        dialog.setContentView(contentView);
        // Binding has to follow setContentView and come before setDetailsVisible and the runnable
        // below, which all use the bound view fields.
        ButterKnife.bind(this, contentView);


        // The inflated view's parent is the sheet container; its CoordinatorLayout params carry
        // the BottomSheetBehavior that reports slides and state changes to sheetCallback.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(sheetCallback);
        }
        setDetailsVisible(false);
        // The pulse animations start 150 ms after setup. If getActivity() returns null by the time the
        // runnable runs, they are skipped.
        badImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getActivity() == null)
                { return; }
                imageAnimator.pulseContinuous(badImage, null);
                imageAnimator.pulseContinuous(goodImage, null);
                imageAnimator.pulseContinuous(excellentImage, null);

            }
        }, 150);

    }
    /**
     * One handler for all four clickable views; the listeners installed in
     * FeedbackBottomSheet_ViewBinding call it, keyed by the same ids.
     */
    @OnClick({R.id.good,R.id.bad,R.id.excellent,R.id.rateClick})
    protected void onClick(View view)
    {

        switch(view.getId())
        {

            // Each smiley case sets the index first because updateSelection and the array lookups
            // below both read it; e.g. tapping good gives index 1, so the box shows "Give
            // Suggestions" with the SEND label on the box2 background.
            case R.id.bad: {
                selectedIndex = 0;
                updateSelection();
                setDetailsVisible(true);

                information1.setText(titles[selectedIndex]);
                information2.setText(descriptions[selectedIndex]);
                ivRate.setImageResource(icons[selectedIndex]);
                tvRate.setText(buttonLabels[selectedIndex]);
                rateclick.setBackgroundResource(boxBackgrounds[selectedIndex]);
                break;
            }
            case R.id.good: {
                selectedIndex = 1;
                updateSelection();
                setDetailsVisible(true);
                information1.setText(titles[selectedIndex]);
                information2.setText(descriptions[selectedIndex]);
                ivRate.setImageResource(icons[selectedIndex]);
                tvRate.setText(buttonLabels[selectedIndex]);
                rateclick.setBackgroundResource(boxBackgrounds[selectedIndex]);
                break;
            }
            case R.id.excellent: {
                selectedIndex = 2;
                updateSelection();
                setDetailsVisible(true);
                information1.setText(titles[selectedIndex]);
                information2.setText(descriptions[selectedIndex]);
                ivRate.setImageResource(icons[selectedIndex]);
                tvRate.setText(buttonLabels[selectedIndex]);
                rateclick.setBackgroundResource(boxBackgrounds[selectedIndex]);
                break;
            }

            case R.id.rateClick: {
                // selectedIndex is only ever 0, 1 or 2, so every click on rateClick calls
                // handleFeedback with true and then dismiss().
                switch(selectedIndex) {
                    case 0:
                    case 1:
                    case 2:
                        ratingStore.handleFeedback(getActivity(),true);
                        dismiss();
                        break;
                }
                break;
            }
        }



    }
    /**
     * Held in a field so setupDialog can register this instance with the sheet's behavior; it logs
     * state changes and closes the dialog when the sheet slides to hidden.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    Log.d("BSB", "sliding " + slideOffset);
                    // BottomSheetBehavior reports offsets from -1 (hidden) through 0 (collapsed)
                    // to 1 (expanded), so an exact -1 means the sheet has been dragged fully out
                    // of view, and dismiss() then removes the dialog.
                    if (slideOffset == -1) {
                        dismiss();
                    }
                }

                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // States not listed here, such as half-expanded, fall through without logging.
                    switch (newState) {
                        case BottomSheetBehavior.STATE_COLLAPSED:
                            Log.d("BSB", "collapsed");
                            break;
                        case BottomSheetBehavior.STATE_SETTLING:
                            Log.d("BSB", "settling");
                            break;
                        case BottomSheetBehavior.STATE_EXPANDED:
                            Log.d("BSB", "expanded");
                            break;
                        case BottomSheetBehavior.STATE_HIDDEN:
                            Log.d("BSB", "hidden");
                            break;
                        case BottomSheetBehavior.STATE_DRAGGING:
                            Log.d("BSB", "dragging");
                            break;
                    }
                }
            };

}
