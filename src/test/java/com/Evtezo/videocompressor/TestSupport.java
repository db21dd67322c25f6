package com.Evtezo.videocompressor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the device and its user do around the app in the tests: real media files, the main looper, waiting. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs what is posted to the paused main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What WorkManager's startup initializer does on a device, with its database in memory (a new one per test). */
    public static void initWorkManager(Context context) {
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }

    /**
     * The device's storage layout: public folders (Movies, Pictures...) inside the external storage that
     * FileProvider's external-path serves, and FileProvider's roots read afresh for this test's folders, as in a new process.
     */
    public static void deviceStorage() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for background work (ffmpeg, AsyncTask, WorkManager) while the main looper's clock moves on. */
    public static void waitUntil(String what, long timeoutMs, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        idle();
    }

    /** An mp4 of ffmpeg's test pattern (and a sine tone when audio is asked for). */
    public static File makeVideo(File out, int width, int height, int seconds, boolean audio) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error",
                "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=25"));
        if (audio) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440"));
        }
        cmd.addAll(Arrays.asList("-t", String.valueOf(seconds), "-pix_fmt", "yuv420p", out.getAbsolutePath()));
        run(cmd);
        return out;
    }

    /** A JPEG of ffmpeg's test pattern. */
    public static File makeJpeg(File out, int width, int height) {
        run(Arrays.asList("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=size=" + width + "x" + height, "-frames:v", "1", out.getAbsolutePath()));
        return out;
    }

    /** ffprobe's value of one stream or format entry, e.g. probe(f, "v:0", "stream=width") or probe(f, null, "format=duration"). */
    public static String probe(File file, String stream, String entry) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        if (stream != null) {
            cmd.addAll(Arrays.asList("-select_streams", stream));
        }
        cmd.addAll(Arrays.asList("-show_entries", entry, "-of", "default=nw=1:nk=1", file.getAbsolutePath()));
        return run(cmd).trim();
    }

    private static String run(List<String> cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new AssertionError(cmd + " failed: " + out);
            }
            return out;
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
