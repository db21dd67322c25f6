/*
 * Robolectric tests that compress a video through the preset list and through the custom
 * parameters page, and that check ShareActivity's result screen. setUp writes a 320x240 clip under
 * DCIM and sets up WorkManager before any activity is built; the tests run with the
 * ProbingMetadataRetriever shadow in place. openPresets() walks from MainActivity's nav host
 * through the show screen to the loaded preset pager, and page() finds one page fragment by its
 * class inside it. Compression tests end with assertResult(), which takes the ShareActivity start
 * out of the activity's started intents and probes the output file's size. The result-screen tests
 * build ShareActivity directly from a hand-made intent.
 */
package com.Evtezo.videocompressor.fragment;

import static com.Evtezo.videocompressor.TestSupport.deviceStorage;
import static com.Evtezo.videocompressor.TestSupport.idle;
import static com.Evtezo.videocompressor.TestSupport.initWorkManager;
import static com.Evtezo.videocompressor.TestSupport.makeVideo;
import static com.Evtezo.videocompressor.TestSupport.probe;
import static com.Evtezo.videocompressor.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.Evtezo.videocompressor.ProbingMetadataRetriever;
import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.activity.MainActivity;
import com.Evtezo.videocompressor.activity.ShareActivity;
import com.Evtezo.videocompressor.utility.Constants;
import com.Evtezo.videocompressor.utility.MediaUtils;
import com.Evtezo.videocompressor.utility.MediaUtils2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** J4 (preset compression), J5 (custom compression) and J9 (result screen), driven as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProbingMetadataRetriever.class)
public class VideoCompressTest {

