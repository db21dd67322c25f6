/*
 * Previews a finished result, passed in through the result_path and type intent extras, and lets
 * the user share it, buy premium, go back or return to MainActivity. The type chooses the preview:
 * VIDEO plays in a VideoView sized to fit its container, GIF loads through Glide, and any other
 * type is shown as a zoomable image read from the file path. Share uses the same type to pick the
 * matching AppUtilityMethods helper. A banner is created for users without a subscription and
 * hidden after a successful purchase result, and share and premium clicks are debounced through
 * clickLocked.
 */
package com.Evtezo.videocompressor.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.utility.AppUtilityMethods;
import com.Evtezo.videocompressor.utility.MediaUtils;
import com.Evtezo.videocompressor.utility.MediaUtils2;
import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fennotro.iaplibrary.activity.PurchasePremiumActivity;

import java.io.File;

public class ShareActivity extends AppCompatActivity {

    @BindView(R.id.rLayoutShare)
    RelativeLayout rLayoutShare;

     @BindView(R.id.rLayoutPremium)
    RelativeLayout rLayoutPremium;

    @BindView(R.id.layout_video_view)
    RelativeLayout mVideoLayout;

    @BindView(R.id.video_loader)
    VideoView mVideoView;

    @BindView(R.id.icon_video_play)
    ImageView mPlayView;

    @BindView(R.id.gifView)
    ImageView gifView;

    @BindView(R.id.pdfView)
    ImageView pdfView;

    @BindView(R.id.svgView)
    ImageView svgView;

    @BindView(R.id.iv_show_case)
    SubsamplingScaleImageView iv_show_case;

    @BindView(R.id.lay_image)
    RelativeLayout lay_image;

    @BindView(R.id.lay_ad)
    RelativeLayout lay_ad;

    @BindView(R.id.lay_video)
    CardView lay_video;

    @BindView(R.id.fabBack)
    ImageView fabBack;

    @BindView(R.id.fabDone)
    ImageView fabDone;

    @BindView(R.id.rl_show_case)
    LinearLayout rlShowCase;

    /**
     * Set from the type extra in onCreate and read again on every share click, so it must be
     * non-null. Any value other than VIDEO, PDF, GIF or SVG is treated as an image.
     */
    String fileType;


    @BindView(R.id.tvBeforeSize)
    TextView tvBeforeSize;
    @BindView(R.id.tvAfterSize)
    TextView tvAfterSize;
    @BindView(R.id.llSize)
    LinearLayout llSize;



    @BindView(R.id.adContainerView)
    RelativeLayout adContainerView;


    /**
     * True for 500 ms after a share or premium click; clicks during that window are dropped.
     */
    boolean clickLocked = false;

    private AppUtilityMethods shareUtils;
    private String resultPath;


    /**
     * Stays null for subscribers, which is why the lifecycle callbacks check for null.
     */
    AdView adView;

    /**
     * Builds a bundle under the same keys onCreate reads from the intent, result_path and type.
     */
    public static Bundle createArguments(String resultPath, String type) {

        // Initializing the bundle.
        Bundle bundle = new Bundle();
        bundle.putString("result_path", resultPath);
        bundle.putString("type", type);


        return bundle;
    }

    private void handleShareClick(View view){
        int id = view.getId();

        if (id == R.id.rLayoutPremium) {

            Intent premiumIntent = new Intent(ShareActivity.this, PurchasePremiumActivity.class);
            premiumIntent.putExtra("fromActivity", "NoDialog");
            startActivityForResult(premiumIntent, 1234);

        } else if (id == R.id.rLayoutShare) {
            if (fileType.equals("VIDEO")) {
                shareUtils.shareFile(ShareActivity.this, resultPath, "video/*");

            } else if (fileType.equals("PDF")) {
                AppUtilityMethods.sharePdf(this,resultPath);


            } else if (fileType.equals("GIF")) {
                AppUtilityMethods.shareGif(this,resultPath);
            }
            else if (fileType.equals("SVG")) {
                AppUtilityMethods.shareSvg(this,resultPath);
            }

            else
            {
                shareUtils.shareFile(ShareActivity.this, resultPath, "image/*");

            }

        }
    }

