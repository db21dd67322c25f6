/*
 * Checks that SubActivity, given a Fragment's class name as its intent action, shows that
 * fragment. It also checks that the fragment's view state survives a recreate, as on rotation.
 */
package com.Evtezo.videocompressor.base;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.Evtezo.videocompressor.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J20: SubActivity hosts the fragment its intent names. */
@RunWith(RobolectricTestRunner.class)
public class SubActivityTest {

    /** A screen with a field the user types in. */
    public static class NoteFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            EditText note = new EditText(getContext());
            // A view id is needed for the framework to save the EditText's text and restore it
            // after recreation.
            note.setId(android.R.id.edit);
            return note;
        }
    }

    @Test
    public void theHostedScreenKeepsItsStateOnRotation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .setAction(NoteFragment.class.getName());
        ActivityController<SubActivity> host = Robolectric.buildActivity(SubActivity.class, intent).setup();
        TestSupport.idle();
        ((EditText) host.get().findViewById(android.R.id.edit)).setText("half a note");

        // recreate destroys the activity and builds a new one from its saved state, so the text
        // must reappear in the new instance's field.
        host.recreate();
        TestSupport.idle();
        assertEquals("half a note", ((EditText) host.get().findViewById(android.R.id.edit)).getText().toString());
    }
}
