/*
 * When run, hides progress, then shares the output path as a video result of the merge command.
 */
package com.example.videoedit.ui.activities

class MergeVideoTaskE(
    private val activity: TrimVideoActivity,
    private val outputPath: String
) : Runnable {
    override fun run() {
        TrimVideoActivity.hideProgress(activity)
        TrimVideoActivity.shareResult(activity, outputPath, commandType = "merge", exportType = "video",)
    }
}
