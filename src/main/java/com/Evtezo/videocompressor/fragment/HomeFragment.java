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
        t().R();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) t()).W().X(true);
        ((BaseActivity) t()).W().B();
        // The banner is hidden only for a MainActivity or SubActivity host; any other host leaves
        // it as it was.
        if (t() instanceof MainActivity) {
            ((MainActivity) t()).showBannerAd(false);
        } else if (t() instanceof SubActivity) {
            ((SubActivity) t()).showBannerAd(false);
        }
        View v = inflater.inflate(R.layout.home_frag, container, false);
        ButterKnife.bind(this, v);

        return v;
    }


}
