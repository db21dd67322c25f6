/*
 * Runs an FFmpeg command as a WorkManager ListenableWorker in the foreground, reporting progress
 * to observers and to an ongoing notification. The constructor reads the command, length, list
 * position and paths from the input Data. startWork posts a first notification, runs
 * executeCommand on the background executor and returns a future. FFmpegCmd.exec reports back
 * through OnEditorListener: onProgress computes a percentage and a remaining-time estimate,
 * publishes them and refreshes the notification, and onSuccess or onFailure completes the future
 * with the final Data. Stopping the work makes onStopped send SIGTERM to the app's own process.
 */
package com.Evtezo.videocompressor.utility;

import Jni.FFmpegCmd;

import VideoHandle.OnEditorListener;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.system.OsConstants;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import com.Evtezo.videocompressor.R;
import com.google.common.util.concurrent.ListenableFuture;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

public class ProcessVideo extends ListenableWorker {
    /**
     * Passed to FFmpegCmd.exec together with the command; it comes from the "length" input key and
     * defaults to 0.
     */
    Long length;
    String inputPath;
    String outputPath;
    /**
     * Set when executeCommand begins; every estimate measures elapsed time from this point.
     */
    long startTime;
    /**
     * Shared by the progress, success and failure callbacks, so the final Data carries the last
     * estimate that was made.
     */
    String timeLeft = "Calculating";
    /**
     * Read from "positionOfVideo" and echoed as "positionNew" in every progress Data, which lets
     * an observer match each update to the item it started.
     */
    int position;
    String command[];
    private NotificationManager notificationManager;


    public ProcessVideo(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Missing keys give null for the command and the paths, and 0 for length and position.
        command = getInputData().getStringArray("command");
        length = getInputData().getLong("length",0);
        position = getInputData().getInt("positionOfVideo",0);
        inputPath = getInputData().getString("inputPath");
        outputPath = getInputData().getString("outputPath");
        Log.d("inputPath",String.valueOf(inputPath));
        Log.d("outputPath",String.valueOf(outputPath));
    }

