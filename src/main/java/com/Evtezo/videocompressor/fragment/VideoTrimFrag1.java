/*
 * Hosts a video trimmer view and turns the chosen clip into one of four results: a trimmed video,
 * a speed-changed video, a reversed video, or an MP3 of its audio. onCreate reads the source path,
 * the delete flag and the task from the arguments. startEditing, after a speed choice for
 * SLOW_FAST, goes through applyEdit, which either trims first and lets trimListener receive the
 * trimmed file, or hands the untrimmed source straight to processByType. processByType records
 * taskInputPath and starts an ffmpeg task, whose TaskListener callbacks report progress and
 * finally open ShareActivity through openShareScreen. While work runs, a progress overlay replaces
 * the action bar and blocks navigateBack and startEditing.
 */
package com.Evtezo.videocompressor.fragment;

import Jni.FFmpegCmd;
import Jni.VideoUitls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import androidx.annotation.NonNull;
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

public class VideoTrimFrag1 extends Fragment {
    /**
     * createArguments stores the ordinal and onCreate reads it back, so reordering these constants
     * changes which task an existing caller's int selects.
     */
    public enum TaskType {SLOW_FAST, REVERSE, AUDIO, TRIM}
    /**
     * videoUrl is the original source; taskInputPath is the file processByType last received,
     * either videoUrl or the trimmer's output, and openShareScreen compares the two before
     * deleting anything.
     */
    private String videoUrl, taskInputPath;
    private int videoDuration, reservedIndex;
    private boolean reservedFlag, deleteVideo;
    private TaskType taskType;
    public static final int REQUEST_CODE = 1001;
    private MediaUtils storageManager;
    /**
     * One listener is reused by every ffmpeg task; each task sets its outputPath before starting,
     * so onSuccess opens the file that task wrote.
     */
    private TaskListener ffmpegListener;
    /**
     * One Runnable is reused for every progress tick: onProgress overwrites its value and posts
     * it, so the bar shows whichever value is current when the post runs.
     */
    private ProgressUpdater progressUpdater;
    /**
     * Set by the speed dialog and read only by changeSpeed; both stay at 1 until a speed is
     * picked.
     */
    private float speedFactor = 1f, audioTempo = 1f;

