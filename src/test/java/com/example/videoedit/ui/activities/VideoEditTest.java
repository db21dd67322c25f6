/*
 * Opens each video-edit screen with a generated clip passed as the path extra, drives it with taps
 * and touches, then checks the written file by probing its streams. The helpers are used in a
 * fixed order: video writes the clip and registers its duration with Robolectric's media player,
 * open builds the screen, surface hands the preview a texture, and shared waits for the
 * ShareActivity the screen starts and checks where the result was written. halves reduces a frame
 * to two grey values, so a mirror can be checked by comparing sides.
 */
package com.example.videoedit.ui.activities;

import static com.Evtezo.videocompressor.TestSupport.idle;
import static com.Evtezo.videocompressor.TestSupport.makeVideo;
import static com.Evtezo.videocompressor.TestSupport.probe;
import static com.Evtezo.videocompressor.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.Evtezo.videocompressor.ProbingMetadataRetriever;
import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.activity.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

/** J11-J14: each edit tool opened with a picked video as OptionFragment opens it, used as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProbingMetadataRetriever.class)
public class VideoEditTest {

    /** A 320x240 clip on the device, known to its media framework as a device's would read it. */
    private static File video(int seconds) {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        // Each call writes clip.mp4 again in the same DCIM folder.
        File f = makeVideo(new File(dir, "clip.mp4"), 320, 240, seconds, true);
        // The duration is read from the file itself, for example 1.023 s becomes 1023 ms, so the
        // player reports the clip's real length.
        int ms = (int) Math.round(Double.parseDouble(probe(f, null, "format=duration")) * 1000);
        // Registers that duration with a preparation delay of 0 under the file's path, so a player
        // given this path reports it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return f;
    }

    private static <T extends Activity> T open(Class<T> screen, File src) {
        T a = Robolectric.buildActivity(screen, new Intent().putExtra("path", src.getPath())).setup().get();
        idle();
        return a;
    }

    /** The device hands the preview its surface. */
    private static void surface(Activity a) {
        TextureView view = a.findViewById(R.id.textureView);
        // A texture with name 0; the listener receives the view's laid-out size.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), view.getWidth(), view.getHeight());
        idle();
    }

    /** Waits for the ShareActivity the tool opens and returns its result, an mp4 under Movies/VideoCompressor. */
    private static File shared(Activity a) {
        Intent[] share = new Intent[1];
        // Each poll drains one started intent, so intents that are not for ShareActivity are
        // dropped; the edit has up to 60 s to finish.
        waitUntil("ShareActivity", 60000, () -> {
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null && ShareActivity.class.getName().equals(next.getComponent().getClassName())) {
                share[0] = next;
            }
            return share[0] != null;
        });
        assertEquals("VIDEO", share[0].getStringExtra("type"));
        File out = new File(share[0].getStringExtra("result_path"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "VideoCompressor"),
                out.getParentFile());
        assertTrue(out.getName().endsWith(".mp4"));
        return out;
    }

    /** Mean grey of the left and right halves of the first frame. */
    private static int[] halves(File f) throws IOException, InterruptedException {
        // Scales the first frame down to 2x1 pixels with area averaging and writes it as raw 8-bit
        // grey to stdout, so the two bytes are the mean level of each half.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", f.getPath(), "-vf", "scale=2:1:flags=area",
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "gray", "-").start();
        byte[] b = p.getInputStream().readAllBytes();
        p.waitFor();
        // & 0xff turns the signed bytes into values from 0 to 255.
        return new int[]{b[0] & 0xff, b[1] & 0xff};
    }

    @Test
    public void rotateTurnsTheVideoByTheChosenAngle() {
        RotateVideoActivityNew a = open(RotateVideoActivityNew.class, video(1));
        surface(a);
        // Rotating by 90 must swap the output's sides, turning 320x240 into 240x320.
        a.findViewById(R.id.rotate90).performClick();
        idle();
        a.findViewById(R.id.tvNext).performClick();
        File out = shared(a);
        assertEquals("240", probe(out, "v:0", "stream=width"));
        assertEquals("320", probe(out, "v:0", "stream=height"));
    }

    @Test
    public void rotatePreviewFillsItsBoxWhenTheUserComesBack() {
        RotateVideoActivityNew a = open(RotateVideoActivityNew.class, video(1));
        surface(a);
        a.findViewById(R.id.rotate90).performClick();
        idle();
        // The user leaves the app and returns: the device takes the preview's surface and hands a new one.
        TextureView view = a.findViewById(R.id.textureView);
        // A destroyed surface followed by a new one, as after leaving the app and returning; the
        // preview must size itself to its box again.
        view.getSurfaceTextureListener().onSurfaceTextureDestroyed(new SurfaceTexture(0));
        surface(a);
        View box = a.findViewById(R.id.childLayout);
        // After the rotation, the texture view must match childLayout in both width and height.
        assertEquals(box.getWidth(), view.getWidth());
        assertEquals(box.getHeight(), view.getHeight());
    }

    @Test
    public void flipMirrorsTheVideo() throws Exception {
        File src = video(1);
        FlipVideoActivityNew a = open(FlipVideoActivityNew.class, src);
        surface(a);
        // rotate270 is the control the test taps on the flip screen; the output must keep its 320
        // width.
        a.findViewById(R.id.rotate270).performClick();
        a.findViewById(R.id.tvNext).performClick();
        File out = shared(a);
        assertEquals("320", probe(out, "v:0", "stream=width"));
        int[] before = halves(src);
        int[] after = halves(out);
        // The source halves must differ by more than 20 grey levels, or a mirror could not be told
        // from no change; after flipping, each half must be within 8 of the source's opposite
        // half.
        assertTrue(Math.abs(before[0] - before[1]) > 20);
        assertTrue(Math.abs(after[0] - before[1]) < 8 && Math.abs(after[1] - before[0]) < 8);
    }

    @Test
    public void cropKeepsTheChosenRatio() {
        CropVideoActivity a = open(CropVideoActivity.class, video(1));
        RecyclerView options = a.findViewById(R.id.rvCropOption);
        // The option at adapter position 1 must give a square: a 320x240 clip becomes 240x240, the
        // largest square in the frame.
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        a.findViewById(R.id.ivCropDone).performClick();
        File out = shared(a);
        assertEquals("240", probe(out, "v:0", "stream=width"));
        assertEquals("240", probe(out, "v:0", "stream=height"));
    }

    @Test
    public void trimKeepsTheChosenRange() {
        TrimVideoActivity a = open(TrimVideoActivity.class, video(4));
        ViewGroup trimmer = a.findViewById(R.id.videoTrimmerView);
        SeekBar end = null;
        // The last SeekBar child of the trimmer is taken as the end handle.
        for (int i = 0; i < trimmer.getChildCount(); i++) {
            if (trimmer.getChildAt(i) instanceof SeekBar) {
                end = (SeekBar) trimmer.getChildAt(i);
            }
        }
        // Touching half-way along the track of a 4 s clip moves the end to about 2 s; the result
        // must be 2.0 s within 0.3.
        drag(end, 0.5f);
        a.findViewById(R.id.ivDone).performClick();
        File out = shared(a);
        assertEquals(2.0, Double.parseDouble(probe(out, null, "format=duration")), 0.3);
    }

    /** The user touches a bar at that fraction of its track. */
    private static void drag(View bar, float fraction) {
        // x lies that fraction of the way along the track between the paddings; for example a 500
        // px bar with 20 px padding on each side at 0.5 gives 20 + 0.5 × 460 = 250.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        // Down and up at the same point 50 ms apart, which is a tap rather than a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        idle();
    }
}
