/*
 * Base for the app's activities. It wires the options menu and routes save, share and home actions
 * to the fragment shown first in the navigation host. It also builds an exit dialog with an
 * optional banner, and starts SubActivity with an action string that names the fragment to show.
 * The menu item fields are filled in onCreateOptionsMenu, so the visibility setters do nothing
 * until the menu exists. onCreate fetches the interstitial manager that showAd uses, and
 * attachBaseContext wraps the base context with ViewPump so view inflation goes through it.
 */
package com.Evtezo.videocompressor.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.fragment.CompressPhotoNew;
import com.Evtezo.videocompressor.fragment.CompressVideoPlayerFragment;
import com.Evtezo.videocompressor.fragment.ImageShareFragment;
import com.Evtezo.videocompressor.fragment.ShowFragment;
import com.Evtezo.videocompressor.fragment.VideoTrimFrag;
import com.Evtezo.videocompressor.utility.AppUtilityMethods;
import com.Evtezo.videocompressor.utility.InterstitialAdManager;
import com.Evtezo.videocompressor.utility.MediaUtils2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class BaseActivity extends AppCompatActivity {
    /**
     * The button listeners dismiss the dialog through this field, which showExitDialog assigns
     * after wiring them; a click is only possible once the dialog is shown, so the field is set by
     * then.
     */
    public AlertDialog exitDialog = null;
    /**
     * These stay null until onCreateOptionsMenu runs; the set...Visible methods check for null, so
     * calls made before then are dropped.
     */
    public MenuItem saveItem, homeItem, shareItem;
    /**
     * onCreateOptionsMenu does not look this item up from the menu, so setExtraItemVisible acts
     * only if other code has assigned it.
     */
    public MenuItem extraItem;
    /**
     * A new banner replaces this one on each loadBannerAd call, which happens each time
     * showExitDialog runs with a connection and no subscription.
     */
    AdView adView;
    InterstitialAdManager adManager;
    /**
     * This is the container inside the exit dialog's layout, and it is reassigned on every
     * showExitDialog call.
     */
    RelativeLayout adLayout;

    /**
     * Takes the NavHostFragment with id fragment and returns the first fragment in its child
     * manager, which is the destination on screen. The host must be in the current layout: if it
     * is missing, the cast value is null and the call throws. If the child list is empty, get(0)
     * throws instead of returning null.
     */
    private Fragment getCurrentFragment() {
        return ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.fragment)).getChildFragmentManager().getFragments().get(0);
    }

    /**
     * Creates a new smart-banner AdView with the app's ad unit and starts an asynchronous load.
     * The view is handed back through the adView field, and the caller attaches it while the load
     * runs.
     */
    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.add_id));
        adView.setAdSize(AdSize.SMART_BANNER);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passing the wrapped context to super makes ViewPump's inflation hooks apply to the views
        // this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));

    }
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(
                CONNECTIVITY_SERVICE);
        // This is true if the mobile or the Wi-Fi network reports CONNECTED. A null NetworkInfo
        // counts as not connected.
        return (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The shared interstitial manager is obtained with this activity as context, and showAd
        // relies on it being set here.
        adManager = InterstitialAdManager.getInstance(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item lookups must follow inflation because the ids exist only in menu_main; an id
        // missing from that menu leaves its field null.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        saveItem = menu.findItem(R.id.action_save);
        homeItem = menu.findItem(R.id.action_home);
        shareItem = menu.findItem(R.id.action_share);
        setExtraItemVisible(true);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_home:
                // Each menu action is forwarded only when the current fragment has the expected
                // type and is visible. True is returned either way, so these ids never reach
                // super.
                Fragment fragment = getCurrentFragment();
                if (fragment != null && fragment instanceof ImageShareFragment && fragment.isVisible()) {
                    ((ImageShareFragment) fragment).openMainActivity();

                }
                return true;
            case R.id.action_save:
                Fragment saveTarget = getCurrentFragment();
                // Two fragment types accept save: the trim screen gets onActionClicked and the
                // compression player gets onCompressClick. Any other fragment ignores the click.
                if (saveTarget != null && saveTarget instanceof VideoTrimFrag && saveTarget.isVisible()) {
                    ((VideoTrimFrag) saveTarget).onActionClicked();

                } else if (saveTarget != null && saveTarget instanceof CompressVideoPlayerFragment && saveTarget.isVisible()) {
                    ((CompressVideoPlayerFragment) saveTarget).onCompressClick();

                }

                return true;
            case R.id.action_share:
                Fragment shareTarget = getCurrentFragment();
                if (shareTarget != null && shareTarget instanceof ImageShareFragment && shareTarget.isVisible()) {
                    ((ImageShareFragment) shareTarget).shareImages();

                }
                return true;
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();

                return true;
        }

        // Ids not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /*Sub Activity Navigation*/
    public void startSubActivity(String actionId, Bundle args) {
        // The action string carries the fragment class name that SubActivity.onCreate
        // instantiates, and args become that fragment's arguments.
        Intent intent = new Intent(this, SubActivity.class);
        intent.setAction(actionId);
        if (args != null) {
            intent.putExtras(args);
        }
        // With CLEAR_TOP, if a SubActivity already exists in the task, the activities above it are
        // cleared rather than a second copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /*Sub Activity Navigation*/
    public void startSubActivityForResult(String actionId, Bundle args, int requestCode) {
        // This builds the same intent as startSubActivity but without CLEAR_TOP. The result comes
        // back to onActivityResult tagged with requestCode.
        Intent intent = new Intent(this, SubActivity.class);
        intent.setAction(actionId);
        if (args != null) {
            intent.putExtras(args);
        }
        startActivityForResult(intent, requestCode);
    }

    public void showExitDialog() {
        // This builds the exit dialog but does not show it; callers show exitDialog after it
        // returns. Because it is not cancelable, back and outside taps do not close it, which
        // leaves only the two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View dialogView = View.inflate(this, R.layout.dialog_exit_neww, null);
        builder.setView(dialogView);

        CardView lay_Native = dialogView.findViewById(R.id.lay_Native);
        RelativeLayout yesButton = dialogView.findViewById(R.id.yes);
        RelativeLayout noButton = dialogView.findViewById(R.id.cancel);
        adLayout = dialogView.findViewById(R.id.adlayout);
        // The banner card appears only with a network connection and no active subscription; in
        // every other case it is hidden.
        if (AppUtilityMethods.getInstance().isNetworkConnected(this)) {
            if (!MediaUtils2.hasActiveSubscription(this)) {
                lay_Native.setVisibility(View.VISIBLE);
                // The placeholder content is cleared before a newly loaded banner is attached.
                adLayout.removeAllViews();
                loadBannerAd();
                if (adView != null) {
                    adLayout.addView(adView);

                }
            } else {
                lay_Native.setVisibility(View.GONE);
            }
        } else {
            lay_Native.setVisibility(View.GONE);
        }
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Yes dismisses the dialog first, then hands navigation to the visible fragment if
                // it is a photo compression or show screen. With any other fragment, only the
                // dismissal happens.
                exitDialog.dismiss();
                Fragment fragment = getCurrentFragment();
                if (fragment != null && fragment instanceof CompressPhotoNew && fragment.isVisible()) {
                    ((CompressPhotoNew) fragment).openMainActivity();
                } else if (fragment != null && fragment instanceof ShowFragment && fragment.isVisible()) {
                    ((ShowFragment) fragment).openMainActivity();

                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog = builder.create();
        // The transparent window background means only the inflated layout draws, not the default
        // dialog frame.
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showAd() {
        // This does nothing if onCreate has not run yet, since adManager is assigned there.
        if (adManager != null) {
            adManager.showAd();
        }
    }

    public void setSaveVisible(boolean visible) {
        if (saveItem != null) {
            saveItem.setVisible(visible);
        }
    }

    public void setHomeVisible(boolean visible) {
        if (homeItem != null) {
            homeItem.setVisible(visible);
        }
    }

    public void setExtraItemVisible(boolean visible) {
        if (extraItem != null) {
            extraItem.setVisible(visible);
        }
    }

    public void setShareVisible(boolean visible) {
        if (shareItem != null) {
            shareItem.setVisible(visible);
        }
    }

}
