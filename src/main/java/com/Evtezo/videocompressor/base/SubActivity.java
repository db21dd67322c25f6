/*
 * Hosts one fragment chosen by the launching intent: its action is a Fragment class name that
 * showFragment instantiates into content_main, with the intent extras as arguments. A banner is
 * built in onCreate, placed in the bound container and destroyed in onDestroy.
 */
package com.Evtezo.videocompressor.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.utility.MediaUtils;
import com.google.android.gms.ads.AdView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/*Sub Activity*/
public class SubActivity extends BaseActivity {
    String action;
    @BindView(R.id.adContainerView)
    RelativeLayout adContainerView;
    AdView bannerAdView;


    /**
     * The container is shown only when the caller allows ads and a mobile or Wi-Fi connection is
     * up; otherwise it is hidden, while the banner view stays in it.
     */
    public void updateAdVisibility(boolean canShowAd) {
        adContainerView.setVisibility((canShowAd && isNetworkConnected()) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_activity);

        // Binding needs the layout set first because it looks up adContainerView in the view tree,
        // and the banner code below uses that field.
        ButterKnife.bind(this);
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(getString(R.string.add_id));
        adContainerView.addView(bannerAdView);
        MediaUtils.getInstance().loadAd(SubActivity.this, bannerAdView);
        updateAdVisibility(true);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        // The action must be a fully qualified Fragment class name. It is used both as the class
        // to instantiate and as the fragment tag. After a recreation the restored fragment stays.
        action = intent.getAction();
        Bundle args=intent.getExtras();
        if (savedInstanceState == null) {
            showFragment(action, null, args);
        }

    }

    @Override
    protected void onDestroy() {
        bannerAdView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Any fragment with the same tag is removed first, then a new instance of the class named by
     * tag replaces content_main. A non-null backStack name puts the swap on the back stack, so
     * back returns to the previous fragment with the slide-out animation. Allowing state loss lets
     * this commit even after state is saved.
     */
    public void showFragment(String tag, String backStack, Bundle args) {
        Fragment existing = getSupportFragmentManager().findFragmentByTag(tag);
        if (existing != null) {
            getSupportFragmentManager().beginTransaction().remove(existing).commit();
        }
        Fragment fragment = Fragment.instantiate(this, tag, args);

        FragmentTransaction ft = backStack != null ? getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right).replace(R.id.content_main, fragment, tag).addToBackStack(backStack) : getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right).replace(R.id.content_main, fragment, tag);
        ft.commitAllowingStateLoss();
    }
}
