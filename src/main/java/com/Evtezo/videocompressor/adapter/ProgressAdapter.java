/*
 * RecyclerView adapter with one row per compression level, each showing a percentage, a resolution
 * and a size taken from three parallel arrays at the same index. The percentage array sets the
 * item count, so the other two must be at least as long. Each row's view is tagged with its
 * position and shares the one click listener passed in, which can read the tag to find the tapped
 * row.
 */
package com.Evtezo.videocompressor.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Evtezo.videocompressor.R;

public class ProgressAdapter extends RecyclerView.Adapter<ProgressAdapter.ProgressViewHolder> {
    public int selectedPosition = 0;
    Activity activity;
    private View.OnClickListener clickListener;
    private boolean[] mItemCheckedStates;
    private String[] resolution;
    private String[] sizes;
    private int[] percentage;
    private int viewType;

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView icon;
        RelativeLayout stickerLayout;
        TextView mResolution,mSize,mPercentage;
        public ProgressViewHolder(View view) {
            super(view);
            this.itemView = view;
            icon = view.findViewById(R.id.icon);
            stickerLayout = view.findViewById(R.id.ll_sticker);
            mPercentage = view.findViewById(R.id.mPercentage);
            mResolution = view.findViewById(R.id.mResolution);
            mSize = view.findViewById(R.id.mSize);
        }
    }

    public ProgressAdapter(Activity activity, int[] percentage, String[] resolution, String[] sizes
            , View.OnClickListener listener) {
        this.activity = activity;
        this.percentage = percentage;
        this.resolution = resolution;
        this.sizes = sizes;
        // Sized from getItemCount, so it relies on percentage having been assigned above.
        this.mItemCheckedStates = new boolean[getItemCount()];
        clickListener = listener;
    }

    @Override
    public void onBindViewHolder(ProgressViewHolder progressViewHolder, final int position) {
        // A value of 50 shows as "50%".
        progressViewHolder.mPercentage.setText(percentage[position]+"%");
        progressViewHolder.mResolution.setText(resolution[position]);
        progressViewHolder.mSize.setText(sizes[position]);
        Log.e("parameter",String.valueOf(percentage[position]));
        // The tag is the position boxed as an Integer; the shared listener reads it back with
        // getTag.
        progressViewHolder.itemView.setTag(position);
        progressViewHolder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public ProgressViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ProgressViewHolder progressViewHolder = new ProgressViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_view_pager, viewGroup, false));
        // These calls act on the parent RecyclerView, not on the new row: its id becomes the view
        // type and it is made non-focusable.
        viewGroup.setId(viewType);
        viewGroup.setFocusable(false);
        viewGroup.setFocusableInTouchMode(false);
        return progressViewHolder;
    }

    @Override
    public int getItemCount() {
        return percentage.length;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, one per row of the arrays.
        return position;
    }

    // Each position gets its own view type
    @Override
    public int getItemViewType(int position) {
        // Because no two positions share a view type, a holder built for one row is never reused
        // for another.
        return position;
    }

}
