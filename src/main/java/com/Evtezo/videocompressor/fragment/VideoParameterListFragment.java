package com.Evtezo.videocompressor.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.activity.MainActivity;
import com.Evtezo.videocompressor.adapter.TabPagerAdapter;
import com.Evtezo.videocompressor.base.BaseActivity;
import com.Evtezo.videocompressor.base.SubActivity;
import com.Evtezo.videocompressor.utility.Constants;
import com.Evtezo.videocompressor.utility.MediaUtils;
import com.google.android.material.tabs.TabLayout;

/**
 * Lists compression presets for one video in three tabs, computed off the UI thread before the
 * pager is built.
 */
public class VideoParameterListFragment extends Fragment {

    private String[] resolutionOptions, lowQualityValues, highQualityValues, sizeOptions, frameRateOptions;
    @BindView(R.id.mTabs)
    TabLayout mTabs;
    @BindView(R.id.mViewpager)
    ViewPager mViewpager;
    @BindView(R.id.mPath)
    TextView mPath;
    @BindView(R.id.mProgressView)
    RelativeLayout mProgressView;
    public String filePath;
    private MediaUtils videoUtils;
    @BindView(R.id.progressBarView)
    LinearLayout progressBarView;
    @BindView(R.id.tvProgress)
    TextView tvProgress;
    @BindView(R.id.ivProgress)
    ImageView ivProgress;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Fourteen levels from 95 down to 30 in steps of 5. Every option array below is computed from
     * this same list.
     */
    private int[] qualityLevels = {95, 90, 85, 80, 75, 70, 65, 60, 55, 50, 45, 40, 35, 30};
    public int tabIndex = 0;
    public int pagerPosition;

    private void setupPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(z());
        adapter.addFragment(new ViewPagerFragment(), t().getResources().getString(R.string.high_quality), filePath, qualityLevels, resolutionOptions, highQualityValues, sizeOptions);
        // The low-quality tab gets lowQualityValues and frameRateOptions in place of
        // highQualityValues and sizeOptions.
        adapter.addFragment(new ViewPagerFragment(), t().getResources().getString(R.string.low_quality), filePath, qualityLevels, resolutionOptions, lowQualityValues, frameRateOptions);
        adapter.addFragment(new CustomCompressVideoParameter(), t().getResources().getString(R.string.lossless_com), filePath, qualityLevels, resolutionOptions, highQualityValues, sizeOptions);
        viewPager.setAdapter(adapter);
        viewPager.c(new ViewPager.OnPageChangeListener() {
            @Override
            public void d(int position) {
                // Stores the index passed in. With the tab order above, 0, 1 and 2 are the high,
                // low and lossless pages.
                pagerPosition = position;
            }

            @Override
            public void c(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    @Override
    public void N0(@Nullable Bundle savedInstanceState) {
        super.N0(savedInstanceState);
        // videoUtils must be set before LoadParametersTask runs, since doInBackground dereferences
        // it.
        videoUtils = MediaUtils.getInstance();

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) t()).getSupportActionBar().X(true);
        ((BaseActivity) t()).getSupportActionBar().B0();
        ((BaseActivity) t()).setPrimaryMenuVisible(false);
        ((BaseActivity) t()).setSecondaryMenuVisible(false);
        ((BaseActivity) t()).setExtraMenuVisible(false);
        if (t() instanceof MainActivity)
        {
            MainActivity baseActivity = (MainActivity) t();
            baseActivity.showBannerAd(true);
        }
        else if (t() instanceof SubActivity)
        {
            SubActivity subActivity = (SubActivity) t();
            subActivity.showBannerAd(true);
        }
        View view = inflater.inflate(R.layout.compress_frag, container, false);
        ButterKnife.bind(VideoParameterListFragment.this, view);
        // Reads a single String under PARAMETER_VIDEO_KEY, as put by ShowFragment.
        filePath = y().getString(Constants.PARAMETER_VIDEO_KEY);
        new LoadParametersTask().execute();
        return view;
    }


    public void hideProgress() {
        progressBarView.setVisibility(View.GONE);
    }

    public void navigateBackIfReady() {
        // While the loading overlay is on screen, the back request is ignored.
        if (mProgressView.isShown()) {
            return;
        }
        I().l1();
    }

    public void showProgress() {
        progressBarView.setVisibility(View.VISIBLE);
        ((AppCompatActivity) t()).getSupportActionBar().B();
        updateProgress(0);
        // ivProgress must hold an AnimationDrawable, otherwise this cast throws. start() does
        // nothing on a running animation, so it is stopped first to restart from frame one.
        AnimationDrawable animationDrawable = (AnimationDrawable) ivProgress.getDrawable();
        if (animationDrawable.isRunning())
            animationDrawable.stop();
        animationDrawable.start();
    }

    public void updateProgress(int percent) {
        progressBar.setProgress(percent);
        // For example, 42 gives the processing text followed by ": 42%"; "%%" prints a literal
        // percent sign.
        tvProgress.setText(t().getResources().getString(R.string.processing) + ": " + String.format("%d%%", percent));
    }

    @Override
    public void i1() {
        super.i1();

    }

    public class LoadParametersTask extends AsyncTask<Void, Void, String> {

        String result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressView.setVisibility(View.VISIBLE);
            ((BaseActivity) t()).getSupportActionBar().B();


        }

        @Override
        protected String doInBackground(Void... voids) {

            // Runs off the UI thread and only fills the arrays; all view work stays in
            // onPreExecute and onPostExecute.
            resolutionOptions = videoUtils.getResolutionStrings(t(), qualityLevels, filePath);
            highQualityValues = videoUtils.getEstimatedSizes(t(), qualityLevels, filePath);
            lowQualityValues = videoUtils.getHalfEstimatedSizes(t(), qualityLevels, filePath);
            sizeOptions = videoUtils.getScaledDurations(t(), qualityLevels, filePath);
            frameRateOptions = videoUtils.getScaledFrameRates(t(), qualityLevels, filePath);
            return result;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            // Returns early when t() gives null, so no view or action bar is touched after the
            // work finishes.
            if (t() == null) {
                return;
            }

            mProgressView.setVisibility(View.GONE);
            mPath.setText(filePath);
            mPath.setText(filePath);
            // Must follow the background work, because addFragment takes the arrays as they are at
            // this moment.
            setupPager(mViewpager);
            mTabs.setupWithViewPager(mViewpager);
            ((BaseActivity) t()).getSupportActionBar().B0();
        }
    }
}
