/*
 * RecyclerView adapter that shows ImageSource items as square center-cropped tiles with resolution
 * and size text. A parallel list of Boolean flags shows or hides an overlay container on each
 * tile. Tile size depends on the item count: one item takes the full screen width, two split it in
 * half, and three or more split it into thirds. The holder gives the image and container that
 * square size when it is created, and each bind asks Glide for an image of the same size.
 */
package com.Evtezo.videocompressor.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Evtezo.videocompressor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import model.ImageSource;

import java.util.List;

public class MediaGridAdapter extends RecyclerView.Adapter<MediaGridAdapter.MediaViewHolder> {

    private List<ImageSource> items;
    /**
     * Indexed in step with items, and must hold a non-null value at every position items has, or
     * binding fails.
     */
    private List<Boolean> selectedFlags;
    private Activity activity;

    public class MediaViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemContainer,imageContainer;
        private ImageView imageView;
        private TextView resolutionText,sizeText;

        private MediaViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            imageContainer = view.findViewById(R.id.image2);
            itemContainer = view.findViewById(R.id.mView);
            resolutionText = view.findViewById(R.id.mResolution);
            sizeText = view.findViewById(R.id.mSize);

            // Example: on a 1080 px wide screen, one item gives a 1080 px square, two give 540 px,
            // and three or more give 360 px.
            int columnWidth = getScreenWidth(activity);
            if (items.size() != 1) {
                if (items.size() == 2) {
                    columnWidth /= 2;

                } else {
                    columnWidth /= 3;

                }
            }
            // The layout params are changed in place before the first layout pass, so the inflated
            // item takes the computed square size.
            imageView.getLayoutParams().width = columnWidth;
            imageView.getLayoutParams().height = columnWidth;

            imageContainer.getLayoutParams().width = columnWidth;
            imageContainer.getLayoutParams().height = columnWidth;
        }
    }

    public MediaGridAdapter(List<ImageSource> list, List<Boolean> flags, Activity activity) {
        this.items = list;
        this.selectedFlags = flags;
        this.activity = activity;
    }

    /**
     * Returns the full display width in pixels, read from the default display's metrics.
     */
    private int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    @Override
    public void onBindViewHolder(final MediaViewHolder mediaViewHolder, int position) {
        // The holder's width is recomputed here so Glide decodes at the tile size.
        int width = getScreenWidth(activity);
        if (items.size() != 1) {
            if (items.size() == 2) {
                width /= 2;

            } else {
                width /= 3;

            }
        }

        Glide.with(activity).
                load((items.get(position)).path).
                apply((new RequestOptions()).override(width, width).centerCrop()).
                into(mediaViewHolder.imageView);

        mediaViewHolder.resolutionText.setText(items.get(position).width +"x"+items.get(position).height);
        mediaViewHolder.sizeText.setText(items.get(position).size);

        // equals(true) compares against a boxed true, so only TRUE shows the overlay; FALSE hides
        // it with GONE, which also removes it from layout.
        boolean flag = this.selectedFlags.get(position).equals(true);
        mediaViewHolder.imageContainer.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MediaViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.media_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
