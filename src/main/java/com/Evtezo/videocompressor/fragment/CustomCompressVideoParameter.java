/*
 * Lets the user shrink a video's resolution and bitrate with two seek bars, showing the original
 * and estimated values side by side, and then compresses it with ffmpeg on click. onCreate reads
 * "path" and creates the shared callback and progress runnable. onCreateView measures the video
 * and seeds resolution and bitrate at their full values. The seek bar listener rewrites those two
 * strings, and runFfmpeg reads them when the user clicks. ParameterCompressCallback posts each
 * result to the UI thread: success scans the output and opens the share screen, progress goes to
 * the parent list fragment, and failure hides progress and shows a toast.
 */
package com.Evtezo.videocompressor.fragment;

import Jni.FFmpegCmd;
import Jni.VideoUitls;

import VideoHandle.OnEditorListener;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.activity.MainActivity;
import com.Evtezo.videocompressor.activity.ShareActivity;
import com.Evtezo.videocompressor.base.BaseActivity;
import com.Evtezo.videocompressor.base.SubActivity;
import com.Evtezo.videocompressor.utility.MediaUtils;
import com.Evtezo.videocompressor.utility.MediaUtils2;
import com.xw.repo.BubbleSeekBar;

import java.io.File;
import java.io.IOException;

public class CustomCompressVideoParameter extends Fragment {

    @BindView(R.id.mThumb1)
    ImageView mThumb1;
    @BindView(R.id.mThumb2)
    ImageView mThumb2;
    @BindView(R.id.mSize1)
    TextView mSize1;
    @BindView(R.id.mSize2)
    TextView mSize2;
    @BindView(R.id.mTime1)
    TextView mTime1;
    @BindView(R.id.mTime2)
    TextView mTime2;
    @BindView(R.id.mResolution1)
    TextView mResolution1;
    @BindView(R.id.mResolution2)
    TextView mResolution2;
    @BindView(R.id.mSeekBarResolution)
    BubbleSeekBar mSeekBarResolution;
    @BindView(R.id.mResolutionUpdated)
    TextView mResolutionUpdated;
    @BindView(R.id.mSeekBarBitRate)
    BubbleSeekBar mSeekBarBitRate;
    @BindView(R.id.mBitrate)
    TextView mBitrate;
    @BindView(R.id.progressBarView)
    LinearLayout progressBarView;
    @BindView(R.id.tvProgress)
    TextView tvProgress;
    @BindView(R.id.ivProgress)
    ImageView ivProgress;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private MediaUtils mediaUtils;
    private VideoParameterListFragment listFragment;
    private ParameterCompressCallback compressCallback;
    private ProgressUpdater progressUpdater;
    private String resolution, videoPath, bitrate;
    private String originalBitrate, originalFrameRate;
    private int originalWidth, originalHeight;
    /*
   passing the seekbarListener for both BubbleSeekBar
    */
    private BubbleSeekBar.OnProgressChangedListener seekBarListener = new BubbleSeekBar.OnProgressChangedListener() {
        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            if (bubbleSeekBar == mSeekBarResolution) {
                // Both sides are scaled by the same percentage with integer division, and an odd
                // result is raised by one so each dimension is even. Example: 1920x1080 at 33
                // gives 633 (raised to 634) and 356, so the result is "634x356".
                int w = originalWidth * progress / 100;
                int h = originalHeight * progress / 100;
                if (w % 2 != 0) w++;
                if (h % 2 != 0) h++;
                resolution = w + "x" + h;
                mResolution2.setText(resolution);
                mResolutionUpdated.setText(resolution);
                // The estimate follows only the resolution slider, and moving the bitrate slider
                // leaves it unchanged.
                mSize2.setText(estimateSize(videoPath, progress));
            } else if (bubbleSeekBar == mSeekBarBitRate) {
                // originalBitrate must be an integer string, or parseInt throws
                // NumberFormatException. Example: "2000" at 50 gives "1000kbit/s", which is then
                // used for the encode.
                bitrate = String.valueOf(Integer.parseInt(originalBitrate) * progress / 100);
                mBitrate.setText(bitrate + "kbit/s");
            }
        }

