package com.example.videoedit.ui.activities

class ProgressUpdateTaskD(
    private val progress: Float,
    private val activity: TrimVideoActivity
) : Runnable {
    override fun run() {
        var percent = (progress * 100).toInt()
        if (percent > 100) percent = 0
        // Throws NullPointerException if adProgressDialog is null when this runs.
        activity.adProgressDialog!!.setProgress(percent)
        activity.adProgressDialog!!.setDetailsLabel("$percent%")
    }
}
