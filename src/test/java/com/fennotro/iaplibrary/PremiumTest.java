package com.fennotro.iaplibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.Evtezo.videocompressor.TestSupport;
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

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** J15: the premium screen, its plans priced by the billing stand-in, buying and restoring. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class) // TEMP until App compiles
public class PremiumTest {

    private Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        BillingManager2.builder(app).build().onDestroy(); // a new process holds no billing manager yet
        // the app's start (SplashActivity) sets up billing with the four products
        BillingManager2.builder(app)
                .inAppProducts(Collections.singletonList(app.getString(R.string.onetime_sku)))
                .subscriptions(Arrays.asList(app.getString(R.string.weekly_subs), app.getString(R.string.monthly_subs),
                        app.getString(R.string.yearly_subs)))
                .init();
        TestSupport.idle();
    }

    @After
    public void unpaid() {
        PaidStore.set(false);
    }

    private Activity openPremium() {
        Intent intent = new Intent(app, PurchasePremiumActivity.class).putExtra("fromActivity", "NoDialog");
        Activity screen = Robolectric.buildActivity(PurchasePremiumActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the user reads the plans
        return screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void plansShowStorePricesAndNothingUnlocksUnpaid() {
        Activity screen = openPremium();
        assertEquals("USD 1.99", text(screen, R.id.weekly_intro_amount_txt));
        assertEquals("USD 4.99", text(screen, R.id.month_intro_amount_txt));
        assertEquals("USD 49.99", text(screen, R.id.txt_price_purchase_template));

        screen.findViewById(R.id.monthly_plan_lay).performClick();
        screen.findViewById(R.id.tvPurchaseContinue).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(screen.isFinishing());
        assertFalse(PurchasePremiumActivity.hasActiveSubscription(app));

        screen.findViewById(R.id.btn_restorePurchase).performClick();
        TestSupport.idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.no_purchase_found), message.getText().toString());
    }

    @Test
    public void aPaidPurchaseIsStoredAndUnlocks() {
        PaidStore.set(true);
        Activity screen = openPremium();
        screen.findViewById(R.id.weekly_plan_lay).performClick();
        screen.findViewById(R.id.tvPurchaseContinue).performClick();
        TestSupport.idle();
        assertEquals("(" + app.getString(R.string.purchased) + ")", text(screen, R.id.txt_weekly_purchase));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());
        assertTrue(PurchasePremiumActivity.hasActiveSubscription(app));
    }
}
