/*
 * Drives the premium purchase screen with prices and purchases from the billing library's test
 * store. Each test starts with a fresh billing manager, WorkManager and a run of the splash screen
 * that registers the products, and resets the store to unpaid afterwards. openPremium taps a
 * host's premium button and builds the screen from the intent that tap started; returnTo passes
 * the screen's result back to its host, and the host's banner is checked after that. The tests
 * cover an unpaid user coming from home, a caller with no tag, and a paid purchase made from the
 * share screen.
 */
package com.fennotro.iaplibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.Evtezo.videocompressor.TestSupport;
import com.Evtezo.videocompressor.activity.MainActivity;
import com.Evtezo.videocompressor.activity.ShareActivity;
import com.Evtezo.videocompressor.activity.SplashActivity;
import com.Evtezo.videocompressor.utility.MediaUtils2;
import com.android.billingclient.api.PaidStore;
import com.fennotro.iaplibrary.activity.PurchasePremiumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** J15: the premium screen, its plans priced by the billing stand-in, buying and restoring. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    private Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        BillingManager2.builder(app).build().onDestroy(); // a new process holds no billing manager yet
        TestSupport.initWorkManager(app);
        Robolectric.buildActivity(SplashActivity.class).setup(); // sets billing up with the four products
        TestSupport.idle();
    }

    @After
    public void unpaid() {
        PaidStore.set(false);
    }

    /** Taps the host's premium button and opens the screen it asks for. */
    private Activity openPremium(Activity host, int button) {
        // The tap is expected to start the premium screen by intent; Robolectric records that
        // intent and the test builds the screen from it.
        host.findViewById(button).performClick();
        TestSupport.idle();
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity premium = Robolectric.buildActivity(PurchasePremiumActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the user reads the plans
        return premium;
    }

    /** Hands the premium screen's result back to its host, as the framework does when it closes. */
    private static void returnTo(Activity host, Activity premium) {
        // The screen must already be finishing; its result code and result intent are delivered to
        // the host through the shadow.
        assertTrue(premium.isFinishing());
        shadowOf(host).receiveResult(premium.getIntent(), shadowOf(premium).getResultCode(),
                shadowOf(premium).getResultIntent());
        TestSupport.idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void fromHomePlansShowStorePricesAndNothingUnlocks() {
        // Home opens with nothing bought, so the prices below come straight from the store's
        // products.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        Activity premium = openPremium(home, R.id.btn_premium);
        // The weekly and monthly intro prices and the template price are the store's formatted
        // prices.
        assertEquals("USD 1.99", text(premium, R.id.weekly_intro_amount_txt));
        assertEquals("USD 4.99", text(premium, R.id.month_intro_amount_txt));
        assertEquals("USD 49.99", text(premium, R.id.txt_price_purchase_template));

        premium.findViewById(R.id.monthly_plan_lay).performClick();
        premium.findViewById(R.id.tvPurchaseContinue).performClick();
        // Three seconds let the purchase flow run; with the store unpaid nothing is bought and the
        // screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(premium.isFinishing());

        premium.findViewById(R.id.btn_restorePurchase).performClick();
        TestSupport.idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Restoring with nothing owned shows the no-purchase-found message in a dialog.
        assertEquals(app.getString(R.string.no_purchase_found), message.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        premium.findViewById(R.id.btn_close).performClick();
        returnTo(home, premium);
        // After closing without buying, no subscription is recorded and the home banner container
        // stays visible.
        assertFalse(MediaUtils2.hasActiveSubscription(app));
        assertEquals(View.VISIBLE, home.findViewById(R.id.adContainerView).getVisibility());
    }

    @Test
    public void aCallerWithoutATagGetsThePlansAndCloseSaysNoThanks() {
        // The intent carries only a path extra and no caller tag; the screen must still load its
        // plans.
        Intent intent = new Intent(app, PurchasePremiumActivity.class).putExtra("path", "");
        Activity premium = Robolectric.buildActivity(PurchasePremiumActivity.class, intent).setup().get();
        TestSupport.idle();
        assertEquals("USD 4.99", text(premium, R.id.month_intro_amount_txt));
        premium.findViewById(R.id.btn_close).performClick();
        assertTrue(premium.isFinishing());
        // Closing sets the result extra value to noThanks.
        assertEquals("noThanks", shadowOf(premium).getResultIntent().getStringExtra("value"));
    }

    @Test
    public void fromShareAPaidPurchaseIsStoredAndTurnsTheBannerOff() {
        // The store is set to paid before the share screen opens, so the purchase below succeeds;
        // the banner still shows because nothing has been bought yet.
        PaidStore.set(true);
        File clip = TestSupport.makeVideo(new File(app.getExternalFilesDir(null), "clip.mp4"), 160, 120, 1, false);
        Intent result = new Intent(app, ShareActivity.class).putExtra("result_path", clip.getPath()).putExtra("type", "VIDEO");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, result).setup().get();
        TestSupport.idle();
        assertEquals(View.VISIBLE, share.findViewById(R.id.adContainerView).getVisibility());

        Activity premium = openPremium(share, R.id.rLayoutPremium);
        premium.findViewById(R.id.weekly_plan_lay).performClick();
        premium.findViewById(R.id.tvPurchaseContinue).performClick();
        TestSupport.idle();
        // Straight after the purchase, before the 3 s wait, the weekly plan is already marked as
        // purchased, in parentheses.
        assertEquals("(" + app.getString(R.string.purchased) + ")", text(premium, R.id.txt_weekly_purchase));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Once the result reaches the share screen, the subscription must be stored and the banner
        // hidden.
        returnTo(share, premium);
        assertTrue(MediaUtils2.hasActiveSubscription(app));
        assertEquals(View.GONE, share.findViewById(R.id.adContainerView).getVisibility());
    }
}
