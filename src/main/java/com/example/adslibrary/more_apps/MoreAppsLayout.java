/*
 * RelativeLayout that inflates the more-apps screen into itself when constructed and later
 * receives the RecyclerView adapter and layout manager. Once a list is attached, the loading label
 * is hidden.
 */
package com.example.adslibrary.more_apps;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.adslibrary.more_apps.adapter.MoreAppsAdapter;

import java.lang.ref.WeakReference;

import com.Evtezo.videocompressor.R;

public class MoreAppsLayout extends RelativeLayout implements AppsLayout{

    /**
     * Held weakly; inflateLayout reads it during the constructor, while the caller still holds it
     * strongly.
     */
    private WeakReference<Context> contextRef = null;
    private WeakReference<MoreAppsView> presenterRef = null;



    public MoreAppsLayout(Context context, MoreAppsView presenter) {
        super(context);
        this.contextRef = new WeakReference<>(context);
        presenterRef = new WeakReference<>(presenter);
        // Inflation happens here, so the child views that setupList and boldTitle look up exist as
        // soon as construction returns.
        inflateLayout();
    }

    @Override
    public void inflateLayout() {
        ((LayoutInflater) contextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.more_apps, this);
    }

    @Override
    public void setupList(MoreAppsAdapter adapter, RecyclerView.LayoutManager layoutManager) {
        ((RecyclerView) findViewById(R.id.rvAppsList)).setLayoutManager(layoutManager);
        ((RecyclerView)findViewById(R.id.rvAppsList)).setAdapter(adapter);
        // The label shows from inflation until the first list arrives; if no list is ever
        // attached, it stays on screen.
        TextView loading = findViewById(R.id.tvAdLoading);
        if (loading.getVisibility() == VISIBLE){
            loading.setVisibility(GONE);
        }
    }

    @Override
    public void boldTitle() {
        TextView title = findViewById(R.id.tvAdTitle);
        title.setTypeface(null, Typeface.BOLD);
    }
}
