/*
 * Shows the progress of compression work tagged App.workerTag. A lifecycle-bound LiveData observer
 * on WorkManager passes each new WorkInfo list to updateProgress. That method builds the row list
 * once, picks the active item, then either updates the bar and time-left text or closes the
 * screen. Rows are built only on the first non-empty update, guarded by listLoaded, and later
 * updates reuse them. Back moves the task to the background instead of finishing, so the screen
 * survives while work runs.
 */
package com.Evtezo.videocompressor.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import butterknife.ButterKnife;

import com.Evtezo.videocompressor.App;
import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.adapter.ProgressPageAdapter;
import com.Evtezo.videocompressor.base.BaseActivity;

import model.PreviewItem;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class ProgressActivity extends BaseActivity {

    int count = 0;
    /**
     * Index, in the latest work list, of the item whose state and progress are shown. It is kept
     * between updates.
     */
    int activeIndex = 0;
    /**
     * Set once rows are built, so later updates only refresh progress.
     */
    boolean listLoaded = false;

    ArrayList<PreviewItem> progressItems = new ArrayList<>();
    ProgressPageAdapter progressAdapter;
    ProgressBar progressBar;
    TextView txtProgress;

    /**
     * Wraps the base context with ViewPump so its inflation hooks apply to this screen's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Sends the whole task to the background rather than finishing, so leaving does not close the
     * progress screen.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_activity);
        ButterKnife.bind(this);


        // Getting the instance of Toolbar and setting it as the action bar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // getSupportActionBar is non-null right after setSupportActionBar, so hide() can be called
        // directly.
        ab.hide();

        progressBar = findViewById(R.id.progressBar);
        txtProgress = findViewById(R.id.txtProgress);
        RecyclerView progressList = findViewById(R.id.progressList);
        progressList.setLayoutManager(new LinearLayoutManager(this));
        progressAdapter = new ProgressPageAdapter(progressItems, this);
        progressList.setAdapter(progressAdapter);

        // Observe work

        try {
            // The observer is bound to this activity's lifecycle, so it stops receiving updates
            // once the activity is destroyed.
            WorkManager.getInstance(this)
                    .getWorkInfosByTagLiveData(App.workerTag)
                    .observe(this, workInfo -> {


                        updateProgress(workInfo);


                    });
        } catch (Exception e) {

            e.printStackTrace();
        }


    }


    /**
     * Called by the LiveData observer on each change to the tagged work list. An empty list means
     * no tagged work is left to follow, so the screen closes.
     */
    private void updateProgress(List<WorkInfo> workInfoList) {

        if (workInfoList.isEmpty()) {
            supportFinishAfterTransition();
            return;
        }

        // Position of the final work item. A SUCCEEDED item whose positionNew equals it closes the
        // screen.
        int lastIndex = workInfoList.size() - 1;

        if (!listLoaded) {
            listLoaded = true;
            if (progressItems != null && progressItems.size() > 0) {
                progressItems.clear();
            }
            // populate progress items
            for (int index = 0; index < workInfoList.size(); index++) {
                // Each row is built from the work's progress Data. The input and output paths are
                // null if the worker has not reported them yet.
                androidx.work.Data progressData = workInfoList.get(index).getProgress();
                int progress = progressData.getInt("progress", 0);

                // The remaining constructor values are the same for every row; only the paths and
                // progress vary.
                progressItems.add(new PreviewItem(progressData.getString("inputPath1"), progressData.getString("outputPath1"), 0, 0, 0L, progress, "500x500", 25, 1800000));
                Log.d("VideoCompressDetail", "" + progressItems.get(index).inputPath);

            }
            progressAdapter.setItems(progressItems);
        }
        // Find active work item; an index kept from a longer list starts over at the first item.
        if (activeIndex >= workInfoList.size()) {
            activeIndex = 0;
        }
        // The first item reporting isActive wins; if none does, activeIndex keeps its earlier
        // value. Example: with three items and only the second active, activeIndex becomes 1.
        for (int i = 0; i < workInfoList.size(); i++) {
            boolean isActive = workInfoList.get(i).getProgress().getBoolean("isActive", false);
            if (isActive) {
                activeIndex = i;
                break;
            }
        }

        Log.d("SizeofWork", lastIndex + "");
        WorkInfo workInfo = workInfoList.get(activeIndex);


        // For finished work, values are read from the output data rather than progress, because
        // WorkManager only exposes progress while work is running.
        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
            Log.d("WorkStatus", "Success");
            androidx.work.Data progress = workInfo.getOutputData();


            Log.d("Progress", "" + progress.getInt("progress", 0));
            Log.d("TimeLeft", "" + progress.getString("timeLeft"));
            Log.d("isFinished", "" + progress.getBoolean("isFinished", false));
            Log.d("isActive", "" + progress.getBoolean("isActive", false));
            Log.d("position", "" + progress.getInt("positionNew", 0));


            int position = progress.getInt("positionNew", 0);


            // Example: with four items, lastIndex is 3. Success with positionNew 3 closes the
            // screen, while positionNew 1 leaves it open for the remaining items.
            if (position == lastIndex) {

                Log.d("Done", "true");

                supportFinishAfterTransition();


            } else {
                Log.d("Done", "false");
            }


        } else if (workInfo.getState() == WorkInfo.State.FAILED) {
            Log.d("WorkStatus", "Failed");


            supportFinishAfterTransition();

        }

        else{
            // Reached for RUNNING, ENQUEUED, BLOCKED and CANCELLED states, which all read live
            // progress.
            androidx.work.Data progress = workInfo.getProgress();


            Log.d("Progress", "" + progress.getInt("progress", 0));
            Log.d("TimeLeft", "" + progress.getString("timeLeft"));
            Log.d("isFinished", "" + progress.getBoolean("isFinished", false));
            Log.d("isActive", "" + progress.getBoolean("isActive", false));
            Log.d("position", "" + progress.getInt("positionNew", 0));

            // Missing progress defaults to 0, so queued work shows an empty bar.
            int percent = progress.getInt("progress", 0);
            progressBar.setProgress(percent);
            // Queued work has no progress data yet.
            String timeLeft = progress.getString("timeLeft");
            if (timeLeft != null) {
                txtProgress.setText(getString(R.string.progress_time_left, percent, timeLeft));
            }
        }



    }


}
