package com.Evtezo.videocompressor;

/**
 * Set before the app opens an outside screen, so the next return to the app shows no app open ad;
 * App clears it on that return.
 */
public class AdFlagHolder {
    public static boolean skipAppOpenAd = false;
}
