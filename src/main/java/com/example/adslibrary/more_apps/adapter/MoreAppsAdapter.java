/*
 * Feeds a RecyclerView with square app tiles, each showing a remotely loaded icon, a name and a
 * looping frame animation while the icon loads. The constructor fixes the tile size from the
 * screen width, and the view holder applies that size to every tile. Binding hooks Picasso's load
 * callbacks to hide the animation, and sets a click handler that passes the package name, app name
 * and account name to the caller's callback. The shared animation field is reassigned on each
 * bind, so startAnimation and stopAnimation act only on the most recently bound tile.
 */
package com.example.adslibrary.more_apps.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.adslibrary.Utils.AppClickCallback;
import com.example.adslibrary.Utils.AppInfo;
import com.example.adslibrary.Utils.PulseAnimator;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import com.Evtezo.videocompressor.R;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.AppViewHolder> {

    ArrayList<AppInfo> apps;
    Context context;
    AppClickCallback listener;
    int iconSize;
    PulseAnimator pulseAnimator;
    /**
     * Points at the animation of the last bound holder only; onSuccess stops its own holder's
     * background directly instead of using this field.
     */
    AnimationDrawable loadingAnimation;


    public MoreAppsAdapter(ArrayList<AppInfo> apps, Context context, AppClickCallback listener) {
        this.apps = apps;
        this.context = context;
        this.listener = listener;
        // Each item is a square a quarter of the screen width wide
        this.iconSize = context.getResources().getDisplayMetrics().widthPixels / 4;
        this.pulseAnimator = PulseAnimator.getInstance();
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        ImageView appIcon, progressView;
        TextView appName;

        public AppViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.item_layout);
            appIcon = view.findViewById(R.id.appIconImage);
            progressView = view.findViewById(R.id.progress);
            appName = view.findViewById(R.id.tvAppName);
            // Sizing in the holder means every tile, recycled or new, gets the size computed once
            // in the constructor; a 1080-pixel-wide screen gives 270 by 270 tiles.
            layout.getLayoutParams().width = iconSize;
            layout.getLayoutParams().height = iconSize;
        }
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_apps_item, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        // Setting the resource creates the drawable that the next line casts to AnimationDrawable,
        // so the drawable must be a frame animation.
        holder.progressView.setBackgroundResource(R.drawable.animation_rabbit);
        loadingAnimation = (AnimationDrawable) holder.progressView.getBackground();
        startAnimation();
        Picasso.get()
                .load(apps.get(position).getImageUrl())
                .into(holder.appIcon, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.progressView.setVisibility(View.GONE);
                        ((AnimationDrawable) holder.progressView.getBackground()).stop();
                    }

                    @Override
                    public void onError(Exception e) {
                        // Appending an empty string turns a null message into the text "null", so
                        // Log.e always receives a string.
                        Log.e("picasso", e.getMessage() + "");
                        holder.progressView.setVisibility(View.VISIBLE);
                    }
                });
        holder.appName.setText(apps.get(position).getAppName());
        holder.itemView.setTag(apps.get(position).getPackageName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name comes from the view tag set above, while the names are read
                // through the position captured at bind time.
                listener.onAppClick(v.getTag(), apps.get(position).getAppName(), apps.get(position).getAccountName());
            }
        });
        // Starts a pulse on the icon at the tile size each time the tile is bound.
        pulseAnimator.startPulse(holder.appIcon, null, iconSize);
    }

    public void startAnimation() {
        loadingAnimation.start();
    }

    public void stopAnimation() {
        if (loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list rather than failing.
        if (apps != null) {
            return apps.size();
        } else {
            return 0;
        }
    }
}
