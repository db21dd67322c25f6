/*
 * Shows one chosen video (thumbnail, file size and an inline player) and sends the user either to
 * compression or to the trim editor in one of four task modes. onCreateView reads the path from
 * the arguments and wires the views. onPause and onResume release and rebuild playback on the same
 * helper, carrying the playing and muted flags across. onDestroy drops the helper. A banner built
 * in onCreateView is placed only inside the exit dialog, which is created on first use and reused
 * after that.
 */
package com.Evtezo.videocompressor.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.activity.MainActivity;
import com.Evtezo.videocompressor.base.BaseActivity;
import com.Evtezo.videocompressor.base.SubActivity;
import com.Evtezo.videocompressor.utility.AppUtilityMethods;
import com.Evtezo.videocompressor.utility.Constants;
import com.Evtezo.videocompressor.utility.MediaUtils;
import com.Evtezo.videocompressor.utility.MediaUtils2;
import com.Evtezo.videocompressor.utility.VideoPlayerHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

public class ShowFragment extends Fragment {
    /**
     * Assigned by the view binding in onCreateView; tapping it opens the exit dialog rather than
     * playing anything.
     */
    @BindView(R.id.mThumb)
    CircleImageView mThumb;
    @BindView(R.id.mSize)
    TextView mSize;
    /**
     * Created only by loadAd, so it stays null when offline or subscribed; createExitDialog
     * attaches it to the dialog only when it is non-null.
     */
    AdView adView;
    /**
     * Points at the container inside the most recent exit dialog and is reassigned each time
     * createExitDialog runs.
     */
    RelativeLayout adContainer;
    private String videoPath;
    private PlayerView playerView;
    private VideoPlayerHelper player;
    /**
     * Starts true, so the first run of onResume resumes playback; after that it holds whatever onPause saw
     * before releasing.
     */
    private boolean wasPlaying = true;
    private Button muteButton;
    /**
     * Kept across onPause, and onResume reapplies volume 0 after restarting playback when this is
     * true.
     */
    private boolean muted = false;

    /**
     * The two listeners swap each other on the mute button, so every tap alternates the volume
     * between 0 and 1 and flips the icon. Reading unmuteClickListener here works although it is
     * declared below, because the lambda body runs only on a click, after both fields are set.
     */
    View.OnClickListener muteClickListener = v -> {
        player.setVolume(0);
        muteButton.setBackgroundResource(R.drawable.ic_mute);
        muteButton.setOnClickListener(this.unmuteClickListener);
        muted = true;
    };

    View.OnClickListener unmuteClickListener = v -> {
        player.setVolume(1);
        muteButton.setBackgroundResource(R.drawable.ic_unmute);
        muteButton.setOnClickListener(muteClickListener);
        muted = false;
    };

