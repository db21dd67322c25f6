package com.Evtezo.videocompressor.utility;

import android.app.Activity;
import android.content.Context;

import com.Evtezo.videocompressor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Keeps at most one interstitial ad ready. Loads report to InterstitialLoadCallback, which stores
 * the ad or clears it and schedules a retry. Full-screen events reach
 * InterstitialFullScreenCallback, which clears the ad and starts new loads.
 */
public class InterstitialAdManager {
    private static InterstitialAdManager instance;
    /**
     * Replaced on every loadAd call, and showAd casts it to Activity, so the latest context passed
     * in must be an Activity for showing to work.
     */
    Context context;

    InterstitialAd interstitialAd;
    /** Loads failed in a row since the last success; sets the wait before the next reload. */
    int failedLoads;

    private InterstitialAdManager(Context context) {
        this.context = context;
        loadAd(context);
    }

    /**
     * The first call creates the object and starts the first load. Later calls ignore their
     * context.
     */
    public static InterstitialAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new InterstitialAdManager(context);
        }

        return instance;
    }

    final void loadAd(Context context) {
        this.context = context;
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(context, context.getResources().getString(R.string.add_idntra), adRequest,
                new InterstitialLoadCallback(this, context));
    }

    public void showAd() {
        // Does nothing until a load has succeeded, or after the ad has been cleared by a dismissal
        // or a failed show.
        if (interstitialAd != null) {
            interstitialAd.show((Activity) context);
        }
    }
}
