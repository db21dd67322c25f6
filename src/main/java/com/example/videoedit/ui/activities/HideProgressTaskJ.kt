/*
 * When run, only hides the given activity's progress display.
 */
package com.example.videoedit.ui.activities

class HideProgressTaskJ(private val activity: TrimVideoActivity) : Runnable {
    override fun run() {
        TrimVideoActivity.hideProgress(activity)
    }
}
