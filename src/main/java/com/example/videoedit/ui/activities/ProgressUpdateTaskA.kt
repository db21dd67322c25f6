/*
 * Shows a fractional progress value as a whole percent on the processing dialog.
 */
package com.example.videoedit.ui.activities

class ProgressUpdateTaskA(
    private val progress: Float,
    private val activity: TrimVideoActivity
) : Runnable {
    override fun run() {
        var percent = (progress * 100).toInt()
        // Values over 100 reset to 0: 1.25 gives 125, then 0.
        if (percent > 100) percent = 0
        activity.processingDialog!!.setProgress(percent)
        activity.processingDialog!!.setDetailsLabel("$percent%")
    }
}
