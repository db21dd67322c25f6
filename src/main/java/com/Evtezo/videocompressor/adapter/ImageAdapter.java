/*
 * RecyclerView adapter that shows each ImageItem as a 100 dp center-cropped thumbnail with its
 * pixel dimensions, approximate size and a checkbox. Tapping the checkbox flips the item's checked
 * flag in the list and reports the path, position and new state to the listener given through
 * setOnItemCheckedListener. That listener must be set before any tap. The list is held by
 * reference, so the caller sees the checked flags change.
 */
package com.Evtezo.videocompressor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Evtezo.videocompressor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorveno.multiple_media_picker.MediaUtils;

import model.ImageItem;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    private Activity context;
    private List<ImageItem> items;
    private OnItemCheckedListener onItemCheckedListener;

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private ImageView imageView;
        private TextView mDimension,mSize;
        private CheckBox checkBox;



        private ImageViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            mDimension = view.findViewById(R.id.mDimension);
            mSize = view.findViewById(R.id.mSize);
            checkBox = view.findViewById(R.id.checkBox);
            container = view.findViewById(R.id.mView);
        }
    }

    public ImageAdapter(Activity activity, List<ImageItem> list) {

        this.context = activity;
        this.items = list;
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder imageViewHolder, final int position) {
        ImageItem imageItem = this.items.get(position);

        // Glide loads the image at 100 dp square, converted to pixels by MediaUtils.dpToPx, and
        // crops it to fill, so large images are not decoded at full size.
        Glide.with(this.context).
                load(imageItem.path).apply
                        (new RequestOptions().override(MediaUtils.dpToPx(this.context, 100.0F), MediaUtils.dpToPx(this.context, 100.0F)).centerCrop()).
                into(imageViewHolder.imageView);
        // For a 1920 by 1080 item this reads "1920 * 1080 PX"; the size is shown as stored, with a
        // tilde in front.
        imageViewHolder.mDimension.setText(imageItem.width+" * "+imageItem.height+" PX");
        imageViewHolder.mSize.setText("~"+imageItem.size);
        // The checkbox is set on every bind because a recycled holder keeps the state of the item
        // it showed before.
        if (imageItem.isChecked()) {
            imageViewHolder.checkBox.setChecked(true);
        } else {
            imageViewHolder.checkBox.setChecked(false);
        }

        imageViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The CheckBox has already toggled itself when onClick runs, so setting it from
                // the item's old state keeps view and model aligned: an unchecked item ends up
                // checked, and a checked one unchecked.
                if (imageItem.isChecked()) {
                    imageViewHolder.checkBox.setChecked(false);
                }else{
                    imageViewHolder.checkBox.setChecked(true);
                }

                // The new state is written to the item before the listener is told.
                items.get(position).setChecked(imageViewHolder.checkBox.isChecked());

                onItemCheckedListener.onItemChecked(imageItem.path, position, imageViewHolder.checkBox.isChecked());
            }
        });

    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.compressed_image_item, viewGroup, false));
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.onItemCheckedListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Called after each checkbox tap with the item's path, its adapter position and the state it
     * now has.
     */
    public interface OnItemCheckedListener {
        void onItemChecked(String path, int position, boolean checked);
    }
}
