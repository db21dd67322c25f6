/*
 * Lists the image paths passed in under the "compressimage" argument as checkable rows and shares
 * whichever rows stay checked. onCreate takes the path list. onCreateView configures the host
 * activity's toolbar, share button and ads, binds the views, turns each path into an ImageItem
 * using its EXIF data and fills the RecyclerView. Check toggles edit selectedPaths, which
 * shareImages then reads. One path is sent directly as an image; several are zipped by
 * ZipShareTask in the background and the archive is sent. Both routes grant URI permissions to
 * every activity able to receive the share intent.
 */
package com.Evtezo.videocompressor.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.activity.MainActivity;
import com.Evtezo.videocompressor.adapter.ImageAdapter;
import com.Evtezo.videocompressor.base.BaseActivity;
import com.Evtezo.videocompressor.base.SubActivity;
import com.Evtezo.videocompressor.utility.MediaUtils2;
import com.lorveno.multiple_media_picker.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.ImageItem;

public class ImageShareFragment extends Fragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Holds the currently checked paths. onCreate replaces this empty list with the argument list,
     * and the check listener, loadMediaItems and ZipShareTask all work on that same list.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Zips selectedPaths off the main thread while a non-cancelable dialog blocks the screen, then
     * offers the archive through a chooser. The string passed to execute is not read.
     */
    private class ZipShareTask extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Returns the archive's file path, which onPostExecute turns into a File to share.
                return MediaUtils2.getInstance().zipImages(getContext(), selectedPaths);


            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty string marks failure, and onPostExecute then only dismisses the dialog and
            // shares nothing.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (!s.equals("")) {
                File file = new File(s);
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("application/zip");

                    // The promotional subject and text, with a store link built from the package
                    // name, are added only when there is no active subscription.
                    if (!MediaUtils2.hasActiveSubscription(getContext())) {
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                        String text = getContext().getResources().getString(R.string.sharetext) + " " + getContext().getResources().getString(R.string.app_name) + ". " + getContext().getResources().getString(R.string.sharetext1) + "\n\n";
                        shareIntent.putExtra(Intent.EXTRA_TEXT, text + "https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
                    }
                    // The authority is the package name plus ".provider", and it must match the
                    // FileProvider declared for the app, or this call throws.
                    Uri fileUri = FileProvider.getUriForFile(getContext().getApplicationContext(), getContext().getApplicationContext().getPackageName() + ".provider", file);
                    PackageManager packageManager = getContext().getPackageManager();
                    // The chooser's final target is not known in advance, so read and write access
                    // is granted to every activity that resolves this intent.
                    List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

                    for (ResolveInfo resolveInfo : resolveInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        getContext().grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog is already showing when
            // the background zipping starts.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getContext().getResources().getString(R.string.zipping));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Builds one ImageItem per path, in the same order as the paths. If reading EXIF throws, the
     * item is still added with only the fields set before the failure. For example, if
     * ExifInterface's constructor throws, the path is left unset.
     */
    private ArrayList<ImageItem> loadMediaItems() {

        ArrayList<ImageItem> mediaItems = new ArrayList<>();

        for (int i = 0; i < selectedPaths.size(); i++) {

            ImageItem mi = new ImageItem();
            try {
                ExifInterface exif = new ExifInterface(selectedPaths.get(i));
                mi.path = selectedPaths.get(i);
                // A missing tag yields 0, so an image without size tags ends up 0 by 0.
                int w = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                int h = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);

                // The default 0 matches neither rotation, so no swap happens. For example, a
                // 4000x3000 image tagged ROTATE_90 is stored as width 3000 and height 4000.
                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                // Rotated by 90 or 270 degrees: width and height are swapped
                if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90 || exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    int temp = w;
                    w = h;
                    h = temp;
                }

                mi.width = w;
                mi.height = h;
                mi.size = MediaUtils.getInstance().getFileSize(getContext(), selectedPaths.get(i));
                // Every row starts checked, in line with every path starting in selectedPaths.
                mi.setChecked(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mediaItems.add(mi);
        }

        return mediaItems;
    }

    /**
     * Attaches the adapter and keeps selectedPaths in step with the rows the user checks and
     * unchecks.
     */
    private void setUpRecyclerView(final ArrayList<ImageItem> items) {
        final ImageAdapter adapter = new ImageAdapter(getActivity(), items);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemCheckedListener(new ImageAdapter.OnItemCheckedListener() {
            @Override
            public void onItemChecked(String path, int position, boolean isChecked) {
                // Unchecking removes only the first equal path. Checking adds the path only if it
                // is absent, so the list never holds duplicates.
                if (!isChecked) {
                    for (int i = 0; i < selectedPaths.size(); i++) {
                        if (selectedPaths.get(i).equals(path)) {
                            selectedPaths.remove(i);
                            break;
                        }
                    }
                } else {
                    if (!selectedPaths.contains(path)) {
                        selectedPaths.add(path);
                    }
                }
            }
        });
        adapter.notifyDataSetChanged();
    }
    /**
     * With CLEAR_TOP, an existing MainActivity is brought to the front and the activities above it
     * are finished, instead of a new copy being stacked.
     */
    public void openMainActivity()
    {
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must contain a string list under this key, because the next line
        // dereferences it.
        selectedPaths = getArguments().getStringArrayList("compressimage");
        Log.e("compressimage", String.valueOf(selectedPaths.size()));
    }

    public void shareImages() {
        try {
            // With zero paths, the user gets a toast and no intent is built.
            if (selectedPaths.size() > 0) {
                if (selectedPaths.size() == 1)
                {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    
                    File file = new File(selectedPaths.get(0));
                    shareIntent.setType("image/*");

                    if (!MediaUtils2.hasActiveSubscription(getContext())) {
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                        String text = getContext().getResources().getString(R.string.sharetext) + " " + getContext().getResources().getString(R.string.app_name) + ". " + getContext().getResources().getString(R.string.sharetext1) + "\n\n";
                        shareIntent.putExtra(Intent.EXTRA_TEXT, text + "https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
                    }
                    Uri fileUri = FileProvider.getUriForFile(getContext().getApplicationContext(), getContext().getApplicationContext().getPackageName() + ".provider", file);
                    PackageManager packageManager = getContext().getPackageManager();
                    List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resolveInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        getContext().grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
                    
                    
                } else {
                    // Two or more paths are zipped into one archive, because this ACTION_SEND
                    // intent attaches a single stream.
                    new ZipShareTask().execute("");
                }
            } else {
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.txt_selected_image), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any failure, such as a missing provider or activity, is only logged, so the tap
            // silently does nothing.
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        ((BaseActivity) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getContext()).getSupportActionBar().show();
        ((BaseActivity)getContext()).setSaveVisible(false);
        ((BaseActivity)getContext()).setHomeVisible(true);

        ((BaseActivity)getContext()).setShareVisible(true);

        // Ads are switched on through whichever host activity type is present; any other host
        // shows none.
        if (getContext() instanceof MainActivity) {
            ((MainActivity) getContext()).showBannerAd(true);
        } else if (getContext() instanceof SubActivity) {
            ((SubActivity) getContext()).updateAdVisibility(true);
        }

        View view = inflater.inflate(R.layout.show_image_frag, container, false);
        // Binding must happen before setUpRecyclerView, which uses recyclerView.
        ButterKnife.bind(this, view);
        ((BaseActivity) getContext()).getSupportActionBar().setTitle(R.string.Share);
        setUpRecyclerView(loadMediaItems());
        return view;
    }
}
