/*
 * When run, hides the activity's progress display, then shares the file's path as an audio export
 * of the videotoaudio command.
 */
package com.example.videoedit.ui.activities

import java.io.File

class AudioExportTask(
    private val activity: TrimVideoActivity,
    private val file: File
) : Runnable {
    override fun run() {
        TrimVideoActivity.hideProgress(activity)
        TrimVideoActivity.shareResult(
            activity = activity,
            videoLocation = file.path,
            commandType = "videotoaudio",
            exportType = "audio"
        )
    }
}
