/*
 * Previews a video, lets the user pick a rotation of 0, 90, 180 or 270 degrees, and exports the
 * rotated copy with FFmpeg. Once the TextureView's surface is ready, SurfaceListener and three
 * posted runnables size the preview and call applyRotation, which starts looping playback. Each
 * rotation button goes through resizeForRotation instead, which refits the box to the rotated
 * aspect ratio before applyRotation transforms the texture. The Next label pauses playback and
 * runs prepareOutputFile and then rotateVideo, whose FFmpeg callbacks drive the progress HUD and
 * start the next activity on success. Banner and interstitial ads are requested only for users
 * without a purchase.
 */
package com.example.videoedit.ui.activities;

import Jni.FFmpegCmd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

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

public class RotateVideoActivityNew extends AppCompatActivity {
    LinearLayout rotateNoLayout;
    LinearLayout rotate90Layout;
    LinearLayout rotate180Layout;
    LinearLayout rotate270Layout;
    /**
     * Selected rotation in degrees as text, one of "0", "90", "180" or "270"; the buttons set it
     * and rotateVideo maps it to an FFmpeg command.
     */
    String rotation="0";
    TextView nextText;
    String inputPath;
    TextureView textureView;
    MediaPlayer mediaPlayer;
    ImageView playButton;
    ImageView backButton;
    RelativeLayout parentLayout;
    RelativeLayout childLayout;
    /**
     * Video size in display orientation: SurfaceListener swaps the stored width and height when
     * the clip carries a 90 or 270 degree rotation.
     */
    int videoWidth;
    int videoHeight;
    /**
     * Playback position in milliseconds, saved when Next pauses the player; onResume seeks back to
     * it.
     */
    private int seekPosition = 0;
    /**
     * Set true by SurfaceListener once a surface exists; onResume restarts the player only after
     * that.
     */
    boolean surfaceTextureReady = false;
    /**
     * Surface of the TextureView, kept so applyRotation can start playback on it.
     */
    SurfaceTexture surfTex;
    File outputDir;
    File outputFile;
    String outputName;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Progress HUD for the export; created in onCreate and replaced after each dismissal.
     */
    KProgressHUD pDialog=null;
    /**
     * Loaded interstitial ready to show after an export, or null while none is loaded.
     */
    InterstitialAd mInterstitialAd;
    RelativeLayout adContainer;
    AdView mAdView;

    /**
     * Size last given to childLayout and the TextureView; applyRotation reads it for its pivot and
     * scale, so it must be written before that call.
     */
    int currentWidth;
    int currentHeight;



    private TextureView.SurfaceTextureListener textureListener = new SurfaceListener(this);

    /**
     * Refits the preview for the chosen angle. For 90 and 270, the video's width and height swap
     * before fitting, so the box takes the rotated aspect ratio: a 1920x1080 video turned 90
     * degrees is fitted as 1080x1920, giving a portrait box.
     */
    private void resizeForRotation(final int rotate) {

        int layoutWidth;
        int layoutHeight;

        layoutWidth = parentLayout.getWidth();
        layoutHeight = parentLayout.getHeight();

        int w;
        int h;

        if(rotate == 0 || rotate == 180) {
            w = videoWidth;
            h = videoHeight;
        }
        else {
            w = videoHeight;
            h = videoWidth;
        }

        final int[] sizes = computeFittedSize(w, h, layoutWidth, layoutHeight);

        //Resize it to the look ok
        childLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs later on the UI thread. Both the TextureView and childLayout take the
                // fitted size, and currentWidth and currentHeight are set before applyRotation
                // reads them.
                RelativeLayout.LayoutParams textureParams = (RelativeLayout.LayoutParams) textureView.getLayoutParams();

                textureParams.width = sizes[0];
                textureParams.height = sizes[1];
                textureParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                textureView.setLayoutParams(textureParams);
                textureView.invalidate();

                RelativeLayout.LayoutParams outVidParams = (RelativeLayout.LayoutParams) childLayout.getLayoutParams();
                outVidParams.width = sizes[0];
                outVidParams.height = sizes[1];
                outVidParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                childLayout.setLayoutParams(outVidParams);
                childLayout.invalidate();

                currentWidth = sizes[0];
                currentHeight = sizes[1];

                applyRotation(textureView, rotate);
            }
        });

    }

    /**
     * Rotates the texture content about the view's centre and, for 90 and 270, rescales it so the
     * turned frame fills the same box. In a 900x1600 view, content turned 90 degrees spans 1600
     * wide and 900 tall; scaling x by 900/1600 and y by 1600/900 brings it back to 900x1600. For 0
     * and 180 the scale stays 1.
     */
    final void applyRotation(TextureView textureView,int rotation){
        //Find out the new texture size
        int viewWidth = currentWidth;
        int viewHeight = currentHeight;
        Matrix matrix = new Matrix();

        // Integer division: the pivot is the truncated center
        float oldCenterX = viewWidth / 2;
        float oldCenterY = viewHeight / 2;

        float scaleX,scaleY;

        if(rotation == 90 || rotation == 270) {
            scaleX = (float) viewWidth / viewHeight;
            scaleY = (float) viewHeight / viewWidth;
        }
        else{
            scaleX = 0;
            scaleY = 0;
        }

        //Get the right scale and then fit in a swapped space
        matrix.postRotate(rotation, oldCenterX, oldCenterY);

        if(rotation == 90 || rotation == 270) {
            matrix.postScale(scaleX, scaleY, oldCenterX, oldCenterY);
        }
        else{
            matrix.postScale(1, 1, oldCenterX, oldCenterY);
        }
        textureView.setTransform(matrix);
        textureView.invalidate();

        // Creates and starts the player only when a surface exists and no player does, so later
        // rotations only change the transform while playback continues.
        startPlayback(surfTex, 0,0);
    }


