/*
 * Contract between callers and the ad presenter, plus a listener told when loading the ads fails.
 */
package com.example.adslibrary.more_apps;

import android.view.View;

public interface MoreAppsView {

    void prepare();

    void loadAds();

    void showInterstitial();

    View getView();

    void onDestroy();

    boolean isLoaded();

    interface LoadListener{
        void onLoadFailed();

    }

}