        @Override
        public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        }

        @Override
        public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

        }
    };

    private void runFfmpeg(String path) {
        // Stored before exec, so onSuccess scans and reports the same file ffmpeg writes.
        compressCallback.outputPath = MediaUtils2.getInstance().newVideoPath();
        String command[];

        // Only the frame size and video bitrate are set. The stored bitrate is in kbit/s, so a "k"
        // suffix is appended: "1000" becomes "1000k".
        command = new String[]{"ffmpeg", "-i", path, "-s", resolution, "-b:v", bitrate + "k", "-preset", "veryfast", compressCallback.outputPath};

        // The source duration is passed along with the callback, which then receives onProgress
        // values followed by onSuccess or onFailure.
        FFmpegCmd.exec(command, VideoUitls.getDuration(path), compressCallback);
    }

    /**
     * Scales the file's byte length by the slider percentage. Example: 10,000,000 bytes at 40
     * gives 4,000,000 bytes, which are then formatted. A file that does not exist has length 0.
     */
    private String estimateSize(String path, int progress) {
        File file = new File(path);
        long length = file.length();
        long size = length * progress / 100;
        return MediaUtils.getInstance().formatFileSize(size);
    }

    /**
     * The share screen gets the result under "result_path", the source under "org_path", and
     * "type" set to "VIDEO". An ad is shown only when there is no active subscription.
     */
    private void onCompressFinished(String outputPath) {
        hideProgress();
        Log.e("OutPutPath", outputPath);
        Toast.makeText(getActivity(), outputPath, Toast.LENGTH_SHORT).show();

        // now move the compressed video to the share activity
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        intent.putExtra("result_path", outputPath);
        intent.putExtra("org_path", videoPath);
        intent.putExtra("type", "VIDEO");
        startActivity(intent);

        if (!MediaUtils2.hasActiveSubscription(getActivity())) {
            ((BaseActivity) getActivity()).showAd();
        }

    }

    @OnClick(R.id.mCompress)
    void onClick(View view) {
        if (view.getId() == R.id.mCompress) {
            showProgress();
            runFfmpeg(videoPath);
        }
    }

    private void hideProgress() {
        progressBarView.setVisibility(View.GONE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
    }

    private void showProgress() {
        progressBarView.setVisibility(View.VISIBLE);
        updateProgress(0);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        // The image's drawable must be an AnimationDrawable or this cast throws. Stopping a
        // running animation first makes start() replay it from the first frame.
        AnimationDrawable progressAnimation = (AnimationDrawable) ivProgress.getDrawable();
        if (progressAnimation.isRunning()) {
            progressAnimation.stop();
        }
        progressAnimation.start();
    }

    /**
     * Here it is called only from showProgress with 0. It hides both the bar and the text, so this
     * fragment shows just the animated image, and percentages reach the parent list fragment
     * instead.
     */
    private void updateProgress(int progress) {
        progressBar.setVisibility(View.GONE);
        tvProgress.setVisibility(View.GONE);
        progressBar.setProgress(progress);
        tvProgress.setText(getActivity().getResources().getString(R.string.processing) + ": " + String.format("%d%%", progress));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mediaUtils = MediaUtils.getInstance();
        this.compressCallback = new ParameterCompressCallback();
        this.progressUpdater = new ProgressUpdater();
        // the parent list fragment receives the compression progress
        this.listFragment = (VideoParameterListFragment) getParentFragment();


        // "path" is read here so that onCreateView can measure the video and load thumbnails.
        Bundle bundle = getArguments();
        // getArguments() must supply a bundle, or this line throws NullPointerException.
        videoPath = bundle.getString("path");
    }

    // Inflate the Layout for the Fragment and the taks that the fragment have to perfom
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).setHomeVisible(false);
        ((BaseActivity) getActivity()).setShareVisible(false);

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showBannerAd(true);
        } else if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).updateAdVisibility(true);
        }
        View view = inflater.inflate(R.layout.custom_compress_video_frag, container, false);
        ButterKnife.bind(this, view);

        Point point = mediaUtils.getVideoDimensions(getActivity(), videoPath);
        this.originalWidth = point.x;
        this.originalHeight = point.y;


        com.bumptech.glide.Glide.with(getActivity())
                .load(videoPath)
                .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.loading))
                .into(mThumb1);

        com.bumptech.glide.Glide.with(getActivity())
                .load(videoPath)
                .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.loading))
                .into(mThumb2);

        mSize1.setText(mediaUtils.getFileSizeString(videoPath));
        mSize2.setText(mediaUtils.getFileSizeString(videoPath));

        // The video's average bitrate in bit/s, shown and used in kbit/s.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        // METADATA_KEY_BITRATE is in bit/s, and dividing by 1000 gives kbit/s. Example: "2500000"
        // becomes "2500". Missing metadata makes parseInt throw NumberFormatException.
        bitrate = String.valueOf(Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)) / 1000);
        originalBitrate = bitrate;
        try {
            retriever.release();
        } catch (IOException ignored) {
        }
        mBitrate.setText(bitrate + "kbit/s");

        resolution = originalWidth + "x" + originalHeight;
        mResolution1.setText(resolution);
        mResolution2.setText(resolution);

        mTime1.setText(String.valueOf(MediaUtils2.getInstance().getVideoDurationSeconds(videoPath)));
        mTime2.setText(String.valueOf(MediaUtils2.getInstance().getVideoDurationSeconds(videoPath)));

        // Both sliders start at 100 to match the original values. The listener is attached only
        // afterwards, so these calls cannot recompute resolution or bitrate.
        mSeekBarResolution.setProgress(100.0f);
        mSeekBarBitRate.setProgress(100.0f);
        mResolutionUpdated.setText(resolution);

        originalFrameRate = String.valueOf(MediaUtils2.getInstance().getVideoFrameRate(videoPath));

        mSeekBarResolution.setOnProgressChangedListener(seekBarListener); //passing the listener to the Bubble SeekBar
        mSeekBarBitRate.setOnProgressChangedListener(seekBarListener);


        return view;
    }

    /**
     * Packs a command, a duration and a position into WorkManager Data under the keys "command",
     * "length" and "positionOfVideo".
     */
    public androidx.work.Data buildWorkRequest(String command[], long videoLength, int videoPos) {
        return new androidx.work.Data.Builder()
                .putStringArray("command", command)
                .putLong("length", videoLength)
                .putInt("positionOfVideo", videoPos)
                .build();
    }

    private class ProgressUpdater implements Runnable {
        private int progress;

        @Override
        public void run() {
            // With no parent list fragment, progress updates are dropped.
            if (listFragment != null) {
                listFragment.updateProgress(progress);
            }
        }
    }

    private class ParameterCompressCallback implements OnEditorListener {

        private String outputPath;

        @Override
        public void onSuccess() {
            if (getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The fragment may detach between the post and this run, so the activity is
                    // checked again before scanning and opening the share screen.
                    if (getActivity() == null) return;
                    MediaUtils.getInstance().scanMediaFile(getActivity(), outputPath);
                    hideProgress();
                    onCompressFinished(outputPath);
                }
            });

        }

        @Override
        public void onProgress(float v) {
            if (getActivity() == null) return;
            // Values above 1.0 are dropped, so the percentage stays at or below 100. The cast
            // truncates: 0.456 becomes 45.
            if (v > 1.0f) return;
            // The one shared runnable is overwritten before each post, so a queued run shows the
            // latest value.
            progressUpdater.progress = (int) (v * 100);
            getActivity().runOnUiThread(progressUpdater);
            System.out.println("Progress: " + v);
        }

        @Override
        public void onFailure() {
            if (getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again for the same reason as in onSuccess: the fragment may detach
                    // before the posted run.
                    if (getActivity() == null) return;
                    hideProgress();
                    Toast.makeText(getActivity(), "Failure", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
