/*
 * Shows a full-screen app-open ad when the whole app returns to the foreground, but skips it if
 * the user comes back within 20 seconds or a one-time skip flag is set. A process-wide lifecycle
 * observer pairs onPause with onStart. onPause starts a countdown that marks the user as active.
 * onStart reads that mark, decides whether to show the ad, and then cancels the countdown. The ad
 * is shown over currentActivity, which is recorded as activities start, but only for
 * non-subscribers and outside the splash screen. The inner manager holds at most one loaded ad,
 * loads a replacement after each dismissal or failed show, and reports back through
 * DismissCallback.
 */
package com.Evtezo.videocompressor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.Evtezo.videocompressor.activity.SplashActivity;
import com.Evtezo.videocompressor.utility.ConsentManager;
import com.Evtezo.videocompressor.utility.MediaUtils2;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.Date;

public class App extends Application implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    public static final int requestCode = 20122;
    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    public static App instance;
    public static String workerTag = "Worker1";
    AppOpenAdManager appOpenAdManager;
    /**
     * Read from a string resource in onCreate and passed to every AppOpenAd.load call, so it must
     * be set before the first load.
     */
    public static String openAdUnitId;
    public boolean isInForeground = false;
    /**
     * Set true by every tick of the countdown that onPause starts, and set false when that
     * countdown finishes or when onStart takes its reset branch.
     */
    private boolean isUserActive = false;
    /**
     * The activity the ad is shown over; it stays null until a qualifying activity starts, and
     * while it is null onStart does nothing.
     */
    private Activity currentActivity;
    /**
     * At most one countdown exists at a time, because both onPause and onStart cancel it and null
     * it before anything else happens.
     */
    private static CountDownTimer inactivityTimer;
    private boolean isAppOpenAdEnabled = true;

    public static synchronized App getInstance() {
        return App.instance;
    }

    /**
     * Runs for 20000 ms with a 1000 ms interval; the first tick marks the user active almost at
     * once. Example: pausing at t=0 and returning at t=5 s finds isUserActive true, so no ad;
     * returning at t=25 s finds onFinish has cleared it, so the ad is shown.
     */
    private void startInactivityTimer() {
        inactivityTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isUserActive = true;
            }

            @Override
            public void onFinish() {
                isUserActive = false;
            }
        }.start();
    }

    @Override
    public void onResume(LifecycleOwner owner) {
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        // Cancelling first ensures that only the new countdown can write isUserActive.
        if (inactivityTimer != null) {
            inactivityTimer.cancel();
            // Delete the old timer
            inactivityTimer = null;
        }
        // While skipAppOpenAd is set no timer runs, and onStart takes the reset branch instead of
        // showing an ad.
        if (!AdFlagHolder.skipAppOpenAd) {
            startInactivityTimer();
        }
    }

    @Override
    public void onStop(LifecycleOwner owner) {
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {

        // When no qualifying activity has started yet, the ad is not shown and the skip flags are
        // left as they are.
        if (currentActivity != null) {
            // If onStart runs within 20 s of onPause, isUserActive is still true and no ad is shown. The
            // else branch makes a skip apply to one return only.
            if (!AdFlagHolder.skipAppOpenAd && !isUserActive) {
                // Shows the ad if one is loaded; otherwise it asks the manager to load one for a
                // later return.
                appOpenAdManager.showAdIfAvailable(currentActivity);
            } else {
                // Reset the flags
                AdFlagHolder.skipAppOpenAd = false;
                isUserActive = false;
            }
        }
        // Stopping the timer here means the next onPause starts a fresh 20 s window.
        if (inactivityTimer != null) {
            inactivityTimer.cancel();
            // Delete the old timer
            inactivityTimer = null;
        }
    }

    public boolean isAppOpenAdEnabled() {
        return isAppOpenAdEnabled;
    }

    /**
     * Despite its name, this only starts a load (and does nothing if one is already loaded or
     * loading); showing happens through the show methods.
     */
    public void showAppOpenAd(@NonNull Activity activity) {
        appOpenAdManager.loadAd(activity);
    }

    public void setAppOpenAdEnabled(boolean isEnabled) {
        isAppOpenAdEnabled = isEnabled;
    }

    /**
     * The callback fires at once when no ad is loaded, or else after the ad is dismissed or fails
     * to show.
     */
    public void showAppOpenAdIfAvailable(@NonNull Activity activity, @NonNull DismissCallback callback) {
        appOpenAdManager.showAdIfAvailableWithCallback(activity, callback);
    }

    /**
     * Called once for each show attempt that gets past the already-showing check, whether or not
     * an ad actually appeared.
     */
    public interface DismissCallback {
        void onAdDismissed();
    }

    /**
     * Inner class that shows the app open ad, and handles what to do on ad dismissal.
     */
    private class AppOpenAdManager {
        private static final String TAG = "AppOpenAdManager";
        private final ConsentManager adPreferences;
        /**
         * Holds a single-use ad; it is cleared as soon as the ad is dismissed or fails to show, so
         * a shown ad is never reused.
         */
        private AppOpenAd loadedAppOpenAd = null;
        /**
         * Stops overlapping requests: loadAd returns early while this is true, and both load
         * callbacks clear it.
         */
        private boolean isLoading = false;
        /**
         * Also read by onActivityStarted, so the activity that presents the ad does not replace
         * currentActivity.
         */
        private boolean isShowingAd = false;
        private long loadTimeMillis = 0;

        /**
         * Needs the application context, so the manager can only be built once App.onCreate is
         * running.
         */
        public AppOpenAdManager() {
            adPreferences = ConsentManager.getInstance(getApplicationContext());
        }

        private boolean isAdAvailable() {
            return loadedAppOpenAd != null;
        }

        /**
         * Does nothing while a request is in flight or an ad is already held. After a failure the
         * ad slot stays empty until a later show attempt triggers a new load.
         */
        private void loadAd(Context context) {
            if (isLoading || isAdAvailable()) {
                return;
            }

            isLoading = true;

            AdRequest request = new AdRequest.Builder().build();

            AppOpenAd.load(
                    context,
                    openAdUnitId,
                    request,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            isLoading = false;
                            Log.d(TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                        }

                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            loadedAppOpenAd = ad;
                            isLoading = false;
                            loadTimeMillis = (new Date()).getTime();
                            Log.d(TAG, "onAdLoaded.");
                        }
                    });
        }

        private void showAdIfAvailable(@NonNull final Activity activity) {
            showAdIfAvailableWithCallback(activity, new DismissCallback() {
                @Override
                public void onAdDismissed() {
                    // Do nothing
                }
            });
        }

        /**
         * Has three outcomes: return quietly if an ad is already on screen; report a dismissal at
         * once and start loading if no ad is held; or attach the content callback and show the ad.
         */
        private void showAdIfAvailableWithCallback(@NonNull final Activity activity, @NonNull final DismissCallback callback) {
            // If the app open ad is already showing, do not show the ad again.
            if (isShowingAd) {
                Log.d(TAG, "The app open ad is already showing.");
                return;
            }

            // If the app open ad is not available yet, call the DismissCallback and load the ad.
            if (!isAdAvailable()) {
                Log.d(TAG, "The app open ad is not ready yet.");
                callback.onAdDismissed();
                // This reload uses currentActivity, not the activity argument, and runs only if
                // the consent manager allows ad requests.
                if (adPreferences.canRequestAds() && currentActivity != null) {
                    loadAd(currentActivity);
                }
                return;
            }

            // Show the app open ad.
            Log.d(TAG, "Will show ad.");
            loadedAppOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Both the dismissed and failed-to-show overrides drop the used ad and reset
                            // isShowingAd before invoking the callback. This lets a reload start
                            // and a later show go ahead.
                            loadedAppOpenAd = null;
                            isShowingAd = false;
                            Log.d(TAG, "onAdDismissedFullScreenContent.");
                            callback.onAdDismissed();
                            if (adPreferences.canRequestAds()) {
                                loadAd(activity);
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            loadedAppOpenAd = null;
                            isShowingAd = false;
                            Log.d(TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                            callback.onAdDismissed();
                            if (adPreferences.canRequestAds()) {
                                loadAd(activity);
                            }
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d(TAG, "onAdShowedFullScreenContent.");
                        }
                    });
            // Set before show so that a nested call made while the ad is presenting returns early.
            isShowingAd = true;
            loadedAppOpenAd.show(activity);
        }

        private boolean isAdFresh(long numHours) {
            long dateDifference = (new Date()).getTime() - loadTimeMillis;
            long numMilliSecondsPerHour = 25000 * numHours;
            return dateDifference < numMilliSecondsPerHour;
        }
    }

    /**
     * ActivityLifecycleCallback methods.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        // A new activity is starting.
    }

    /**
     * Subscribers never update currentActivity here. SplashActivity is excluded, and while an ad
     * is on screen the previous activity is kept.
     */
    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // An activity is starting.
        if (!MediaUtils2.hasActiveSubscription(activity)) {
            if (!appOpenAdManager.isShowingAd && (!(activity instanceof SplashActivity))) {
                currentActivity = activity;
            }
        }


    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // No op.
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // No op.
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // An activity is being paused.
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        // No op.
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // An activity is being destroyed.
    }

    /**
     * The setup order matters: instance first, then fonts, activity callbacks, the ad unit id, the
     * process observer and finally the manager that onStart uses.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Installs a font interceptor that applies the bundled Arial file as the default font; a
        // view can choose another font through the fontPath attribute.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/ARIAL.TTF")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        registerActivityLifecycleCallbacks(this);

        openAdUnitId = getApplicationContext().getResources().getString(R.string.openAd);

        // The process-wide owner reports the app as a whole, so onPause and onStart here fire on
        // leaving or returning to the app, not on switching between its activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        appOpenAdManager = new AppOpenAdManager();
    }

}
