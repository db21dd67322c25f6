/*
 * Lists the app's saved output in two grids, newest first: images from Pictures/VideoCompressor
 * and videos from Movies/VideoCompressor. Tabs switch between the grids, a tap opens the file in
 * ShareActivity, and a button deletes it. LoadMediaTask scans both folders off the main thread and
 * then builds fresh adapters around the new lists. Each successful delete clears both lists and
 * runs a new scan. For non-subscribers a banner is shown and an interstitial is kept loaded, which
 * appears after a file is opened. ButterKnife binds the header views and tab clicks, while the
 * grids are looked up by hand.
 */
package com.Evtezo.videocompressor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.utility.MediaUtils2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FolderActivity extends Activity {
    GridView imageGrid, videoGrid;
    ImageView backButton;
    MediaAdapter imageAdapter, videoAdapter;
    /**
     * Each scan replaces these lists rather than filling them, so the adapters built in
     * onPostExecute must wrap the new objects. Calling clear() during a delete empties the lists
     * the current adapters hold, which leaves both grids blank until the rescan finishes.
     */
    private ArrayList<Uri> imageUris = new ArrayList<>(), videoUris = new ArrayList<>();
    private ProgressBar progressBar = null;
    /**
     * Overwritten by every MediaAdapter constructor; both adapters receive FolderActivity.this, so
     * the value is always the activity.
     */
    Context adapterContext;
    private LoadMediaTask loadTask;
    AdView adView;
    @BindView(R.id.adContainerView)
    RelativeLayout adContainerView;
    @BindView(R.id.txt_NoImage)
    TextView txt_NoImage;
    @BindView(R.id.btn_Video)
    RelativeLayout btn_Video;
    @BindView(R.id.btn_Image)
    RelativeLayout btn_Image;
    @BindView(R.id.txtImage)
    TextView txtImage;

    @BindView(R.id.txtVideo)
    TextView txtVideo;

    /**
     * Tries three deletes in turn, each only if the file still exists: the plain path, then the
     * canonical path, then an app-private file with the same name. It returns the result of the
     * last attempt made. A URI with no path throws inside the try, which shows the error toast and
     * returns false.
     */
    private boolean deleteMediaFile(Uri uri) {
        File file = null;
        boolean deleted = false;
        try {
            file = new File(uri.getPath());
            deleted = file.delete();
            if (file.exists()) {
                try {
                    deleted = file.getCanonicalFile().delete();
                } catch (IOException e) {

                    e.printStackTrace();
                }
                if (file.exists()) {
                    deleted = getApplicationContext().deleteFile(file.getName());
                }
            }

            // Sent whether or not the delete worked, so the media scanner rechecks the path.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.txtError), Toast.LENGTH_SHORT).show();
        }
        return deleted;
    }

    public class MediaAdapter extends BaseAdapter {
        ArrayList<Uri> uris;
        MediaType mediaType;
        BitmapFactory.Options options;

        public MediaAdapter(Context context, ArrayList<Uri> mediaUris, MediaType type) {
            uris = mediaUris;
            mediaType = type;
            adapterContext = context;
            options = new BitmapFactory.Options();
            options.inSampleSize = 5;
        }

        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the Uri; click handlers read the URI lists
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the grid offers one and inflates a new one only when it
            // does not.
            if (convertView == null) {
                convertView = LayoutInflater.from(adapterContext).inflate(R.layout.inflate, parent, false);
            }
            ImageView imageView = convertView.findViewById(R.id.slide);



            ImageView imgPlay = convertView.findViewById(R.id.imgPlay);
            // The play icon is only ever made visible; each grid's adapter holds one media type,
            // so a row is never recycled from one type to the other.
            if(mediaType==MediaType.VIDEO)
            {
                imgPlay.setVisibility(View.VISIBLE);
            }

            // Loads the file URI as a 200dp square thumbnail without disk caching, showing a
            // placeholder while loading and an error image if the load fails.
            Glide.with(FolderActivity.this)
                    .load(uris.get(position).toString())
                    .apply(new RequestOptions()
                            .override(MediaUtils2.dpToPx(adapterContext, 200), MediaUtils2.dpToPx(adapterContext, 200)).placeholder(R.drawable.ic_placeholder)
                            .error(R.drawable.ic_error)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                    )
                    .into(imageView);


            RelativeLayout layout = convertView.findViewById(R.id.layout_item);
            ImageView imgDelete = convertView.findViewById(R.id.delete);


            // Finds the item's position from the grid, using the clicked view's parent, and sends
            // the file path plus a type tag to ShareActivity. The interstitial is shown after the
            // new activity starts, and any exception is only printed.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(FolderActivity.this, ShareActivity.class);

                        int position = 0;
                        String type;
                        if (mediaType == MediaType.VIDEO) {
                            position = videoGrid.getPositionForView((View) v.getParent());
                            intent.putExtra("result_path", videoUris.get(position).getPath());
                            type = "VIDEO";
                        } else {
                            position = imageGrid.getPositionForView((View) v.getParent());
                            intent.putExtra("result_path", imageUris.get(position).getPath());
                            // Every image is tagged "JPG", including PNG files.
                            type = "JPG";
                        }

                        intent.putExtra("type", type);
                        startActivity(intent);
                        showInterstitialIfReady();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time; getView installs a new listener on
                    // every bind, so it matches the row's current item.
                    showDeleteConfirmDialog(adapterContext, getString(R.string.doYouWantToDelete), position,mediaType);
                }
            });
            return convertView;
        }
    }

    /**
     * OK deletes the file and, on success, rescans both folders; Cancel only dismisses the dialog.
     */
    public void showDeleteConfirmDialog(final Context context, String msg,final int position,final MediaType type) {
        final AlertDialog confirmDialog = new AlertDialog.Builder(context).create();

        confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                if (type==MediaType.VIDEO) {
                    // After a successful delete both lists are cleared, the grids told so, and
                    // rescanned, since removal shifts every later position. A fresh LoadMediaTask
                    // is needed because an AsyncTask runs only once. If the delete fails, nothing
                    // is reloaded.
                    if (deleteMediaFile(videoUris.get(position))) {
                        videoUris.clear();
                        imageUris.clear();
                        videoAdapter.notifyDataSetChanged();
                        imageAdapter.notifyDataSetChanged();
                        loadTask = new LoadMediaTask();
                        loadTask.execute("");
                    }
                }
                    else {
                    if(deleteMediaFile(imageUris.get(position)))
                    {
                        videoUris.clear();
                        imageUris.clear();
                        videoAdapter.notifyDataSetChanged();
                        imageAdapter.notifyDataSetChanged();
                        loadTask = new LoadMediaTask();
                        loadTask.execute("");
                    }
                }
            }
        });
        confirmDialog.setButton(AlertDialog.BUTTON_NEUTRAL,getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setMessage(msg);
        confirmDialog.show();
    }
    /**
     * Lists the files directly inside one folder whose names end in one of the listed suffixes
     * (case must match one variant exactly) and returns them newest first. A missing folder or a
     * failed listing gives an empty list.
     */
    private ArrayList<Uri> queryMedia(MediaType type) {
        ArrayList<Uri> mediaUris = new ArrayList<>();
        File folder = null;
        String[] extensions = null;
        if (type == MediaType.VIDEO) {
            folder = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES) + "/VideoCompressor");
            extensions = new String[]{".mp4", ".MP4"};
        } else {
            folder = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getPath() + "/VideoCompressor");
            extensions = new String[]{".jpg", ".JPG", ".jpeg", ".JPEG", ".png", ".PNG"};
        }
        int pos = 0;
        //HashMap to temporary store the modified time and thumbnail uris
        HashMap<Long, Uri> fileHashMap = new HashMap<Long, Uri>();


        if (folder.isDirectory()) {
            File[] listFiles = folder.listFiles();

            if (null != listFiles && listFiles.length > 0) {
                for (File file : listFiles) {
                    if (file.isDirectory()) continue;
                    for (int i = 0; i < extensions.length; i++) {
                        if (file.getAbsolutePath().endsWith(extensions[i])) {
                            // Scaling by the file count before adding pos keeps keys distinct
                            // and in time order when files share a timestamp.
                            fileHashMap.put(file.lastModified() * listFiles.length + pos, Uri.fromFile(file));
                            pos++;
                            Log.e("last", file.lastModified() + "");
                        }
                    }
                }
            }
        }
        List<Long> keys = new ArrayList<Long>(fileHashMap.keySet());
        Collections.sort(keys);
        //Traversing from last to first to get sorted by last modified date
        for (int i = keys.size() - 1; i >= 0; --i) {
            mediaUris.add(fileHashMap.get(keys.get(i)));
        }

        return mediaUris;
    }

    /**
     * Shows the chosen grid, highlights its label, and shows the empty-state text only when that
     * tab's list is empty.
     */
    @OnClick({R.id.btn_Image, R.id.btn_Video})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_Image:
                imageGrid.setVisibility(View.VISIBLE);
                videoGrid.setVisibility(View.GONE);
                txtImage.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtVideo.setTextColor(ContextCompat.getColor(this, R.color.gray));
                if (imageUris.size() == 0) {
                    txt_NoImage.setVisibility(View.VISIBLE);
                    return;
                }
                break;
            case R.id.btn_Video:
                imageGrid.setVisibility(View.GONE);
                videoGrid.setVisibility(View.VISIBLE);
                txtImage.setTextColor(ContextCompat.getColor(this, R.color.gray));
                txtVideo.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));

                if (videoUris.size() == 0) {
                    txt_NoImage.setVisibility(View.VISIBLE);
                    return;
                }
                break;
            default:
                return;
        }
        txt_NoImage.setVisibility(View.GONE);
    }




    /**
     * setContentView must come before ButterKnife.bind and the lookups. The banner is built here,
     * then the first scan starts and the first interstitial load begins.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_actibity);
        ButterKnife.bind(this);
        imageGrid = findViewById(R.id.gridImage);
        videoGrid = findViewById(R.id.gridVideo);

        // The unit id is set before the view is handed to MediaUtils2 for loading.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.add_id));
        adContainerView.addView(adView);
        MediaUtils2.getInstance().loadAdView(this, adView);
        setAdContainerVisible(true);


        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar = findViewById(R.id.progress_bar);
        // Kept hidden until the scan's onPreExecute shows it.
        progressBar.setVisibility(View.GONE);
        loadTask = new LoadMediaTask();
        loadTask.execute("");

        loadInterstitialAd();
    }

    /**
     * The banner area is visible only when it is requested, a mobile or Wi-Fi connection is up,
     * and the user has no active subscription.
     */
    public void setAdContainerVisible(boolean visible) {
        if (visible && isNetworkConnected() && !MediaUtils2.hasActiveSubscription(this)) {
            adContainerView.setVisibility(View.VISIBLE);
        } else {
            adContainerView.setVisibility(View.GONE);
        }
    }

    enum MediaType {

        IMAGE, VIDEO
    }

    /**
     * The string argument and the "yes" result are ignored. If a scan throws, that field keeps its
     * previous list and the adapters are still rebuilt.
     */
    public class LoadMediaTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // Written on the worker thread and read in onPostExecute on the UI thread, after
                // doInBackground has returned.
                imageUris = queryMedia(MediaType.IMAGE);
                videoUris = queryMedia(MediaType.VIDEO);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "yes";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                imageAdapter = new MediaAdapter(FolderActivity.this, imageUris, MediaType.IMAGE);
                imageGrid.setAdapter(imageAdapter);
                videoAdapter = new MediaAdapter(FolderActivity.this, videoUris, MediaType.VIDEO);
                videoGrid.setAdapter(videoAdapter);

                // Here the empty-state text depends on both lists together, while the tab handler
                // checks only the selected list.
                if (imageUris.size() == 0 && videoUris.size() == 0) {
                    txt_NoImage.setVisibility(View.VISIBLE);
                } else {
                    txt_NoImage.setVisibility(View.GONE);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reports only mobile or Wi-Fi networks in the CONNECTED state; any other network type counts
     * as not connected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
                || (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);
    }
    /**
     * Null whenever no ad is ready: it is set when a load succeeds and cleared on dismissal or a
     * failed show.
     */
    private InterstitialAd interstitialAd;

    /**
     * Does nothing for subscribers. After a failed load it retries at once whenever MediaUtils2
     * reports a network connection.
     */
    private void loadInterstitialAd() {
        if (MediaUtils2.hasActiveSubscription(FolderActivity.this)) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        InterstitialAd.load(
                this,
                getResources().getString(R.string.add_idntra),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        interstitialAd = null;
                        if (MediaUtils2.isNetworkConnected(FolderActivity.this)) {
                            loadInterstitialAd();
                        }

                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd loadedAd) {
                        super.onAdLoaded(loadedAd);
                        interstitialAd = loadedAd;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                // Starts a new load while the clicked ad is still held; that load
                                // replaces the field when it completes.
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                // Dismissal drops the used ad and requests the next one, while a failed show only
                                // drops it, so no new ad loads on that path. Until a load
                                // succeeds, interstitialAd stays null and nothing is shown.
                                interstitialAd = null;
                                loadInterstitialAd();

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                            }
                        });
                    }
                });
    }

    /**
     * Shows the held ad if there is one, and returns false on every path, so the result does not
     * say whether an ad appeared.
     */
    public boolean showInterstitialIfReady() {
        if (MediaUtils2.hasActiveSubscription(FolderActivity.this)) {
            return false;
        }
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }


        return false;
    }


}