    @RequiresApi(26)
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        CharSequence name = getApplicationContext().getString(R.string.channel_name);
        String description = getApplicationContext().getString(R.string.channel_description);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(getApplicationContext().getString(R.string.notification_channel_id), name, importance);
        channel.setDescription(description);
        // Add the channel
        notificationManager.createNotificationChannel(channel);

    }

    /**
     * Builds the foreground notification for a percentage and an estimate string. It always uses
     * id 101, so each call replaces the previous notification instead of adding another.
     */
    @NonNull
    private ForegroundInfo buildNotification(@NonNull int progress,String timeLeft) {
        // Create a Notification channel
        Context context = getApplicationContext();
        String NOTIFICATION_CHANNEL_ID = context.getString(R.string.notification_channel_id);
        String title = context.getString(R.string.app_name);
        String cancel = context.getString(R.string.cancel);
        String text = context.getString(R.string.open);
        String notificationTitle = "Estimated time : " + timeLeft;
        String percentage = "Completed : " + progress + "%";
        // This PendingIntent can be used to cancel the worker
        PendingIntent intent = WorkManager.getInstance(context)
                .createCancelPendingIntent(getId());
        // Notification channels exist only from API 26; older devices build against the channel id
        // without registering a channel.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        // setOnlyAlertOnce keeps the frequent updates from alerting again, and setProgress with a
        // maximum of 100 shows a determinate bar matching the percentage.
        Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(notificationTitle)
                .setTicker(title)
                .setContentText(percentage)
                .setSmallIcon(android.R.drawable.ic_delete)
                .setOngoing(true)
                .setProgress(100, progress, false)
                .setOnlyAlertOnce(true)
                .build();
        return new ForegroundInfo(101, notification);

    }


    /**
     * SettableFuture comes from WorkManager's restricted impl package, hence the lint suppression.
     * The future is completed only by onSuccess or onFailure.
     */
    @SuppressLint("RestrictedApi")
    private void executeCommand(String[] command, Long length, SettableFuture<Result> callback) {
        startTime = System.currentTimeMillis();
        // Publishes 0% with "Calculating" before the command starts, so observers see the job as
        // active at once; every later update uses the same seven keys.
        setProgressAsync(new Data.Builder()
                .putInt("progress", 0)
                .putString("timeLeft", timeLeft)
                .putInt("positionNew", position)
                .putBoolean("isFinished", false)
                .putBoolean("isActive", true)
                .putString("inputPath1", inputPath)
                .putString("outputPath1", outputPath)
                .build());
        FFmpegCmd.exec(command, length, new OnEditorListener() {
            @Override
            public void onProgress(float v) {
                // Values above 1.0 are dropped, which keeps the reported percentage at 100 or
                // below.
                if(v>1.0){
                    return;
                }
                long endTime = System.currentTimeMillis();
                long diff = endTime - startTime;
                // The cast truncates, so 0.004 becomes 0 and shows "Calculating" instead of
                // reaching the division below.
                int progress  = (int)(v*100);
                if(progress==0){
                    timeLeft = "Calculating";
                }else {
                    // Projects the total time from the elapsed time and subtracts what has passed:
                    // after 20000 ms at 25%, 20000*100/25 = 80000, minus 20000 leaves 60000 ms,
                    // shown as 00:01:00. A negative progress would give a negative value, which
                    // the clamp turns into 0.
                    long calculationTime = ((diff * 100) / progress) - (diff);
                    if (calculationTime <= 0) {
                        calculationTime = 0;
                    }
                    try {
                        timeLeft = formatDuration(calculationTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        timeLeft = "Calculating";
                    }
                }

                Data progressData = new Data.Builder()
                        .putInt("progress", progress)
                        .putString("timeLeft", timeLeft)
                        .putInt("positionNew", position)
                        .putBoolean("isFinished", false)
                        .putBoolean("isActive", true)
                        .putString("inputPath1", inputPath)
                        .putString("outputPath1", outputPath)
                        .build();
                setProgressAsync(progressData);
                // Refreshes the notification on every progress callback with the same percentage
                // and estimate that observers receive.
                setForegroundAsync(buildNotification(progress,timeLeft));

            }

            @Override
            public void onFailure() {
                // Failure still reports progress 100 with isFinished true and isActive false, but
                // unlike success it does not update the notification.
                Data progressData = new Data.Builder()
                        .putInt("progress", 100)
                        .putString("timeLeft", timeLeft)
                        .putInt("positionNew", position)
                        .putBoolean("isFinished", true)
                        .putBoolean("isActive", false)
                        .putString("inputPath1", inputPath)
                        .putString("outputPath1", outputPath)
                        .build();
                callback.set(Result.failure(progressData));
            }

            @Override
            public void onSuccess() {
                Data progressData = new Data.Builder()
                        .putInt("progress", 100)
                        .putString("timeLeft", timeLeft)
                        .putInt("positionNew", position)
                        .putBoolean("isFinished", true)
                        .putBoolean("isActive", false)
                        .putString("inputPath1", inputPath)
                        .putString("outputPath1", outputPath)
                        .build();
                // Moves the notification to 100% before the future is completed with the final
                // Data.
                setForegroundAsync(buildNotification(100,timeLeft));
                callback.set(Result.success(progressData));
            }
        });
    }

    /**
     * Reads a "pid" field from the Process object's runtime class by reflection. Any Throwable,
     * including a missing field, yields -1.
     */
    public static int getPid(Process process) {
        int pid;
        try { Field f = process.getClass().getDeclaredField("pid");
            f.setAccessible(true);
            pid = f.getInt(process);
            f.setAccessible(false);
        } catch (Throwable ex) {
            pid = -1; }

        return pid;
    }

    @Override
    public void onStopped() {
        super.onStopped();
        terminateProcess();
    }

    /**
     * Sends SIGTERM to this app's own process id from myPid, not to a separate child process.
     */
    public void terminateProcess() {
        android.os.Process.sendSignal(android.os.Process.myPid(), OsConstants.SIGTERM);
    }

    /**
     * Splits milliseconds into hours, leftover minutes and leftover seconds, each padded to two
     * digits. For example, 3725000 ms gives 1 h, 62-60 = 2 min and 3725-3720 = 5 s, so "01:02:05".
     * Hours are not capped at 24, and parts below a second are dropped.
     */
    public String formatDuration(long millis) throws ParseException {
        String hrPos = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        return hrPos;

    }


    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        // Posting the notification first, at 0% with "Calculating", puts the work in the
        // foreground before FFmpeg starts.
        setForegroundAsync(buildNotification(0,timeLeft));
        SettableFuture<Result> future = SettableFuture.create();
        // startWork is called on the main thread and FFmpeg runs until it ends, so it runs on the
        // worker's background executor.
        getBackgroundExecutor().execute(() -> executeCommand(command, length, future));
        // Returned at once; WorkManager waits on it until one of the callbacks sets the result.
        return future;
    }
}
