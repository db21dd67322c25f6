// Stand-in for the K4L video trimmer (life.knowledge4.videotrimmer, not served by any registry): the video,
// a start and an end bar for the range, an information line and Cancel/Save; trimming runs ffmpeg through
// the EpMedia stand-in on a worker thread.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.Locale;

import Jni.FFmpegCmd;
import Jni.VideoUitls;
import VideoHandle.OnEditorListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class K4LVideoTrimmer extends LinearLayout {

    /** The shortest range the bars let the user pick, in ms. */
    private static final int MIN_RANGE_MS = 1000;

    protected final VideoView videoView;
    protected final TextView infoView;
    protected final SeekBar startBar;
    protected final SeekBar endBar;
    protected final LinearLayout bottomBar;

    protected Uri videoUri;
    protected String destinationPath;
    protected OnTrimVideoListener listener;
    /** 0 means no limit. */
    protected int maxDurationMs;
    protected int durationMs;
    protected int startMs;
    protected int endMs;

    public K4LVideoTrimmer(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        videoView = new VideoView(context);
        videoView.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        });
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        infoView = new TextView(context);
        infoView.setGravity(Gravity.CENTER);
        addView(infoView);
        startBar = new SeekBar(context);
        endBar = new SeekBar(context);
        SeekBar.OnSeekBarChangeListener barListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    moveThumb(bar == startBar, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                pauseVideo();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        startBar.setOnSeekBarChangeListener(barListener);
        endBar.setOnSeekBarChangeListener(barListener);
        addView(startBar);
        addView(endBar);
        bottomBar = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.cancelAction();
            }
        });
        Button save = new Button(context);
        save.setText("Save");
        save.setOnClickListener(v -> {
            if (isRangeChanged()) {
                startTrim();
            } else if (listener != null) {
                listener.getResult(videoUri);
            }
        });
        bottomBar.addView(cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bottomBar.addView(save, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bottomBar);
    }

    /** The longest range, in seconds, the user may keep. */
    public void setMaxDuration(int seconds) {
        maxDurationMs = seconds * 1000;
        selectInitialRange();
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        this.listener = listener;
    }

    /** A folder (ending in a separator, or existing) gets a new file name in it; anything else is the output file. */
    public void setDestinationPath(String path) {
        destinationPath = path;
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        videoView.setVideoURI(uri);
        durationMs = (int) (VideoUitls.getDuration(uri.getPath()) / 1000);
        startBar.setMax(durationMs);
        endBar.setMax(durationMs);
        selectInitialRange();
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Hides the Cancel/Save bar, for screens that start the trim from their own menu. */
    public void hideBottomBar() {
        bottomBar.setVisibility(GONE);
    }

    /** Whether the chosen range leaves out part of the video. */
    public boolean isRangeChanged() {
        return startMs > 0 || endMs < durationMs;
    }

    public void pauseVideo() {
        videoView.pause();
    }

    public void destroy() {
        videoView.stopPlayback();
    }

    /** Writes the chosen range to the destination: onTrimStarted now, then getResult or onError from a worker thread. */
    public void startTrim() {
        pauseVideo();
        if (listener != null) {
            listener.onTrimStarted();
        }
        final File out = outputFile();
        File parent = out.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // The stub re-encodes the range with ffmpeg using the ultrafast preset, while the library
        // cuts the MP4 with mp4parser and does not re-encode.
        final String[] cmd = {"ffmpeg", "-y", "-ss", seconds(startMs), "-i", videoUri.getPath(),
                "-t", seconds(endMs - startMs), "-preset", "ultrafast", out.getPath()};
        final OnTrimVideoListener l = listener;
        new Thread(() -> FFmpegCmd.exec(cmd, (endMs - startMs) * 1000L, new OnEditorListener() {
            @Override
            public void onSuccess() {
                if (l != null) {
                    l.getResult(Uri.fromFile(out));
                }
            }

            @Override
            public void onFailure() {
                out.delete();
                if (l != null) {
                    l.onError("The video could not be trimmed");
                }
            }

            @Override
            public void onProgress(float progress) {
            }
        })).start();
    }

    /**
     * The stub names files trim_ plus the millisecond clock and accepts a file path, with the
     * app's external cache as the default. The library always appends an MP4_ timestamp name to
     * the path as given and defaults to external storage.
     */
    private File outputFile() {
        String name = "trim_" + System.currentTimeMillis() + ".mp4";
        if (destinationPath == null) {
            return new File(getContext().getExternalCacheDir(), name);
        }
        File dest = new File(destinationPath);
        if (destinationPath.endsWith(File.separator) || dest.isDirectory()) {
            return new File(dest, name);
        }
        return dest;
    }

    /** The whole video, or its first maxDuration when it is longer. */
    private void selectInitialRange() {
        startMs = 0;
        endMs = maxDurationMs > 0 ? Math.min(durationMs, maxDurationMs) : durationMs;
        showRange();
    }

    private void moveThumb(boolean start, int position) {
        int gap = Math.min(MIN_RANGE_MS, durationMs);
        if (start) {
            startMs = Math.min(position, durationMs - gap);
            endMs = Math.max(endMs, startMs + gap);
            if (maxDurationMs > 0) {
                endMs = Math.min(endMs, startMs + maxDurationMs);
            }
            videoView.seekTo(startMs);
        } else {
            endMs = Math.max(position, gap);
            startMs = Math.min(startMs, endMs - gap);
            if (maxDurationMs > 0) {
                startMs = Math.max(startMs, endMs - maxDurationMs);
            }
            videoView.seekTo(endMs);
        }
        showRange();
    }

    private void showRange() {
        startBar.setProgress(startMs);
        endBar.setProgress(endMs);
        String size = videoUri == null ? "" : Formatter.formatShortFileSize(getContext(), new File(videoUri.getPath()).length());
        infoView.setText(String.format(Locale.US, "%s - %s (%s)  %s", clock(startMs), clock(endMs),
                clock(endMs - startMs), size));
    }

    private static String clock(int ms) {
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    private static String seconds(int ms) {
        return String.format(Locale.US, "%.3f", ms / 1000f);
    }
}
