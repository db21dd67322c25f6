/*
 * Drives the home screen's buttons on a fresh MainActivity for each test. tap clicks a view, runs
 * the looper and returns the next started intent. pick taps a tool and checks that the gallery
 * picker opens in the expected mode, 1 for the video tools and 2 for images. It then hands a list
 * of paths back as the picker's result and returns what the app starts next. Some picks start
 * another activity, while others navigate within the nav host; those are read from the
 * NavController's current destination and arguments.
 */
package com.Evtezo.videocompressor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.TestSupport;
import com.Evtezo.videocompressor.activity.FolderActivity;
import com.Evtezo.videocompressor.activity.MainActivity;
import com.Evtezo.videocompressor.utility.Constants;
import com.example.videoedit.ui.activities.CropVideoActivity;
import com.example.videoedit.ui.activities.FlipVideoActivityNew;
import com.example.videoedit.ui.activities.RotateVideoActivityNew;
import com.example.videoedit.ui.activities.TrimVideoActivity;
import com.fennotro.iaplibrary.activity.PurchasePremiumActivity;
import com.lorveno.multiple_media_picker.Gallery;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J2: every home button does what its code says; back shows the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class OptionFragmentTest {
    /**
     * Rebuilt in openHome before every test, so no test sees another test's back stack or started
     * intents.
     */
    private MainActivity main;

    @Before
    public void openHome() {
        // WorkManager's delegate is installed before MainActivity is built.
        TestSupport.initWorkManager(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
    }

    private Intent tap(int id) {
        main.findViewById(id).performClick();
        TestSupport.idle();
        // Pops the oldest unread started intent; the result is null if nothing was started.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps a tool, checks the picker's mode and answers it with the given files; returns what opens next. */
    private Intent pick(int button, int mode, String... paths) {
        Intent picker = tap(button);
        assertEquals(Gallery.class.getName(), picker.getComponent().getClassName());
        assertEquals(mode, picker.getIntExtra("mode", 0));
        // receiveResult hands the result to the activity for this picker intent, with the paths as
        // the "result" string list.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(paths))));
        // Null when the app navigated instead of starting an activity; callers then read the
        // NavController.
        return shadowOf(main).getNextStartedActivity();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        // Only the path string is passed on; this test creates no file there.
        String clip = "/sdcard/Movies/clip.mp4";
        Intent rotate = pick(R.id.btnRotateVideo, 1, clip);
        assertEquals(RotateVideoActivityNew.class.getName(), className(rotate));
        // Rotate receives the picked path in the "path" extra.
        assertEquals(clip, rotate.getStringExtra("path"));
        assertEquals(FlipVideoActivityNew.class.getName(), className(pick(R.id.btnFlipVideo, 1, clip)));
        assertEquals(CropVideoActivity.class.getName(), className(pick(R.id.btnCropVideo, 1, clip)));
        assertEquals(TrimVideoActivity.class.getName(), className(pick(R.id.btnTrimVideo, 1, clip)));

        Intent premium = tap(R.id.btn_premium);
        assertEquals(PurchasePremiumActivity.class.getName(), className(premium));
        // The premium screen opens with fromActivity set to NoDialog.
        assertEquals("NoDialog", premium.getStringExtra("fromActivity"));
        // The billing stand-in answers unpaid, so the banner stays.
        shadowOf(main).receiveResult(premium, Activity.RESULT_OK, new Intent());
        // The banner is the last child of the layout that holds the nav host; its id and
        // visibility show that it is still shown after the premium result.
        ViewGroup column = (ViewGroup) main.findViewById(R.id.fragment).getParent();
        View mainBanner = column.getChildAt(column.getChildCount() - 1);
        assertEquals(R.id.adContainerView, mainBanner.getId());
        assertEquals(View.VISIBLE, mainBanner.getVisibility());

        assertEquals(FolderActivity.class.getName(), className(tap(R.id.myCreation)));
        Intent moreApps = tap(R.id.moreApps);
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        // The developer link is built from the dev_name string.
        assertEquals("https://play.google.com/store/apps/developer?id=" + main.getString(R.string.dev_name),
                moreApps.getDataString());

        // The policy opens when a browser can show it.
        Intent policy = new Intent(Intent.ACTION_VIEW, Uri.parse(main.getString(R.string.privacy_policy_url)));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Browser";
        // Registers a browser for the policy intent; only the data of the started intent is
        // compared.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(policy, browser);
        assertEquals(policy.getData(), tap(R.id.txtPrivacyPolicy).getData());

        // A picked video goes to the show screen with the whole list; the last step, since it leaves home.
        pick(R.id.btnVideo, 1, clip);
        NavController nav = Navigation.findNavController(main, R.id.fragment);
        // Picking a video leaves home for showFragment, carrying the picked paths under
        // Constants.PARAMETER_VIDEO_KEY.
        assertEquals(R.id.showFragment, nav.getCurrentDestination().getId());
        assertEquals(Arrays.asList(clip), nav.getCurrentBackStackEntry().getArguments()
                .getStringArrayList(Constants.PARAMETER_VIDEO_KEY));
    }

    @Test
    public void pickedPhotosGoToPhotoCompressionWhateverToolRanBefore() {
        // Rotate's pick starts RotateVideoActivityNew first, yet the image pick that follows must
        // still land on compressPhoto.
        pick(R.id.btnRotateVideo, 1, "/sdcard/Movies/clip.mp4");
        pick(R.id.btnImage, 2, "/sdcard/DCIM/a.JPG", "/sdcard/DCIM/b.png");
        NavController nav = Navigation.findNavController(main, R.id.fragment);
        assertEquals(R.id.compressPhoto, nav.getCurrentDestination().getId());
        // Paths arrive in pick order under the getCompressImage key, with the case of their
        // extensions kept.
        assertEquals(Arrays.asList("/sdcard/DCIM/a.JPG", "/sdcard/DCIM/b.png"),
                nav.getCurrentBackStackEntry().getArguments().getStringArrayList("getCompressImage"));
    }

    @Test
    public void pickedImagesOfOtherFormatsGoToPhotoCompression() {
        // webp and heic files are routed the same way as JPG and png.
        pick(R.id.btnImage, 2, "/sdcard/DCIM/a.webp", "/sdcard/DCIM/b.heic");
        NavController nav = Navigation.findNavController(main, R.id.fragment);
        assertEquals(R.id.compressPhoto, nav.getCurrentDestination().getId());
        assertEquals(Arrays.asList("/sdcard/DCIM/a.webp", "/sdcard/DCIM/b.heic"),
                nav.getCurrentBackStackEntry().getArguments().getStringArrayList("getCompressImage"));
    }

    @Test
    public void backShowsTheExitDialogWhoseYesClosesTheApp() {
        main.onBackPressed();
        TestSupport.idle();
        // The exit dialog is the latest dialog shown; cancel hides it and leaves the activity
        // running.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        TestSupport.idle();
        // The same dialog object shows again, so the activity reuses one dialog across back
        // presses.
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.yes).performClick();
        // Moves the clock on by 100 ms rather than only idling, so anything yes posts with a delay
        // also runs before the finish check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(main.isFinishing());
    }
}
