/*
 * Robolectric tests for the show screen's edit tasks: trim, speed change, reverse and audio
 * extraction, each run until ShareActivity opens. The @Before step writes a 320x240 clip under
 * DCIM, sets up WorkManager, builds MainActivity and navigates to the show screen. Each test taps
 * a task button through open() to reach the edit screen, saves from the menu, and collects the
 * result through shared(). Video results are checked with assertVideoWithSound, which probes
 * folder, container, width and both stream durations. frame() and distance() shell out to ffmpeg
 * to compare reversed frames by their pixels.
 */
package com.Evtezo.videocompressor.fragment;

import static com.Evtezo.videocompressor.TestSupport.idle;
import static com.Evtezo.videocompressor.TestSupport.makeVideo;
import static com.Evtezo.videocompressor.TestSupport.probe;
import static com.Evtezo.videocompressor.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.Evtezo.videocompressor.ProbingMetadataRetriever;
import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.TestSupport;
import com.Evtezo.videocompressor.activity.MainActivity;
import com.Evtezo.videocompressor.activity.ShareActivity;
import com.Evtezo.videocompressor.utility.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/** J6: the show screen's edit tasks on a 4 s clip with sound, each up to ShareActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProbingMetadataRetriever.class)
public class VideoTrimFragTest {

    /**
     * Set before every test; main hosts the nav graph and is the activity whose started intents
     * shared() reads.
     */
    private MainActivity main;
    private File source;

    @Before
    public void openShowScreen() {
        TestSupport.initWorkManager(RuntimeEnvironment.getApplication());
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        source = makeVideo(new File(dir, "clip.mp4"), 320, 240, 4, true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putStringArrayList(Constants.PARAMETER_VIDEO_KEY, new ArrayList<>(Collections.singletonList(source.getPath())));
        Navigation.findNavController(main, R.id.fragment).navigate(R.id.action_showFragment, args);
        idle();
    }

    /**
     * Takes the first child of the nav host, so it assumes only the current destination's fragment
     * is attached.
     */
    private Fragment current() {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment);
        return host.getChildFragmentManager().getFragments().get(0);
    }

    /** Taps a task button of the show screen; the edit screen opens with the clip. */
    private VideoTrimFrag open(int button) {
        current().getView().findViewById(button).performClick();
        idle();
        return (VideoTrimFrag) current();
    }

    /** Waits for the task to open ShareActivity, starts it with that intent and returns the result file. */
    private File shared() {
        // A one-element array holds the found intent, because the lambda can only capture
        // variables that are effectively final.
        Intent[] share = new Intent[1];
        // Each poll takes one started intent and drops any that is not for ShareActivity. Edit
        // work runs off the main thread, so up to 60 s are allowed.
        waitUntil("ShareActivity", 60000, () -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && ShareActivity.class.getName().equals(next.getComponent().getClassName())) {
                share[0] = next;
            }
            return share[0] != null;
        });
        assertEquals("VIDEO", share[0].getStringExtra("type"));
        // Building ShareActivity with the same intent runs its lifecycle on the result, as the
        // real start would.
        Robolectric.buildActivity(ShareActivity.class, share[0]).setup();
        return new File(share[0].getStringExtra("result_path"));
    }

    /**
     * With no stream selector the container duration is read, otherwise that stream's own
     * duration.
     */
    private static double seconds(File f, String stream) {
        return Double.parseDouble(probe(f, stream, stream == null ? "format=duration" : "stream=duration"));
    }

    /**
     * The width must stay 320, and the video and audio durations must each be within 0.15 s of the
     * expected length, so a task that drops or mis-times the sound fails.
     */
    private static void assertVideoWithSound(File out, double duration) {
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "VideoCompressor"),
                out.getParentFile());
        assertTrue(probe(out, null, "format=format_name").contains("mp4"));
        assertEquals("320", probe(out, "v:0", "stream=width"));
        assertEquals(duration, seconds(out, "v:0"), 0.15);
        assertEquals(duration, seconds(out, "a:0"), 0.15);
    }

    @Test
    public void trimWritesTheChosenRange() {
        open(R.id.mTrimVideo);
        // Saving with the range untouched, the whole clip, shows a toast asking for a shorter
        // duration and starts nothing.
        shadowOf(main).clickMenuItem(R.id.action_save);
        idle();
        assertEquals(main.getString(R.string.txt_duration_trim), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The user pulls the end bar back by a quarter (5 key steps of 1/20 each): 0 s to 3 s.
        SeekBar end = (SeekBar) ((ViewGroup) current().getView().findViewById(R.id.videoTrimView)).getChildAt(3);
        for (int i = 0; i < 5; i++) {
            end.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        }
        shadowOf(main).clickMenuItem(R.id.action_save);
        assertVideoWithSound(shared(), 3.0);
    }

    @Test
    public void slowFastRetimesVideoAndSound() {
        open(R.id.mFastForward);
        shadowOf(main).clickMenuItem(R.id.action_save);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListAdapter rows = dialog.getListView().getAdapter();
        // The speed dialog has 9 rows; row 6 reads "3x Faster".
        assertEquals(9, rows.getCount());
        TextView row = rows.getView(6, null, dialog.getListView()).findViewById(android.R.id.text1);
        assertEquals("3x Faster", row.getText().toString());
        // setpts 1/4 with two atempo=2 stages: 4 s become 1 s, sound included.
        shadowOf(dialog).clickOnItem(6);
        // The clip runs 4 s, so a quarter of that is 1 s for both streams.
        assertVideoWithSound(shared(), 1.0);
    }

    /** Picks the speed dialog's row with this label; the result is shared. */
    private File speed(String label) {
        open(R.id.mFastForward);
        shadowOf(main).clickMenuItem(R.id.action_save);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListAdapter rows = dialog.getListView().getAdapter();
        // Rows are matched by their item text; a label that matches no row clicks nothing, and
        // shared() then fails after its 60 s wait.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i).toString().equals(label)) {
                shadowOf(dialog).clickOnItem(i);
            }
        }
        return shared();
    }

    @Test
    public void slowDownStretchesSoundWithVideo() {
        // setpts 2.5: 4 s become 10 s, and the sound as well.
        assertVideoWithSound(speed("4x Slower"), 10.0);
    }

    @Test
    public void speedChangeWorksWhereDecimalsTakeAComma() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // setpts 1.5: 4 s become 6 s.
            assertVideoWithSound(speed("2x Slower"), 6.0);
        } finally {
            // The previous default locale is restored even when the assertion fails, so later
            // tests keep their own number format.
            Locale.setDefault(before);
        }
    }

    @Test
    public void reverseRunsTheClipBackwards() {
        open(R.id.mReverseVideo);
        shadowOf(main).clickMenuItem(R.id.action_save);
        File out = shared();
        assertVideoWithSound(out, 4.0);
        byte[] first = frame(out, "0");
        // The first output frame must be closer to the source's frame at 3.96 s, near its end,
        // than to its first frame, which shows the order is reversed.
        assertTrue(distance(first, frame(source, "3.96")) < distance(first, frame(source, "0")));
    }

    @Test
    public void audioWritesAnMp3() {
        open(R.id.mExtractMp3);
        shadowOf(main).clickMenuItem(R.id.action_save);
        File out = shared();
        // Audio goes to a VideoCompressor folder under public Music, as an mp3 with no video
        // stream, at 44100 Hz and the full 4 s.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "VideoCompressor"),
                out.getParentFile());
        assertTrue(out.getName().endsWith(".mp3"));
        assertEquals("mp3", probe(out, null, "format=format_name"));
        assertEquals("", probe(out, "v", "stream=index"));
        assertEquals("44100", probe(out, "a:0", "stream=sample_rate"));
        assertEquals(4.0, seconds(out, null), 0.15);
    }

    /** The frame at the given second, shrunk to 16x12 grey. */
    private static byte[] frame(File f, String at) {
        try {
            Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", at, "-i", f.getPath(), "-frames:v", "1",
                    "-vf", "scale=16:12,format=gray", "-f", "rawvideo", "-").start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            p.getInputStream().transferTo(out);
            p.waitFor();
            return out.toByteArray();
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sums the absolute difference of each byte pair, masked to 0 to 255; for two 192-byte frames
     * the most it can be is 192 * 255 = 48960. It walks the length of a, so b must be at least as
     * long.
     */
    private static long distance(byte[] a, byte[] b) {
        long d = 0;
        for (int i = 0; i < a.length; i++) {
            d += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
        }
        return d;
    }
}