    /**
     * Both are set before every test by setUp; source is the input clip that each compression
     * starts from.
     */
    private Application app;
    private File source;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        deviceStorage();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        source = makeVideo(new File(dir, "clip.mp4"), 320, 240, 2, true);
        initWorkManager(app);
    }

    /**
     * Returns the first child fragment of the nav host, on the rule that only the current
     * destination's fragment is attached there.
     */
    private static Fragment current(MainActivity a) {
        NavHostFragment host = (NavHostFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment);
        return host.getChildFragmentManager().getFragments().get(0);
    }

    /** Home -> show screen with the picked video -> compress -> the preset list, loaded. */
    private VideoParameterListFragment openPresets(MainActivity a) {
        // The picked video goes in as a one-element list under the key the show screen reads.
        Bundle args = new Bundle();
        args.putStringArrayList(Constants.PARAMETER_VIDEO_KEY, new ArrayList<>(Collections.singletonList(source.getPath())));
        Navigation.findNavController(a, R.id.fragment).navigate(R.id.action_showFragment, args);
        idle();
        ShowFragment show = (ShowFragment) current(a);
        show.getView().findViewById(R.id.mCompressVideo).performClick();
        idle();
        VideoParameterListFragment list = (VideoParameterListFragment) current(a);
        // The preset pager gets its adapter only once the presets have loaded, so the test polls
        // for up to 30 s rather than relying on idle().
        waitUntil("presets", 30000, () -> list.mViewpager.getAdapter() != null);
        return list;
    }

    /** The first pager page of the given kind (the high-quality tab for ViewPagerFragment). */
    private static <T extends Fragment> T page(VideoParameterListFragment list, Class<T> kind) {
        // Returns the first match in the child fragment manager's list; with no match the
        // AssertionError names the class that was looked for.
        for (Fragment f : list.getChildFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return kind.cast(f);
            }
        }
        throw new AssertionError("no " + kind.getSimpleName() + " page");
    }

    /** The ShareActivity started with the result; checks it is an mp4 under Movies/VideoCompressor at size w x h. */
    private static Intent assertResult(MainActivity a, String w, String h) {
        // Started intents are taken one by one and any that are not for ShareActivity are dropped;
        // the loop stops at ShareActivity or when none are left, which the null check then
        // reports.
        Intent started;
        while ((started = shadowOf(a).getNextStartedActivity()) != null
                && !ShareActivity.class.getName().equals(started.getComponent().getClassName())) {
        }
        assertNotNull("ShareActivity was opened", started);
        File out = new File(started.getStringExtra("result_path"));
        // Results must land in a VideoCompressor folder under public Movies, as mp4, at exactly
        // the width and height given.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "VideoCompressor"),
                out.getParentFile());
        assertTrue(out.getName().endsWith(".mp4"));
        assertEquals(w, probe(out, "v:0", "stream=width"));
        assertEquals(h, probe(out, "v:0", "stream=height"));
        assertEquals("VIDEO", started.getStringExtra("type"));
        return started;
    }

    @Test
    public void presetCompressionWritesChosenResolution() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoParameterListFragment list = openPresets(a);
        idle();
        RecyclerView rows = page(list, ViewPagerFragment.class).recycleview;
        // The row must be scrolled into view and laid out before a view holder exists for position
        // 9.
        rows.scrollToPosition(9);
        idle();
        View row = rows.findViewHolderForAdapterPosition(9).itemView;
        // Row 9 is the 50% preset: half of 320x240 is 160x120.
        assertEquals("50%", ((TextView) row.findViewById(R.id.mPercentage)).getText().toString());
        assertEquals("160x120", ((TextView) row.findViewById(R.id.mResolution)).getText().toString());
        row.performClick();
        idle();
        // Choosing a preset opens the player screen; the save menu there starts the compression.
        assertTrue(current(a) instanceof CompressVideoPlayerFragment);

        shadowOf(a).clickMenuItem(R.id.action_save);
        idle();
        // The ShareActivity intent also carries the source path under "org_path".
        assertEquals(source.getPath(), assertResult(a, "160", "120").getStringExtra("org_path"));
    }

    @Test
    public void customCompressionWritesChosenResolution() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoParameterListFragment list = openPresets(a);
        // Page index 2 holds the custom parameters; selecting it lets the pager attach that
        // fragment so page() can find it.
        list.mViewpager.setCurrentItem(2);
        idle();
        CustomCompressVideoParameter custom = page(list, CustomCompressVideoParameter.class);
        assertEquals("320x240", custom.mResolution1.getText().toString());
        // The bitrate label is the probed bit rate in bit/s divided by 1000 with integer division,
        // for example 512345 becomes "512kbit/s".
        assertEquals(Integer.parseInt(probe(source, null, "format=bit_rate")) / 1000 + "kbit/s", custom.mBitrate.getText().toString());
        custom.mSeekBarResolution.setProgress(25);
        custom.mSeekBarBitRate.setProgress(50);
        // The resolution seek bar at 25 gives a quarter of each side: 320x240 becomes 80x60.
        assertEquals("80x60", custom.mResolutionUpdated.getText().toString());

        custom.getView().findViewById(R.id.mCompress).performClick();
        idle();
        assertResult(a, "80", "60");
    }

    @Test
    public void resultScreenShowsSizesAndShares() {
        // The result file is made at a path from newVideoPath, and ShareActivity is started with
        // hand-made extras, so no compression runs in this test.
        File result = makeVideo(new File(MediaUtils2.getInstance().newVideoPath()), 160, 120, 1, false);
        Intent intent = new Intent(app, ShareActivity.class)
                .putExtra("result_path", result.getPath()).putExtra("org_path", source.getPath()).putExtra("type", "VIDEO");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        idle();
        assertEquals(result.getPath(), shadowOf((VideoView) share.findViewById(R.id.video_loader)).getVideoPath());
        assertEquals(View.VISIBLE, share.findViewById(R.id.llSize).getVisibility());
        String before = ((TextView) share.findViewById(R.id.tvBeforeSize)).getText().toString();
        String after = ((TextView) share.findViewById(R.id.tvAfterSize)).getText().toString();
        // Each label is compared only by its ending, the formatted file size, because text comes
        // before it.
        assertTrue(before, before.endsWith(MediaUtils.getInstance().getFileSizeString(source.getPath())));
        assertTrue(after, after.endsWith(MediaUtils.getInstance().getFileSizeString(result.getPath())));

        share.findViewById(R.id.rLayoutShare).performClick();
        idle();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared video goes out as a content uri under the package's ".provider" authority,
        // not as a file uri.
        assertEquals("content", uri.getScheme());
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
    }

    @Test
    public void aGifResultSharesAsAGifImage() {
        // The gif path is a new video path with ".mp4" replaced by ".gif"; there is no "org_path"
        // extra here.
        File gif = new File(MediaUtils2.getInstance().newVideoPath().replace(".mp4", ".gif"));
        makeVideo(gif, 160, 120, 1, false);
        Intent intent = new Intent(app, ShareActivity.class).putExtra("result_path", gif.getPath()).putExtra("type", "GIF");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        idle();
        share.findViewById(R.id.rLayoutShare).performClick();
        idle();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With type "GIF" the share goes out as image/gif, and the uri's last segment is the
        // file's own name.
        assertEquals("image/gif", send.getType());
        assertEquals(gif.getName(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }
}