    /**
     * The play icon is visible only while paused and hidden during playback.
     */
    private void togglePlayback() {
        if (mVideoView.isPlaying()) {

            mPlayView.setVisibility(View.VISIBLE);
            mVideoView.pause();

        } else {

            mPlayView.setVisibility(View.GONE);


            mVideoView.start();

        }
    }

    /**
     * Runs after playback ends: shows the play icon and rewinds to 0, so the next tap replays from
     * the start.
     */
    private void resetVideoToStart() {
        mPlayView.setVisibility(View.VISIBLE);
        lay_video.invalidate();
        mVideoView.seekTo(0);
    }


    /**
     * Scales the VideoView to the largest size that keeps the video's aspect ratio inside the
     * container, then starts playback. Example: a 1920x1080 video (ratio 1.78) in a 1080x1500
     * layout (ratio 0.72) takes the width branch and becomes 1080x607. A 720x1280 video (ratio
     * 0.5625) in the same layout takes the height branch and becomes 843x1500.
     */
    private void fitVideoToLayout(@NonNull MediaPlayer mp) {
        float videoWidth = mp.getVideoWidth();
        float videoHeight = mp.getVideoHeight();

        float layoutWidth = mVideoLayout.getWidth();
        float layoutHeight = mVideoLayout.getHeight();

        float videoRatio = videoWidth / videoHeight;
        float layoutRatio = layoutWidth / layoutHeight;

        ViewGroup.LayoutParams params = mVideoView.getLayoutParams();

        if (videoRatio > layoutRatio) {
            // Fit by width
            params.width = (int) layoutWidth;
            params.height = (int) (layoutWidth / videoRatio);
        } else {
            // Fit by height
            params.width = (int) (layoutHeight * videoRatio);
            params.height = (int) layoutHeight;
        }

        mVideoView.setLayoutParams(params);

        mPlayView.setVisibility(View.GONE);
        mVideoView.start();
    }






    /**
     * Only request code 1234 with RESULT_OK is handled. The subscription is rechecked, and ads are
     * hidden only if it is now active.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                boolean subscribed = MediaUtils2.hasActiveSubscription(ShareActivity.this);
                if (subscribed){
                       updateAdVisibility(false);
                }

            }
        }



    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        supportFinishAfterTransition();

    }

    /**
     * The lock is set before dispatching and released after a delay, so a double tap opens the
     * purchase screen or share sheet only once.
     */
    @OnClick(value = {R.id.rLayoutShare, R.id.rLayoutPremium})
    protected void onClick(View view) {
        if (clickLocked) {
            return;
        }
        clickLocked = true;
        handleShareClick(view);
        unlockClicksDelayed();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_new);
        ButterKnife.bind(this);

        shareUtils = AppUtilityMethods.getInstance();
        fabBack.setColorFilter(ContextCompat.getColor(ShareActivity.this, R.color.black));
        fabDone.setColorFilter(ContextCompat.getColor(ShareActivity.this, R.color.black));




        // Both extras are required, because fileType is compared with equals right below.
        resultPath = getIntent().getStringExtra("result_path");
        fileType = getIntent().getStringExtra("type");

        if(fileType.equals("VIDEO")) {
            // Before and after sizes are shown only when the caller passed the original file as
            // org_path.
            if (getIntent().hasExtra("org_path")) {

                llSize.setVisibility(View.VISIBLE);
                tvBeforeSize.setText(getResources().getString(R.string.BeforeSize) + "-" + MediaUtils.getInstance().getFileSizeString(getIntent().getStringExtra("org_path")));
                tvAfterSize.setText(getResources().getString(R.string.AfterSize) + " :-" + MediaUtils.getInstance().getFileSizeString(resultPath));

            } else {
                llSize.setVisibility(View.GONE);
            }
        }



