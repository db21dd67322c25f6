/*
 * Shows a looping preview of the video given in the "path" extra and lets the user pick a vertical
 * or horizontal flip, which is mirrored live on the texture view by a matrix transform.
 * SurfaceCallback and its chain of posted runnables fit the preview to the layout, then start the
 * MediaPlayer through applyRotation and startPreview. The next button pauses playback and calls
 * prepareOutputFile, which names an output file and runs flipVideo. flipVideo builds an ffmpeg
 * command from flipMode and the matching flag, reports progress in a HUD and on success starts
 * another activity with the result path. Banner, exit-dialog and interstitial ads load as long as
 * the user has not purchased.
 */
package com.example.videoedit.ui.activities;

import Jni.FFmpegCmd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.example.videoedit.utils.ImageUtility;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import resources.AppResources;

public class FlipVideoActivityNew extends AppCompatActivity {
    /**
     * Set when the preview surface first becomes available; onResume resumes playback only after
     * that.
     */
    boolean playerReady = false;
    TextView nextButton;
    MediaPlayer mediaPlayer;
    ImageView playButton, backButton;
    RelativeLayout parentLayout;
    RelativeLayout childLayout;
    RelativeLayout adContainer;
    AdView bannerAd;

    /**
     * maxHeight is the screen height minus 150 dp, computed in onCreate.
     */
    int screenWidth, maxHeight;
    TextureView textureView;
    String sourcePath;
    SurfaceTexture surfaceTexture;
    LinearLayout rotateNoButton;
    LinearLayout rotate90Button;
    LinearLayout rotate180Button;
    LinearLayout rotate270Button;
    int videoWidth;
    int videoHeight;
    File videoDir;
    File outputFile;
    String outputFileName;
    /**
     * Size of the fitted preview container, written by ContainerSizeRunnable and used as the pivot
     * and aspect ratio in applyRotation.
     */
    int frameWidth, frameHeight;
    /**
     * Created at the end of onCreate; flipVideo shows it without a null check, so it must exist
     * before any export starts.
     */
    KProgressHUD progressDialog = null;
    /**
     * At most one flip flag is on at a time, because each flip button clears the other flag before
     * toggling its own.
     */
    private boolean verticalFlip = false;
    private boolean horizontalFlip = false;
    private ProgressBar progressBar;
    private TextView statusText;
    /**
     * Chooses which flag flipVideo consults; the buttons set it only to "vflip" or "hflip".
     */
    String flipMode = "vflip";
    /**
     * Playback position saved when an export starts, restored in onResume.
     */
    private int seekPosition = 0;
    private TextureView.SurfaceTextureListener surfaceListener = new SurfaceCallback(this);
    AlertDialog exitDialog = null;
    AdView exitAd = null;
    RelativeLayout exitAdContainer = null;
    InterstitialAd interstitialAd;

    /**
     * Sets the texture view's transform to a rotation about the frame center. For 90 or 270
     * degrees it also scales the rotated frame to fill the same box; for example, a 1080x608 frame
     * gets sx 1.776 and sy 0.563. With 0, as TextureSizeRunnable passes, the matrix is the
     * identity. It then starts the preview player if none exists yet.
     */
    final void applyRotation(TextureView textureView, int rotation) {
        final int w = frameWidth;
        final int h = frameHeight;
        float sx = 0;
        float sy = 0;
        final Matrix matrix = new Matrix();
        int px = w / 2;
        int py = h / 2;
        // A sideways rotation swaps the aspect ratio of the frame
        if (rotation == 90 || rotation == 270) {
            sx = (float) w / h;
            sy = (float) h / w;
        }
        matrix.postRotate(rotation, px, py);
        if (rotation == 90 || rotation == 270) {
            matrix.postScale(sx, sy, px, py);
        } else {

            matrix.postScale(1, 1, px, py);
        }
        textureView.setTransform(matrix);
        textureView.invalidate();
        startPreview(surfaceTexture, 0, 0);
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 150 dp at density 2.75 is
     * 412.5, which gives 413. Returns -1 when context is null.
     */
    public static int dpToPx(Context context, float dp) {
        if (context != null) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
        return -1;
    }

    /**
     * Gives an anchored adaptive banner size for the full screen width in dp; for example, 1080 px
     * at density 2.75 gives 392 dp. The context must be an Activity, since it is cast to one to
     * reach the window manager.
     */
    public static AdSize getBannerAdSize(Context context) {

        Display display = (((Activity) context).getWindowManager().getDefaultDisplay());
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Runs only when progressDialog.isShowing() is true. In that case it is dismissed and a new HUD replaces
     * the old one, so later calls to flipVideo get a fresh instance.
     */
    private void resetProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
            createProgressDialog();
        }
    }