    /**
     * These five fields are filled by ButterKnife.bind in onCreateView and are null before that
     * call.
     */
    @BindView(R.id.videoTrimView)
    K4LVideoTrimmer mVideoTrimmer;
    @BindView(R.id.progressBarView)
    View progressBarView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tvProgress)
    TextView tvProgress;
    @BindView(R.id.ivProgress)
    ImageView ivProgress;

    /**
     * Each callback that touches views re-posts to the UI thread and checks getActivity again
     * inside the Runnable, because the fragment can detach between posting and running.
     */
    private OnTrimVideoListener trimListener = new OnTrimVideoListener() {
        @Override
        public void onTrimStarted() {
            // The overlay appears as soon as trimming begins; getResult, cancelAction or onError
            // hide it again.
            showProgress();
        }

        @Override
        public void getResult(Uri uri) {
            if (getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    mVideoTrimmer.pauseVideo();

                    // A usable result needs a video track and a non-zero duration
                    MediaMetadataRetriever mediaRetriever = new MediaMetadataRetriever();
                    mediaRetriever.setDataSource(getActivity(), uri);
                    if (mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) == null ||
                            mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) == null ||
                            mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).equals("0")) {
                        // Only the freshly trimmed file is deleted here; the source at videoUrl
                        // stays untouched.
                        storageManager.deleteFileAtPath(uri.getPath());
                        hideProgress();
                        Toast.makeText(getActivity(), R.string.videoLengthCannotBeSmaller, Toast.LENGTH_LONG).show();
                    } else {
                        // The trimmed file differs from videoUrl, so after the task succeeds
                        // openShareScreen may delete the source.
                        processByType(uri.getPath());
                    }

                    try {
                        // release declares IOException here; it is rethrown unchecked and would
                        // surface on the UI thread.
                        mediaRetriever.release();
                    } catch (IOException exception) {
                        throw new RuntimeException(exception);
                    }
                }
            });
        }

        @Override
        public void cancelAction() {
            if (getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    // hideProgress must run before navigateBack, which returns early while the
                    // overlay is shown and would otherwise skip popping this fragment.
                    hideProgress();
                    mVideoTrimmer.pauseVideo();
                    getActivity().setResult(Activity.RESULT_CANCELED, null);
                    navigateBack();
                }
            });
        }

        @Override
        public void onError(final String message) {
            if (getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    hideProgress();
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    mVideoTrimmer.pauseVideo();
                    getActivity().setResult(Activity.RESULT_CANCELED, null);
                    // Unlike cancelAction, an error finishes the whole activity instead of popping
                    // this fragment.
                    getActivity().supportFinishAfterTransition();
                }
            });
        }
    };

    /**
     * The input is recorded before dispatching so openShareScreen can tell a trimmed copy from the
     * original. TRIM needs no ffmpeg step, because onViewCreated pointed the trimmer's output at a
     * final video path.
     */
    private void processByType(String path) {
        taskInputPath = path;
        switch (taskType) {
            case TRIM:
                openShareScreen(path);
                break;
            case SLOW_FAST:
                changeSpeed(path);
                break;
            case REVERSE:
                reverseVideo(path);
                break;
            case AUDIO:
                extractAudio(path);
                break;
        }
    }

    /**
     * Keeps only the audio (-vn drops video) and encodes it as a 44.1 kHz stereo 256 kbit/s MP3 in
     * the music folder. The output path goes on the listener before exec so onSuccess can pass it
     * on, and the source duration is handed to exec with the command.
     */
    private void extractAudio(String path) {
        ffmpegListener.outputPath = createOutputPath();
        String[] cmd = new String[]{
                "ffmpeg",
                "-y",
                "-i",
                path,
                "-strict",
                "experimental",
                "-vn",
                "-ar",
                "44100",
                "-ac",
                "2",
                "-ab",
                "256k",
                "-f",
                "mp3",
                ffmpegListener.outputPath,
        };
        long duration = VideoUitls.getDuration(path);
        FFmpegCmd.exec(cmd, duration, ffmpegListener);
    }

    /**
     * taskType must be a valid TaskType ordinal. onCreate indexes values() with it and throws on
     * anything out of range.
     */
    public static Bundle createArguments(String url, boolean deleteSrcVideo, int taskType) {
        // These keys must match the ones onCreate reads back.
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("deleteVideo", deleteSrcVideo);
        args.putInt("taskType", taskType);
        return args;
    }

    /**
     * TRIM, SLOW_FAST and REVERSE all take the default branch and get a fresh video path; only
     * AUDIO builds its own name. On day 07 at 3:15:42 PM the name is Aud07-03-15-42-PM.mp3, with
     * hh on the 12-hour clock and the AM/PM text following the default locale.
     */
    private String createOutputPath() {
        SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
        SimpleDateFormat sdfTime = new SimpleDateFormat("hh-mm-ss-a");
        String day = sdfDay.format(new Date());
        String time = sdfTime.format(new Date());
        switch (taskType) {
            default:
                return new File(MediaUtils2.getInstance().newVideoPath()).getPath();
            case AUDIO: {
                String fileName = "Aud" + day + "-" + time + ".mp3";
                return new File(MediaUtils2.getInstance().getMusicDir(), fileName).getPath();
            }
        }
    }

    /**
     * The last step of every task: stops the trimmer, deletes the source if allowed, and opens
     * ShareActivity with the result path and the type extra VIDEO.
     */
    private void openShareScreen(String outputPath) {
        hideProgress();
        mVideoTrimmer.destroy();
        // The source is deleted only on request, once the task made from its trimmed copy (a
        // different file) has succeeded, so a failed or empty trim never loses its only copy.
        if (deleteVideo && !videoUrl.equals(taskInputPath))
            storageManager.deleteFileAtPath(videoUrl);

        Log.e("OutPutPath", outputPath);

        Toast.makeText(getActivity(), outputPath, Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(getActivity(), ShareActivity.class);
        intent.putExtra("result_path", outputPath);
        intent.putExtra("type", "VIDEO");
        startActivity(intent);

        // An ad follows the share screen only for users without an active subscription.
        if (!MediaUtils2.hasActiveSubscription((BaseActivity) getActivity()))
            ((BaseActivity) getActivity()).showAd();
    }

    /**
     * Receives success, progress and failure from the ffmpeg runs that extractAudio, changeSpeed
     * and reverseVideo start with this listener.
     */
    private class TaskListener implements VideoHandle.OnEditorListener {
        private String outputPath;

        @Override
        public void onSuccess() {
            if (getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;

                    hideProgress();
                    openShareScreen(outputPath);
                }
            });
        }

        @Override
        public void onProgress(float progress) {
            // Values above 1 are dropped; 0.25 becomes 25 percent.
            if (getActivity() == null || progress > 1f) return;
            progressUpdater.progress = (int) (progress * 100f);
            getActivity().runOnUiThread(progressUpdater);
            System.out.println("Progress: " + progress);
        }

        @Override
        public void onFailure() {
            if (getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    // Only AUDIO shows a failure message; the other tasks just remove the overlay
                    // and keep the fragment open.
                    hideProgress();

                    if (taskType.equals(TaskType.AUDIO))
                        Toast.makeText(getActivity(), R.string.failedToExtractMusic, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Undoes showProgress: restores the action bar and removes the overlay, which makes
     * navigateBack and startEditing work again.
     */
    private void hideProgress() {
        ((BaseActivity) getActivity()).getSupportActionBar().show();

        progressBarView.setVisibility(View.GONE);
    }

    /**
     * METADATA_KEY_HAS_AUDIO is "yes" when an audio track exists, and a null result counts as no
     * audio. Callers use the answer so their ffmpeg commands never refer to an audio stream the
     * file lacks.
     */
    private boolean hasAudioTrack(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        String audioTrack = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
        try {
            retriever.release();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
        return audioTrack != null && audioTrack.equals("yes");
    }

    /**
     * As in the other tasks, the output path is stored before the call, and whether the source has
     * audio is read first and passed to the reverse call.
     */
    private void reverseVideo(String path) {
        ffmpegListener.outputPath = createOutputPath();
        boolean srcHasAudio = hasAudioTrack(path);
        VideoHandle.EpEditor.reverse(path, ffmpegListener.outputPath, true, srcHasAudio, ffmpegListener);
    }

    /**
     * Hides the action bar, shows the overlay at 0 percent and restarts the frame animation.
     */
    private void showProgress() {
        ((BaseActivity) getActivity()).getSupportActionBar().hide();

        progressBarView.setVisibility(View.VISIBLE);
        updateProgress(0);
        AnimationDrawable frameAnim = (AnimationDrawable) ivProgress.getDrawable();
        // AnimationDrawable.start has no effect while the animation is running, so it is stopped
        // first to replay from the first frame.
        if (frameAnim.isRunning())
            frameAnim.stop();
        frameAnim.start();
    }

    private class ProgressUpdater implements Runnable {
        private int progress;
        @Override
        public void run() {
            if (getActivity() == null) return;
            updateProgress(progress);
        }
    }

    /**
     * Each list position (which) selects a pair of speedFactor and audioTempo, then applyEdit runs
     * with that choice.
     */
    private void showSpeedDialog() {
        final SpeedOption[] items = new SpeedOption[]{
                new SpeedOption("1x Slower", 0),
                new SpeedOption("2x Slower", 0),
                new SpeedOption("3x Slower", 0),
                new SpeedOption("4x Slower", 0),
                new SpeedOption("5x Slower", 0),
                new SpeedOption("2x Faster", 0),
                new SpeedOption("3x Faster", 0),
                new SpeedOption("4x Faster", 0),
                new SpeedOption("5x Faster", 0),
        };

        ArrayAdapter<SpeedOption> adapter = new ArrayAdapter<SpeedOption>(
                getActivity(),
                android.R.layout.select_dialog_item,
                android.R.id.text1, items
        ) {
            @NonNull
            @Override
            public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv = v.findViewById(android.R.id.text1);
                // A resource id of 0 means no drawable, and every option here passes 0.
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, items[position].iconResId, 0);
                // Converts 5 dp to pixels with rounding: at density 2.0, 2 × 5 + 0.5 = 10.5, which
                // truncates to 10 px.
                int dp = (int) (getResources().getDisplayMetrics().density * 5f + 0.5f);
                tv.setCompoundDrawablePadding(dp);
                return v;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.selectSpeed);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // setpts multiplies timestamps. Factors above 1 stretch the video, below 1
                // compress it. audioTempo is the matching per-stage atempo value.
                if (which == 0) {
                    speedFactor = 1f;
                    audioTempo = 1f;
                } else if (which == 1) {
                    speedFactor = 1.5f;
                    audioTempo = 1 / 1.5f;
                } else if (which == 2) {
                    speedFactor = 2f;
                    audioTempo = 0.5f;
                } else if (which == 3) {
                    speedFactor = 2.5f;
                    audioTempo = (float) Math.sqrt(1 / 2.5f);
                } else if (which == 4) {
                    speedFactor = 3f;
                    audioTempo = (float) Math.sqrt(1 / 3f);
                } else if (which == 5) {
                    // Faster choices shrink timestamps: 0.5 plays at 2x, and each later option
                    // halves again, down to 0.0625 for 16x, with audio at 2 per atempo stage.
                    speedFactor = 0.5f;
                    audioTempo = 2f;
                } else if (which == 6) {
                    speedFactor = 0.25f;
                    audioTempo = 2f;
                } else if (which == 7) {
                    speedFactor = 0.125f;
                    audioTempo = 2f;
                } else if (which == 8) {
                    speedFactor = 0.0625f;
                    audioTempo = 2f;
                }
                applyEdit();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Without audio, -filter:v only rescales video timestamps. With audio, a filter_complex builds
     * labelled [v] and [a] outputs that -map selects, so both streams change speed together.
     * Locale.US keeps %f writing a dot, which the filter syntax needs on devices whose locale
     * writes a comma.
     */
    private void changeSpeed(String path) {
        ffmpegListener.outputPath = createOutputPath();
        String[] cmd;
        if (!hasAudioTrack(path)) {
            cmd = new String[]{
                    "ffmpeg",
                    "-y",
                    "-i",
                    path,
                    "-strict",
                    "experimental",
                    "-filter:v",
                    String.format(Locale.US, "setpts=%f*PTS", speedFactor),
                    "-preset",
                    "ultrafast",
                    ffmpegListener.outputPath,
            };
        } else {
            // The exact float comparisons below hold because speedFactor only ever holds 1f or the
            // literals set in the speed dialog.
            String audioTempoFilter;
            // Chaining atempo stages multiplies them. Two stages of 2.0 give 4x for 0.25, three
            // give 8x for 0.125, four give 16x for 0.0625, matching the video speed-up; two
            // stages of √(1/2.5) and √(1/3) match 2.5 and 3, below one stage's 0.5 floor.
            if (speedFactor == 0.25f || speedFactor == 2.5f || speedFactor == 3f) {
                audioTempoFilter = String.format(Locale.US,
                        "[0:v]setpts=%f*PTS[v];[0:a]atempo=%f,atempo=%f[a]",
                        speedFactor, audioTempo, audioTempo);
            } else if (speedFactor == 0.125f) {
                audioTempoFilter = String.format(Locale.US,
                        "[0:v]setpts=%f*PTS[v];[0:a]atempo=%f,atempo=%f,atempo=%f[a]",
                        speedFactor, audioTempo, audioTempo, audioTempo);
            } else if (speedFactor == 0.0625f) {
                audioTempoFilter = String.format(Locale.US,
                        "[0:v]setpts=%f*PTS[v];[0:a]atempo=%f,atempo=%f,atempo=%f,atempo=%f[a]",
                        speedFactor, audioTempo, audioTempo, audioTempo, audioTempo);
            } else {
                // Covers 1, 1.5, 2 and 0.5, whose audioTempo values of 1, about 0.667, 0.5 and 2
                // each fit in one atempo stage.
                audioTempoFilter = String.format(Locale.US,
                        "[0:v]setpts=%f*PTS[v];[0:a]atempo=%f[a]", speedFactor, audioTempo);
            }
            cmd = new String[]{
                    "ffmpeg",
                    "-y",
                    "-i",
                    path,
                    "-strict",
                    "experimental",
                    "-filter_complex",
                    audioTempoFilter,
                    "-map",
                    "[v]",
                    "-map",
                    "[a]",
                    "-preset",
                    "ultrafast",
                    ffmpegListener.outputPath,
            };
        }
        // The output lasts the source length times speedFactor. A 10 s source at 2f gives 20 s,
        // handed to exec in microseconds.
        long duration = (long) (VideoUitls.getDuration(path) * speedFactor);
        FFmpegCmd.exec(cmd, duration, ffmpegListener);
    }

    private void applyEdit() {
        // When isRangeChanged() is false, TRIM stops with a message, while the other tasks skip
        // trimming and process the whole source at videoUrl.
        if (mVideoTrimmer.isRangeChanged()) {
            // The trimmer reports back through trimListener, whose getResult passes the trimmed
            // file on to processByType.
            mVideoTrimmer.startTrim();
        } else if (taskType.equals(TaskType.TRIM)) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.txt_duration_trim), Toast.LENGTH_SHORT).show();
        } else {
            mVideoTrimmer.pauseVideo();
            // Without a trim, onTrimStarted never fires, so the overlay is shown here.
            showProgress();
            processByType(videoUrl);
        }
    }

    /**
     * The label is the processing text, a colon and the percent, so 25 is shown as "…: 25%".
     */
    private void updateProgress(int progress) {
        progressBar.setProgress(progress);
        tvProgress.setText(getActivity().getResources().getString(R.string.processing) + ": " + String.format("%d%%", progress));
    }

    /**
     * toString returns label because ArrayAdapter writes each item's toString into text1.
     */
    private static class SpeedOption {
        public final String label;
        public final int iconResId;

        /**
         * icon is unboxed into iconResId, so a null Integer would throw here.
         */
        public SpeedOption(String title, Integer icon) {
            label = title;
            iconResId = icon;
        }

        @NonNull
        @Override
        public String toString() {
            return label;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must come from createArguments; a fragment created without arguments
        // throws here.
        videoUrl = getArguments().getString("url");
        deleteVideo = getArguments().getBoolean("deleteVideo");
        taskType = TaskType.values()[getArguments().getInt("taskType")];
        storageManager = MediaUtils.getInstance();
        // The listener and the updater are created once per fragment instance and shared by every
        // task it runs.
        ffmpegListener = new TaskListener();
        progressUpdater = new ProgressUpdater();
    }

    @Override
    public  @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int titleResource;
        // The default branch keeps titleResource definitely assigned, even though all four
        // constants have their own case.
        switch (taskType) {
            case TRIM:
                titleResource = R.string.trimVideo;
                break;
            case SLOW_FAST:
                titleResource  = R.string.slowFast;
                break;
            case REVERSE:
                titleResource  = R.string.reverse;
                break;
            case AUDIO:
                titleResource = R.string.videoToAudio;
                break;
            default:
                titleResource = R.string.app_name;
        }
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(titleResource);
        ((BaseActivity) getActivity()).setSaveVisible(true);
        ((BaseActivity) getActivity()).setShareVisible(false);
        ((BaseActivity) getActivity()).setHomeVisible(false);
        // Activities that are neither MainActivity nor SubActivity get no ad visibility change.
        if(getActivity() instanceof  MainActivity)
            ((MainActivity) getActivity()).showBannerAd(true);
        else if (getActivity() instanceof SubActivity)
            ((SubActivity) getActivity()).updateAdVisibility(true);
        View view = inflater.inflate(R.layout.frag_video_trim, container, false);
        // Binding must come before any use of the @BindView fields, including the two lines below.
        ButterKnife.bind(this, view);
        MediaUtils.getInstance().restartAnimation(ivProgress);
        // The overlay starts hidden so navigateBack and startEditing respond at once.
        progressBarView.setVisibility(View.GONE);
        return view;
    }

    public void navigateBack() {
        // The overlay's visibility serves as the busy flag: while a task runs, leaving is ignored.
        if (progressBarView.isShown()) return;

        getParentFragmentManager().popBackStack();
    }

    public void startEditing() {
        if (progressBarView.isShown()) return;
        // SLOW_FAST delays applyEdit until a speed is picked, because the dialog's click handler
        // calls it.
        if (taskType.equals(TaskType.SLOW_FAST)) {
            showSpeedDialog();
        } else {
            applyEdit();
        }
    }

    @Override
    public void onViewCreated( View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mVideoTrimmer.setOnTrimVideoListener(trimListener);
        mVideoTrimmer.setVideoURI(Uri.parse(videoUrl));
        // TRIM writes straight to a new video path because the trimmed file is itself the result;
        // the other tasks trim into the temp folder, given with a trailing separator, and ffmpeg
        // then writes the final file.
        if (taskType.equals(TaskType.TRIM)) {
            mVideoTrimmer.setDestinationPath(MediaUtils2.getInstance().newVideoPath());
        } else {
            mVideoTrimmer.setDestinationPath(MediaUtils.getInstance().getVideoTempFolder().getPath() + File.separator);
        }
        mVideoTrimmer.setVideoInformationVisibility(true);
        mVideoTrimmer.hideBottomBar();
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(getActivity(), Uri.parse(videoUrl));
        // The duration is in milliseconds, so a 12.5 s clip gives 12500; if the key is missing,
        // extractMetadata returns null and parseInt throws.
        videoDuration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            mediaMetadataRetriever.release();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }
}
