/*
 * Robolectric tests of the media picker that run Gallery and OpenGallery against an in-memory
 * MediaStore. Before each test, two videos under DCIM/Camera and two JPEGs under Pictures are
 * written, with one row inserted per file. Each test starts Gallery with a "mode" extra and taps
 * the only folder. It then builds the OpenGallery that Gallery asked for, taps grid cells with
 * synthetic touches, and finally hands Gallery a result and reads the "result" list it returns.
 */
package com.lorveno.multiple_media_picker;

import static com.Evtezo.videocompressor.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.Evtezo.videocompressor.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * File paths in the order they were scanned; index i is file v{i} or p{i}, which the tests use
     * as the expected pick order.
     */
    private final List<String> videos = new ArrayList<>();
    private final List<String> images = new ArrayList<>();

    @Before
    public void putMediaOnDevice() {
        // Must run before any scan: inserts go through the app's content resolver to
        // MediaStore.AUTHORITY, which this call binds to MediaStoreRows.
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        camera.mkdirs();
        pictures.mkdirs();
        for (int i = 0; i < 2; i++) {
            videos.add(scan(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Camera",
                    TestSupport.makeVideo(new File(camera, "v" + i + ".mp4"), 64, 48, 1, false)));
            images.add(scan(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures",
                    TestSupport.makeJpeg(new File(pictures, "p" + i + ".jpg"), 64, 48)));
        }
    }

    @Test
    public void oneTapOnAVideoReturnsIt() {
        Gallery gallery = Robolectric.buildActivity(Gallery.class, new Intent().putExtra("mode", 1)).setup().get();
        OpenGallery folder = openFirstFolder(gallery);
        // Cell 1 is expected to be the second video scanned; in mode 1 a single tap ends
        // OpenGallery with just that path.
        tap(folder.findViewById(R.id.recycler_view), 1);
        assertTrue(folder.isFinishing());
        assertEquals(Arrays.asList(videos.get(1)), finish(gallery));
    }

    @Test
    public void imagesAreCollectedUntilDone() {
        Gallery gallery = Robolectric.buildActivity(Gallery.class, new Intent().putExtra("mode", 2)).setup().get();
        OpenGallery folder = openFirstFolder(gallery);
        RecyclerView grid = folder.findViewById(R.id.recycler_view);
        // In mode 2 taps add up rather than finishing; tapping cells 0 then 1 must yield both
        // images in scan order once the fab is clicked.
        tap(grid, 0);
        tap(grid, 1);
        View fab = folder.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        assertEquals(images, finish(gallery));
    }

    /** Taps the only folder of the mode's page and opens what Gallery started for it. */
    private OpenGallery openFirstFolder(Gallery gallery) {
        // Runs pending main-thread work first; findViewHolderForAdapterPosition gives null for a
        // cell not yet bound, which would make tap throw.
        idle();
        tap(gallery.findViewById(R.id.recycler_view), 0);
        // Robolectric records activities started for result without launching them, so the test
        // builds OpenGallery itself from the recorded intent.
        ShadowActivity.IntentForResult open = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(Gallery.REQUEST_CODE, open.requestCode);
        OpenGallery folder = Robolectric.buildActivity(OpenGallery.class, open.intent).setup().get();
        idle();
        return folder;
    }

    /** OpenGallery has finished: Gallery gets request 452 back and returns its "result". */
    private List<String> finish(Gallery gallery) {
        // The reply is keyed by the OpenGallery intent so Robolectric pairs it with the earlier
        // request; it carries RESULT_CANCELED and no data, yet Gallery must answer RESULT_OK with
        // the picks it kept itself.
        shadowOf(gallery).receiveResult(new Intent(gallery, OpenGallery.class), Activity.RESULT_CANCELED, null);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        return shadowOf(gallery).getResultIntent().getStringArrayListExtra("result");
    }

    private static void tap(RecyclerView list, int position) {
        View cell = list.findViewHolderForAdapterPosition(position).itemView;
        // Centre of the cell in the list's own coordinates; a cell at left 0, width 100 gives x =
        // 50.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP follows DOWN after 50 ms, well under the long-press timeout, so the list sees a plain
        // click.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The row a device's media scanner writes for a file. */
    private static String scan(Uri table, String bucket, File file) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, bucket);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, row);
        return file.getPath();
    }

    /** The device's MediaStore: rows per table, in insertion order. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * One row list per table, keyed by the URI path, so video and image rows stay apart.
         */
        private final Map<String, List<ContentValues>> tables = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A query needs a projection: a null one fails at projection.length. Selection, args
            // and sortOrder are not applied, so each query returns every row of the table in
            // insertion order. Columns missing from a row come back as null cells, and an unknown
            // table gives an empty cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : tables.getOrDefault(uri.getPath(), new ArrayList<>())) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> rows = tables.computeIfAbsent(uri.getPath(), k -> new ArrayList<>());
            // Stores a copy so later changes to the caller's ContentValues leave the row as
            // inserted.
            rows.add(new ContentValues(values));
            // The id is the new row count, so the first insert into a table gets id 1, the second
            // id 2.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
