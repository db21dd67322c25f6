/*
 * Shows compression choices for one video path as three swipeable tabs. onCreateView reads the
 * path and starts LoadParametersTask. That task covers the screen with a loading view, computes
 * five string arrays from MediaUtils for fixed quality levels in the background, then builds the
 * pager and tabs on the main thread. showProgress, updateProgress and hideProgress drive a
 * separate progress panel, and navigateBackIfReady pops the back stack only while the loading view
 * is hidden.
 */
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

public class VideoParameterListFragment extends Fragment {

    /**
     * Filled by LoadParametersTask.doInBackground and read by setupPager, so they are null until
     * that task finishes.
     */
    private String[] resolutionOptions, lowQualityValues, highQualityValues, bitrateOptions, halfBitrateOptions;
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
     * Fourteen levels from 95 down to 30 in steps of 5, passed to every MediaUtils call and to
     * each tab.
     */
    private int[] qualityLevels = {95, 90, 85, 80, 75, 70, 65, 60, 55, 50, 45, 40, 35, 30};
    public int tabIndex = 0;
    /**
     * Set by the pager listener to the selected tab: 0 high quality, 1 low quality, 2 lossless, in
     * the order setupPager adds them.
     */
    public int pagerPosition;

    /**
     * Tabs appear in the order they are added, and the page listener only records the selected
     * index.
     */
    private void setupPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new ViewPagerFragment(), getActivity().getResources().getString(R.string.high_quality), filePath, qualityLevels, resolutionOptions, highQualityValues, bitrateOptions);
        // The low-quality tab gets lowQualityValues and halfBitrateOptions in place of
        // highQualityValues and bitrateOptions.
        adapter.addFragment(new ViewPagerFragment(), getActivity().getResources().getString(R.string.low_quality), filePath, qualityLevels, resolutionOptions, lowQualityValues, halfBitrateOptions);
        // The third tab uses CustomCompressVideoParameter but gets the same arrays as the
        // high-quality tab.
        adapter.addFragment(new CustomCompressVideoParameter(), getActivity().getResources().getString(R.string.lossless_com), filePath, qualityLevels, resolutionOptions, highQualityValues, bitrateOptions);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pagerPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoUtils = MediaUtils.getInstance();

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).setSaveVisible(false);
        ((BaseActivity) getActivity()).setShareVisible(false);
        ((BaseActivity) getActivity()).setHomeVisible(false);
        if (getActivity() instanceof MainActivity)
        {
            ((MainActivity) getActivity()).showBannerAd(true);
        }
        else if (getActivity() instanceof SubActivity)
        {
            ((SubActivity) getActivity()).updateAdVisibility(true);
        }
        View view = inflater.inflate(R.layout.compress_frag, container, false);
        ButterKnife.bind(VideoParameterListFragment.this, view);
        // Expects a single string under PARAMETER_VIDEO_KEY, which is how ShowFragment sends it.
        filePath = getArguments().getString(Constants.PARAMETER_VIDEO_KEY);
        // The pager stays empty until the task's onPostExecute builds it.
        new LoadParametersTask().execute();
        return view;
    }


    public void hideProgress() {
        progressBarView.setVisibility(View.GONE);
    }

    /**
     * Does nothing while the loading view is visible; isShown also requires the view to be
     * attached with every ancestor visible.
     */
    public void navigateBackIfReady() {
        if (mProgressView.isShown()) {
            return;
        }
        getFragmentManager().popBackStack();
    }

    /**
     * Resets the bar to 0% and restarts the animation from its first frame, stopping it first if
     * it is running. ivProgress must hold an AnimationDrawable, or the cast throws.
     */
    public void showProgress() {
        progressBarView.setVisibility(View.VISIBLE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        updateProgress(0);
        AnimationDrawable animationDrawable = (AnimationDrawable) ivProgress.getDrawable();
        if (animationDrawable.isRunning())
            animationDrawable.stop();
        animationDrawable.start();
    }

    /**
     * For percent 42 the label is the processing string followed by ": 42%"; the %% in the format
     * is a literal percent sign.
     */
    public void updateProgress(int percent) {
        progressBar.setProgress(percent);
        tvProgress.setText(getActivity().getResources().getString(R.string.processing) + ": " + String.format("%d%%", percent));
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public class LoadParametersTask extends AsyncTask<Void, Void, String> {

        String result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the loading view covers the empty
            // pager.
            mProgressView.setVisibility(View.VISIBLE);
            ((BaseActivity) getActivity()).getSupportActionBar().hide();


        }

        @Override
        protected String doInBackground(Void... voids) {

            // Runs off the main thread; each array is computed from the same quality levels and
            // file path.
            resolutionOptions = videoUtils.getResolutionStrings(getActivity(), qualityLevels, filePath);
            highQualityValues = videoUtils.getEstimatedSizes(getActivity(), qualityLevels, filePath);
            lowQualityValues = videoUtils.getHalfEstimatedSizes(getActivity(), qualityLevels, filePath);
            bitrateOptions = videoUtils.getScaledDurations(getActivity(), qualityLevels, filePath);
            halfBitrateOptions = videoUtils.getHalfScaledDurations(getActivity(), qualityLevels, filePath);
            return result;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            // Returns early when getActivity() gives null, so no view or action bar is touched after the
            // work finishes.
            if (getActivity() == null) {
                return;
            }

            mProgressView.setVisibility(View.GONE);
            mPath.setText(filePath);
            // The adapter must be set before setupWithViewPager, so the tabs take their titles
            // from it.
            setupPager(mViewpager);
            mTabs.setupWithViewPager(mViewpager);
            ((BaseActivity) getActivity()).getSupportActionBar().show();
        }
    }
}