        if (fileType.equals("VIDEO")) {

            lay_image.setVisibility(View.GONE);
            lay_video.setVisibility(View.VISIBLE);

            gifView.setVisibility(View.GONE);
            pdfView.setVisibility(View.GONE);
            svgView.setVisibility(View.GONE);


            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    fitVideoToLayout(mp);
                }
            });

            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    resetVideoToStart();
                }
            });

            // Returning false leaves the error unhandled, so VideoView's default error handling
            // runs.
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    return false;
                }
            });


            // A confirmed single tap toggles playback. The touch listener returns true for every
            // event, so VideoView's own touch handling never runs.
            final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    togglePlayback();
                    return true;
                }
            });
            mVideoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, @NonNull MotionEvent motionEvent) {
                    gestureDetector.onTouchEvent(motionEvent);
                    return true;
                }
            });


            // The path is set only after the first layout, so mVideoLayout has a real size when
            // onPrepared fits the video. The listener removes itself so this runs once.
            mVideoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // remove on global layout listener when it was called.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        mVideoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    else
                        mVideoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    mVideoView.setVideoPath(resultPath);
                    mVideoView.requestFocus();
                }
            });

        }



        else if (fileType.equals("GIF")) {

            lay_image.setVisibility(View.GONE);
            lay_video.setVisibility(View.GONE);

            gifView.setVisibility(View.VISIBLE);
            pdfView.setVisibility(View.GONE);
            svgView.setVisibility(View.GONE);

            llSize.setVisibility(View.GONE);


            // DiskCacheStrategy.NONE skips Glide's disk cache, so a file rewritten at the same
            // path is read again rather than served from the cache.
            Glide.with(ShareActivity.this)
                    .load(resultPath)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.ic_loading) // Placeholder image while loading
                    .error(R.drawable.ic_loaderror) // Image to show on error
                    .into(gifView);


        }









        else {
            // Every type other than VIDEO and GIF, PDF and SVG included, is shown in the zoomable
            // image view from the file path, while pdfView and svgView stay hidden.
            lay_video.setVisibility(View.GONE);

            gifView.setVisibility(View.GONE);
            pdfView.setVisibility(View.GONE);
            svgView.setVisibility(View.GONE);

            llSize.setVisibility(View.GONE);

            lay_image.setVisibility(View.VISIBLE);


            try {

                File file = new File(resultPath);


                iv_show_case.setImage(ImageSource.uri(Uri.fromFile(file)));


            } catch (Error | Exception e) {

                e.printStackTrace();
                Toast.makeText(ShareActivity.this, "" + getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();

            }
        }


        // loadBannerAd and updateAdVisibility both check the subscription, so subscribers get
        // neither an AdView nor a visible ad area.
        loadBannerAd();

        boolean subscribed = MediaUtils2.hasActiveSubscription(ShareActivity.this);
        if (subscribed){
            updateAdVisibility(false);
        }
        else{
            updateAdVisibility(true);
        }

        fabBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        fabDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMainActivity();
            }
        });










    }

    /**
     * The banner is destroyed before super.onDestroy so its resources are released.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity in the task and removes the
     * activities above it; this activity also finishes itself.
     */
    public void openMainActivity() {
        Intent intent = new Intent(ShareActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Uses the fixed BANNER size, unlike MainActivity, which asks MediaUtils for a size. Called
     * once from onCreate.
     */
    public void loadBannerAd() {

        boolean subscribed = MediaUtils2.hasActiveSubscription(ShareActivity.this);

        if (!subscribed) {
            adView = new AdView(ShareActivity.this);

            adView.setAdUnitId(getString(R.string.add_id));

            adView.setAdSize(AdSize.BANNER);

            adContainerView.removeAllViews();
            adContainerView.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);


        }


    }

    /**
     * new Handler() uses the current thread's Looper, so this has to run on the main thread, as it
     * does from onClick. Clicks are accepted again after 500 ms.
     */
    public void unlockClicksDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 500);
    }

    /**
     * true shows the ad area only for users without a subscription; false hides it either way.
     * Only visibility changes here: the AdView is neither created nor destroyed.
     */
    public void updateAdVisibility(boolean showBannerTrue){
        if (showBannerTrue){
            // Show ad
            boolean subscribed = MediaUtils2.hasActiveSubscription(ShareActivity.this);
            if (subscribed){
                lay_ad.setVisibility(View.GONE);
                adContainerView.setVisibility(View.GONE);
            }
            else{
                lay_ad.setVisibility(View.VISIBLE);
                adContainerView.setVisibility(View.VISIBLE);
            }

        }
        else {
            // Hide ad
            lay_ad.setVisibility(View.GONE);
            adContainerView.setVisibility(View.GONE);


        }

    }
}
