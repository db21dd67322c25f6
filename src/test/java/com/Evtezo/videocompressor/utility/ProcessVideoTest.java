/*
 * Runs the ProcessVideo worker through WorkManager with a command-line ffmpeg, and checks how the
 * home and progress screens follow it. enqueue builds the work's input data with the compress
 * fragment's own builder and tags it with the app's worker tag; info reads a WorkInfo
 * synchronously and throws an AssertionError on failure. The tests cover a run followed to its
 * end, the progress screen with no work to follow, and a command that fails.
 */
package com.Evtezo.videocompressor.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ProgressBar;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.Evtezo.videocompressor.App;
import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.TestSupport;
import com.Evtezo.videocompressor.activity.MainActivity;
import com.Evtezo.videocompressor.activity.ProgressActivity;
import com.Evtezo.videocompressor.fragment.CompressVideoPlayerFragment;

import java.io.File;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J18: ProcessVideo runs an ffmpeg command as WorkManager work; the home screen sends the user to its progress. */
@RunWith(RobolectricTestRunner.class)
public class ProcessVideoTest {
    private Application app;
    private WorkManager workManager;

    @Before
    public void startWorkManager() {
        app = RuntimeEnvironment.getApplication();
        // WorkManager.getInstance throws unless WorkManager has been initialised, so the helper
        // runs first.
        TestSupport.initWorkManager(app);
        workManager = WorkManager.getInstance(app);
    }

    private UUID enqueue(String[] command, String in, String out) throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ProcessVideo.class)
                .addTag(App.workerTag)
                .setInputData(new CompressVideoPlayerFragment().buildWorkRequest(command, in, out, 3_000_000L, 0))
                .build();
        // Waits on the enqueue operation, so the work is stored before its id is used or the home
        // screen looks for running work.
        workManager.enqueue(request).getResult().get();
        return request.getId();
    }

    private WorkInfo info(UUID id) {
        try {
            return workManager.getWorkInfoById(id).get();
        } catch (Exception e) {
            // Wraps checked exceptions so the lambdas passed to waitUntil can call this helper.
            throw new AssertionError(e);
        }
    }

    @Test
    public void homeOpenedDuringARunFollowsItsProgressUntilTheVideoIsWritten() throws Exception {
        File in = TestSupport.makeVideo(new File(app.getCacheDir(), "in.mp4"), 320, 240, 3, true);
        File out = new File(app.getCacheDir(), "out.mp4");
        // -re reads the input at its own pace, so the 3 s run reports progress on the way.
        UUID id = enqueue(new String[]{"ffmpeg", "-y", "-re", "-i", in.getPath(), "-s", "160x120",
                "-vcodec", "mpeg4", out.getPath()}, in.getPath(), out.getPath());

        // The home screen, opened while the work runs, must start ProgressActivity at once;
        // Robolectric only records that intent, so the test builds the screen from it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProgressActivity.class.getName(), next.getComponent().getClassName());
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, next).setup().get();
        ProgressBar bar = progress.findViewById(R.id.progressBar);
        // Progress must rise above 0 within 20 s and still be below 100, which shows a value in
        // mid-run and not only the final one.
        TestSupport.waitUntil("progress on screen", 20_000, () -> bar.getProgress() > 0);
        assertTrue(bar.getProgress() < 100);
        assertEquals(WorkInfo.State.RUNNING, info(id).getState());

        // The progress screen closing marks the end of the run; the work's final state is read
        // afterwards.
        TestSupport.waitUntil("the progress screen to close", 30_000, progress::isFinishing);
        WorkInfo done = info(id);
        assertEquals(WorkInfo.State.SUCCEEDED, done.getState());
        // The output data must carry progress 100 and the output path under the key outputPath1.
        assertEquals(100, done.getOutputData().getInt("progress", 0));
        assertEquals(out.getPath(), done.getOutputData().getString("outputPath1"));
        // The written file's first video stream must be 160 wide, as the -s 160x120 option asks.
        assertEquals("160", TestSupport.probe(out, "v:0", "stream=width"));
    }

    @Test
    public void theProgressScreenClosesWhenNoWorkIsLeft() {
        // Back only moves the task away, so the screen can come back after the finished work is cleared.
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class).setup().get();
        TestSupport.idle();
        // With no work enqueued, the screen finishes itself once the queued main-thread work has
        // run.
        assertTrue(progress.isFinishing());
    }

    @Test
    public void aCommandFfmpegRejectsEndsFailed() throws Exception {
        // This path is never created, so ffmpeg cannot open the input.
        String missing = new File(app.getCacheDir(), "missing.mp4").getPath();
        UUID id = enqueue(new String[]{"ffmpeg", "-y", "-i", missing, missing + ".out.mp4"}, missing, missing + ".out.mp4");
        // isFinished is true for SUCCEEDED, FAILED and CANCELLED, so the wait ends on any outcome
        // and the assertion below checks for the one expected.
        TestSupport.waitUntil("the work to end", 20_000, () -> info(id).getState().isFinished());
        WorkInfo failed = info(id);
        assertEquals(WorkInfo.State.FAILED, failed.getState());
        // A failed run still sets isFinished to true in its output data.
        assertTrue(failed.getOutputData().getBoolean("isFinished", false));
    }
}
