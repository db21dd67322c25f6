/*
 * Checks the My creations screen against real files. Each test writes JPEGs or an mp4 with ffmpeg
 * into the VideoCompressor folders of the public Pictures and Movies directories, builds
 * FolderActivity and waits for its lists. A clicked row must start ShareActivity with the file's
 * path and type, and a row deleted through the confirmation dialog must drop out of the list. The
 * second test holds the folder scan back with its own executor so it can tap the tabs before the
 * lists exist.
 */
package com.Evtezo.videocompressor.activity;

import static com.Evtezo.videocompressor.TestSupport.idle;
import static com.Evtezo.videocompressor.TestSupport.makeJpeg;
import static com.Evtezo.videocompressor.TestSupport.makeVideo;
import static com.Evtezo.videocompressor.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.Evtezo.videocompressor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** J10: My creations lists the app's outputs, opens one in ShareActivity and deletes one. */
@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {

    /**
     * mkdirs' result is ignored, so a folder that already exists is fine.
     */
    private static File folder(String type) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(type), "VideoCompressor");
        dir.mkdirs();
        return dir;
    }

    private static FolderActivity launch() {
        FolderActivity activity = Robolectric.buildActivity(FolderActivity.class).setup().get();
        // Loaded means the progress bar is gone and the image grid has an adapter; after 10 s,
        // waitUntil fails the test.
        waitUntil("the lists", 10000, () -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE
                && ((GridView) activity.findViewById(R.id.gridImage)).getAdapter() != null);
        return activity;
    }

    private static Intent open(FolderActivity activity, GridView grid, int position) {
        // getChildAt counts the rows the grid has laid out, and the click goes to each row's
        // layout_item view.
        grid.getChildAt(position).findViewById(R.id.layout_item).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void listsBothTabsNewestFirstOpensAndDeletes() {
        File older = makeJpeg(new File(folder(Environment.DIRECTORY_PICTURES), "100.jpg"), 64, 48);
        File newer = makeJpeg(new File(folder(Environment.DIRECTORY_PICTURES), "200.jpg"), 64, 48);
        // The times run opposite to the names: 100.jpg is older at 1,000,000 ms and 200.jpg newer
        // at 2,000,000 ms. Finding the newer file at position 0 therefore shows the list is
        // ordered by date, not by ascending name.
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);
        File video = makeVideo(new File(folder(Environment.DIRECTORY_MOVIES), "video1.mp4"), 64, 48, 1, false);

        FolderActivity activity = launch();
        GridView images = activity.findViewById(R.id.gridImage);
        GridView videos = activity.findViewById(R.id.gridVideo);
        assertEquals(2, images.getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_NoImage).getVisibility());
        Intent first = open(activity, images, 0);
        assertEquals(newer.getPath(), first.getStringExtra("result_path"));
        assertEquals("JPG", first.getStringExtra("type"));

        // The video tab must show the video grid; idle runs what the click posted.
        activity.findViewById(R.id.btn_Video).performClick();
        idle();
        assertEquals(View.VISIBLE, videos.getVisibility());
        assertEquals(1, videos.getCount());
        Intent clip = open(activity, videos, 0);
        assertEquals(video.getPath(), clip.getStringExtra("result_path"));
        assertEquals("VIDEO", clip.getStringExtra("type"));

        activity.findViewById(R.id.btn_Image).performClick();
        idle();
        // Row 0 is the newer image, and the positive button of the latest AlertDialog confirms its
        // deletion.
        images.getChildAt(0).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The reload runs in the background, so the test waits until one image is left, then
        // checks that the older file now heads the list.
        waitUntil("the reload", 10000, () -> images.getCount() == 1);
        assertFalse(newer.exists());
        assertEquals(older.getPath(), open(activity, images, 0).getStringExtra("result_path"));
    }

    @Test
    public void tabsTappedWhileTheListsLoadShowThemOnceLoaded() {
        File image = makeJpeg(new File(folder(Environment.DIRECTORY_PICTURES), "100.jpg"), 64, 48);
        // The folder scan waits until the test lets it run, as on a slow device.
        List<Runnable> scans = new ArrayList<>();
        // Every AsyncTask is queued in scans instead of running, so both tab taps happen before
        // any list exists.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        FolderActivity activity = Robolectric.buildActivity(FolderActivity.class).setup().get();

        activity.findViewById(R.id.btn_Video).performClick();
        idle();
        activity.findViewById(R.id.btn_Image).performClick();
        // Runs the first queued scan, then idle delivers its result on the main thread; remove(0)
        // throws if the activity queued nothing.
        scans.remove(0).run();
        idle();
        GridView images = activity.findViewById(R.id.gridImage);
        assertEquals(1, images.getCount());
        assertEquals(image.getPath(), open(activity, images, 0).getStringExtra("result_path"));
    }

    @Test
    public void emptyFoldersShowTheEmptyText() {
        // The Pictures folder exists but is empty, so once loading ends the empty text must be
        // visible.
        folder(Environment.DIRECTORY_PICTURES);
        FolderActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_NoImage).getVisibility());
    }
}
