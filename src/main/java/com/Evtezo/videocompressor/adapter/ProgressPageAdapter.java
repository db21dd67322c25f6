/*
 * RecyclerView adapter for pages of PreviewItem images, where each page shows the same image twice
 * in two center-cropped ImageViews. The holder sizes the whole page to the screen width minus the
 * dp15 dimension, at half that height. setItems swaps in a new list and redraws every page.
 */
package com.Evtezo.videocompressor.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.Evtezo.videocompressor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import model.PreviewItem;

import java.util.ArrayList;
import java.util.List;

public class ProgressPageAdapter extends RecyclerView.Adapter<ProgressPageAdapter.PageViewHolder> {

    private List<PreviewItem> items;
    private List<Boolean> selectedFlags;
    private Activity activity;

    public class PageViewHolder extends RecyclerView.ViewHolder {
        private ImageView image1View,image2View;


        private PageViewHolder(View view) {
            super(view);
            image1View = view.findViewById(R.id.image1);
            image2View = view.findViewById(R.id.image2);

            // Example: on a 1080 px screen where dp15 resolves to 45 px, the page is 1035 px wide
            // and 517 px tall, because integer division drops the half pixel.
            int columnWidth = getScreenWidth(activity)-activity.getResources().getDimensionPixelSize(R.dimen.dp15);

            // The inflated root's layout params are changed directly; they exist because the
            // layout is inflated with the parent.
            view.getLayoutParams().width = columnWidth;
            view.getLayoutParams().height = columnWidth/2;
        }
    }

    public ProgressPageAdapter(List<PreviewItem> list, Activity activity) {
        this.items = list;
        this.activity = activity;
    }

    private int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    @Override
    public void onBindViewHolder(final PageViewHolder holder, int position) {

        // No override size is given, so Glide sizes each load from its target ImageView.
        Glide.with(activity).
                load((items.get(position)).path).
                apply((new RequestOptions()).centerCrop()).
                into(holder.image1View);

        Glide.with(activity).
                load((items.get(position)).path).
                apply((new RequestOptions()).centerCrop()).
                into(holder.image2View);

    }

    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progress_page_items, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setItems(ArrayList<PreviewItem> previewItems) {
        // The list is replaced by reference, and notifyDataSetChanged rebinds every page because
        // no per-item change is computed.
        this.items = previewItems;
        notifyDataSetChanged();
    }
}
