/*
 * Hosts the premium purchase screen and reports how the user left it through the result intent's
 * "value" extra, "noThanks" or "watchAd", often with a "from" extra. onCreate builds the purchase
 * view from four SKU strings, reads "fromActivity" and, unless it is "NoDialog", starts loading
 * one rewarded ad. Closing or pressing back with no purchased product and "fromActivity" equal to
 * "Watermark" hides the purchase view and shows a watermark dialog whose watch button shows the
 * ad. The fields rewardedAd, adLoading, waitingForAd and dialog link that button to the
 * asynchronous load callbacks. When the user presses watch before loading ends, the callbacks
 * later show the ad or a failure dialog.
 */
package com.fennotro.iaplibrary.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.fennotro.iaplibrary.BillingManager2;
import com.fennotro.iaplibrary.R;
import com.fennotro.iaplibrary.viewPresenterImpl.PremiumPresenter;
import com.fennotro.iaplibrary.viewPresenterImpl.PremiumView;

public class PurchasePremiumActivity extends Activity implements PremiumView.Listener {

    /**
     * Built in onCreate; onDestroy calls presenter.onDestroy() on it, so onCreate must have run
     * first.
     */
    private PremiumView presenter = null;
    /**
     * The status dialog currently tracked; showStatusDialog replaces it, and onAdLoaded and the
     * dialog's button null it after dismissing.
     */
    private Dialog dialog = null;
    /**
     * Non-null only from onAdLoaded until the ad is dismissed or fails to show; the watch button
     * shows the ad only while this is set.
     */
    private RewardedAd rewardedAd;

    /**
     * True from the start of loadRewardedAd until either load callback runs; it lets the watch
     * button tell "still loading" apart from "load over, no ad".
     */
    private boolean adLoading = false;
    /**
     * Set only by the watch button while a load is pending. The load callbacks then show the ad on
     * success, or the FAILED_LOADING dialog on failure, instead of staying silent.
     */
    private boolean waitingForAd = false;

    /**
     * Selects the header and message in showStatusDialog; every state hides the yes button, and
     * LOADING alone relabels the remaining button "cancel".
     */
    public enum DialogState {
        INTERNET,
        LOADING,
        FAILED_LOADING
    }

    /**
     * Returns false when there is no active network. It is used only after a load attempt has
     * ended, to choose between the FAILED_LOADING and INTERNET dialogs.
     */
    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Read from the "fromActivity" extra in onCreate. "NoDialog" skips the ad load and yields a
     * result with no extras on purchase, and "Watermark" routes close and back to the watermark
     * dialog. The close, back and purchase paths echo it as "from".
     */
    private String fromActivity = "";

    private String videoUrl = "";

    /**
     * Builds a new BillingManager2 on each call and returns true if any of the four SKUs reports
     * purchased, stopping at the first match.
     */
    public static boolean hasActiveSubscription(Context context) {
        BillingManager2 billingHelper = BillingManager2.builder(context).build();
        return billingHelper.isPurchased(context.getResources().getString(R.string.weekly_subs))
                || billingHelper.isPurchased(context.getResources().getString(R.string.monthly_subs))
                || billingHelper.isPurchased(context.getResources().getString(R.string.yearly_subs))
                || billingHelper.isPurchased(context.getResources().getString(R.string.onetime_sku));
    }

