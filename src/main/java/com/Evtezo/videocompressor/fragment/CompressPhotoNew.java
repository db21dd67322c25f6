/*
 * Shows the images passed in through the "getCompressImage" argument, lets the user untick some,
 * and compresses the rest. Each image's pixel size is read by decoding only its bounds, and the
 * list rows show EXIF sizes. The ticked images are kept in selectedImages. Tapping lay_compressed
 * opens a settings dialog, which is built once and then reused, for choosing quality and an
 * optional target width and height. Its button stores those targets and starts CompressTask, which
 * decodes, optionally rescales and saves each selected image off the UI thread while posting
 * progress back. navigateToResult then hands the before and after totals and the saved paths to
 * the result screen.
 */
package com.Evtezo.videocompressor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.activity.MainActivity;
import com.Evtezo.videocompressor.adapter.ImageAdapter;
import com.Evtezo.videocompressor.base.BaseActivity;
import com.Evtezo.videocompressor.base.SubActivity;
import com.Evtezo.videocompressor.utility.AppUtilityMethods;
import com.Evtezo.videocompressor.utility.BitmapSaver;
import com.Evtezo.videocompressor.utility.MediaUtils;
import com.Evtezo.videocompressor.utility.MediaUtils2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.xw.repo.BubbleSeekBar;

import model.ImageItem;
import model.ImageSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Several fields are shared between the UI thread and CompressTask's background thread.
 * doInBackground reads selectedImages, targetWidth, targetHeight, originalSize, aspectAuto and
 * quality, and it writes compressedPaths and progress.
 */