    /**
     * Probes the file by opening it in a MediaMetadataRetriever. If the path is rejected, it shows
     * a toast and stays on this screen. Otherwise it navigates to the edit destination with
     * arguments from VideoTrimFrag.createArguments, passing false and the task type ordinal.
     */
    private void openEditor(String videoFilePath, int taskType) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoFilePath);
            retriever.release();
        } catch (IllegalArgumentException | IOException ex) {
            ex.printStackTrace();
            Toast.makeText(getActivity(), R.string.unableToAccessVideo, Toast.LENGTH_SHORT).show();
            return;
        }

        NavHostFragment.findNavController(this).navigate(R.id.editFragment, VideoTrimFrag.createArguments(videoFilePath, false, taskType));
    }

    /**
     * Builds a banner AdView and starts loading it without adding it to this fragment's layout;
     * its only placement is inside the exit dialog.
     */
    private void loadAd() {

        adView = new AdView(getActivity());
        adView.setAdUnitId(getString(R.string.add_id));
        adView.setAdSize(AdSize.BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


    }
    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task to the front and
     * finishes the activities above it, instead of stacking a new copy.
     */
    public void openMainActivity()
    {

        Intent mainScreen = new Intent(getActivity(), MainActivity.class);
        mainScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainScreen);

    }
    /**
     * Creates the dialog on first use and reuses it after that. Trace: when null, it is created
     * then shown; when non-null and hidden, it is shown; when non-null and already showing, the
     * call returns and nothing happens.
     */
    public void showExitDialog() {
        if (exitDialog == null || exitDialog.isShowing()) {
            if (exitDialog != null) return;
            createExitDialog();
        }
        exitDialog.show();
    }
    /**
     * Hides the action bar and the save and share actions, asks the host to show its banner, then
     * binds the views. The arguments must hold a non-empty string list under PARAMETER_VIDEO_KEY,
     * and only its first entry is used.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable
            ViewGroup container,
                   @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().hide();
        ((BaseActivity) getActivity()).setSaveVisible(false);
        ((BaseActivity) getActivity()).setShareVisible(false);
        if (getActivity() instanceof MainActivity)
        {
            ((MainActivity) getActivity()).showBannerAd(true);
        }
        else if (getActivity() instanceof SubActivity)
        {
            ((SubActivity) getActivity()).updateAdVisibility(true);
        }
        View view = inflater.inflate(R.layout.show_frag, container, false);
        ButterKnife.bind(ShowFragment.this, view);
        videoPath = getArguments().getStringArrayList(Constants.PARAMETER_VIDEO_KEY).get(0);

        mSize.setText(MediaUtils.getInstance().getFileSizeString(videoPath));
        Glide.with(getActivity()).
                load(videoPath).
                apply(new RequestOptions().placeholder(R.drawable.loading)).
                into(mThumb);

        playerView = view.findViewById(R.id.video_view);
        // The helper is only constructed here; playback starts in onResume, which runs after this
        // view exists.
        player = new VideoPlayerHelper(getActivity());
        muteButton = view.findViewById(R.id.mute);
        // Starts with the unmuted icon and the mute listener, matching muted = false.
        muteButton.setBackgroundResource(R.drawable.ic_unmute);
        muteButton.setOnClickListener(muteClickListener);

        // Ad loading is skipped when offline or with an active subscription, so adView stays null
        // in those cases.
        if (AppUtilityMethods.getInstance().isNetworkConnected(getActivity()) && !MediaUtils2.hasActiveSubscription(getActivity())){
            loadAd();
        }
        return view;
    }
        public AlertDialog exitDialog = null;
    /**
     * Builds a non-cancelable dialog, so it closes only through its Yes or Cancel buttons, and Yes
     * also reopens MainActivity. When an ad may show, removeAllViews empties adlayout before the
     * banner is added; otherwise the ad card is hidden.
     */
    public void createExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        View view = View.inflate(getActivity(), R.layout.dialog_exit_neww, null);
        builder.setView(view);

        // Initialize dialog views
        CardView spaceForNativeAd = view.findViewById(R.id.lay_Native);
        RelativeLayout btnYes = view.findViewById(R.id.yes);
        RelativeLayout btnCancel = view.findViewById(R.id.cancel);

        // Container for the banner ad
        adContainer = view.findViewById(R.id.adlayout);

        // Show the ad only when connected and not subscribed
        if (AppUtilityMethods.getInstance().isNetworkConnected(getActivity()) && !MediaUtils2.hasActiveSubscription(getActivity())) {
            spaceForNativeAd.setVisibility(View.VISIBLE);
            adContainer.removeAllViews();
            if (adView != null) {
                adContainer.addView(adView);
            }
        } else {
            spaceForNativeAd.setVisibility(View.GONE);
        }

        // The dialog is dismissed before MainActivity is started.
        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    exitDialog.dismiss();
                       openMainActivity();

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });


        exitDialog = builder.create();
        // Replaces the default dialog window background with a transparent one, so only the
        // inflated layout's own drawing shows.
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    /**
     * Compress goes to compressFragment with the path as a single string under
     * PARAMETER_VIDEO_KEY. The other four buttons share openEditor and differ only in the TaskType
     * ordinal they pass.
     */
    @OnClick({R.id.mThumb, R.id.mCompressVideo, R.id.mReverseVideo, R.id.mTrimVideo, R.id.mFastForward, R.id.mExtractMp3})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.mThumb:
                this.showExitDialog();
                break;
            case R.id.mCompressVideo:
                Bundle arg = new Bundle();
                arg.putString(Constants.PARAMETER_VIDEO_KEY, videoPath);

                // Same readability probe as openEditor; on failure the toast shows and the method
                // returns before navigating.
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(videoPath);
                    retriever.release();
                } catch (IllegalArgumentException | IOException ex) {
                    ex.printStackTrace();
                    Toast.makeText(getActivity(), R.string.unableToAccessVideo, Toast.LENGTH_SHORT).show();
                    return;
                }

                NavHostFragment.findNavController(this).navigate(R.id.compressFragment, arg);
                break;

            case R.id.mReverseVideo:
                openEditor(videoPath, VideoTrimFrag.TaskType.REVERSE.ordinal());
                break;
            case R.id.mTrimVideo:
                openEditor(videoPath, VideoTrimFrag.TaskType.TRIM.ordinal());
                break;
            case R.id.mFastForward:
                openEditor(videoPath, VideoTrimFrag.TaskType.SLOW_FAST.ordinal());
                break;
            case R.id.mExtractMp3:
                openEditor(videoPath, VideoTrimFrag.TaskType.AUDIO.ordinal());
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player and nulls it, so a later onResume builds a fresh helper.
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Records the playing state before release so onResume can restore it. The helper object is kept
        // and reused.
        if (player != null) {
            wasPlaying = player.isPlaying();
            player.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The player gets the path portion of the parsed URI; for a plain path such as
        // /sdcard/a.mp4 that is the same string.
        Uri videoUri = Uri.parse(videoPath);
        if (videoUri != null) {
            if (player == null) {
                player = new VideoPlayerHelper(getActivity());
            }
            // Playback is rebuilt from the start on every resume because onPause released it;
            // volume and play state are then restored from muted and wasPlaying, in that order.
            player.startPlayback(getActivity(), playerView, videoUri.getPath());
            player.seekTo(0);

            if (muted) {
                player.setVolume(0);
            }
            if (wasPlaying) {
                player.resume();
            }
        }
    }
}
