/*
 * Reacts to full-screen ad events by clearing the activity's held interstitial ad, asking the
 * activity to load another, or both, depending on the event.
 */
package com.example.videoedit.ui.activities

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialAdListener(private val activity: TrimVideoActivity) : FullScreenContentCallback() {

    override fun onAdClicked() {
        super.onAdClicked()
        // The current ad stays held in the activity while another load is requested.
        TrimVideoActivity.reloadInterstitial(activity)
    }

    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        // The held ad is cleared before reloading, unlike onAdClicked, which keeps it.
        activity.interstitialAd = null
        TrimVideoActivity.reloadInterstitial(activity)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        // A failed show drops the ad, but unlike dismissal it requests no reload.
        activity.interstitialAd = null
    }

    /**
     * Impression and shown events only pass through to the base callback.
     */
    override fun onAdImpression() {
        super.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
    }

}
