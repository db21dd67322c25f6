/*
 * Hosts the navigation graph's fragments, shows a banner ad to users without an active
 * subscription, and passes back presses and some activity results to whichever fragment is on
 * screen. onCreate builds the shared static adManager, then preloads its ads and sets up the
 * banner, each only when MediaUtils2 reports no subscription. showBannerAd recreates the banner
 * AdView, which is paused, resumed and destroyed along with the activity. getCurrentFragment reads
 * the first child of the NavHostFragment, and onBackPressed and onActivityResult choose what to do
 * by that fragment's type. isCompressionRunning lets callers ask WorkManager whether tagged work
 * is still queued or running.
 */
package com.Evtezo.videocompressor.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.Navigation;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Evtezo.videocompressor.App;
import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.base.BaseActivity;
import com.Evtezo.videocompressor.fragment.CompressPhotoNew;
import com.Evtezo.videocompressor.fragment.CompressVideoPlayerFragment;
import com.Evtezo.videocompressor.fragment.OptionFragment;
import com.Evtezo.videocompressor.fragment.ShowFragment;
import com.Evtezo.videocompressor.fragment.VideoParameterListFragment;
import com.Evtezo.videocompressor.fragment.VideoTrimFrag;
import com.Evtezo.videocompressor.utility.MediaUtils;
import com.Evtezo.videocompressor.utility.MediaUtils2;
import com.Evtezo.videocompressor.utility.PermissionManager;
import com.example.adslibrary.more_apps.MoreAppsPresenter;
import com.example.adslibrary.more_apps.MoreAppsView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

/**
 * Implements MoreAppsView.LoadListener so the presenter built in onCreate can report back to this
 * activity through onLoadFailed.
 */
public class MainActivity extends BaseActivity implements MoreAppsView.LoadListener {

    /**
     * Bound by ButterKnife in onCreate. It holds the banner, and showBannerAd sets its visibility.
     */
    @BindView(R.id.adContainerView)
    RelativeLayout adContainerView;


    /**
     * Null until showBannerAd first creates a banner. Each later call that shows ads destroys it
     * and replaces it.
     */
    AdView bannerAdView;

    /**
     * Static, so other classes can reach it without a reference to this activity. It is rebuilt on
     * every onCreate, with this activity passed as both context and listener.
     */
    public static MoreAppsView adManager;

    /**
     * Skipped for subscribers. adManager must already be built, which onCreate does before calling
     * this.
     */
    private void refreshInterstitialAd() {

        boolean subscribed = MediaUtils2.hasActiveSubscription(MainActivity.this);
        if (!subscribed) {

            adManager.prepare();
            adManager.loadAds();

        }


    }


