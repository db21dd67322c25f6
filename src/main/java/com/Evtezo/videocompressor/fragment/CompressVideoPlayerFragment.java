package com.Evtezo.videocompressor.fragment;

import Jni.FFmpegCmd;
import Jni.VideoUitls;

import VideoHandle.OnEditorListener;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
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

import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.activity.MainActivity;
import com.Evtezo.videocompressor.activity.ShareActivity;
import com.Evtezo.videocompressor.base.BaseActivity;
import com.Evtezo.videocompressor.base.SubActivity;
import com.Evtezo.videocompressor.utility.MediaUtils;
import com.Evtezo.videocompressor.utility.MediaUtils2;

import java.io.IOException;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/*
Trims the selected video and compresses it with the resolution and bitrate passed in the arguments
 */

public class CompressVideoPlayerFragment extends Fragment {
    /*
    bind to xml
     */
    @BindView(R.id.videoTrimView)
    K4LVideoTrimmer mVideoTrimmer;
    @BindView(R.id.progressBarView)
    LinearLayout progressBarView;
    @BindView(R.id.tvProgress)
    TextView tvProgress;
    @BindView(R.id.ivProgress)
    ImageView ivProgress;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private String videoPath;
    private String frameRate = "1";
    private String bitrate, resolution;
    /**
     * Both helpers are created in onCreate. The single ProgressUpdater is reused: its progress field is
     * overwritten before each post, so a run shows whatever value was last written when it
     * executes.
     */
    private CompressCallback compressCallback;
    private ProgressUpdater progressRunnable;
    /**
     * Comes from the "deleteVideo" argument. When true, the source file is deleted once a trimmed
     * copy at a different path has been compressed.
     */
    private boolean deleteSource;
    private int reservedInt, reservedInt2;
    private OnTrimVideoListener trimListener = new OnTrimVideoListener() {
        @Override
        public void onTrimStarted() {
            showProgress();
        }

        @Override
        public void getResult(final Uri uri) {
            if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {  // run the ffmpeg in the UI thread
                @Override
                public void run() {
                    // after the video is trimmed
                    mVideoTrimmer.pauseVideo();
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(uri.getPath());
                    String videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    // for the trimmed video to run the further operation the trimmed video should have some length and also videro info
                    // where these are fullfilled
                    boolean isVideo = videoWidth != null && retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) != null
                            && !retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).equals("0");
                    if (isVideo) {
                        startCompression(uri.getPath());
                    } else {
                        // An unusable trim result is deleted so no empty file is left behind. The
                        // overlay is hidden because no compression follows.
                        MediaUtils.getInstance().deleteFileAtPath(uri.getPath());
                        Toast.makeText(getActivity(), R.string.videoLengthCannotBeSmaller, Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                    // The retriever is released on both branches, after compression has been
                    // started. An IOException here is rethrown unchecked on the UI thread.
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            });

        }

        @Override
        public void cancelAction() {
            goBack();
        }

        @Override
        public void onError(String message) {
        }
    };

    private void startCompression(final String path) {  // compressing the video based on the quality input
        runFfmpeg(path);

    }

    private void runFfmpeg(String path) {

        // The output path is stored on the callback before exec, so onSuccess hands onCompressDone the
        // same file ffmpeg was told to write.
        compressCallback.outputPath = MediaUtils2.getInstance().newVideoPath();
        compressCallback.inputPath = path;
        String command[];

        // "-y" overwrites an existing output file. Resolution must be a "WxH" string, and
        // frameRate is the source rate read in onCreateView. Audio is fixed at 48000 bit/s, 2 channels,
        // 22050 Hz.
        command = new String[]{"ffmpeg", "-y", "-i", path, "-strict", "experimental", "-s", resolution, "-r", frameRate, "-vcodec", "mpeg4", "-b", bitrate, "-ab", "48000", "-ac", "2", "-ar", "22050", "-preset", "ultrafast", compressCallback.outputPath};


        FFmpegCmd.exec(command, VideoUitls.getDuration(path), compressCallback);


    }

    /**
     * Runs on the UI thread from CompressCallback.onSuccess(). ShareActivity receives the result under
     * "result_path", the source under "org_path", and "type" set to "VIDEO".
     */
    private void onCompressDone(String outputPath) {
        hideProgress();
        mVideoTrimmer.destroy();
        // The source is removed only after its trimmed copy, a different file, was compressed, so
        // a failed trim or compression never deletes the only copy.
        if (deleteSource && !videoPath.equals(compressCallback.inputPath)) {
            MediaUtils.getInstance().deleteFileAtPath(videoPath);
        }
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compressCallback = new CompressCallback();
        progressRunnable = new ProgressUpdater();
    }

