/*
 * Runs the picker screen. It reads the "maxSelection" and "mode" extras and builds a pager that
 * holds either the video fragment (mode 1) or the image fragment (mode 2). A banner ad is loaded
 * only for users without a subscription and shown only while online. Picks collect in the static
 * selectedPaths list, which onCreate clears and OpenGallery adds to and removes from. When a child
 * activity started with REQUEST_CODE returns, onActivityResult either hands the list back through
 * returnResult or reveals the done button.
 */
package com.lorveno.multiple_media_picker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorveno.multiple_media_picker.Fragments.ImagesFragment;
import com.lorveno.multiple_media_picker.Fragments.VideosFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Return Paths of the selected MediaItems
 */
public class Gallery extends androidx.appcompat.app.AppCompatActivity
{
    public static final int REQUEST_CODE = 452;
    /**
     * Static, so OpenGallery can change the same list without passing it through intents. It
     * outlives any one Gallery, which is why onCreate clears it.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    public static List<Boolean> checkedStates = new ArrayList<>();
    /**
     * Read from the launching intent in onCreate. A caller that passes 0 or omits the extra gets
     * Integer.MAX_VALUE as the cap.
     */
    public static int maxSelection;
    FloatingActionButton fab;
    AdView adView;
    private int selectedCount;
    /**
     * 1 selects videos and 2 selects images. It is read from the "mode" extra in onCreate and
     * checked again when a child activity returns.
     */
    private int mode;


    /**
     * Adds exactly one page based on mode. Any other mode value adds none, which leaves the pager
     * and tab strip empty.
     */
    private void setupViewPager(ViewPager viewPager)
    {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        if (mode == 1)
            adapter.addFragment(new VideosFragment(), getResources().getString(R.string.compress_video));
        else if (mode == 2)
            adapter.addFragment(new ImagesFragment(), getResources().getString(R.string.compress_image));
        viewPager.setAdapter(adapter);
    }

    private void updateAdVisibility(boolean isFree) {
        // Visible only when the device is online and isFree is true. Either condition failing sets
        // GONE, so the banner takes no layout space.
        adView.setVisibility((MediaUtils.isNetworkConnected(this) && isFree) ? View.VISIBLE : View.GONE);
    }

    public void returnResult()
    {
        // The caller reads the list under the "result" key. The activity finishes right after
        // setting RESULT_OK.
        Intent resultIntent = new Intent();
        resultIntent.putStringArrayListExtra("result", selectedPaths);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE)
        {
            // All three cases need at least one path. If done was pressed in OpenGallery, or the
            // screen is in video mode, the list is returned at once. In image mode without done,
            // the floating button is shown instead. With no paths nothing happens and the picker
            // stays open.
            if (OpenGallery.doneClicked && selectedPaths.size() > 0)
            {
                returnResult();
            } else if (mode == 1 && selectedPaths.size() > 0)
            {
                returnResult();
            } else if (mode == 2 && selectedPaths.size() > 0)
            {
                fab.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Gallery.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery);
        Toolbar toolbar = findViewById(R.id.toolbar);
        adView = findViewById(R.id.adView);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        fab = findViewById(R.id.fab);
        // Returns the selection if it is non-empty; otherwise it shows a toast and keeps the
        // picker open.
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (selectedPaths.size() > 0)
                {
                    returnResult();
                } else
                {
                    Toast.makeText(getApplicationContext(), R.string.VideoMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
        fab.setVisibility(View.GONE);
        // getExtras() must be non-null, so the launching intent has to carry extras. A missing
        // "maxSelection" key reads as 0.
        maxSelection = getIntent().getExtras().getInt("maxSelection");
        if (maxSelection == 0)
            maxSelection = Integer.MAX_VALUE;
        mode = getIntent().getExtras().getInt("mode");
        if (mode == 1)
            setTitle(getResources().getString(R.string.choose) + " " + getResources().getString(R.string.video));
        else
            setTitle(getResources().getString(R.string.choose) + " " + getResources().getString(R.string.image));
        selectedCount = 0;

        ViewPager viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Drops picks left from an earlier launch, since the list is static and outlives this
        // activity.
        selectedPaths.clear();
        // Subscribers never get an ad request; the view is not just hidden for them.
        if (!MediaUtils.hasActiveSubscription(this)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            updateAdVisibility(true);
        } else {
            updateAdVisibility(false);
        }

    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        if (selectedCount > 0)
            setTitle(String.valueOf(selectedCount));
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so index i in
     * each list belongs to the same page.
     */
    class TabPagerAdapter extends FragmentPagerAdapter
    {
        private final ArrayList<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        private void addFragment(Fragment frag, String title)
        {
            fragments.add(frag);
            titles.add(title);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }
    }
}
