/*
 * Contract for the ad list view: inflate its layout, attach a grid adapter, and make its title
 * bold.
 */
package com.example.adslibrary.more_apps;

import androidx.recyclerview.widget.RecyclerView;

import com.example.adslibrary.more_apps.adapter.MoreAppsAdapter;

public interface AppsLayout {
    void inflateLayout();

    void setupList(MoreAppsAdapter adapter, RecyclerView.LayoutManager layoutManager);

    void boldTitle();
}