    /**
     * Replaces progressDialog with a new processing HUD from ImageUtility; the previous instance
     * is not dismissed here.
     */
    private void createProgressDialog() {
        progressDialog = ImageUtility.Companion.getInstance().createProcessingHud(this);
    }

    /**
     * Does nothing for purchasers. Otherwise the banner replaces whatever adContainer held, so
     * onCreate must look up adContainer before calling this.
     */
    private void loadBannerAd() {
        if (!ImageUtility.Companion.getInstance().hasPurchased(this)) {
            bannerAd = new AdView(this);
            bannerAd.setAdUnitId(getString(AppResources.Strings.add_id));
            bannerAd.setAdSize(FlipVideoActivityNew.getBannerAdSize(this));
            adContainer.removeAllViews();
            adContainer.addView(bannerAd);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            bannerAd.loadAd(adRequest);
        }
    }
    /**
     * Unlike the banner, this loads whatever the purchase state; createExitDialog hides its card
     * for purchasers or when offline.
     */
    private void loadExitAd() {
        exitAd = new AdView(this);
        exitAd.setAdUnitId(getString(AppResources.Strings.add_id));
        exitAd.setAdSize(AdSize.MEDIUM_RECTANGLE);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        exitAd.loadAd(adRequest);
    }
    /**
     * Stores the loaded ad in interstitialAd. On failure it clears the reference and retries at
     * once, but only while the network is connected.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getResources().getString(AppResources.Strings.add_idntra), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        interstitialAd = null;
                        if(ImageUtility.Companion.getInstance().isNetworkConnected(FlipVideoActivityNew.this)){
                            loadInterstitialAd();
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        super.onAdLoaded(ad);
                        interstitialAd = ad;
                        // A click and a dismissal both start a new load, and a dismissal also
                        // drops the current reference. A failure to show only drops the reference, with no new load.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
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
     * Creates, prepares and starts a looping player on the surface only while mediaPlayer is null.
     * Repeated calls therefore do nothing until onSurfaceTextureDestroyed releases and clears the
     * player. prepare blocks until ready, so start can follow directly.
     */
    private void startPreview(SurfaceTexture surface, int width, int height) {
        if (surface == null) {
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(sourcePath);
                mediaPlayer.setSurface(new Surface(surface));
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the 180 and 270 buttons to the plain background, then marks the chosen one.
     */
    private void highlightRotateButton(LinearLayout button) {
        rotate180Button.setBackgroundResource(AppResources.Drawables.rotate_btn_bg_1);
        rotate270Button.setBackgroundResource(AppResources.Drawables.rotate_btn_bg_1);
        button.setBackgroundResource(AppResources.Drawables.rotate_btn_bg);
    }
    /**
     * Built once, on the first back press. The ad card shows only when the device is online and
     * the user has not purchased, and the exit ad view is added only if it exists. Yes dismisses
     * the dialog and finishes the activity; cancel only dismisses.
     */
    private void createExitDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setCancelable(false);
        View mView = View.inflate(this, AppResources.Layouts.dialog_exit_neww, null);
        mBuilder.setView(mView);

        CardView adLay = mView.findViewById(AppResources.Ids.lay_Native);
        RelativeLayout yes = mView.findViewById(AppResources.Ids.yes);
        RelativeLayout cancel = mView.findViewById(AppResources.Ids.cancel);
        exitAdContainer = mView.findViewById(AppResources.Ids.adlayout);
        if (ImageUtility.Companion.getInstance().isNetworkConnected(this) && !ImageUtility.Companion.getInstance().hasPurchased(this)) {
            adLay.setVisibility(View.VISIBLE);
            exitAdContainer.removeAllViews();
            if(exitAd != null){
                exitAdContainer.addView(exitAd);
            }
        } else {
            adLay.setVisibility(View.GONE);
        }
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog = mBuilder.create();
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /**
     * Each toggle flips its flag and reapplies the transform, so pressing the same button twice
     * returns to no flip.
     */
    private void toggleHorizontalFlip() {
        horizontalFlip = !horizontalFlip;
        applyHorizontalFlip();
    }

    private void toggleVerticalFlip() {
        verticalFlip = !verticalFlip;
        applyVerticalFlip();
    }

    /**
     * Builds a fresh matrix, so it replaces any earlier transform, including a vertical flip.
     * Scaling x by -1 mirrors around x 0, and translating by the view width moves the image back
     * into view: a point at x 0 lands at x width. With the flag off, the identity matrix restores
     * the unflipped view.
     */
    private void applyHorizontalFlip() {
        Matrix matrix = new Matrix();
        if (horizontalFlip) {
            matrix.postScale(-1, 1);
            matrix.postTranslate(textureView.getWidth(), 0);
        }
        textureView.setTransform(matrix);
    }

    /**
     * Same as applyHorizontalFlip on the y axis: y is mirrored, then shifted down by the view
     * height.
     */
    private void applyVerticalFlip() {
        Matrix matrix = new Matrix();
        if (verticalFlip) {
            matrix.postScale(1, -1);
            matrix.postTranslate(0, textureView.getHeight());
        }
        textureView.setTransform(matrix);
    }
    /**
     * Returns {width, height} fitting the video's aspect ratio inside maxWidth by maxHeight,
     * keeping one side at its maximum. A 1920x1080 video in 1080x1700 has ratio 1.778, so the
     * height becomes 607 and the result is {1080, 607}. A 1080x1920 video in the same box needs
     * height 1920, which is too tall, so the width shrinks instead to {956, 1700}.
     */
    public int[] computeFitSize(int videoWidth, int videoHeight, int maxWidth, int maxHeight) {
        int frameWidth = maxWidth;
        int frameHeight = maxHeight;
        // Shrink one side so the video's aspect ratio fits inside the available area
        float ratio = (float) videoWidth / (float) videoHeight;
        float adjustedHeight = (float) maxWidth / ratio;
        float adjustedWidth = (float) maxHeight * ratio;
        if (adjustedHeight <= maxHeight) {
            frameHeight = (int) adjustedHeight;
        } else if (adjustedWidth <= maxWidth) {
            frameWidth = (int) adjustedWidth;
        }
        return new int[]{frameWidth, frameHeight};
    }

    /**
     * Names the output from the day of the month and the time in 24-hour form, for example
     * Flip_07-03-15-42.mp4. mkdir creates only the last folder level.
     */
    public void prepareOutputFile() {
        String filepath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES).toString();
        try {
            videoDir = new File(filepath + "/" + "VideoCompressor");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!videoDir.exists())
            videoDir.mkdir();
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd");
        Date now = new Date();
        String strDate = sdfDate.format(now);

        SimpleDateFormat sdfTime = new SimpleDateFormat("HH-mm-ss");
        String date = sdfTime.format(new Date());
        outputFileName = "Flip_" + strDate + "-" + date + ".mp4";
        outputFile = new File(videoDir, outputFileName);
        // Starts the export at once; ffmpeg writes the file, and nothing creates it here.
        flipVideo(outputFile.getPath());
    }

    /**
     * Runs ffmpeg on sourcePath, writing to path, and any view work in its callbacks goes through
     * runOnUiThread. The duration is read in milliseconds and passed multiplied by 1000, so a
     * 12,345 ms clip gives 12,345,000.
     */
    public void flipVideo(String path) {
        progressDialog.show();
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(sourcePath);
        String durationText = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        long duration = Long.parseLong(durationText);
        try {
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            String[] command = {};
            // Without a selected flip the streams are copied unchanged
            if (flipMode.equals("vflip")) {
                command = verticalFlip ? new String[]{"ffmpeg", "-i", sourcePath, "-vf", "vflip", "-preset", "ultrafast", path}
                        : new String[]{"ffmpeg", "-i", sourcePath, "-c", "copy", "-preset", "ultrafast", path};
            } else if (flipMode.equals("hflip")) {
                command = horizontalFlip ? new String[]{"ffmpeg", "-i", sourcePath, "-vf", "hflip", "-preset", "ultrafast", path}
                        : new String[]{"ffmpeg", "-i", sourcePath, "-c", "copy", "-preset", "ultrafast", path};
            }
            FFmpegCmd.exec(command, (duration * 1000), new VideoHandle.OnEditorListener() {
                @Override
                public void onSuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetProgressDialog();
                            if (statusText != null) {
                                statusText.setText("Creating Video\nPlease Wait\n");
                            }
                            if (progressBar != null) {
                                progressBar.setProgress(0);
                            }
                            if (outputFile.getPath() != null) {
                                // Hands the output path to ImageUtility's scanMediaFile, then
                                // starts the next activity with the path as "result_path" and type
                                // "VIDEO". Any loaded interstitial is shown after that start.
                                ImageUtility.Companion.getInstance().scanMediaFile(FlipVideoActivityNew.this, outputFile.getPath());
                                Intent intent = null;
                                try {
                                    intent = new Intent(FlipVideoActivityNew.this, Class.forName("com.Evtezo.videocompressor.activity.ShareActivity"));
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                                intent.putExtra("result_path", outputFile.getPath());
                                intent.putExtra("type", "VIDEO");
                                startActivity(intent);
                                if(interstitialAd != null){
                                    interstitialAd.show(FlipVideoActivityNew.this);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onProgress(float progress) {
                    // progress is a fraction, so 0.42 becomes 42 %. Anything above 100, such as
                    // 1.05 giving 105, is shown as 0.
                    int percent = (int) (progress * 100);
                    if (percent > 100) {
                        percent = 0;
                    }
                    final int percentFinal = percent;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setProgress(percentFinal);
                            progressDialog.setDetailsLabel(percentFinal + " %");
                        }
                    });
                }

                @Override
                public void onFailure() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetProgressDialog();
                            // Removes any partly written output so a failed export leaves no file
                            // behind.
                            if (path != null && new File(path).exists()) {
                                new File(path).delete();
                            }
                        }
                    });
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The banner container shows only when asked to and while the device is online without a
     * purchase; otherwise it is hidden.
     */
    public void updateAdVisibility(boolean shouldShow) {
        if (shouldShow && (ImageUtility.Companion.getInstance().isNetworkConnected(this)) && (!ImageUtility.Companion.getInstance().hasPurchased(this))) {
            adContainer.setVisibility(View.VISIBLE);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the exit dialog instead of leaving, building the dialog on first use and not
        // showing it again while it is already up.
        if (exitDialog == null || !exitDialog.isShowing()) {
            if (exitDialog == null) {
                createExitDialog();
            }
            exitDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layouts.activity_flip_video_new);
        rotateNoButton = findViewById(AppResources.Ids.rotateNo);
        rotate90Button = findViewById(AppResources.Ids.rotate90);
        rotate180Button = findViewById(AppResources.Ids.rotate180);
        rotate270Button = findViewById(AppResources.Ids.rotate270);
        parentLayout = findViewById(AppResources.Ids.parentLayout);
        childLayout = findViewById(AppResources.Ids.childLayout);
        adContainer = findViewById(AppResources.Ids.adContainerView);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        maxHeight = displayMetrics.heightPixels - FlipVideoActivityNew.dpToPx(FlipVideoActivityNew.this, 150);
        loadBannerAd();
        loadExitAd();
        // Must be set before the surface becomes available, since SurfaceCallback and startPreview
        // read sourcePath.
        sourcePath = getIntent().getStringExtra("path");
        nextButton = findViewById(AppResources.Ids.tvNext);
        textureView = findViewById(AppResources.Ids.textureView);
        // Interstitials load only for users who have not purchased.
        if (!ImageUtility.Companion.getInstance().hasPurchased(this)) loadInterstitialAd();
        textureView.setSurfaceTextureListener(surfaceListener);
        playButton = findViewById(AppResources.Ids.play);
        backButton = findViewById(AppResources.Ids.back);
        playButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Each flip button clears the other flag, selects its mode and toggles its own flag, so
        // the live transform shows only that one flip.
        rotate180Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                horizontalFlip = false;
                flipMode = "vflip";
                highlightRotateButton(rotate180Button);
                toggleVerticalFlip();
            }
        });
        rotate270Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verticalFlip = false;
                flipMode = "hflip";
                highlightRotateButton(rotate270Button);
                toggleHorizontalFlip();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the position that onResume later seeks back to.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    seekPosition = mediaPlayer.getCurrentPosition();
                    playButton.setVisibility(View.GONE);
                }
                prepareOutputFile();
            }
        });
        // Created last in onCreate, yet still before any click can reach flipVideo, which needs
        // it.
        createProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts playback at seekPosition, which stays 0 unless the next button saved a
        // position.
        if (playerReady) {
            mediaPlayer.seekTo(seekPosition);
            mediaPlayer.start();
        }
        updateAdVisibility(true);
    }

}
