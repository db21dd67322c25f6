package com.Evtezo.videocompressor.utility;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    final InterstitialAdManager manager;
    final Context context;

    InterstitialLoadCallback(InterstitialAdManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    /**
     * Reloads after a failure only while a network is connected, so offline failures do not retry
     * in a loop.
     */
    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
        super.onAdFailedToLoad(adError);

        manager.interstitialAd = null;

        if (!MediaUtils2.isNetworkConnected(context)) {
            return;
        }

        manager.loadAd(context);
    }

    /**
     * The ad is stored first, then given the callback that clears and reloads around its display.
     */
    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        manager.interstitialAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new InterstitialFullScreenCallback(this));
    }
}
