/*
 * Splash screen that starts billing setup, waits one second, then gets media-read permission
 * before opening MainActivity and finishing itself. On Android 13 and above, the three READ_MEDIA
 * permissions go through an ActivityResult launcher registered in onCreate. Below that,
 * PermissionManager asks for storage access, and onRequestPermissionsResult repeats the check when
 * access is granted. The class also holds interstitial-ad logic that loads and reloads an ad
 * unless MediaUtils2 reports an active subscription, and showInterstitialAd displays the ad if one
 * is ready.
 */
package com.Evtezo.videocompressor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.utility.MediaUtils2;
import com.Evtezo.videocompressor.utility.PermissionManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.fennotro.iaplibrary.BillingManager2;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SplashActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;
    /**
     * Requested only on Android 13 (TIRAMISU) and above, where these per-media permissions exist.
     */
    private String[] requiredPermissions = {
            "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_VIDEO",
            "android.permission.READ_MEDIA_AUDIO"
    };
    /**
     * Assigned by registerPermissionLauncher during onCreate, and launched only from the delayed
     * runnable, which cannot run before onCreate returns.
     */
    private ActivityResultLauncher<String[]> permissionLauncher;

    private void checkPermissionsAndProceed() {
        // Below Android 13, MainActivity opens at once when requestStoragePermission returns true;
        // on false nothing more happens here, and the flow resumes from
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionLauncher.launch(requiredPermissions);
        } else if (PermissionManager.getInstance().requestStoragePermission(this)) {
            startActivity(new Intent(this, MainActivity.class));
            supportFinishAfterTransition();
        }
    }

    private void loadInterstitialAd() {

        // Subscribers get no ad: the method returns before any request is built.
        if(MediaUtils2.hasActiveSubscription(this)){
            return;
        }else {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getResources().getString(R.string.add_idntra), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    SplashActivity.this.interstitialAd = null;
                    // A failed load is retried immediately whenever the network is connected, so
                    // loads repeat until one succeeds or the connection drops.
                    if (MediaUtils2.isNetworkConnected(SplashActivity.this)) {
                        loadInterstitialAd();
                    }
                }

                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    SplashActivity.this.interstitialAd = interstitialAd;
                    // A click and a dismissal both start a new load. A dismissal also clears the current ad first, and
                    // a failed show only clears it.
                    SplashActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            loadInterstitialAd();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            SplashActivity.this.interstitialAd = null;
                            loadInterstitialAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            SplashActivity.this.interstitialAd = null;
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                        }
                    });
                }
            });
        }

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its interceptors act on every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        // The one-time product id and the three subscription ids come from string resources and
        // are handed to BillingManager2 before the splash delay starts.
        List<String> skuList = new ArrayList<>();
        skuList.add(getResources().getString(R.string.onetime_sku));
        List<String> subsList = new ArrayList<>();
        subsList.add(getResources().getString(R.string.weekly_subs));
        subsList.add(getResources().getString(R.string.monthly_subs));
        subsList.add(getResources().getString(R.string.yearly_subs));

        BillingManager2.builder(this)
                .inAppProducts(skuList).subscriptions(subsList).init();


        // The runnable fires after 1000 ms; the finishing/destroyed guard skips the permission
        // check if the user left during the delay, so nothing is launched from a dead activity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) return;
                checkPermissionsAndProceed();


            }
        }, 1000L);

        // Registration still happens inside onCreate, before the activity is started, which
        // ActivityResult registration requires.
        registerPermissionLauncher();
    }

    private void registerPermissionLauncher() {
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // Proceeds only when every requested permission is granted, so any single
                        // denial leaves the user on the splash screen; an empty result map counts
                        // as all granted.
                        boolean allGranted = true;
                        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                            if (!entry.getValue()) {
                                allGranted = false;
                                break;
                            }
                        }
                        if (allGranted) {
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                            supportFinishAfterTransition();

                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request code is handled; a granted first result re-enters
        // checkPermissionsAndProceed, which asks PermissionManager again and opens MainActivity if
        // it now returns true.
        switch (requestCode) {
            case PermissionManager.STORAGE_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissionsAndProceed();
                }
                break;
        }
    }

    /**
     * Shows the loaded ad when there is no active subscription and an ad is ready, and the
     * callbacks set in onAdLoaded then clear and reload it; the method returns false on every
     * path.
     */
    public boolean showInterstitialAd() {

        if(MediaUtils2.hasActiveSubscription(this)){
            return false;
        }else {
            if (interstitialAd != null) {
                interstitialAd.show(this);
            }
        }
        return false;
    }

}
