/*
 * Receives full-screen events for a shown interstitial and acts on the manager through the load
 * callback that created it. Clicks and dismissals start a new load, and dismissals and show
 * failures clear the stored ad.
 */
package com.Evtezo.videocompressor.utility;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialFullScreenCallback extends FullScreenContentCallback {

    final InterstitialLoadCallback loadCallback;

    InterstitialFullScreenCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();

        // The clicked ad stays stored until this load lands; success replaces it and failure
        // clears it.
        loadCallback.manager.loadAd(loadCallback.context);
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        // Cleared first, so showAd does nothing until the new load succeeds.
        loadCallback.manager.interstitialAd = null;

        loadCallback.manager.loadAd(loadCallback.context);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);

        // Clears the ad without starting a new load from this callback.
        loadCallback.manager.interstitialAd = null;
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
    }
}
