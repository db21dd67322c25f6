/*
 * Shows the items of the opened folder, one cell per MediaItem, from the list the caller supplies.
 * The list is read on each bind, so a change to an item's selected flag shows once its cell is
 * bound again.
 */
package com.lorveno.multiple_media_picker.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorveno.multiple_media_picker.R;

import java.io.File;
import java.util.List;

import model.MediaItem;

/** OpenGallery's grid cell: the file's thumbnail, with a check mark while it is picked. */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> {

    private final List<MediaItem> items;
    private final Context context;

    public MediaAdapter(List<MediaItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.picker_media_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MediaItem item = items.get(position);
        // Loaded from the local path and cropped to fill the cell.
        Glide.with(context).load(new File(item.path)).centerCrop().into(holder.image);
        // Both states are set on every bind, so a recycled cell never keeps a check mark from its
        // previous item.
        holder.check.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the thumbnail and check views, found once per inflated cell.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView check;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.media_image);
            check = view.findViewById(R.id.media_check);
        }
    }
}
