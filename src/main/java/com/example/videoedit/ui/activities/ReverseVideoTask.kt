/*
 * When run, hides progress, then shares the file's path as a video result of the reverse command.
 */
package com.example.videoedit.ui.activities

import java.io.File

class ReverseVideoTask(
    private val activity: TrimVideoActivity,
    private val file: File
) : Runnable {
    override fun run() {
        TrimVideoActivity.hideProgress(activity)
        TrimVideoActivity.shareResult(activity, file.path,
            commandType = "reverse",
            exportType = "video"
        )
    }
}