public class CompressPhotoNew extends Fragment {
    @BindView(R.id.lay_compressed)
    RelativeLayout lay_compressed;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.progressBarView)
    LinearLayout progressBarView;
    @BindView(R.id.tvProgress)
    TextView tvProgress;
    @BindView(R.id.ivProgress)
    ImageView ivProgress;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Created in loadAd only when the device is online and has no subscription. createExitDialog
     * places it into adLayout when it is non-null.
     */
    AdView adView;
    RelativeLayout adLayout;
    private MediaUtils2 imageHelper;
    private Point maxSize;
    /**
     * Holds every path given in the arguments. selectedImages is the subset that the row
     * checkboxes add to and remove from.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private int quality;
    private ArrayList<String> compressedPaths = new ArrayList<>();
    private ArrayList<ImageSource> selectedImages = new ArrayList<>();
    /**
     * An empty string means no target. The text is parsed with Integer.valueOf only inside
     * CompressTask.
     */
    private String targetWidth = "";
    private String targetHeight = "";
    AlertDialog settingsDialog = null;
    /**
     * When true, no rescaling happens; the dialog's toggle image flips it. aspectAuto mirrors the
     * checkbox: when true, only one side is given and the other is derived from the image's ratio.
     */
    boolean originalSize = true;
    boolean aspectAuto = true;
    public AlertDialog exitDialog = null;
    /**
     * A percentage added to in doInBackground and read on the UI thread by the posted Runnable.
     */
    private int progress = 0;
    private int maxProgress = 100;
    private final BubbleSeekBar.OnProgressChangedListener qualityListener = new BubbleSeekBar.OnProgressChangedListener() {
        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            // The quality the seek bar reports is the value later passed to BitmapSaver.saveBitmap; it
            // starts at 80, set in onCreateView.
            quality = progress;

        }

        @Override
        public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

        }

        @Override
        public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        imageHelper = MediaUtils2.getInstance();
        // Assumes arguments were set; the key must match the one the caller used when filling the
        // bundle.
        imagePaths = getArguments().getStringArrayList("getCompressImage");

    }

    // Adds up the sizes of the files in the given list
    private String computeTotalSize(ArrayList<String> paths) {
        // A long total keeps many large files from overflowing an int. File.length gives 0 for a
        // missing file, so such paths add nothing.
        long totalSize = 0;
        for (int i = 0; i < paths.size(); i++) {
            File f = new File(paths.get(i));
            totalSize += f.length();
        }
        return MediaUtils.getInstance().formatFileSize(totalSize);
    }

    // Find the biggest width and height from the list of images
    private Point findMaxDimensions() {
        // Starts from the first image, so at least one image is needed; get(0) on an empty list
        // throws IndexOutOfBoundsException.
        int maxWidth = selectedImages.get(0).width;
        int maxHeight = selectedImages.get(0).height;
        for (int i = 0; i < imagePaths.size(); i++) {
            if (maxWidth < selectedImages.get(i).width)
                maxWidth = selectedImages.get(i).width;
            if (maxHeight < selectedImages.get(i).height)
                maxHeight = selectedImages.get(i).height;
        }
        return new Point(maxWidth, maxHeight);
    }

    // Get width and height of the original images
    private ArrayList<ImageSource> loadImageSizes() {
        // This local list shadows the field; onCreateView assigns the returned list to the field.
        ArrayList<ImageSource> selectedImages = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            ImageSource image = new ImageSource();
            image.path = imagePaths.get(i);
            // For a plain file path, Uri.parse followed by getPath gives back the same path.
            Point p = getImageSize(Uri.parse(image.path));
            image.width = p.x;
            image.height = p.y;
            selectedImages.add(image);
        }
        return selectedImages;
    }

    // Decode only the bounds of an image to get its size
    private Point getImageSize(Uri imgUri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile fills only outWidth and outHeight and allocates no
        // pixels. If the file can't be decoded, both stay -1.
        options.inJustDecodeBounds = true;
        File file = new File(imgUri.getPath());
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int height = options.outHeight;
        int width = options.outWidth;
        return new Point(width, height);
    }

    // Use ExifInterface to get the size of the images and populate
    // info in ImageItem for the adapter
    private ArrayList<ImageItem> readExifInfo() {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            ImageItem data = new ImageItem();
            try {
                ExifInterface exif = new ExifInterface(imagePaths.get(i));
                data.path = imagePaths.get(i);
                // Each tag falls back to 0 when the file has no such EXIF entry.
                int width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                int length = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                // For 90° and 270° rotations, width and length are swapped so the row shows the
                // size as displayed. For example, a stored 4000x3000 image with ROTATE_90 is
                // listed as 3000x4000.
                if (orientation != ExifInterface.ORIENTATION_ROTATE_90 && orientation != ExifInterface.ORIENTATION_ROTATE_270) {
                    data.width = width;
                    data.height = length;
                } else {
                    data.width = length;
                    data.height = width;
                }
                data.size = com.lorveno.multiple_media_picker.MediaUtils.getInstance().getFileSize(getActivity(), imagePaths.get(i));
                // Every row starts ticked, matching selectedImages, which initially holds every
                // path.
                data.setChecked(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            items.add(data);
        }
        return items;
    }

    private void navigateToResult() {
        try {
            // Must run after the task has filled compressedPaths. The before total covers the
            // originals of the selected images only, the ones that were compressed.
            ArrayList<String> selectedPaths = new ArrayList<>();
            for (ImageSource image : selectedImages) selectedPaths.add(image.path);
            String beforeSize = computeTotalSize(selectedPaths);
            String afterSize = computeTotalSize(compressedPaths);

            MediaUtils2.getInstance().clearSelection(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString("beforeSize", beforeSize);
            bundle.putString("afterSize", afterSize);
            bundle.putStringArrayList("compressimage", compressedPaths);
            // The destination screen reads the bundle under these keys.
            NavHostFragment.findNavController(this).navigate(R.id.action_compressPhoto_to_showCompressPhoto, bundle);
            if (!MediaUtils2.hasActiveSubscription(getActivity()))
                ((BaseActivity) getActivity()).showAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AsyncTask runs onPreExecute on the UI thread, then doInBackground on a worker thread, then
     * onPostExecute back on the UI thread with doInBackground's return value.
     */
    public class CompressTask extends AsyncTask<Void, Integer, String> {
        String result;

        @Override
        protected String doInBackground(Void... params) {
            progress = 0;
            for (int i = 0; i < selectedImages.size(); i++) {
                // Stops once the fragment is detached; this image uses the activity read here.
                final Activity activity = getActivity();
                if (activity == null) break;
                try {
                    Bitmap bitmap = imageHelper.decodeRotatedBitmap(selectedImages.get(i));
                    if (!originalSize) {
                        if (aspectAuto) {
                            // With auto aspect and a width given, ratio = original width / user
                            // width, and height = original height / ratio, truncated. For example,
                            // 4000x3000 with width 1000 gives ratio 4.0 and height 750.
                            if (!targetWidth.equals("")) {
                                int userWidth = Integer.valueOf(targetWidth);
                                float ratio = (float) selectedImages.get(i).width / userWidth;
                                int userHeight = (int) (selectedImages.get(i).height / ratio);
                                bitmap = imageHelper.scaleBitmap(bitmap, userWidth, userHeight);
                            } else if (!targetHeight.equals("")) {
                                // Mirrors the width case with the height as the fixed side. For
                                // example, 4000x3000 with height 600 gives ratio 5.0 and width
                                // 800.
                                int userHeight = Integer.valueOf(targetHeight);
                                float ratio = (float) selectedImages.get(i).height / userHeight;
                                int userWidth = (int) (selectedImages.get(i).width / ratio);
                                bitmap = imageHelper.scaleBitmap(bitmap, userWidth, userHeight);
                            }
                        } else {
                            // Without auto aspect, both sides must be set. The image is stretched
                            // to exactly that size, with filtering off.
                            if (!targetWidth.equals("") && !targetHeight.equals("")) {
                                bitmap = Bitmap.createScaledBitmap(bitmap, Integer.valueOf(targetWidth), Integer.valueOf(targetHeight), false);
                            }
                        }
                    }
                    // quality is the 0–100 value from the seek bar, 80 unless the user moved it.
                    String path = BitmapSaver.saveBitmap(activity, bitmap, quality);
                    compressedPaths.add(path);
                    int size = selectedImages.size();
                    // This is integer division. With 3 images each step is 100 / 3 = 33, so
                    // progress ends at 99. With more than 100 images the step is 0.
                    progress += maxProgress / size;
                    // Views may only be touched on the main thread. The Runnable reads the
                    // progress field when it runs, so it can show a value from a later image.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) return;
                            updateProgress(progress);
                            Log.e("pro", String.valueOf(progress));
                        }
                    });

                    // Freeing the pixel memory before the next decode keeps at most one full
                    // bitmap alive per loop pass.
                    bitmap.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // If the fragment has been detached, no views or navigation are touched.
            if(getActivity()==null)
                return;
            ((BaseActivity) getActivity()).getSupportActionBar().show();
            hideProgress();
            navigateToResult();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
            // Clearing here means a second run of the dialog does not carry the previous run's
            // output paths into the result.
            compressedPaths.clear();
            ((BaseActivity)getActivity()).getSupportActionBar().hide();
        }
    }

    @Override
    @Nullable
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).setShareVisible(false);
        ((BaseActivity) getActivity()).setSaveVisible(false);
        ((BaseActivity) getActivity()).setHomeVisible(false);
        // The banner is switched on through whichever host activity type is present.
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).showBannerAd(true);
        else if (getActivity() instanceof SubActivity)
            ((SubActivity) getActivity()).updateAdVisibility(true);
        View view = inflater.inflate(R.layout.compress_photo_new, container, false);
        ButterKnife.bind(this, view);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.CompressPhoto);
        // Default quality. The seek bar is initialised from this value when the settings dialog is
        // built.
        quality = 80;
        // Order matters: selectedImages must be filled before findMaxDimensions reads its first
        // element.
        selectedImages = loadImageSizes();
        maxSize = findMaxDimensions();
        setupRecycler(readExifInfo());

        // The banner is requested only when online and with no active subscription.
        if (AppUtilityMethods.getInstance().isNetworkConnected(getActivity()))
            if (!MediaUtils2.hasActiveSubscription(getActivity())) {
                loadAd();
            }
        return view;
    }

    /**
     * The view is not attached to any layout here; createExitDialog adds it to the exit dialog's
     * ad slot.
     */
    private void loadAd() {
        adView = new AdView(getActivity());
        adView.setAdUnitId(getString(R.string.add_id));
        adView.setAdSize(AdSize.BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void hideProgress() {
        progressBarView.setVisibility(View.GONE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
    }

    /**
     * The rows come from the EXIF data. Tick changes are mirrored into selectedImages, which is
     * what CompressTask later processes.
     */
    private void setupRecycler(ArrayList<ImageItem> items) {
        ImageAdapter adapter = new ImageAdapter(getActivity(), items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemCheckedListener(new ImageAdapter.OnItemCheckedListener() {
            @Override
            public void onItemChecked(String imgUri, int position, boolean isChecked) {
                // Unticking removes the first entry with the same path and stops.
                if (!isChecked) { // Remove url if uncheck
                    for (int i = 0; i < selectedImages.size(); i++) {
                        if (selectedImages.get(i).path.equals(imgUri)) {
                            selectedImages.remove(i);
                            return;
                        }
                    }
                } else { // Add url if check and is not repeated
                    // Re-ticking reads the size again with a bounds-only decode and appends the
                    // image at the end, so processing order can differ from row order.
                    if (!selectedImages.contains(imgUri)) {
                        ImageSource image = new ImageSource();
                        image.path = imgUri;
                        Point p = getImageSize(Uri.parse(imgUri));
                        image.width = p.x;
                        image.height = p.y;
                        selectedImages.add(image);
                    }
                }
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void showProgress() {
        progressBarView.setVisibility(View.VISIBLE);
        updateProgress(0);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        // ivProgress must hold an AnimationDrawable, or the cast throws ClassCastException.
        // Stopping first makes start replay the animation from its first frame.
        final AnimationDrawable frameAnimation = (AnimationDrawable) ivProgress.getDrawable();
        if (frameAnimation.isRunning()) {
            frameAnimation.stop();
        }
        frameAnimation.start();
    }

    private void updateProgress(int prog) {
        progressBar.setProgress(prog);
        // The text is the processing label followed by the percentage; for example, prog 45 gives
        // ": 45%" after the label.
        tvProgress.setText(getActivity().getResources().getString(R.string.processing) + ": " + String.format("%d%%", prog));
    }

    /**
     * The settings dialog is built on the first tap and reused after that. It opens only when at
     * least one image is ticked; otherwise a toast is shown. A tap while the dialog is already
     * showing does nothing.
     */
    @OnClick({R.id.lay_compressed})
    void onClick(View view) {
        if (view.getId() == R.id.lay_compressed) {
            if (settingsDialog != null && !settingsDialog.isShowing()) {
                if (selectedImages.size() > 0) {
                    settingsDialog.show();
                    return;
                }
            } else {
                if (settingsDialog != null) {
                    return;
                }
                createSettingsDialog();
                if (selectedImages.size() > 0) {
                    settingsDialog.show();
                    return;
                }
            }
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.txt_selected_image), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * CLEAR_TOP finishes any activities above an existing MainActivity in the task and brings that
     * instance forward.
     */
    public void openMainActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void showExitDialog() {
        // Leaving is refused while compression progress is on screen.
        if (progressBarView.isShown()) {
            return;
        }
        // The exit dialog is built once and reused; it is shown only if it isn't already showing.
        if (exitDialog == null || exitDialog.isShowing() == false) {
            if (exitDialog != null) {
                exitDialog.show();
            } else {
                createExitDialog();
                exitDialog.show();
            }

        }
    }

    // This method creates dialog including the width, height and quality of the compressed image
    public void createSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        View view = View.inflate(getActivity(), R.layout.compress_photo, null);
        builder.setView(view);
        TextView txtChangeQuality = view.findViewById(R.id.txtChangeQuality);
        txtChangeQuality.setText(getActivity().getResources().getString(R.string.compressionQuality) + " :-");
        TextView txtPixels = view.findViewById(R.id.txtPixels);
        txtPixels.setText(getActivity().getResources().getString(R.string.pixels) + " :-");
        final EditText widthEt = view.findViewById(R.id.mWidth);
        final EditText heightEt = view.findViewById(R.id.mHeight);
        final BubbleSeekBar seekBar = view.findViewById(R.id.mSeekBarCompression);
        final Button compressImages = view.findViewById(R.id.mCompress);
        final CheckBox checkBox = view.findViewById(R.id.checkBox2);
        final ImageView mToggle_Image = view.findViewById(R.id.toggleImage);
        final LinearLayout lay_changeDimension = view.findViewById(R.id.lay_changeDimension);
        final TextView txt_notValid = view.findViewById(R.id.txt_notValid);

        // Each tap flips originalSize, swaps the toggle image and shows or hides the dimension
        // fields.
        mToggle_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (originalSize) {
                    originalSize = false;
                    mToggle_Image.setBackgroundResource(R.drawable.toggle_off);
                    lay_changeDimension.setVisibility(View.VISIBLE);
                } else {
                    originalSize = true;
                    mToggle_Image.setBackgroundResource(R.drawable.toggle_on);
                    lay_changeDimension.setVisibility(View.GONE);
                }
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Switching aspect mode clears both fields, so a value typed under one mode is
                // never read under the other.
                aspectAuto = b;
                widthEt.setText("");
                heightEt.setText("");
                if (b) {
                    heightEt.clearFocus();
                    widthEt.setHint(getActivity().getResources().getString(R.string.width));
                    heightEt.setHint(getActivity().getResources().getString(R.string.auto));
                } else {
                    widthEt.setHint(getActivity().getResources().getString(R.string.width));
                    heightEt.setHint(getActivity().getResources().getString(R.string.height));
                }
            }
        });


        // Both touch listeners return false, so the EditText still receives the touch and takes
        // focus. While auto aspect is on, touching an empty field clears the other field and hints
        // "auto" on it, so only one side is entered.
        widthEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                txt_notValid.setVisibility(View.GONE);
                if (widthEt.getText().toString().equals("") && checkBox.isChecked()) {
                    heightEt.setText("");
                    widthEt.setHint(getActivity().getResources().getString(R.string.width));
                    heightEt.setHint(getActivity().getResources().getString(R.string.auto));
                } else {
                    widthEt.setHint(getActivity().getResources().getString(R.string.width));
                    heightEt.setHint(getActivity().getResources().getString(R.string.height));
                    return false;
                }


                return false;
            }
        });

        heightEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                txt_notValid.setVisibility(View.GONE);
                if (heightEt.getText().toString().equals("") && checkBox.isChecked()) {
                    widthEt.setText("");
                    widthEt.setHint(getActivity().getResources().getString(R.string.auto));
                    heightEt.setHint(getActivity().getResources().getString(R.string.height));
                } else {
                    widthEt.setHint(getActivity().getResources().getString(R.string.width));
                    heightEt.setHint(getActivity().getResources().getString(R.string.height));
                    return false;
                }
                return false;
            }
        });

        // The bar opens at the current quality, and qualityListener writes any change back to that
        // field.
        seekBar.setProgress(quality);
        seekBar.setOnProgressChangedListener(qualityListener);
        compressImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean valid = true;
                // Validation runs only when resizing is on; invalid input keeps the dialog open.
                if (!originalSize) {
                    if (checkBox.isChecked()) {
                        if (widthEt.getText().toString().equals("") && heightEt.getText().toString().equals("")) {
                            valid = false;
                        } else if (!widthEt.getText().toString().equals("")) {
                            targetWidth = widthEt.getText().toString();
                            targetHeight = "";
                        } else if (!heightEt.getText().toString().equals("")) {
                            targetHeight = heightEt.getText().toString();
                            targetWidth = "";
                        }
                    } else {
                        if (widthEt.getText().toString().equals("") || heightEt.getText().toString().equals("")) {
                            valid = false;
                        } else {
                            targetWidth = widthEt.getText().toString();
                            targetHeight = heightEt.getText().toString();
                        }
                    }
                    // A zero side cannot be scaled to.
                    if (targetWidth.matches("0+") || targetHeight.matches("0+")) valid = false;
                    // Invalid input also clears both targets, so no partial size is left in the
                    // fields the task reads.
                    if (!valid) {
                        targetWidth = "";
                        targetHeight = "";
                        txt_notValid.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Clearing here drops sizes kept from an earlier run.
                    targetWidth = "";
                    targetHeight = "";
                }
                if (valid) {
                    // The dialog is dismissed before the task starts; onPreExecute then shows the
                    // progress view.
                    settingsDialog.dismiss();
                    new CompressTask().execute();
                }
            }
        });

        // The listeners above read settingsDialog only when clicked, after this assignment.
        settingsDialog = builder.create();
    }

    public void createExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Back and outside taps don't close it; only the two buttons do.
        builder.setCancelable(false);
        View view = View.inflate(getActivity(), R.layout.dialog_exit_neww, null);
        builder.setView(view);

        final CardView lay_Native = view.findViewById(R.id.lay_Native);
        RelativeLayout yesButton = view.findViewById(R.id.yes);
        RelativeLayout noButton = view.findViewById(R.id.cancel);
        adLayout = view.findViewById(R.id.adlayout);
        if (AppUtilityMethods.getInstance().isNetworkConnected(getActivity())) {
            if (!MediaUtils2.hasActiveSubscription(getActivity())) {
                lay_Native.setVisibility(View.VISIBLE);
                // The slot's previous children are removed before the banner is added.
                adLayout.removeAllViews();
                if (adView != null) {
                    adLayout.addView(adView);
                }
            } else {
                lay_Native.setVisibility(View.GONE);
            }
        } else {
            lay_Native.setVisibility(View.GONE);
        }
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dismisses the dialog, then returns to MainActivity.
                exitDialog.dismiss();
                openMainActivity();

            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        exitDialog = builder.create();
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

}
