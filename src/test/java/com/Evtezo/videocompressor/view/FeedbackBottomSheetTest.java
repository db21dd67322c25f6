/*
 * Shows the feedback bottom sheet in a bare AppCompat activity and uses it as a user would. The
 * rate button starts hidden, choosing a low or a high face changes the texts, and the button shown
 * on the excellent face opens the app's store page and closes the sheet.
 */
package com.Evtezo.videocompressor.view;

import static com.Evtezo.videocompressor.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Evtezo.videocompressor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackBottomSheetTest {

    @Test
    public void faceShowsItsTextsAndTheButtonOpensTheStorePage() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FeedbackBottomSheet sheet = new FeedbackBottomSheet();
        sheet.show(activity.getSupportFragmentManager(), "feedback");
        // Idling lets the fragment transaction commit, so getDialog returns the created dialog.
        idle();
        Dialog dialog = sheet.getDialog();
        View button = dialog.findViewById(R.id.rateClick);
        // No face has been chosen yet, so the action button is GONE.
        assertEquals(View.GONE, button.getVisibility());

        // The bad face switches both texts to the help wording; the button's visibility is checked
        // only after the excellent face.
        dialog.findViewById(R.id.bad).performClick();
        idle();
        assertEquals("Need Help?", text(dialog, R.id.information1));
        assertEquals("ASK FOR HELP", text(dialog, R.id.rateText));
        dialog.findViewById(R.id.excellent).performClick();
        idle();
        assertEquals("Thank You!", text(dialog, R.id.information1));
        assertEquals("GIVE 5 STARS", text(dialog, R.id.rateText));
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The address ends with the running package name, so the assertion follows whichever
        // application id is installed.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                store.getDataString());
        // The sheet dismisses itself after the tap.
        assertFalse(sheet.isAdded());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
