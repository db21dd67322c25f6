package com.Evtezo.videocompressor.utility;

import androidx.annotation.o0_2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Keeps the manager's ad slot in step with display events so a fresh ad is requested after use.
 */
class InterstitialFullScreenCallback extends FullScreenContentCallback {

    final InterstitialLoadCallback loadCallback;

    InterstitialFullScreenCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * Starts another load while the current ad is still held.
     */
    @Override
    public void a() {
        super.a();

        loadCallback.manager.loadAd(loadCallback.context);
    }

    /**
     * Drops the current ad before loading the next, so it is never shown twice.
     */
    @Override
    public void b() {
        super.b();
        loadCallback.manager.interstitialAd = null;

        loadCallback.manager.loadAd(loadCallback.context);
    }

    /**
     * The ad is cleared with no reload, so showAd stays a no-op until another load is started.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(@o0_2 AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);

        loadCallback.manager.interstitialAd = null;
    }

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void e() {
        super.e();
    }
}
