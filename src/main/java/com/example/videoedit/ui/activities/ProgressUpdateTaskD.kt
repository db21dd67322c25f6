package com.example.videoedit.ui.activities

class ProgressUpdateTaskD(
    private val progress: Float,
    private val activity: TrimVideoActivity
) : Runnable {
    override fun run() {
        var percent = (progress * 100).toInt()
        if (percent > 100) percent = 0
        // Throws NullPointerException if processingDialog is null when this runs.
        activity.processingDialog!!.setProgress(percent)
        activity.processingDialog!!.setDetailsLabel("$percent%")
    }
}
