/*
 * Starts a local HTTP server once for the class, serving house-ads data from a directory of files,
 * and points the ads library at it through a system property. The single test opens the home
 * screen, waits for the more-apps list, taps an entry and then the interstitial, and reads the
 * click counts back from the server. It then installs one of the listed apps and reloads, checking
 * that the old grid keeps answering taps until the new list arrives on the main thread and that
 * the installed app drops out.
 */
package com.example.adslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.TestSupport;
import com.Evtezo.videocompressor.activity.MainActivity;
import com.example.adslibrary.interstitials.InterstitialActivity;
import com.example.adslibrary.more_apps.MoreAppsView;
import com.squareup.picasso.PicassoProvider;

import houseads.HouseAdsServer;

import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J17: the house ads come over HTTP from the house-ads server stand-in on this machine; clicks are counted. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own, so ApiUrls reads the setting below and not the one of an earlier test's run.
@Config(instrumentedPackages = "com.example.adslibrary")
public class HouseAdsTest {
    private static HouseAdsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The directory is resolved against the working directory of the test run.
        server = new HouseAdsServer(Paths.get("stubs/houseads"));
        // Set before any test runs, so the library reads this address and not its default.
        System.setProperty("adslibrary.base_url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so later test classes see no override.
        System.clearProperty("adslibrary.base_url");
    }

    @Test
    public void homeLoadsTheListAndTheInterstitialAndCountsClicks() throws InterruptedException {
        TestSupport.initWorkManager(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(PicassoProvider.class); // the host's part: Picasso's start-up provider
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MoreAppsView ads = MainActivity.adManager;
        // The list loads off the main thread, so the test polls for up to 10 s.
        TestSupport.waitUntil("the app list", 10000, ads::isLoaded);

        View grid = ads.getView();
        // Measuring and laying out at a 1080 px width makes the RecyclerView create its rows;
        // without this getChildAt returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        RecyclerView list = grid.findViewById(R.id.rvAppsList);
        assertEquals("inactive apps are left out", 2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, grid.findViewById(R.id.tvAdLoading).getVisibility());
        TestSupport.waitUntil("the icons", 10000,
                () -> list.getChildAt(1).findViewById(R.id.progress).getVisibility() == View.GONE);
        list.getChildAt(1).performClick();
        // Tapping row 1 opens a store page for that entry's package.
        assertEquals("market://details?id=com.example.musicplayer",
                shadowOf(main).getNextStartedActivity().getDataString());
        // Clicks are reported asynchronously, so the count is polled from the server.
        TestSupport.waitUntil("the list click counted", 10000, () -> server.clicks("Music Player") == 1);

        ads.showInterstitial();
        // showInterstitial only starts InterstitialActivity by intent; the test builds the
        // activity from that intent.
        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), shown.getComponent().getClassName());
        InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class, shown).setup().get();
        // The loader view is hidden once the ad image has been set.
        TestSupport.waitUntil("the interstitial image", 10000,
                () -> ad.findViewById(R.id.ivLoader).getVisibility() == View.GONE);
        assertNotNull(((ImageView) ad.findViewById(R.id.ivAdImage)).getDrawable());
        ad.findViewById(R.id.ivAdImage).performClick();
        assertEquals("market://details?id=com.example.photostudio",
                shadowOf(ad).getNextStartedActivity().getDataString());
        // Tapping the ad both opens the store and finishes the interstitial.
        assertTrue(ad.isFinishing());
        TestSupport.waitUntil("the interstitial click counted", 10000, () -> server.clicks("Photo Studio") == 1);

        // The user installs Photo Studio and the list is loaded again; the grid on screen still answers taps
        // until the new list is handed over on the main thread.
        PackageInfo photoStudio = new PackageInfo();
        photoStudio.packageName = "com.example.photostudio";
        shadowOf(main.getPackageManager()).installPackage(photoStudio);
        ads.loadAds();
        // Loops while the main looper has nothing queued, up to 500 × 20 ms = 10 s, and stops as
        // soon as the parsed result is posted, so the tap below lands before that post runs.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20); // the response is parsed off the main thread, which stays paused
        }
        // At this point the grid still holds both entries, so row 1 is still the first app's
        // entry.
        list.getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.musicplayer",
                shadowOf(main).getNextStartedActivity().getDataString());
        // Once the post runs, the installed package is filtered out and one entry is left.
        TestSupport.waitUntil("the grid without the installed app", 10000, () -> list.getAdapter().getItemCount() == 1);
    }
}
