/*
 * FragmentPagerAdapter that keeps fragments and their tab titles in two lists, filled in step by
 * addFragment, so index i in each belongs to the same tab. addFragment packs the path and the
 * percentage, resolution, size and bitrate arrays into an arguments Bundle under keys from
 * Constants. Each fragment can then read its data back from getArguments.
 */
package com.Evtezo.videocompressor.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.Evtezo.videocompressor.utility.Constants;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Works only because titles gains an entry whenever fragments does; getCount is based on
        // fragments alone.
        return titles.get(position);
    }

    /**
     * Fragments are best added before the adapter is given to a pager, because this method does
     * not call notifyDataSetChanged.
     */
    public void addFragment(Fragment fragment, String title, String path, int[] percentage
            , String[] resolution, String[] sizes, String[] bitrates) {

        Bundle bundle = new Bundle();
        bundle.putIntArray(Constants.PERCENTAGE_KEY,percentage);
        bundle.putStringArray(Constants.RESOLUTION_KEY,resolution);
        bundle.putStringArray(Constants.SIZE_KEY,sizes);
        bundle.putStringArray(Constants.BITRATE_KEY,bitrates);
        // The path uses the literal key "path" rather than a Constants entry, so the fragment must
        // read it with that same string.
        bundle.putString("path",path);
        // The bundle is handed to the fragment through setArguments before it joins the list.
        fragment.setArguments(bundle);

        fragments.add(fragment);
        titles.add(title);
    }
}
