/*
 * Robolectric tests that drive the photo compression and photo sharing screens inside
 * MainActivity's navigation host as a user would. Each test writes real JPEGs, opens a destination
 * through open() with a Bundle of paths built by paths(), then clicks list rows and dialog
 * controls. Compression tests wait for the navigation controller to reach the share destination,
 * then read the arguments handed to it and probe the written files. The sharing test reads the
 * chooser intent that share() captures after a menu click. The @Before storage step runs ahead of
 * every test, so it comes before any file a test writes.
 */
package com.Evtezo.videocompressor.fragment;

import static com.Evtezo.videocompressor.TestSupport.idle;
import static com.Evtezo.videocompressor.TestSupport.makeJpeg;
import static com.Evtezo.videocompressor.TestSupport.probe;
import static com.Evtezo.videocompressor.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.exifinterface.media.ExifInterface;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.TestSupport;
import com.Evtezo.videocompressor.activity.MainActivity;
import com.Evtezo.videocompressor.utility.AppDirectories;
import com.Evtezo.videocompressor.utility.MediaUtils;
import com.xw.repo.BubbleSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** J7 (compress photos) and J8 (share them), on the app's own screens in MainActivity's nav host. */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {

    /**
     * Both are set only by open(); every test calls open() before it touches views, the back stack
     * or the share menu.
     */
    private MainActivity activity;
    private NavController nav;

    /**
     * Runs TestSupport's storage setup before each test, ahead of any file the test creates.
     */
    @Before
    public void deviceStorage() {
        TestSupport.deviceStorage();
    }

    /**
     * WorkManager is set up before the activity is built through its full lifecycle. idle() drains
     * the main looper after setup and again after navigating, so the destination fragment has its
     * views before the test looks them up by id.
     */
    private void open(int destination, Bundle args) {
        TestSupport.initWorkManager(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        nav = Navigation.findNavController(activity, R.id.fragment);
        nav.navigate(destination, args);
        idle();
    }

    /**
     * The paths keep the order of the files given, for example plain, turned, mirrored; the first
     * test relies on the results coming back in that same order.
     */
    private static Bundle paths(String key, File... files) {
        ArrayList<String> list = new ArrayList<>();
        for (File f : files) list.add(f.getPath());
        Bundle b = new Bundle();
        b.putStringArrayList(key, list);
        return b;
    }

    @Test
    public void compressesCheckedPhotosAtChosenQualityAndWidth() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // Both orientation files keep stored pixels of 480x360; only their EXIF tag says how they
        // should be shown, so any change in output shape comes from reading that tag.
        File plain = makeJpeg(new File(dcim, "plain.jpg"), 640, 480);
        File turned = makeJpeg(new File(dcim, "turned.jpg"), 480, 360);
        ExifInterface exif = new ExifInterface(turned.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // stored mirrored and turned a quarter, as EXIF orientation "transpose" says
        File mirrored = makeJpeg(new File(dcim, "mirrored.jpg"), 480, 360);
        exif = new ExifInterface(mirrored.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_TRANSPOSE));
        exif.saveAttributes();

        open(R.id.action_homeFragment_compressPhoto, paths("getCompressImage", plain, turned, mirrored));
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        // All three paths become rows, and with no checkbox touched all three are compressed
        // below, so rows start checked.
        assertEquals(3, rows.getAdapter().getItemCount());

        activity.findViewById(R.id.lay_compressed).performClick();
        AlertDialog settings = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((BubbleSeekBar) settings.findViewById(R.id.mSeekBarCompression)).setProgress(30);
        settings.findViewById(R.id.toggleImage).performClick();
        ((EditText) settings.findViewById(R.id.mWidth)).setText("200");
        settings.findViewById(R.id.mCompress).performClick();

        // Compression finishes off the main thread, so the test polls for up to 30 s until the
        // share destination is current instead of calling idle() once.
        waitUntil("the share screen", 30000, () -> nav.getCurrentDestination().getId() == R.id.showCompressPhoto);
        // The share destination receives the output paths under "compressimage", one for each
        // checked input, in input order.
        ArrayList<String> out = nav.getBackStackEntry(R.id.showCompressPhoto).getArguments().getStringArrayList("compressimage");
        assertEquals(3, out.size());
        File small = new File(out.get(0)), smallTurned = new File(out.get(1)), smallMirrored = new File(out.get(2));
        // Outputs go into the app folder, not back into DCIM, so the originals are left in place.
        assertEquals(AppDirectories.getAppFolderPath(), small.getParent());
        assertTrue(small.length() > 0 && small.length() < plain.length());
        assertTrue(smallTurned.length() > 0 && smallTurned.length() < turned.length());
        // probe may separate the two numbers with any whitespace, so each run becomes one newline.
        // 640x480 scaled to width 200 keeps its ratio: 480 * 200 / 640 = 150.
        assertEquals("200\n150", probe(small, "v:0", "stream=width,height").replaceAll("\\s+", "\n"));
        // the EXIF rotation is applied: 480x360 turned a quarter is 360x480, at width 200 that is 200x266
        assertEquals("200\n266", probe(smallTurned, "v:0", "stream=width,height").replaceAll("\\s+", "\n"));
        // Transpose also swaps the axes, so this file is scaled from 360x480 as well: 480 * 200 /
        // 360 = 266.67, kept as 266, which shows the height is rounded down. Mirroring does not
        // change the size.
        assertEquals("200\n266", probe(smallMirrored, "v:0", "stream=width,height").replaceAll("\\s+", "\n"));
        // each saved photo is handed to the media scanner by its file uri, so the gallery shows it
        List<Uri> scanned = new ArrayList<>();
        // The shadow application records every broadcast sent during the test; only media-scanner
        // requests are kept, by their data uri.
        for (Intent i : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())) scanned.add(i.getData());
        }
        assertTrue(scanned.toString(), scanned.contains(Uri.fromFile(small)));
        // After navigation, the same view id resolves to the share screen's list, which shows one
        // row for each result.
        RecyclerView shared = activity.findViewById(R.id.recycler_view);
        assertEquals(3, shared.getAdapter().getItemCount());
    }

    @Test
    public void compressesOnlyTheCheckedPhotoAndRefusesAZeroWidth() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        File big = makeJpeg(new File(dcim, "big.jpg"), 640, 480);
        File small = makeJpeg(new File(dcim, "small.jpg"), 160, 120);
        open(R.id.action_homeFragment_compressPhoto, paths("getCompressImage", big, small));
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        // Rows start checked, so clicking the first row's checkbox unchecks the 640x480 photo and
        // leaves only the small one.
        toggle(rows, 0);

        activity.findViewById(R.id.lay_compressed).performClick();
        AlertDialog settings = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        settings.findViewById(R.id.toggleImage).performClick();
        EditText width = settings.findViewById(R.id.mWidth);
        // A width of 0 must be refused: the dialog stays open and the not-valid message is shown
        // instead of starting work.
        width.setText("0");
        settings.findViewById(R.id.mCompress).performClick();
        idle();
        assertTrue(settings.isShowing());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.txt_notValid).getVisibility());

        // The same dialog, still open, accepts a new width; clicking compress again goes ahead.
        width.setText("100");
        settings.findViewById(R.id.mCompress).performClick();
        waitUntil("the share screen", 30000, () -> nav.getCurrentDestination().getId() == R.id.showCompressPhoto);
        Bundle result = nav.getBackStackEntry(R.id.showCompressPhoto).getArguments();
        assertEquals(1, result.getStringArrayList("compressimage").size());
        // beforeSize is the formatted size of the small file alone, so only checked photos count
        // toward it.
        assertEquals(MediaUtils.getInstance().formatFileSize(small.length()), result.getString("beforeSize"));
    }

    /**
     * Clicks the share menu item and waits up to 10 s for an activity start, since the share work
     * can finish later. It checks that the start is a chooser wrapping ACTION_SEND, whose stream
     * uri uses the authority package name plus ".provider", and returns that inner send intent.
     */
    private Intent share() {
        shadowOf(activity).clickMenuItem(R.id.action_share);
        waitUntil("the chooser", 10000, () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
        return send;
    }

    /**
     * findViewHolderForAdapterPosition gives a holder only for rows already laid out, so this
     * works for rows on screen after idle().
     */
    private void toggle(RecyclerView rows, int position) {
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkBox).performClick();
    }

    @Test
    public void sharesTheCheckedImageOrAZipOfThem() throws Exception {
        File dir = new File(AppDirectories.getAppFolderPath());
        File one = makeJpeg(new File(dir, "1.jpg"), 160, 120);
        File two = makeJpeg(new File(dir, "2.jpg"), 160, 120);
        // The share screen is opened directly with two files in the app folder; both rows start
        // checked.
        open(R.id.showCompressPhoto, paths("compressimage", one, two));
        RecyclerView rows = activity.findViewById(R.id.recycler_view);

        Intent both = share();
        // With two checked images, sharing sends one zip, written under the app's external
        // Documents folder.
        assertEquals("application/zip", both.getType());
        File zip = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "VideoCompressor/PhotoCompressor.zip");
        HashSet<String> names = new HashSet<>();
        try (ZipFile z = new ZipFile(zip)) {
            for (ZipEntry e : Collections.list(z.entries())) names.add(e.getName());
        }
        // Entries carry only the file names, not the folders they came from.
        assertEquals(new HashSet<>(Arrays.asList("1.jpg", "2.jpg")), names);

        toggle(rows, 1);
        Intent single = share();
        assertEquals("image/*", single.getType());
        assertTrue(((Uri) single.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/1.jpg"));

        // With no row checked, sharing shows a toast and starts nothing. The two earlier starts
        // were already taken by share(), so null here means this click started no activity.
        toggle(rows, 0);
        shadowOf(activity).clickMenuItem(R.id.action_share);
        idle();
        assertEquals(activity.getString(R.string.txt_selected_image), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
