/*
 * Walks the first launch. SplashActivity asks for the three media permissions once 1000 ms of
 * main-looper time have passed. It stays put on a denial, and after a grant it starts MainActivity
 * and finishes. The test then builds MainActivity from that intent and checks that its nav host
 * shows the home destination with a visible OptionFragment.
 */
package com.Evtezo.videocompressor.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.Evtezo.videocompressor.App;
import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.TestSupport;
import com.Evtezo.videocompressor.fragment.OptionFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J1: the app starts, asks for the media permissions a second after launch, and opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void grantedMediaPermissionsLeadFromTheSplashToTheHomeScreen() {
        App app = (App) RuntimeEnvironment.getApplication();
        // The running Application must be the same instance that App.getInstance hands out.
        assertSame(app, App.getInstance());
        TestSupport.initWorkManager(app);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);

        // Waiting 900 ms and then 100 ms more brackets the delay: the request appears only once
        // the clock reaches 1000 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull("nothing is asked before the delay", shadow.getLastRequestedPermission());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        String[] media = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO};
        assertArrayEquals(media, request.requestedPermissions);
        // Robolectric records the permission request as a started activity; taking it off the
        // queue here means the checks below see only the app's own starts.
        shadow.getNextStartedActivity(); // the system's permission dialog

        // A denial keeps the user on the splash screen.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Answered with the request's own code; with all three denied, no activity starts.
        splash.onRequestPermissionsResult(request.requestCode, media, denied);
        TestSupport.idle();
        assertNull(shadow.getNextStartedActivity());

        // The user grants them.
        shadowOf(app).grantPermissions(media);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        splash.onRequestPermissionsResult(request.requestCode, media, granted);
        TestSupport.idle();
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestSupport.idle();
        // Both the nav host's current destination and its first child fragment must be the home
        // screen.
        assertEquals(R.id.homeFragment, Navigation.findNavController(main, R.id.fragment).getCurrentDestination().getId());
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.fragment)
                .getChildFragmentManager().getFragments().get(0);
        assertTrue(home instanceof OptionFragment && home.isVisible());
        assertNotNull(main.findViewById(R.id.btnVideo));
    }
}
