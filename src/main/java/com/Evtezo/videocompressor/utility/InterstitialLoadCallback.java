package com.Evtezo.videocompressor.utility;

import android.content.Context;

import androidx.annotation.o0_2;

import com.google.android.gms.ads.LoadAdError;

class InterstitialLoadCallback extends e2.b_2 {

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
    public void a(@o0_2 LoadAdError adError) {
        super.a(adError);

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
    public void b(@o0_2 e2.a_2 interstitialAd) {
        super.b(interstitialAd);
        manager.interstitialAd = interstitialAd;
        interstitialAd.f(new InterstitialFullScreenCallback(this));
    }
}