    /**
     * Called only from onCreate, so at most one ad is requested per activity. Once the callbacks
     * clear rewardedAd, a later watch press finds no ad and adLoading false and falls through to a
     * status dialog.
     */
    private void loadRewardedAd() {

        adLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(
                this,
                getResources().getString(R.string.rewarded_ad_id),
                adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        rewardedAd = null;
                        adLoading = false;
                        // Only a user who pressed watch during loading sees the failure; otherwise
                        // the failure stays silent until the next watch press.
                        if (waitingForAd) {
                            waitingForAd = false;
                            showStatusDialog(DialogState.FAILED_LOADING);
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        rewardedAd = ad;
                        // Both the dismiss and the show-failure callback clear rewardedAd. After
                        // either one runs, the watch button no longer reuses this ad object.
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                rewardedAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                rewardedAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                        adLoading = false;
                        if (waitingForAd) {
                            waitingForAd = false;
                            // The LOADING dialog is closed and forgotten before the ad is shown,
                            // so it does not stay on screen.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            // rewardedAd was set a few lines above, so this shows the ad rather
                            // than taking the finish branch.
                            showRewardedAdOrFinish();
                        }
                    }
                }
        );
    }

    /**
     * Replaces any tracked dialog with a new non-cancelable one. Its single visible button is the
     * only way out, and in every state that button ends the activity with "noThanks".
     */
    private void showStatusDialog(final DialogState state) {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the window's current attributes means only width, height, dim and the animation
        // change when these params are applied after show().
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TextView headerText = dialog.findViewById(R.id.header_text);
        RelativeLayout header = dialog.findViewById(R.id.header_rel);
        TextView messageText = dialog.findViewById(R.id.msg);
        Button yes = dialog.findViewById(R.id.yes);
        Button no = dialog.findViewById(R.id.no);

        Resources resources = getResources();

        // Default label for INTERNET and FAILED_LOADING; the LOADING branch overrides it.
        no.setText(resources.getString(R.string.ok));
        if (state == DialogState.INTERNET) {
            headerText.setText(resources.getString(R.string.no_internet));
            messageText.setText(getResources().getString(R.string.check_internet));
            yes.setVisibility(View.GONE);
        }
        else if (state == DialogState.LOADING) {
            headerText.setText(resources.getString(R.string.txt_loading_ad));
            messageText.setText(getResources().getString(R.string.txt_loading_ad_des));
            yes.setVisibility(View.GONE);
            no.setText(resources.getString(R.string.cancel));
        }
        else if (state == DialogState.FAILED_LOADING) {
            headerText.setText(resources.getString(R.string.txt_failedloading_ad));
            messageText.setText(getResources().getString(R.string.txt_failedloading_ad_des));
            yes.setVisibility(View.GONE);
        }

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }

                // Cleared before finish() so a load callback arriving afterwards neither shows the
                // ad nor opens another dialog.
                waitingForAd = false;
                Intent returnIntent = new Intent();
                returnIntent.putExtra("value", "noThanks");
                setResult(RESULT_OK, returnIntent);
                finish();



            }
        });

        lp.dimAmount = 0.7f;
        lp.windowAnimations = R.style.DialogAnimation_;

        if(dialog!= null ){
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog.show();
        }
        // The width, height, dim of 0.7 and animation are applied once the dialog is showing;
        // FLAG_DIM_BEHIND makes the dim take effect on the activity behind.
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    /**
     * With an ad, "watchAd" is returned only when the reward listener fires, and dismissing
     * without earning the reward leaves the activity open. With no ad it returns "noThanks" at
     * once. Neither result carries the "from" extra.
     */
    private void showRewardedAdOrFinish() {
        if (rewardedAd != null) {
            rewardedAd.show(
                    this,
                    new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            waitingForAd = false;
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("value", "watchAd");
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }
                    });
        } else {
            waitingForAd = false;
            Intent returnIntent = new Intent();
            returnIntent.putExtra("value", "noThanks");
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * Called through PremiumView.Listener by the purchase view. It follows the same three cases as
     * onBackPressed: a purchase returns "noThanks", "Watermark" opens the dialog, and anything
     * else returns "noThanks".
     */
    @Override
    public void onClose() {
        if (hasActiveSubscription(this)) {
            waitingForAd = false;
            Intent returnIntent = new Intent();
            returnIntent.putExtra("value", "noThanks");
            returnIntent.putExtra("from", fromActivity);
            setResult(RESULT_OK, returnIntent);
            finish();

        } else {

            if (fromActivity.equals("Watermark")) {

                // The purchase view is hidden so only the watermark dialog remains over the
                // activity.
                findViewById(R.id.premiumViewContainer).setVisibility(View.GONE);
                showWatermarkDialog();
                waitingForAd = false;

            } else {
                waitingForAd = false;
                Intent returnIntent = new Intent();
                returnIntent.putExtra("value", "noThanks");
                returnIntent.putExtra("from", fromActivity);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }
    }

    /**
     * For "NoDialog" the result is RESULT_OK with no intent; otherwise "noThanks" plus "from".
     * Both cases finish.
     */
    @Override
    public void onPurchaseComplete() {
        if (!fromActivity.equals("NoDialog")) {
            waitingForAd = false;
            Intent returnIntent = new Intent();
            returnIntent.putExtra("value", "noThanks");
            returnIntent.putExtra("from", fromActivity);
            setResult(RESULT_OK, returnIntent);

        } else {
            waitingForAd = false;
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * super.onBackPressed() is not called, so back only leaves through the finish() calls below or
     * through a button of the watermark dialog.
     */
    @Override
    public void onBackPressed() {

        if (hasActiveSubscription(this)) {
            waitingForAd = false;
            Intent returnIntent = new Intent();
            returnIntent.putExtra("value", "noThanks");
            returnIntent.putExtra("from", fromActivity);
            setResult(RESULT_OK, returnIntent);
            finish();

        } else {
            if (fromActivity.equals("Watermark")) {

                findViewById(R.id.premiumViewContainer).setVisibility(View.GONE);
                showWatermarkDialog();
                waitingForAd = false;

            } else {
                waitingForAd = false;
                Intent returnIntent = new Intent();
                returnIntent.putExtra("value", "noThanks");
                returnIntent.putExtra("from", fromActivity);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen is requested before setContentView so the layout is inflated into the
        // full-screen window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_purchase_premium);
        // The portrait lock is applied only below API 26 (Android O); newer versions keep the
        // manifest or default orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        videoUrl = "android.resource://" + getPackageName() + "/raw/PosterMaker";


        // The activity is passed both as context and as the PremiumView.Listener that receives
        // onClose and onPurchaseComplete.
        presenter = PremiumPresenter.create(this, this)
                .setWeeklySku(getResources().getString(R.string.weekly_subs))
                .setMonthlySku(getResources().getString(R.string.monthly_subs))
                .setYearlySku(getResources().getString(R.string.yearly_subs))
                .setOneTimeSku(getResources().getString(R.string.onetime_sku))
                .setKey("abc")
                .build();

        // init() runs before getView() so the view added to the container is the initialised one.
        presenter.init();
        RelativeLayout premiumViewContainer = findViewById(R.id.premiumViewContainer);
        premiumViewContainer.addView(presenter.getView());
        // fromActivity keeps its "" default when the intent has no "fromActivity" extra.
        if (getIntent().getExtras() != null) {
            fromActivity = getIntent().getExtras().getString("fromActivity", "");
        }
        // For "NoDialog" no ad is loaded, so rewardedAd stays null and adLoading false for the
        // whole activity.
        if (!fromActivity.equals("NoDialog")) {
            loadRewardedAd();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown.
        presenter.onDestroy();
        super.onDestroy();
    }


    /**
     * The dialog is held only in a local variable, not in the dialog field, so showStatusDialog
     * cannot dismiss it; each button dismisses it itself. The close and back paths call it only
     * when fromActivity is "Watermark", so the text branch below always applies there.
     */
    public void showWatermarkDialog() {

        final Dialog watermarkDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        watermarkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        watermarkDialog.setContentView(R.layout.remove_watermark_dialog);
        watermarkDialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(watermarkDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TextView headerText = watermarkDialog.findViewById(R.id.headertext);

        TextView watermarkMsg = watermarkDialog.findViewById(R.id.remove_watermark_msg);
        Button noThanks = watermarkDialog.findViewById(R.id.no_thanks);
        Button watchAd = watermarkDialog.findViewById(R.id.watch_ad);

        // For any other value the layout's own header and message text stay.
        if (fromActivity.equals("Watermark")) {
            headerText.setText(getResources().getString(R.string.remove_watermark));
            watermarkMsg.setText(getResources().getString(R.string.remove_watermark_vid_msg));
        }

        noThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (watermarkDialog != null && watermarkDialog.isShowing()) {
                    watermarkDialog.dismiss();
                }
                waitingForAd = false;

                Intent returnIntent = new Intent();
                returnIntent.putExtra("value", "noThanks");
                setResult(RESULT_OK, returnIntent);
                finish();

            }
        });

        watchAd.setText(getResources().getString(R.string.watchnow));
        watchAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (watermarkDialog != null && watermarkDialog.isShowing()) {
                    watermarkDialog.dismiss();
                }

                // Three cases: an ad is ready, so show it; loading is still running, so show
                // LOADING and wait for the callback; loading ended with no ad, so pick a dialog
                // from connectivity.
                if (rewardedAd != null) {
                    showRewardedAdOrFinish();
                }
                else if (adLoading) {
                    showStatusDialog(DialogState.LOADING);
                    // Set after the dialog is shown; from here onAdLoaded shows the ad and
                    // onAdFailedToLoad replaces the LOADING dialog with FAILED_LOADING.
                    waitingForAd = true;
                }
                else {
                    if (isNetworkConnected(PurchasePremiumActivity.this)){
                        showStatusDialog(DialogState.FAILED_LOADING);
                    } else {
                        showStatusDialog(DialogState.INTERNET);
                    }
                }

            }
        });

        lp.dimAmount = 0.7f;
        lp.windowAnimations = R.style.DialogAnimation_;

        if (watermarkDialog.isShowing()) {
            watermarkDialog.dismiss();
        }

        watermarkDialog.show();
        watermarkDialog.getWindow().setAttributes(lp);
        watermarkDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }
}