    /**
     * Precondition: the NavHostFragment with id fragment exists and has at least one child. get(0)
     * throws on an empty list, so callers' null checks only cover a null element.
     */
    private Fragment getCurrentFragment() {


        NavHostFragment navHostFragment =
                (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        return navHostFragment.getChildFragmentManager().getFragments().get(0);
    }


    /**
     * Asks for a banner only when the user is not subscribed; showBannerAd still checks
     * connectivity on its own.
     */
    private void updateBannerVisibility() {

        boolean subscribed = MediaUtils2.hasActiveSubscription(MainActivity.this);
        showBannerAd(!subscribed);
    }


    /**
     * Banners need a connection and a user without a subscription.
     */
    private boolean canShowAds() {
        return isNetworkConnected() && !MediaUtils2.hasActiveSubscription(this);
    }

    /**
     * When canShowAds and the flag both hold, this replaces any earlier banner with a fresh AdView
     * and loads it. Otherwise the container is set to GONE so it takes no space. Because
     * canShowAds is rechecked here, passing true is enough to hide ads after a purchase.
     */
    public void showBannerAd(boolean showBannerTrue) {
        if (canShowAds() && showBannerTrue) {
            // The old banner is destroyed before its reference is overwritten, so it does not keep
            // loading in the background.
            if (bannerAdView != null) {
                bannerAdView.destroy();
            }
            bannerAdView = new AdView(MainActivity.this);

            bannerAdView.setAdUnitId(getString(R.string.add_id));

            // The size comes from MediaUtils for this context rather than from a fixed constant.
            AdSize adSize = MediaUtils.getInstance().getAdSize(this);
            bannerAdView.setAdSize(adSize);

            // Clearing first keeps at most one banner view attached to the container.
            adContainerView.removeAllViews();
            adContainerView.addView(bannerAdView);

            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdView.loadAd(adRequest);


            adContainerView.setVisibility(View.VISIBLE);
        } else {
            adContainerView.setVisibility(View.GONE);
        }

    }


    /**
     * Only request code 20122 with RESULT_OK is handled. The banner is refreshed, and the same
     * result is forwarded to OptionFragment when it is the visible navigation child.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == 20122) {
            if (resultCode == RESULT_OK) {


                // canShowAds() rechecks the subscription, so a completed purchase keeps the banner
                // hidden.
                showBannerAd(true);


                Fragment currentFragment = getCurrentFragment();

                if (currentFragment != null) {


                    if (currentFragment instanceof OptionFragment && currentFragment.isVisible()) {
                        ((OptionFragment) currentFragment).onActivityResult(requestCode, resultCode, data);
                    }


                }


            }
        }
    }


    @Override
    public void onBackPressed() {


        // Each listed fragment type handles back itself when it is visible. Any other fragment
        // falls through to the default back behaviour, so a new screen with custom back handling
        // needs its own branch.
        Fragment currentFragment = getCurrentFragment();


        if (currentFragment != null) {


            if (currentFragment instanceof CompressVideoPlayerFragment && currentFragment.isVisible()) {

                ((CompressVideoPlayerFragment) currentFragment).goBack();

            } else if (currentFragment instanceof ShowFragment && currentFragment.isVisible()) {

                ((ShowFragment) currentFragment).showExitDialog();

            } else if (currentFragment instanceof VideoParameterListFragment && currentFragment.isVisible()) {

                ((VideoParameterListFragment) currentFragment).navigateBackIfReady();

            } else if (currentFragment instanceof VideoTrimFrag && currentFragment.isVisible()) {


                ((VideoTrimFrag) currentFragment).finishIfIdle();


            } else if (currentFragment instanceof CompressPhotoNew && currentFragment.isVisible()) {

                ((CompressPhotoNew) currentFragment).showExitDialog();

            } else if (currentFragment instanceof OptionFragment && currentFragment.isVisible()) {

                ((OptionFragment) currentFragment).showExitDialog();

            }


            else {

                super.onBackPressed();
            }


        } else {
            super.onBackPressed();
        }


    }


    /**
     * Order matters here. ButterKnife.bind must run before updateBannerVisibility touches
     * adContainerView, and adManager must exist before refreshInterstitialAd uses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);


        adManager = MoreAppsPresenter.builder(this, this).build();


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar is installed as the support action bar but kept hidden.
        toolbar.setVisibility(View.GONE);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "" + getResources().getString(R.string.txt_replace), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });


        refreshInterstitialAd();


        updateBannerVisibility();
    }


    /**
     * Destroying the banner here releases the AdView when the activity ends.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
    }

    /**
     * Pauses the banner while the activity is not in the foreground.
     */
    @Override
    protected void onPause() {

        super.onPause();

        if (bannerAdView != null) {
            bannerAdView.pause();
        }
    }

    /**
     * Only the storage permission request code is handled; any other code does nothing beyond the
     * super call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {


        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        switch (requestCode) {


            case PermissionManager.STORAGE_PERMISSION_REQUEST_CODE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    // Navigate to the show fragment.
                    Navigation.createNavigateOnClickListener(R.id.showFragment, null);


                }
                break;
        }
    }


    /**
     * Resumes the banner paused in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }


    /**
     * No action is taken when the presenter reports a load failure.
     */
    @Override
    public void onLoadFailed() {

    }


    /**
     * Blocks the calling thread until WorkManager's future delivers the tagged work list. Returns
     * true as soon as any item is RUNNING or ENQUEUED; BLOCKED, SUCCEEDED, FAILED and CANCELLED do
     * not count. An empty list, or any exception including interruption, returns false.
     */
    public boolean isCompressionRunning(String workTag) {
        try {
            List<WorkInfo> statuses = WorkManager.getInstance(this)
                    .getWorkInfosByTag(workTag)
                    .get();

            for (WorkInfo status : statuses) {
                WorkInfo.State state = status.getState();
                if (state == WorkInfo.State.RUNNING || state == WorkInfo.State.ENQUEUED) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
