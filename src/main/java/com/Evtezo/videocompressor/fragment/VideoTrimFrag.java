/*
 * Runs one of four jobs on a video passed in through the fragment arguments: trimming it, changing
 * its playback speed, reversing it, or extracting its audio as MP3. onCreate reads the arguments
 * and onViewCreated loads the video into the trimmer. The host then calls onActionClicked, which
 * for SLOW_FAST first picks speedFactor and tempo in a dialog. startProcessing either lets the
 * trimmer cut the chosen range, which continues in trimListener, or passes the original path
 * directly to processVideo. processVideo hands TRIM output straight to shareResult. The other
 * tasks first set ffmpegCallback.outputPath, then start FFmpegCmd.exec or EpEditor.reverse, whose
 * onSuccess calls shareResult. Visibility of the progress overlay is the busy flag that
 * onActionClicked and finishIfIdle check.
 */
package com.Evtezo.videocompressor.fragment;

import Jni.FFmpegCmd;
import Jni.VideoUitls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class VideoTrimFrag extends Fragment {

    public static final int REQUEST_CODE = 1001;

    /**
     * videoUrl is the source from the arguments. taskInputPath is whatever processVideo last
     * received, either videoUrl or the trimmer's output, and shareResult compares the two before
     * deleting anything.
     */
    private String videoUrl, taskInputPath;
    /**
     * When true, shareResult deletes the source, but only after a task that ran on a trimmed copy.
     */
    private boolean deleteVideo;
    private int pendingRequest;
    private MediaUtils fileManager;
    private boolean isBusy;
    /**
     * speedFactor multiplies presentation timestamps, so values above 1 slow the video and values
     * below 1 speed it up. tempo is the factor of one atempo stage. Both are 1 by default, which
     * leaves timing unchanged.
     */
    private float speedFactor = 1f, tempo = 1f;
    /**
     * Set in onViewCreated from the source's duration metadata, in milliseconds.
     */
    private int videoDurationMs;
    /**
     * A single ProgressUpdater is reused for every progress post. A single FFmpegCallback serves
     * all FFmpeg tasks, and its outputPath is overwritten each time a task starts.
     */
    private ProgressUpdater progressUpdater;
    private FFmpegCallback ffmpegCallback;
    /**
     * Arguments store the ordinal, so reordering these constants changes which task a stored int
     * selects.
     */
    public enum TaskType {
        SLOW_FAST, REVERSE, AUDIO, TRIM
    }
    private TaskType taskType;

    @BindView(R.id.videoTrimView)
    K4LVideoTrimmer mVideoTrimmer;

    @BindView(R.id.ivProgress)
    ImageView ivProgress;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.progressBarView)
    View progressBarView;
    @BindView(R.id.tvProgress)
    TextView tvProgress;

    /**
     * Records the input path before dispatching, so shareResult can later tell a trimmed copy from
     * the source. TRIM needs no encoding because the trimmer's output is already the result.
     */
    private void processVideo(String inputPath) {
        taskInputPath = inputPath;
        switch (taskType) {
            case TRIM:
                shareResult(inputPath);
                break;
            case SLOW_FAST:
                changeSpeed(inputPath);
                break;
            case REVERSE:
                reverseVideo(inputPath);
                break;
            case AUDIO:
                extractAudio(inputPath);
                break;
        }
    }

    private void extractAudio(String inputPath) {
        // The path is set on the callback before launching, so onSuccess shares the file this
        // command writes.
        ffmpegCallback.outputPath = createOutputPath();
        String newFilePath = ffmpegCallback.outputPath;
        // -vn drops the video stream and the output is 44.1 kHz stereo MP3 at 256 kbit/s. -y
        // overwrites any existing file at that path.
        String[] cmdAudio = new String[]{"ffmpeg", "-y", "-i", inputPath, "-strict", "experimental", "-vn", "-ar", "44100", "-ac", "2", "-ab", "256k", "-f", "mp3", newFilePath};
        FFmpegCmd.exec(cmdAudio, VideoUitls.getDuration(inputPath), ffmpegCallback);
    }

    /**
     * Returns the argument Bundle rather than a fragment. taskType is stored under "taskType"
     * and read back as a TaskType ordinal.
     */
    public static Bundle createArguments(String url, boolean deleteVideo, int taskType) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("deleteVideo", deleteVideo);
        bundle.putInt("taskType", taskType);
        return bundle;
    }

    /**
     * Video tasks take a path from MediaUtils2.newVideoPath. Audio builds its name from the day of
     * month and a 12-hour time, and the "a" pattern prints the default locale's AM/PM marker.
     * Example: the 7th at 3:04:05 PM in an English locale gives "Aud07-03-04-05-PM.mp3" in the
     * music directory.
     */
    private String createOutputPath() {
        String path = "";
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh-mm-ss-a");
        String day = dayFormat.format(new Date());
        String time = timeFormat.format(new Date());
        switch (taskType) {
            case TRIM:
            case SLOW_FAST:
            case REVERSE:
                // The three video tasks all take a new file path in the app's movies folder.
                path = new File(MediaUtils2.getInstance().newVideoPath()).getPath();
                break;
            case AUDIO:
                String audioName = "Aud" + day + "-" + time + ".mp3";
                path = new File(MediaUtils2.getInstance().getMusicDir(), audioName).getPath();
                break;
        }
        return path;
    }

    /**
     * Releases the trimmer and opens ShareActivity with the result path and type "VIDEO", which is
     * the value for every task type, including audio.
     */
    private void shareResult(String outputPath) {
        hideProgress();
        mVideoTrimmer.destroy();
        // The source is deleted only on request, once the task made from its trimmed copy (a
        // different file) has succeeded.
        if (deleteVideo && !videoUrl.equals(taskInputPath)) {
            fileManager.deleteFileAtPath(videoUrl);
        }
        Log.e("OutPutPath", outputPath);
        Toast.makeText(getActivity(), outputPath, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        intent.putExtra("result_path", outputPath);
        intent.putExtra("type", "VIDEO");
        startActivity(intent);
        // The ad is shown only when MediaUtils2.hasActiveSubscription returns false.
        if (!MediaUtils2.hasActiveSubscription(((BaseActivity) getActivity())))
            ((BaseActivity) getActivity()).showAd();
    }


    /**
     * Undoes showProgress. Hiding the overlay is also what lets onActionClicked and finishIfIdle
     * act again.
     */
    private void hideProgress() {
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        progressBarView.setVisibility(View.GONE);
    }

    /**
     * METADATA_KEY_HAS_AUDIO yields "yes" when an audio track exists. Any other value, including
     * null, counts as no audio. The result decides whether changeSpeed builds a filter that refers
     * to [0:a].
     */
    private boolean hasAudio(String inputPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(inputPath);

        String hasAudioStream = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);

        try {
            // release declares a checked IOException, which is rethrown unchecked.
            retriever.release();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return hasAudioStream != null && hasAudioStream.equals("yes");
    }

    private void reverseVideo(String inputPath) {
        // The output path is assigned before the call, for the same reason as in extractAudio.
        ffmpegCallback.outputPath = createOutputPath();
        boolean hasAudio = hasAudio(inputPath);
        VideoHandle.EpEditor.reverse(inputPath, ffmpegCallback.outputPath, true, hasAudio, ffmpegCallback);
    }

    /**
     * Hides the action bar, shows the overlay reset to 0%, and restarts the frame animation.
     */
    private void showProgress() {
        ((BaseActivity) getActivity()).getSupportActionBar().hide();
        progressBarView.setVisibility(View.VISIBLE);
        updateProgress(0);
        // The cast requires ivProgress to hold an AnimationDrawable.
        AnimationDrawable progressAnimation = (AnimationDrawable) ivProgress.getDrawable();
        // AnimationDrawable.start has no effect while the animation is running, so it is stopped
        // first to restart from the first frame.
        if (progressAnimation.isRunning()) {
            progressAnimation.stop();
        }
        progressAnimation.start();
    }

    /**
     * ArrayAdapter shows each row through toString, so label is the visible text. iconRes is drawn
     * at the row's end, and 0 means no drawable.
     */
    private class SpeedOption {
        public final String label;
        public final int iconRes;

        public SpeedOption(String label, Integer iconRes) {
            this.label = label;
            this.iconRes = iconRes;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    private void showSpeedDialog() {
        Integer noIcon = 0;
        SpeedOption[] options = new SpeedOption[]{
                new SpeedOption("1x Slower", noIcon),
                new SpeedOption("2x Slower", noIcon),
                new SpeedOption("3x Slower", noIcon),
                new SpeedOption("4x Slower", noIcon),
                new SpeedOption("5x Slower", noIcon),
                new SpeedOption("2x Faster", noIcon),
                new SpeedOption("3x Faster", noIcon),
                new SpeedOption("4x Faster", noIcon),
                new SpeedOption("5x Faster", noIcon),
        };

        // getView adds the icon and a 5 dp gap, converted to pixels with rounding. At density 3,
        // (int)(15 + 0.5) gives 15 px.
        ArrayAdapter<SpeedOption> adapter = new ArrayAdapter<SpeedOption>(getActivity(),
                android.R.layout.select_dialog_item, android.R.id.text1, options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, options[position].iconRes, 0);
                textView.setCompoundDrawablePadding((int) (getResources().getDisplayMetrics().density * 5f + 0.5f));
                return view;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.selectSpeed);
        // which is the index into options. Slow-down choices use speedFactor 1, 1.5, 2, 2.5 and 3.
        // Their tempo is 1/speedFactor in one stage, or its square root, which changeSpeed applies
        // in two stages. Speed-up choices use 1/2, 1/4, 1/8 and 1/16 with a stage tempo of 2, so 2
        // raised to the stage count equals 1/speedFactor.
        builder.setAdapter(adapter, (dialog, which) -> {
            if (which == 0) {
                speedFactor = 1f;
                tempo = 1f;
            } else if (which == 1) {
                speedFactor = 1.5f;
                tempo = 1 / 1.5f;
            } else if (which == 2) {
                speedFactor = 2f;
                tempo = 0.5f;
            } else if (which == 3) {
                speedFactor = 2.5f;
                tempo = (float) Math.sqrt(1 / 2.5f);
            } else if (which == 4) {
                speedFactor = 3f;
                tempo = (float) Math.sqrt(1 / 3f);
            } else if (which == 5) {
                speedFactor = 1 / 2f;
                tempo = 2f;
            } else if (which == 6) {
                speedFactor = 1 / 4f;
                tempo = 2f;
            } else if (which == 7) {
                speedFactor = 1 / 8f;
                tempo = 2f;
            } else if (which == 8) {
                speedFactor = 1 / 16f;
                tempo = 2f;
            }
            // Runs only after both fields are set, because changeSpeed reads them.
            startProcessing();
            dialog.dismiss();
        });
        builder.show();
    }

    private void changeSpeed(String inputPath) {
        ffmpegCallback.outputPath = createOutputPath();
        boolean hasAudio = hasAudio(inputPath);
        String[] cmdVideo;
        // Only the audio branch maps an [a] output. Without audio, only the video filter is
        // applied.
        if (hasAudio) {
            // The audio tempo is applied as a chain of identical atempo stages, so the overall
            // audio factor is tempo raised to the stage count. With tempo 2 that gives 2×2 = 4 for
            // speedFactor 1/4, 2³ = 8 for 1/8 and 2⁴ = 16 for 1/16; two stages of √(1/2.5) and
            // √(1/3) give 1/2.5 and 1/3, below one stage's 0.5 floor. This matches the video, whose
            // setpts factor changes the timeline by the same amount. The float equality checks
            // hold only because these exact literals are assigned in showSpeedDialog.
            if (speedFactor == 1 / 4f || speedFactor == 2.5f || speedFactor == 3f) {
                cmdVideo = new String[]{"ffmpeg", "-y", "-i", inputPath, "-strict", "experimental",
                        "-filter_complex",
                        String.format(Locale.US, "[0:v]setpts=%f*PTS[v];[0:a]atempo=%f,atempo=%f[a]", speedFactor, tempo, tempo),
                        "-map", "[v]", "-map", "[a]", "-preset", "ultrafast", ffmpegCallback.outputPath};
            } else if (speedFactor == 1 / 8f) {
                cmdVideo = new String[]{"ffmpeg", "-y", "-i", inputPath, "-strict", "experimental",
                        "-filter_complex",
                        String.format(Locale.US, "[0:v]setpts=%f*PTS[v];[0:a]atempo=%f,atempo=%f,atempo=%f[a]", speedFactor, tempo, tempo, tempo),
                        "-map", "[v]", "-map", "[a]", "-preset", "ultrafast", ffmpegCallback.outputPath};
            } else if (speedFactor == 1 / 16f) {
                cmdVideo = new String[]{"ffmpeg", "-y", "-i", inputPath, "-strict", "experimental",
                        "-filter_complex",
                        String.format(Locale.US, "[0:v]setpts=%f*PTS[v];[0:a]atempo=%f,atempo=%f,atempo=%f,atempo=%f[a]", speedFactor, tempo, tempo, tempo, tempo),
                        "-map", "[v]", "-map", "[a]", "-preset", "ultrafast", ffmpegCallback.outputPath};
            } else {
                cmdVideo = new String[]{"ffmpeg", "-y", "-i", inputPath, "-strict", "experimental",
                        "-filter_complex",
                        String.format(Locale.US, "[0:v]setpts=%f*PTS[v];[0:a]atempo=%f[a]", speedFactor, tempo),
                        "-map", "[v]", "-map", "[a]", "-preset", "ultrafast", ffmpegCallback.outputPath};
            }
        } else {
            cmdVideo = new String[]{"ffmpeg", "-y", "-i", inputPath, "-strict", "experimental", "-filter:v",
                    String.format(Locale.US, "setpts=%f*PTS", speedFactor),
                    "-preset", "ultrafast", ffmpegCallback.outputPath};
        }
        // The duration passed with the command is scaled to the output's length. A duration of
        // 10000 becomes 20000 at speedFactor 2 and 2500 at 1/4.
        final long totalDuration = (long) (VideoUitls.getDuration(inputPath) * speedFactor);
        FFmpegCmd.exec(cmdVideo, totalDuration, ffmpegCallback);
    }

    private void startProcessing() {
        // When mVideoTrimmer.isRangeChanged() holds, processing goes through the trimmer and
        // continues in trimListener. Otherwise TRIM has nothing to produce, and the other tasks
        // run on the whole original video.
        if (mVideoTrimmer.isRangeChanged()) {
            mVideoTrimmer.startTrim();
        } else if (taskType.equals(TaskType.TRIM)) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.txt_duration_trim), Toast.LENGTH_SHORT).show();
        } else {
            // Pauses the preview before the overlay covers it. Passing videoUrl makes
            // taskInputPath equal to the source, which shareResult then keeps.
            mVideoTrimmer.pauseVideo();
            showProgress();
            processVideo(videoUrl);
        }
    }

    /**
     * Writes the percentage to both the bar and the label. For example, 42 shows as the processing
     * string followed by ": 42%".
     */
    private void updateProgress(int progress) {
        progressBar.setProgress(progress);
        tvProgress.setText(getActivity().getResources().getString(R.string.processing) + ": " + String.format("%d%%", progress));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoUrl = getArguments().getString("url");
        deleteVideo = getArguments().getBoolean("deleteVideo");
        taskType = TaskType.values()[getArguments().getInt("taskType")];
        fileManager = MediaUtils.getInstance();
        ffmpegCallback = new FFmpegCallback();
        progressUpdater = new ProgressUpdater();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int titleRes = R.string.app_name;
        switch (taskType) {
            case TRIM:
                titleRes = R.string.trimVideo;
                break;
            case SLOW_FAST:
                titleRes = R.string.slowFast;
                break;
            case REVERSE:
                titleRes = R.string.reverse;
                break;
            case AUDIO:
                titleRes = R.string.videoToAudio;
                break;
        }
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(titleRes);
        ((BaseActivity) getActivity()).setSaveVisible(true);
        ((BaseActivity) getActivity()).setShareVisible(false);
        ((BaseActivity) getActivity()).setHomeVisible(false);
        // MainActivity and SubActivity expose different calls for showing ads. Any other host
        // shows none.
        if(getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).showBannerAd(true);
        else if(getActivity() instanceof SubActivity)
            ((SubActivity) getActivity()).updateAdVisibility(true);
        View view = inflater.inflate(R.layout.frag_video_trim, container, false);
        ButterKnife.bind(this, view);
        MediaUtils.getInstance().restartAnimation(ivProgress);
        progressBarView.setVisibility(View.GONE);
        return view;
    }

    /**
     * View.isShown is false while the overlay or any ancestor is not visible, so the back stack is
     * popped only when no task is showing progress.
     */
    public void finishIfIdle() {
        if (!progressBarView.isShown()) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Ignored while the overlay is showing. SLOW_FAST asks for a speed first, and the dialog's
     * click handler then calls startProcessing.
     */
    public void onActionClicked() {
        if (!progressBarView.isShown()) {
            if (taskType.equals(TaskType.SLOW_FAST)) {
                showSpeedDialog();
            } else {
                startProcessing();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mVideoTrimmer.setOnTrimVideoListener(trimListener);
        mVideoTrimmer.setVideoURI(Uri.parse(videoUrl));
        // TRIM writes straight to the final video folder. Other tasks write to the temp
        // directory, because that file is only an intermediate input. The trimmer appends its
        // file name to the destination, so both keep a trailing separator.
        if (taskType.equals(TaskType.TRIM)) {
            mVideoTrimmer.setDestinationPath(MediaUtils2.getVideoOutputDir().getPath() + File.separator);
        } else {
            mVideoTrimmer.setDestinationPath(MediaUtils.getInstance().getVideoTempFolder().getPath() + File.separator);
        }
        mVideoTrimmer.setVideoInformationVisibility(true);
        mVideoTrimmer.hideBottomBar();

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Reads the source through a Context and Uri, whereas hasAudio uses a plain file path.
        retriever.setDataSource(getActivity(), Uri.parse(videoUrl));
        // Requires the duration key. A null value makes Integer.parseInt throw
        // NumberFormatException.
        videoDurationMs = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            retriever.release();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private OnTrimVideoListener trimListener = new OnTrimVideoListener() {

        @Override
        public void onTrimStarted() {
            showProgress();
        }

        @Override
        public void getResult(final Uri uri) {
            // Trimmer callbacks may arrive off the UI thread. The fragment can detach both before
            // and after posting, so getActivity() is checked here and again inside run().
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    mVideoTrimmer.pauseVideo();

                    //Check for an empty video...
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(getActivity(), uri);
                    String videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // The output counts as empty when it has no width (no video track) or a
                    // missing or zero duration. That file is deleted and the flow stops with a
                    // message. Otherwise the trimmed path, which differs from videoUrl, continues
                    // to processVideo.
                    if (videoWidth == null || duration == null || duration.equals("0")) {
                        fileManager.deleteFileAtPath(uri.getPath());
                        hideProgress();
                        Toast.makeText(getActivity(), R.string.videoLengthCannotBeSmaller, Toast.LENGTH_LONG).show();
                    } else {
                        processVideo(uri.getPath());
                    }
                    // The retriever is released after either branch has run.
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
            if (getActivity() == null)
                return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null)
                        return;
                    hideProgress();
                    mVideoTrimmer.pauseVideo();
                    getActivity().setResult(Activity.RESULT_CANCELED, null);
                    finishIfIdle();
                }
            });
        }

        @Override
        public void onError(final String message) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null)
                            return;
                        hideProgress();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        mVideoTrimmer.pauseVideo();
                        getActivity().setResult(Activity.RESULT_CANCELED, null);
                        getActivity().supportFinishAfterTransition();
                    }
                });
            }
        }
    };

    /**
     * Each task method sets outputPath just before launching, and onSuccess shares that path.
     */
    private class FFmpegCallback implements VideoHandle.OnEditorListener {

        private String outputPath;

        @Override
        public void onSuccess() {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    hideProgress();
                    shareResult(outputPath);
                }
            });
        }

        @Override
        public void onProgress(float v) {
            if (getActivity() != null) {
                if (v > 1) {
                    return;
                }
                progressUpdater.progress = (int) (v * 100);
                getActivity().runOnUiThread(progressUpdater);
                System.out.println("Progress: " + v);
            }
        }

        @Override
        public void onFailure() {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    hideProgress();
                    if (taskType.equals(TaskType.AUDIO)) {
                        Toast.makeText(getActivity(), R.string.failedToExtractMusic, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Posted to the UI thread by FFmpegCallback.onProgress. It skips the update once the fragment is
     * detached.
     */
    private class ProgressUpdater implements Runnable {
        /**
         * The last percentage written by onProgress, which run applies on the UI thread.
         */
        private int progress;

        @Override
        public void run() {
            if (getActivity() == null) {
                return;
            }
            updateProgress(progress);
        }
    }
}
