package com.Evtezo.videocompressor.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
     * in a loop. The wait before the reload doubles with each failure in a row, from 2 s to 64 s.
     */
    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
        super.onAdFailedToLoad(adError);

        manager.interstitialAd = null;

        if (!MediaUtils2.isNetworkConnected(context)) {
            return;
        }

        long delayMs = 1000L << Math.min(++manager.failedLoads, 6);
        new Handler(Looper.getMainLooper()).postDelayed(() -> manager.loadAd(context), delayMs);
    }

    /**
     * The ad is stored first, then given the callback that clears and reloads around its display.
     */
    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        manager.interstitialAd = interstitialAd;
        manager.failedLoads = 0;
        interstitialAd.setFullScreenContentCallback(new InterstitialFullScreenCallback(this));
    }
}
