/*
 * Binds one folder tile per position from three parallel lists that BucketsFragment supplies: the
 * folder name, the newest file's path and the file count. getItemCount follows names alone, so
 * thumbs and counts must be at least as long and in the same order.
 */
package com.lorveno.multiple_media_picker.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorveno.multiple_media_picker.R;

import java.io.File;
import java.util.List;

/** A folder tile: the thumbnail of its newest file, its name and its file count. */
public class BucketsAdapter extends RecyclerView.Adapter<BucketsAdapter.Holder> {

    /**
     * Index i of each list describes the same folder.
     */
    private final List<String> names;
    private final List<String> thumbs;
    private final List<Integer> counts;
    private final Context context;

    public BucketsAdapter(List<String> names, List<String> thumbs, List<Integer> counts, Context context) {
        this.names = names;
        this.thumbs = thumbs;
        this.counts = counts;
        this.context = context;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.picker_bucket_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.name.setText(names.get(position));
        // The count is turned into text first, because setText with an int would treat it as a
        // resource id.
        holder.count.setText(String.valueOf(counts.get(position)));
        // Glide loads the path as a local file and crops it to fill the tile.
        Glide.with(context).load(new File(thumbs.get(position))).centerCrop().into(holder.image);
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    /**
     * Finds the three views once per inflated tile, so each bind only sets them.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView count;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.bucket_image);
            name = view.findViewById(R.id.bucket_name);
            count = view.findViewById(R.id.bucket_count);
        }
    }
}