    private void hideProgress() {
        progressBarView.setVisibility(View.GONE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

    }

    private void showProgress() {
        progressBarView.setVisibility(View.VISIBLE);
        updateProgress(0);
        // ivProgress must hold an AnimationDrawable, otherwise this cast throws. Stopping a
        // running animation first makes start() begin again from the first frame.
        AnimationDrawable progressAnimation = (AnimationDrawable) ivProgress.getDrawable();
        if (progressAnimation.isRunning()) {
            progressAnimation.stop();
        }
        progressAnimation.start();
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
    }

    /**
     * When isRangeChanged() is false, the untrimmed file at videoPath is compressed directly and the trim
     * listener is not involved.
     */
    private void toggleCompression() {
        if (mVideoTrimmer.isRangeChanged()) {
            mVideoTrimmer.startTrim();
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        } else {
            showProgress();
            mVideoTrimmer.pauseVideo();
            runFfmpeg(videoPath);
        }
    }

    /**
     * progress is 0 to 100. The text is the processing string, a space, then for example "42%".
     */
    private void updateProgress(int progress) {
        progressBar.setProgress(progress);
        progressBar.setVisibility(View.GONE);
        tvProgress.setText(getActivity().getResources().getString(R.string.processing) + " " + progress + "%");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).setShareVisible(false);
        ((BaseActivity) getActivity()).setSaveVisible(true);
        ((BaseActivity) getActivity()).setHomeVisible(false);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.compress); // set new string to the action bar
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showBannerAd(true);
        } else if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).updateAdVisibility(true);
        }


        View view = inflater.inflate(R.layout.video_play_fragment, container, false);
        ButterKnife.bind(this, view);
        Bundle bundle = getArguments();


        // getArguments() must supply a bundle with "path", "resolution" and "bitrate". A missing bundle fails
        // here with NullPointerException.
        videoPath = bundle.getString("path");
        deleteSource = bundle.getBoolean("deleteVideo");
        // The source frame rate is later passed as -r, so the output keeps the source rate.
        frameRate = String.valueOf(MediaUtils2.getInstance().getVideoFrameRate(videoPath));

        bundle.getInt("position");
        resolution = bundle.getString("resolution");
        bitrate = bundle.getString("bitrate");
        Log.e("bitrate", bitrate);

        mVideoTrimmer.setMaxDuration(120);
        mVideoTrimmer.setOnTrimVideoListener(trimListener);
        mVideoTrimmer.setVideoURI(Uri.parse(videoPath));

        return view;
    }


    /**
     * These key names are the only link to whoever reads this Data. Renaming one here means the
     * reader no longer finds that value.
     */
    public androidx.work.Data buildWorkRequest(String command[], String path, String outputPath, long videoLength, int videoPos) {
        return new androidx.work.Data.Builder()
                .putStringArray("command", command)
                .putLong("length", videoLength)
                .putString("inputPath", path)
                .putString("outputPath", outputPath)
                .putInt("positionOfVideo", videoPos)
                .build();
    }


    public void goBack() {
        // While the overlay is shown, back is ignored, so the fragment is not popped during a
        // running compression.
        if (progressBarView.isShown()) {
            return;
        }
        getFragmentManager().popBackStack(); // this will pop the current fragment
    }

    public void onCompressClick() {
        // Also ignored while the overlay is shown, so a second click cannot start another ffmpeg
        // run.
        if (progressBarView.isShown()) {
            return;
        }
        toggleCompression();
    }

    /**
     * onSuccess hides progress and opens the share screen, onProgress reports progress, and onFailure hides progress
     * and shows "Failure". Each posts its UI work through getActivity().
     */
    private class CompressCallback implements OnEditorListener {

        private String outputPath, inputPath;

        @Override
        public void onSuccess() {
            // Every callback returns early when getActivity() is null, since all UI work is posted through
            // it.
            if (getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    onCompressDone(outputPath);
                }
            });
        }

        @Override
        public void onProgress(float v) {
            if (getActivity() == null) return;
            // Values above 1.0 are dropped. Truncation means 0.42 shows 42 and 0.999 shows 99.
            if (v > 1.0f) return;
            progressRunnable.progress = (int) (v * 100);
            getActivity().runOnUiThread(progressRunnable);
            System.out.println("Progress: " + v);
        }

        @Override
        public void onFailure() {
            if (getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    Toast.makeText(getActivity(), "Failure", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private class ProgressUpdater implements Runnable {
        private int progress;

        @Override
        public void run() {
            updateProgress(progress);
        }
    }
}
