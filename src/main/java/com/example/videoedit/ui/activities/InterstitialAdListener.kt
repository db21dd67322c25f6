package com.example.videoedit.ui.activities

import com.google.android.gms.ads.a_2
import com.google.android.gms.ads.m_2

class InterstitialAdListener(private val activity: TrimVideoActivity) : m_2() {

    override fun a() {
        super.a()
        TrimVideoActivity.reloadInterstitial(activity)
    }

    override fun b() {
        super.b()
        // The held ad is cleared before reloading, unlike a, which keeps it.
        activity.interstitialAd = null
        TrimVideoActivity.reloadInterstitial(activity)
    }

    override fun c(adError: a_2) {
        super.c(adError)
        // Clears the reference only; no reload follows here.
        activity.interstitialAd = null
    }

    override fun d() {
        super.d()
    }

    override fun e() {
        super.e()
    }

}