/**
 * Rounds to the nearest pixel by adding 0.5 before truncating: 150 dp at density 2.625 is 393.75,
 * plus 0.5 gives 394. A null context returns -1.
 */
public static int dpToPx(Context context, float dp) { //This will convert dp to px

    if (context != null) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);

    } else {
        return -1;
    }
}
    /**
     * The context must be an Activity, since it is cast to reach the window manager. The full
     * display width is turned into dp for the adaptive anchored banner: 1080 pixels at density 3.0
     * gives 360 dp.
     */
    public static AdSize getAdSize(Context context) {
        // Step 2 - Determine the screen width (less decorations) to use for the ad width.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Step 3 - Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) (adWidthPixels / density));
    }
    /**
     * Requires pDialog, which createProgressDialog sets in onCreate. Whenever the check passes, a new HUD
     * replaces pDialog, so the next export uses a fresh one.
     */
    private void dismissProgress() {
        if (pDialog.isShowing()) {

            pDialog.dismiss();
            createProgressDialog();
        }
    }

    /**
     * Builds a new HUD through ImageUtility and stores it in pDialog, the field that rotateVideo
     * shows and dismissProgress replaces.
     */
    private void createProgressDialog() {
        pDialog = ImageUtility.Companion.getInstance().createProcessingHud(this);
    }

    /**
     * Runs only for users without a purchase: it builds an adaptive banner, replaces whatever
     * adContainer held, then requests an ad.
     */
    private void loadBannerAd() {
        if (!ImageUtility.Companion.getInstance().hasPurchased(this)) {
            mAdView = new AdView(this);
            mAdView.setAdUnitId(getString(AppResources.Strings.add_id));
            mAdView.setAdSize(getAdSize(this));
            adContainer.removeAllViews();
            adContainer.addView(mAdView);

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }
    /**
     * Set by loadExitBannerAd in onCreate and attached to the exit dialog when that dialog shows
     * its ad area.
     */
    AdView exitAdView = null;
    /**
     * Loads a medium-rectangle ad ahead of time so createExitDialog can attach it; it is requested
     * for every user, but the dialog shows it only with a network connection and no purchase.
     */
    private void loadExitBannerAd() {
        exitAdView = new AdView(this);
        exitAdView.setAdUnitId(getString(AppResources.Strings.add_id));
        exitAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        exitAdView.loadAd(adRequest);

    }


    /**
     * Creating the initial interstital ad.
     */
    private void loadInterstitialAd() {
        AdRequest loadAd = new AdRequest.Builder().build();

        InterstitialAd.load(this, getResources().getString(AppResources.Strings.add_idntra), loadAd, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed load is retried at once while the device reports a network connection,
                // so requests repeat until one loads or the connection drops.
                mInterstitialAd = null;
                if (ImageUtility.Companion.getInstance().isNetworkConnected(RotateVideoActivityNew.this)) {
                    loadInterstitialAd();
                }
            }


            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);

                // Kept for rotateVideo's success path, which shows it after starting the next
                // activity.
                mInterstitialAd = interstitialAd;

                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // A click and a dismissal both request the next ad; only a dismissal drops the held
                        // one first.
                        mInterstitialAd = null;
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        // Dropped without a new request, so no interstitial is ready until another
                        // load is started.
                        mInterstitialAd = null;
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
     * Plays inputPath on the given surface, looping. It returns without a surface and does nothing
     * when a player already exists, so repeated calls from applyRotation start playback once.
     */
    private void startPlayback(SurfaceTexture surfTex, int width, int height) {
        if (surfTex == null) {
            return;
        }
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();

            try {
                this.mediaPlayer.setDataSource(this.inputPath);

                this.mediaPlayer.setSurface(new Surface(surfTex));
                this.mediaPlayer.setLooping(true);
                // prepare() blocks until the source is ready; an IOException from it or
                // setDataSource is only printed.
                this.mediaPlayer.prepare();
                this.mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }





    /**
     * Resets all four buttons to the plain background and then marks the chosen one; every caller
     * passes one of the four, so exactly one looks selected.
     */
    private void highlightRotationButton(LinearLayout selectedButton) {
        rotateNoLayout.setBackgroundResource(AppResources.Drawables.rotate_btn_bg_1);
        rotate90Layout.setBackgroundResource(AppResources.Drawables.rotate_btn_bg_1);
        rotate180Layout.setBackgroundResource(AppResources.Drawables.rotate_btn_bg_1);
        rotate270Layout.setBackgroundResource(AppResources.Drawables.rotate_btn_bg_1);
        selectedButton.setBackgroundResource(AppResources.Drawables.rotate_btn_bg);
    }



    /**
     * aspectRatio is the first argument over the second; both callers pass width then height. The box
     * keeps maxWidth and derives the height, or else keeps maxHeight and derives the width.
     */
    public int[] computeFittedSize(int videoWidth, int videoHeight, int maxWidth, int maxHeight) {

        float aspectRatio = ((float) videoWidth / (float) videoHeight);
        int width = maxWidth;
        int height = maxHeight;
        // Example: a 1920x1080 video in a 1080x1600 box has ratio 1.78, so fittedHeight is 607.5,
        // which fits, giving 1080x607. A 1080x1920 video has ratio 0.5625, so fittedHeight 1920
        // exceeds 1600 and fittedWidth 900 is used instead, giving 900x1600.
        float fittedHeight = maxWidth / aspectRatio;
        float fittedWidth = aspectRatio * maxHeight;

        //Perform the fit
        if (fittedHeight <= maxHeight) {
            height = (int) fittedHeight;
        } else if (fittedWidth <= maxWidth) {
            width = (int) fittedWidth;
        }
        // If neither fitted value fits, the full maxWidth by maxHeight box is returned.
        return new int[]{width, height};
    }
    /**
     * Built once, because onBackPressed only calls this while exitDialog is null. So exitAdView gets
     * only one parent; a View added to a second parent throws.
     */
    private void createExitDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so back or an outside tap can't close it; only the two buttons dismiss
        // it.
        builder.setCancelable(false);
        View dialogView=View.inflate(this,AppResources.Layouts.dialog_exit_neww,null);
        builder.setView(dialogView);

        FrameLayout fl_adplaceholder = dialogView.findViewById(AppResources.Ids.lay_Native);
        RelativeLayout yes = dialogView.findViewById(AppResources.Ids.yes);
        RelativeLayout no = dialogView.findViewById(AppResources.Ids.cancel);
         adlayout= dialogView.findViewById(AppResources.Ids.adlayout);

        // The ad area shows only with a network connection and no purchase, and exitAdView is
        // attached only if loadExitBannerAd has created it.
        if (ImageUtility.Companion.getInstance().isNetworkConnected(this) && !ImageUtility.Companion.getInstance().hasPurchased(this)) {
            fl_adplaceholder.setVisibility(View.VISIBLE);
            adlayout.removeAllViews();
            if (exitAdView != null) {
                adlayout.addView(exitAdView);
            }
        } else {
            fl_adplaceholder.setVisibility(View.GONE);
        }

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                finish();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });

        exitDialog=builder.create();
        // Transparent window background, so only the inflated layout's own shape is visible.
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Puts the export in a VideoCompressor folder under the public Movies directory and hands the
     * path to rotateVideo. mkdir creates only that last folder, so the Movies directory must
     * already exist.
     */
    public void prepareOutputFile() {
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString();
        String outputFilePath=null;

        try {
            outputDir = new File(root + "/VideoCompressor");

        }catch (Exception e){

            e.printStackTrace();
        }
        if (!outputDir.exists()) {
            outputDir.mkdir();
        }

        SimpleDateFormat date = new SimpleDateFormat("dd");
        SimpleDateFormat time = new SimpleDateFormat("HH-mm-ss");
        // The name holds only the day of month and the 24-hour time, so the same name comes back
        // in other months.
        outputName = "Rotate" + date.format(new Date()) + "-" + time.format(new Date()) + ".mp4";

        outputFile =  new File(outputDir, outputName);
         outputFilePath = outputFile.getPath();
         rotateVideo(outputFilePath);
    }

    /**
     * Runs the FFmpeg export for the selected rotation while the HUD tracks progress; it needs
     * pDialog, which onCreate sets.
     */
    public  void rotateVideo(final String outputFilePath){

        pDialog.show();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(inputPath);
        //Duration
        long timeInMilliseconds = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

        try {
            // Released before the export starts, since only the duration was needed from it.
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try{

            String[] command = new String[]{};

            // For 0, the streams are copied without re-encoding. For the other angles, the
            // transpose=1 filter turns the frame 90 degrees clockwise once, twice or three times
            // for 90, 180 and 270, and the video is re-encoded.
            if(rotation.equals("0")){
                command = new String[]{"ffmpeg", "-i", inputPath, "-c:v", "copy", "-c:a", "copy", "-preset", "ultrafast", outputFilePath};
            }
            if (rotation.equals("0")){
                command = new String[]{"ffmpeg", "-i", inputPath, "-c:v", "copy", "-c:a", "copy", "-preset", "ultrafast", outputFilePath};
            }else if(rotation.equals("90")){
                command = new String[]{"ffmpeg", "-i", inputPath,"-vf", "transpose=1", "-preset", "ultrafast", outputFilePath};
            }else if(rotation.equals("180")){
                command = new String[]{"ffmpeg", "-i", inputPath, "-vf", "transpose=1,transpose=1", "-preset", "ultrafast", outputFilePath};
            }else if(rotation.equals("270")){
                command = new String[]{"ffmpeg", "-i", inputPath,"-vf", "transpose=1,transpose=1,transpose=1", "-preset", "ultrafast", outputFilePath};
            }

            // The duration is passed in microseconds: a 12,500 ms clip gives 12,500,000.
            FFmpegCmd.exec(command,timeInMilliseconds *1000, new VideoHandle.OnEditorListener() {
                @Override
                public void onSuccess() {
                    // Each callback does its view work through runOnUiThread, so it runs on the UI
                    // thread whichever thread FFmpegCmd calls from.
                    RotateVideoActivityNew.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RotateVideoActivityNew.this.dismissProgress();
                            if (RotateVideoActivityNew.this.progressText != null) {
                                RotateVideoActivityNew.this.progressText.setText("Creating Video\nPlease Wait\n");
                            }
                            if (RotateVideoActivityNew.this.progressBar != null) {
                                RotateVideoActivityNew.this.progressBar.setProgress(0);
                            }



                            if (RotateVideoActivityNew.this.outputFile.getPath() != null) {

                                // Passes the output path to ImageUtility's scanMediaFile, then
                                // starts the activity loaded by class name with extras result_path
                                // and type VIDEO.
                                ImageUtility.Companion.getInstance().scanMediaFile(RotateVideoActivityNew.this, RotateVideoActivityNew.this.outputFile.getPath());

                                Intent intent = null;
                                try {
                                    intent = new Intent(RotateVideoActivityNew.this, Class.forName("com.Evtezo.videocompressor.activity.ShareActivity"));
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                                intent.putExtra("result_path", RotateVideoActivityNew.this.outputFile.getPath());
                                intent.putExtra("type", "VIDEO");

                                startActivity(intent);
                                // The interstitial is shown after startActivity, and only if one
                                // has loaded.
                                InterstitialAd interstitialAd = RotateVideoActivityNew.this.mInterstitialAd;
                                if (interstitialAd != null) {
                                    interstitialAd.show(RotateVideoActivityNew.this);
                                }

                            }
                        }
                    });
                }

                @Override
                public void onProgress(float progress) {
                    // progress is scaled to percent. Values over 100 show as 0: 0.42 gives 42, but 1.5
                    // gives 150, which shows 0.
                    final int percent = (int) (progress * 100.0f);
                    int shownPercent = 0;
                    if (percent <= 100) {
                        shownPercent = percent;
                    }
                    final int percentFinal = shownPercent;
                    RotateVideoActivityNew.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RotateVideoActivityNew.this.pDialog.setProgress(percentFinal);
                            RotateVideoActivityNew.this.pDialog.setDetailsLabel(percentFinal + " %");
                        }
                    });
                }

                @Override
                public void onFailure() {
                    RotateVideoActivityNew.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RotateVideoActivityNew.this.dismissProgress();
                            // Removes any file at the output path, so a failed export leaves
                            // nothing behind.
                            if (outputFilePath != null) {
                                File fileTemp = new File(outputFilePath);
                                if (fileTemp.exists()) {
                                    fileTemp.delete();
                                }
                            }
                        }
                    });
                }
            });

        } catch (Throwable e) {
            // Any error while building or starting the command is only printed.
            e.printStackTrace();
        }

    }

    /**
     * A request to hide always hides; a request to show also needs a network connection and no
     * purchase, or the container stays gone.
     */
    public void updateAdVisibility(boolean isVisible) {
        if (!isVisible) {
            adContainer.setVisibility(View.GONE);
        } else if (ImageUtility.Companion.getInstance().isNetworkConnected(this) && !ImageUtility.Companion.getInstance().hasPurchased(this)) {
                adContainer.setVisibility(View.VISIBLE);
            } else {
            adContainer.setVisibility(View.GONE);
        }
    }
    /**
     * Created lazily by onBackPressed; null until the first back press.
     */
    AlertDialog exitDialog=null;
    @Override
    public void onBackPressed() {
        // Builds the exit dialog on first use and shows it; a press while it is already showing
        // does nothing.
        if (exitDialog == null || !exitDialog.isShowing()) {
            if (exitDialog==null) {
                createExitDialog();
            }
            exitDialog.show();
        }
    }
    int screenWidth;
    int screenHeight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layouts.activity_rotate_video_new);

        rotateNoLayout = findViewById(AppResources.Ids.rotateNo);
        rotate90Layout = findViewById(AppResources.Ids.rotate90);
        rotate180Layout = findViewById(AppResources.Ids.rotate180);
        rotate270Layout = findViewById(AppResources.Ids.rotate270);
        parentLayout = findViewById(AppResources.Ids.parentLayout);
        childLayout = findViewById(AppResources.Ids.childLayout);
        adContainer = findViewById(AppResources.Ids.adContainerView);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        // Screen height minus 150 dp, converted to pixels with dpToPx.
        screenHeight = outMetrics.heightPixels-dpToPx(this,150);


        loadBannerAd();
        loadExitBannerAd();
        // Path of the video to edit, from the launching intent's path extra; SurfaceListener,
        // startPlayback and rotateVideo all read it.
        inputPath=getIntent().getStringExtra("path");
        nextText=findViewById(AppResources.Ids.tvNext);
        textureView = findViewById(AppResources.Ids.textureView);
        if (!ImageUtility.Companion.getInstance().hasPurchased(this)) loadInterstitialAd();
        // Layout and playback start from this listener once the TextureView's surface is ready.
        textureView.setSurfaceTextureListener(textureListener);
        playButton=findViewById(AppResources.Ids.play);
        backButton=findViewById(AppResources.Ids.back);
        playButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
           }
       });

        // Matches the initial rotation value of "0".
        highlightRotationButton(rotateNoLayout);

        rotateNoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotation = "0";
                highlightRotationButton(rotateNoLayout);
                resizeForRotation(0);
            }
        });

        rotate90Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotation = "90";
                highlightRotationButton(rotate90Layout);
                resizeForRotation(90);
            }
        });

        rotate180Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotation = "180";
                highlightRotationButton(rotate180Layout);
                resizeForRotation(180);
            }
        });

        rotate270Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotation = "270";
                highlightRotationButton(rotate270Layout);
                resizeForRotation(270);
            }
        });

        nextText.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
                // mediaPlayer exists here once applyRotation has started playback; the paused
                // position is saved for onResume.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    seekPosition = mediaPlayer.getCurrentPosition();
                    playButton.setVisibility(View.GONE);
                }
                prepareOutputFile();
            }
        });

        // Created at the end of onCreate; rotateVideo and dismissProgress both rely on pDialog
        // being set.
        createProgressDialog();
    }

    RelativeLayout adlayout = null;
    @Override
    protected void onResume() {
        super.onResume();

        // Resumes from the position saved by Next once a surface has been seen; updateAdVisibility
        // then shows the banner if allowed.
        if(surfaceTextureReady == true){
            mediaPlayer.seekTo(seekPosition);
            mediaPlayer.start();
        }
        updateAdVisibility(true);
    }

}
