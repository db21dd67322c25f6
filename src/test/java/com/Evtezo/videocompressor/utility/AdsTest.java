/*
 * Drives the app through Robolectric to check which ads a free user and a subscriber see. Each
 * test initialises WorkManager before it runs and resets the billing store to unpaid afterwards,
 * so a purchase made in one test does not carry into the next. shownAds walks a window's view tree
 * and counts visible loaded ads; openHome and exitDialog bring up the home screen and its
 * back-press dialog, then drain queued work. The free-user test depends on its call order:
 * consent, banner, an interstitial cycle, an absence of more than 20 s, then the exit dialog.
 */
package com.Evtezo.videocompressor.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.Evtezo.videocompressor.App;
import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.TestSupport;
import com.Evtezo.videocompressor.activity.MainActivity;
import com.android.billingclient.api.PaidStore;
import com.fennotro.iaplibrary.BillingManager2;
import com.fennotro.iaplibrary.activity.PurchasePremiumActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J16: a free user is asked for consent and gets the ads the code shows, from the ads stand-in; a subscriber none. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the ad managers' singletons and the process lifecycle start fresh, not as earlier tests left them.
@Config(instrumentedPackages = "com.Evtezo.videocompressor.utility")
public class AdsTest {
    /**
     * Set again before each test from the Robolectric application.
     */
    private Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before any screen is built in the tests below.
        TestSupport.initWorkManager(app);
    }

    @After
    public void unpaid() {
        // Clears both the paid flag and the owned items, so the purchase made in
        // aSubscriberGetsNone does not leak into a later test in this sandbox.
        PaidStore.set(false);
    }

    /** Loaded banners and native ads that are on screen under v. */
    private static int shownAds(View v) {
        // A hidden view counts nothing, and neither does anything under it, so an ad inside a GONE
        // container is not counted.
        if (!v.isShown()) return 0;
        // An AdView counts its children, so a banner that has not loaded yet counts zero.
        if (v instanceof AdView) return ((AdView) v).getChildCount();
        // A native ad view counts as one, and its subtree is not searched.
        if (v instanceof NativeAdView) return 1;
        int n = 0;
        if (v instanceof ViewGroup) {
            // Sums the counts of the children; for example, a visible banner with one child next
            // to a hidden container holding a native ad gives 1.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += shownAds(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    private MainActivity openHome() {
        // setup() takes the activity through create, start and resume and makes it visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        return main;
    }

    private static Dialog exitDialog(MainActivity main) {
        main.onBackPressed();
        TestSupport.idle();
        // The exit dialog is taken to be the latest dialog created, so any other dialog shown
        // after the back press would be returned instead.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aFreeUserGetsBannerInterstitialAppOpenAndTheExitDialogsNativeAd() {
        // Sets up the process lifecycle owner before the home screen is built, so the pause, stop,
        // start and resume below are seen at process level.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class); // the host's part
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        MainActivity main = home.get();
        assertTrue(ConsentManager.getInstance(app).canRequestAds());
        assertTrue(shownAds(main.getWindow().getDecorView()) > 0);

        InterstitialAdManager interstitials = InterstitialAdManager.getInstance(main);
        // Keeps the first loaded interstitial so it can be compared by identity after it is shown.
        Object loaded = interstitials.interstitialAd;
        assertNotNull(loaded);
        main.showAd();
        TestSupport.idle();
        assertNotNull(interstitials.interstitialAd);
        assertNotSame("shown, dismissed and the next one loaded", loaded, interstitials.interstitialAd);

        // The user leaves the app for more than 20 s and comes back: the app-open manager loads an ad, which shows.
        home.pause().stop();
        // 21 s of main-looper time puts the absence past the 20 s mark without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        home.start().resume();
        TestSupport.idle();
        boolean[] dismissed = {false};
        App.getInstance().showAppOpenAdIfAvailable(main, () -> dismissed[0] = true);
        // The flag is checked before and after idling: the dismiss callback must not run
        // synchronously, only once queued work lets the ad close.
        assertFalse("an app-open ad was ready and is showing", dismissed[0]);
        TestSupport.idle();
        assertTrue(dismissed[0]);

        Dialog exit = exitDialog(main);
        // The native ad view is the first child of the dialog's ad container; its headline comes
        // from the test ad data.
        NativeAdView nativeAd = (NativeAdView) ((ViewGroup) exit.findViewById(R.id.adlayout)).getChildAt(0);
        assertEquals("Test Ad", ((TextView) nativeAd.getHeadlineView()).getText().toString());
        // The dialog must show exactly one ad, the native one.
        assertEquals(1, shownAds(exit.getWindow().getDecorView()));
    }

    @Test
    public void aSubscriberGetsNone() {
        // The app's start sets up billing; the user buys a plan in the premium screen.
        BillingManager2.builder(app).build().onDestroy();
        // Registers one in-app product and three subscriptions, all read from string resources.
        BillingManager2.builder(app).inAppProducts(Collections.singletonList(app.getString(R.string.onetime_sku)))
                .subscriptions(Arrays.asList(app.getString(R.string.weekly_subs), app.getString(R.string.monthly_subs),
                        app.getString(R.string.yearly_subs))).init();
        // The store is set to paid before the purchase, so the flow below can complete.
        PaidStore.set(true);
        Intent intent = new Intent(app, PurchasePremiumActivity.class).putExtra("fromActivity", "NoDialog");
        PurchasePremiumActivity premium = Robolectric.buildActivity(PurchasePremiumActivity.class, intent).setup().get();
        // Two seconds of looper time let the plans load before the user picks one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        premium.findViewById(R.id.weekly_plan_lay).performClick();
        premium.findViewById(R.id.tvPurchaseContinue).performClick();
        // Three seconds let the purchase flow finish before the subscription is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(MediaUtils2.hasActiveSubscription(app));

        MainActivity main = openHome();
        // The home window and the exit dialog must both show zero visible ads.
        assertEquals(0, shownAds(main.getWindow().getDecorView()));
        assertEquals(0, shownAds(exitDialog(main).getWindow().getDecorView()));
    }
}
