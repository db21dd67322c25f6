/*
 * Hosts the home screen. When its view is created it turns on the host's up button and then hides
 * the action bar, turns off the host's ad, inflates the home layout and binds views to it. goBack
 * finishes the host activity after its shared-element exit transition. The host must be a
 * BaseActivity, or the cast throws.
 */
package com.Evtezo.videocompressor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.activity.MainActivity;
import com.Evtezo.videocompressor.base.BaseActivity;
import com.Evtezo.videocompressor.base.SubActivity;

public class HomeFragment extends Fragment {




    public void goBack(){
        getActivity().supportFinishAfterTransition();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().hide();
        // Only a MainActivity or SubActivity host has its ad hidden; any other host is left as it
        // is.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showBannerAd(false);
        } else if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).updateAdVisibility(false);
        }
        View v = inflater.inflate(R.layout.home_frag, container, false);
        ButterKnife.bind(this, v);

        return v;
    }


}
