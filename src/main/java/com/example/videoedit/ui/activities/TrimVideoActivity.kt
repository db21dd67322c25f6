/*
 * Runs a video trimmer screen; when a trim finishes, the clip is either shared directly or passed
 * to a follow-up step picked by the operation field: audio extraction, GIF conversion, crop, speed
 * change or watermark. onCreate binds views, loads the intent's path into the trimmer, installs
 * the trim listener and creates the two progress HUDs, in that order, because each step uses
 * fields the earlier ones set. The done button starts a trim, a merge or a frame capture. The
 * trimmer's getResult callback swaps the trim HUD for the processing HUD and starts an FFmpeg
 * command or EpEditor job, whose listener updates progress, closes the HUD and opens the share
 * screen or shows a toast. Results go to timestamped files in public or app-specific media
 * folders, and ads are requested only when hasPurchased is false.
 */
package com.example.videoedit.ui.activities

import Jni.FFmpegCmd

import VideoHandle.CmdList
import VideoHandle.EpDraw
import VideoHandle.EpEditor
import VideoHandle.EpVideo
import VideoHandle.OnEditorListener

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.Evtezo.videocompressor.activity.ShareActivity
import com.example.videoedit.adapters.EditVideoAdapter
import com.example.videoedit.utils.ExportPresets
import com.example.videoedit.utils.ImageUtility
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.kaopiz.kprogresshud.KProgressHUD
import com.fennotro.videotrimmer.K4LVideoTrimmerNew

import java.io.File
import java.io.IOException

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener

import model.EditOption

import com.Evtezo.videocompressor.R

class TrimVideoActivity : AppCompatActivity() {

    // ─── Views ────────────────────────────────────────────────────────────────
    private lateinit var backButton: ImageView
    private lateinit var midLayout: RelativeLayout
    private lateinit var doneButton: TextView
    private lateinit var titleText: TextView
    lateinit var editOptionList: RecyclerView
    private lateinit var videoTrimmer: K4LVideoTrimmerNew
    private lateinit var bottomOptionsLayout: LinearLayout

    /**
     * HUD shown while the trimmer is cutting: onTrimStarted shows it, and getResult, cancelAction
     * and onError dismiss it. It stays null until initProgressDialogs runs in onCreate.
     */
    var progressDialog: KProgressHUD? = null

    /** HUD shown while the FFmpeg step that follows a trim is running. */
    var processingDialog: KProgressHUD? = null

    /**
     * Source clip path read from the path intent extra in loadInputVideo; toggleBottomOptions
     * reuses it to reload the trimmer.
     */
    private var videoPath: String? = null

    /**
     * Filled from ExportPresets during loadInputVideo.
     */
    lateinit var editOptionItems: ArrayList<EditOption>

    var optionAdapter: EditVideoAdapter? = null
    /**
     * Banner bound in onCreate; its visibility is set only through setAdVisible.
     */
    var adView: AdView? = null

    /**
     * Holds a loaded interstitial, or null while none is ready. loadInterstitialAd sets it and
     * clears it after a failed load or a dismissal, and openShareScreen shows it when present.
     */
    var interstitialAd: InterstitialAd? = null
    /**
     * Container inside the exit dialog that receives exitAdView.
     */
    var adLayout: RelativeLayout? = null
    /**
     * Medium rectangle banner loaded by loadExitAd during onCreate and placed in the exit dialog.
     */
    var exitAdView: AdView? = null
    /**
     * Built once by createExitDialog on the first back press and reused on later presses.
     */
    var exitDialog: AlertDialog? = null

    // ─── Source state ──────────────────────────────────────────────────────────
    var videoDuration: Long = 0
    /**
     * Trimmer limit in whole seconds, taken from the millisecond videoDuration by integer
     * division: 95500 ms gives 95.
     */
    var maxDuration: Int = 0

    // ─── Operations ───────────────────────────────────────────────────────────
    private var operation: String? = "trim"
    /**
     * Destination for a plain trim in a public Movies subfolder. Each press of the done button
     * that runs a trim replaces it with a new timestamped file.
     */
    var trimFile: File? = null
    /**
     * Fixed-name temp file in the app-specific Movies folder. Every operation other than trim uses
     * it as the trim destination, so each run overwrites the previous one.
     */
    var outputFile: File? = null
    /**
     * Launcher for the watermark image picker, registered in initPickLauncher during onCreate; the
     * Activity Result API requires registration before the activity starts.
     */
    private lateinit var pickVideoLauncher: ActivityResultLauncher<Intent>

    // ─── Init ─────────────────────────────────────────────────────────────────

    private fun initTrimmer() {
        // Receives every trim lifecycle event from the trimmer view. Each handler dereferences
        // progressDialog with !!, so initProgressDialogs must have run before the first trim.
        videoTrimmer.setOnTrimVideoListener(object : OnTrimVideoListener {
            override fun onTrimStarted() {
                operation.equals("trim")
                progressDialog!!.show()
            }

            // Receives the trimmed file. The work runs on the UI thread because each branch
            // dismisses dialogs, shows toasts or starts activities. A plain trim is shared at
            // once, while the FFmpeg and EpEditor branches first switch to the processing HUD so
            // their progress can be shown.
            override fun getResult(uri: Uri) {
                runOnUiThread {
                    progressDialog!!.dismiss()
                    // uri.path must be non-null; a Uri without a path makes !! throw here.
                    val resultFile = File(uri.path!!)
                    when {
                        operation.equals("trim") ->
                            openShareScreen(
                                resultFile.path,
                                "trim", "video"
                            )

                        operation.equals("videotoaudio") -> {
                            switchToProcessingDialog()
                            // The audio step runs only when the trimmed file passes
                            // hasAudioTrack. Otherwise the HUD is dismissed and a toast is shown.
                            if (ImageUtility.getInstance()
                                    .hasAudioTrack(resultFile.path)
                            )
                                extractAudioFile(resultFile.path)
                            else {
                                dismissProcessingDialog()
                                Toast.makeText(
                                    this@TrimVideoActivity,
                                    "" + resources.getString(R.string.something_went_wrong_msg),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        // The GIF step reads size, rotation and frame rate from the trimmed file
                        // before it builds its FFmpeg command.
                        operation.equals("videotogif") -> {
                            switchToProcessingDialog()
                            createGifFile(resultFile.path)
                        }

                        // Crop is finished in CropVideoActivity, which gets the trimmed path under
                        // the videoPath extra. The processing HUD is not shown on this branch.
                        operation.equals("crop") -> {
                            val cropIntent = Intent(
                                this@TrimVideoActivity,
                                CropVideoActivity::class.java
                            )
                            cropIntent.putExtra("videoPath", resultFile.path)
                            startActivity(cropIntent)
                        }

                        // The reverse branch shows a toast and writes no further file.
                        operation.equals("reverse") ->
                            Toast.makeText(this@TrimVideoActivity, "Under Process", Toast.LENGTH_SHORT).show()
                        // Speed change reads speedMode, speedLevel and keepAudio as they stand on
                        // the slow/fast panel when the trim ends.
                        operation.equals("slowfast") -> {
                            switchToProcessingDialog()
                            applySpeedChange(resultFile.path)
                        }
                        // Watermarking reads watermarkBitmap and watermarkPosition at this moment,
                        // so the picked image and chosen corner must be set before the trim ends.
                        operation.equals("watermark") -> {
                            switchToProcessingDialog()
                            addWatermark(resultFile.path)
                        }
                    }
                }
            }

            // Cancelling only closes the trim HUD; no follow-up step starts.
            override fun cancelAction() {
                runOnUiThread { progressDialog!!.dismiss() }
            }

            // Shows the trimmer's own error message as a long toast and closes the trim HUD.
            override fun onError(message: String) {
                runOnUiThread {
                    Toast.makeText(this@TrimVideoActivity, message, Toast.LENGTH_LONG).show()
                    progressDialog!!.dismiss()
                }
            }
        })
    }

    // ─── View binding ──────────────────────────────────────────────────────────

    private fun bindViews() {
        // Created here, before loadInputVideo adds the source path to it, which is why onCreate
        // calls bindViews first.
        mergeVideoPaths = ArrayList()
        backButton = findViewById(R.id.ivBack)
        midLayout = findViewById(R.id.midLayout)
        doneButton = findViewById(R.id.ivDone)
        titleText = findViewById(R.id.tvTitle)
        editOptionList = findViewById(R.id.rvEditVideoOptionList)
        // The trimmer view must be bound before initTrimmer and loadVideoInTrimmer use it.
        videoTrimmer = findViewById(R.id.videoTrimmerView)
        bottomOptionsLayout = findViewById(R.id.llayoutBottomOptionsLayout)

        // ── Slow/Fast ─────────────────────────────────────────────────────────
        slowFastLayout = findViewById(R.id.llayoutSlowFast)
        slowText = findViewById(R.id.tvSlow)
        fastText = findViewById(R.id.tvFast)
        speedValueText = findViewById(R.id.tvSpeedValue)
        speedPlusButton = findViewById(R.id.ivSpeedPlus)
        speedMinusButton = findViewById(R.id.ivSpeedMinus)
        audioRadioGroup = findViewById(R.id.radioGroup)
        withAudioButton = findViewById(R.id.radioWithAudio)
        withoutAudioButton = findViewById(R.id.radioWithoutAudio)
        // With audio is pre-selected so the radio state matches keepAudio's default of true.
        audioRadioGroup!!.check(R.id.radioWithAudio)
        // Keeps keepAudio in step with the checked button; applySpeedChange reads it to decide
        // whether audio timestamps change too.
        audioRadioGroup!!.setOnCheckedChangeListener { _, checkedId ->
            audioRadioGroup!!.check(checkedId)
            when (checkedId) {
                R.id.radioWithAudio -> keepAudio = true
                R.id.radioWithoutAudio -> keepAudio = false
            }
        }
        // Sends the back arrow through onBackPressed, which shows the exit dialog instead of
        // closing at once.
        backButton.setOnClickListener { onBackPressed() }

        // Default operation already set as field initializer: operation = "trim"
        doneButton.setOnClickListener {
            // merge is handed to the trimmer view, captureimage saves the frame currently shown,
            // and every other operation starts a trim whose result arrives in getResult.
            when {
                operation.equals("merge") -> videoTrimmer.startMerge()
                operation.equals("captureimage") -> {
                    // The frame is written as a JPEG into a new timestamped file in a public
                    // Pictures subfolder.
                    val captureFile: File = createCaptureFile()
                    val frameBitmap: Bitmap? = videoTrimmer.getCurrentVideoFrameBitmap()

                    val savedPath: String? = ImageUtility.getInstance().saveBitmapToFile(
                        "jpg",
                        frameBitmap,
                        captureFile.path
                    )

                    // The bitmap is recycled only after saveBitmapToFile has returned. A null
                    // frame or one that is already recycled is skipped.
                    frameBitmap?.takeIf { !it.isRecycled }?.recycle()

                    // savedPath can be null and is passed on unchanged.
                    openShareScreen(savedPath, "captureimage", "image")
                }

                else -> {
                    // A trim gets a new timestamped file on each press, so earlier exports are
                    // kept. Other operations reuse the fixed temp file created in onCreate.
                    if (operation.equals("trim")) trimFile = createVideoOutputFile()
                    val outputPath = if (operation.equals("trim")) trimFile!!.path else outputFile!!.path
                    // The destination must be set before startTrim so the trimmer writes to the
                    // chosen file.
                    videoTrimmer.setDestinationPath(outputPath)
                    videoTrimmer.startTrim()
                }
            }
        }

        // ── Slow / fast speed ─────────────────────────────────────────────────
        slowText.setOnClickListener {
            // Slow and fast are exclusive: the tapped label turns orange and the other goes back
            // to dark blue. applySpeedChange reads speedMode later.
            speedMode = "slow"
            slowText.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.orange
                )
            )
            fastText.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.darkblueColor
                )
            )
        }
        fastText.setOnClickListener {
            speedMode = "fast"
            fastText.setBackgroundColor(ContextCompat.getColor(this, R.color.orange))
            slowText.setBackgroundColor(ContextCompat.getColor(this, R.color.darkblueColor))
        }
        speedPlusButton.setOnClickListener {}
        speedMinusButton.setOnClickListener {}

        // ── Watermark ─────────────────────────────────────────────────────────
        watermarkLayout = findViewById(R.id.llayoutWatermark)
        // Watermark panel views; the four corner labels are restyled together by
        // highlightWatermarkPosition.
        watermarkTopLayout = findViewById(R.id.llWaterMarkTop)
        watermarkPreview = findViewById(R.id.ivWaterMarkPreview)
        chooseImageText = findViewById(R.id.tvChooseWMImage)
        choosePositionText = findViewById(R.id.tvChooseWMPosition)
        topLeftLabel = findViewById(R.id.tvTopLeft)
        topRightLabel = findViewById(R.id.tvTopRight)
        bottomLeftLabel = findViewById(R.id.tvBottomLeft)
        bottomRightLabel = findViewById(R.id.tvBottomRight)
        chooseImageText.setOnClickListener {}
        watermarkPreview.setOnClickListener {}

        // ── Merge ─────────────────────────────────────────────────────────────
        mergeLayout = findViewById(R.id.llayoutMerge)
        normalQualityText = findViewById(R.id.tvNormal)
        mediumQualityText = findViewById(R.id.tvMedium)
        highQualityText = findViewById(R.id.tvHigh)

        mergeRadioGroup = findViewById(R.id.radioGroupMerge)
        mergeWithAudioButton = findViewById(R.id.radioWithAudioMerge)
        mergeWithoutAudioButton = findViewById(R.id.radioWithoutAudioMerge)
        mergeVideosList = findViewById(R.id.rvMergeVideos)
        addMergeVideoButton = findViewById(R.id.ivAddVideoToMerge)

        // Each quality label stores its name in qualityMode and becomes the only orange label
        // through highlightQuality.
        normalQualityText.setOnClickListener {
            qualityMode = "Normal"
            highlightQuality(normalQualityText)
        }
        mediumQualityText.setOnClickListener {
            qualityMode = "Medium"
            highlightQuality(mediumQualityText)
        }
        highQualityText.setOnClickListener {
            qualityMode = "High"
            highlightQuality(highQualityText)
        }

        // With audio is pre-selected to match mergeKeepAudio's default. The listener keeps that
        // flag in step with the checked button, and mergeVideos uses it to choose between concat
        // with audio and video-only concat.
        mergeRadioGroup!!.check(R.id.radioWithAudioMerge)
        mergeRadioGroup!!.setOnCheckedChangeListener { _, checkedId ->
            mergeRadioGroup!!.check(checkedId)
            when (checkedId) {
                R.id.radioWithAudioMerge -> mergeKeepAudio = true
                R.id.radioWithoutAudioMerge -> mergeKeepAudio = false
            }
        }
    }

    // ─── Post-trim operations ─────────────────────────────────────────────────

    private fun extractAudioFile(inputPath: String) {
        // Takes the first audio stream (a:0) of the trimmed clip and re-encodes it to MP3 in a new
        // timestamped file in a public Music subfolder. -y lets FFmpeg overwrite an existing file.
        val audioFile = createMusicFile()
        val cmd = arrayOf(
            "ffmpeg", "-i", inputPath,
            "-map", "a:0", "-acodec", "mp3", "-y",
            audioFile.path
        )

        // The clip duration is read only to give FFmpegCmd.exec a total length, turned from
        // milliseconds into microseconds by the ×1000 below. A missing duration makes !! throw.
        val metadataRetriever = MediaMetadataRetriever()
        metadataRetriever.setDataSource(inputPath)
        val durationMs = metadataRetriever.extractMetadata(
            MediaMetadataRetriever.METADATA_KEY_DURATION
        )!!.toLong()
        metadataRetriever.release()

        FFmpegCmd.exec(cmd, durationMs * 1000, object : OnEditorListener {
            override fun onSuccess() {
                runOnUiThread {
                    dismissProcessingDialog()
                    openShareScreen(audioFile.path, "videotoaudio", "audio")
                }
            }

            // Progress is multiplied by 100 before the HUD gets it, so 0.42 shows as 42.
            override fun onProgress(progress: Float) {
                runOnUiThread { processingDialog?.setProgress((progress * 100).toInt()) }
            }

            // On failure the HUD closes and a generic error toast appears; the share screen is not
            // opened.
            override fun onFailure() {
                runOnUiThread {
                    dismissProcessingDialog()
                    Toast.makeText(
                        this@TrimVideoActivity,
                        resources.getString(R.string.something_went_wrong_msg), Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    /**
     * Converts the trimmed clip to a palette-based GIF at 10 fps in a public Pictures subfolder,
     * then opens the share screen.
     */
    private fun createGifFile(inputPath: String) {
        val gifFile = createGifOutputFile()

        val metadataRetriever = MediaMetadataRetriever()
        metadataRetriever.setDataSource(inputPath)
        val durationMs = metadataRetriever.extractMetadata(
            MediaMetadataRetriever.METADATA_KEY_DURATION
        )!!.toLong()
        // Width and height arrive from metadata as strings, and Integer.valueOf throws if either
        // is missing or not numeric.
        var videoWidth: Int = Integer.valueOf(
            metadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
            )
        )
        val videoHeight: Int = Integer.valueOf(
            metadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
            )
        )
        val rotation: Int = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Integer.valueOf(
                metadataRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
                )
            )
        } else {
            0
        }
        // For a clip rotated 90 or 270 degrees, the stored height is the width seen on screen, so
        // the width used for scaling becomes videoHeight. A 1920x1080 clip stored with rotation 90
        // gives 1080.
        if (rotation == 90 || rotation == 270) {
            videoWidth = videoHeight
        }
        val extractor = MediaExtractor()
        var inputFrameRate: Int
        try {
            extractor.setDataSource(inputPath)
            val numTracks = extractor.trackCount
            // Starts at 30 and takes the frame rate of the last video track that declares one. It
            // stays 30 when no video track has KEY_FRAME_RATE, as when the extractor throws an
            // IOException.
            inputFrameRate = 30
            for (i in 0 until numTracks) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME)!!
                if (mime.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        inputFrameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE)
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            inputFrameRate = 30
        }
        // Both readers are released after the try block whether or not setDataSource threw,
        // because the catch does not return.
        extractor.release()
        metadataRetriever.release()

        // Scale the width by the ratio of the GIF frame rate to the input frame rate.
        val targetGifFps = 10
        // Example: a 30 fps clip 1280 wide gives (10 / 30) × 1280 = 426.67, truncated to 426. A 60
        // fps clip of the same width gives 213. The -1 height lets FFmpeg keep the aspect ratio.
        val targetW = ((targetGifFps.toDouble() / inputFrameRate.toDouble()) *
            videoWidth.toDouble()).toInt()
        // split duplicates the scaled stream: [s0] feeds palettegen to build a palette, and
        // paletteuse draws [s1] with that palette, all in one FFmpeg pass. lanczos selects the
        // scaling filter.
        val cmd = arrayOf(
            "ffmpeg", "-i", inputPath,
            "-vf", "fps=$targetGifFps,scale=$targetW:-1" +
                ":flags=lanczos,split[s0][s1];[s0]palettegen[p];[s1][p]paletteuse",
            "-y", gifFile.path
        )

        FFmpegCmd.exec(cmd, durationMs * 1000, object : OnEditorListener {
            override fun onSuccess() {
                runOnUiThread {
                    dismissProcessingDialog()
                    openShareScreen(gifFile.path, "videotogif", "image")
                }
            }

            override fun onProgress(progress: Float) {
                runOnUiThread { processingDialog?.setProgress((progress * 100).toInt()) }
            }

            override fun onFailure() {
                runOnUiThread {
                    dismissProcessingDialog()
                    Toast.makeText(
                        this@TrimVideoActivity,
                        resources.getString(R.string.something_went_wrong_msg), Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    // ─── Temp / output files ──────────────────────────────────────────────────

    private fun createVideoOutputFile(): File {
        // Builds a timestamped Vid_ .mp4 path in a subfolder of the public Movies directory and
        // creates the folder if needed. If building the File throws, a toast shows the exception
        // and dir stays null, so the !! below throws.
        var dir: File? = null
        try {
            dir = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES
                ),
                "VideoCompressor"
            )
        } catch (e: Exception) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show()
        }
        if (!dir!!.exists()) dir.mkdirs()
        val fileName = "Vid_" + ImageUtility.getInstance().getTimestampFileName() + ".mp4"
        return File(dir, fileName)
    }

    /**
     * Loads a medium rectangle banner for the exit dialog. onCreate calls this only when online
     * and not purchased, so createExitDialog can find exitAdView null.
     */
    private fun loadExitAd() {
        exitAdView = AdView(this)
        exitAdView!!.setAdUnitId(getString(R.string.add_id))
        exitAdView!!.setAdSize(AdSize.MEDIUM_RECTANGLE)
        val adRequest: AdRequest = AdRequest.Builder().build()
        exitAdView!!.loadAd(adRequest)
    }

    /**
     * Returns the same file name on every call, so all callers share and overwrite one temp file.
     * Its folder is under getExternalFilesDir, not the public Movies directory.
     */
    private fun createTempVideoFile(): File {
        var dir: File? = null
        try {
            dir = File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "CatCut Video Editor")
        } catch (e: Exception) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show()
        }
        if (!dir!!.exists()) dir.mkdirs()
        return File(dir, "TempVid.mp4")
    }

    // ─── Ads ───────────────────────────────────────────────────────────────────

    private fun loadInterstitialAd() {
        // Requests one interstitial. A failed load clears the field and retries at once, but only
        // while the network check passes. After a shown ad is dismissed, the field is cleared and
        // a new ad is requested, so at most one ad is held at a time.
        val adRequest: AdRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            resources.getString(R.string.add_idntra), adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    interstitialAd = null
                    if (ImageUtility.getInstance().isNetworkConnected(this@TrimVideoActivity)) {
                        loadInterstitialAd()
                    }
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    super.onAdLoaded(ad)
                    interstitialAd = ad
                    // The dismissal callback is attached when the ad loads, so closing the ad
                    // triggers the next request.
                    interstitialAd!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            interstitialAd = null
                            loadInterstitialAd()
                        }
                    })
                }
            })
    }

    /**
     * Timestamped Capture_ .jpg path in a public Pictures subfolder. If the File cannot be built,
     * it fails the same way as createVideoOutputFile.
     */
    private fun createCaptureFile(): File {
        var dir: File? = null
        try {
            dir = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES
                ),
                "CatCut Video Editor"
            )
        } catch (e: Exception) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show()
        }
        if (!dir!!.exists()) dir.mkdirs()
        val fileName = "Capture_" + ImageUtility.getInstance().getTimestampFileName() + ".jpg"
        return File(dir, fileName)
    }

    /**
     * Indexes the result with scanMediaFile, starts ShareActivity with the path under result_path
     * and VIDEO under type, then shows the interstitial if one is loaded. Other classes reach this
     * method through shareResult in the companion.
     */
    private fun openShareScreen(
        outputPath: String?,
        operation: String,
        type: String
    ) {
        ImageUtility.getInstance().scanMediaFile(this, outputPath)
        var shareIntent: Intent? = null
        try {
            shareIntent = Intent(this, ShareActivity::class.java)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        shareIntent!!.putExtra("result_path", outputPath)
        shareIntent.putExtra("type", "VIDEO")
        startActivity(shareIntent)
        interstitialAd?.show(this)
    }

    /**
     * Timestamped Gif_ .gif path in the same public Pictures subfolder used for captures.
     */
    private fun createGifOutputFile(): File {
        var dir: File? = null
        try {
            dir = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES
                ),
                "CatCut Video Editor"
            )
        } catch (e: Exception) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show()
        }
        if (!dir!!.exists()) dir.mkdirs()
        val fileName = "Gif_" + ImageUtility.getInstance().getTimestampFileName() + ".gif"
        return File(dir, fileName)
    }

    /**
     * Writes the clip reversed in both video (reverse) and audio (areverse) to a new timestamped
     * file. Progress, success and failure are handled the same way as in the other FFmpeg steps.
     */
    private fun reverseVideo(inputPath: String) {
        val reversedFile = createVideoFile("TempReverseVid")
        val metadataRetriever = MediaMetadataRetriever()
        metadataRetriever.setDataSource(inputPath)
        var durationMs = metadataRetriever.extractMetadata(
            MediaMetadataRetriever.METADATA_KEY_DURATION
        )!!.toLong()

        val cmd = arrayOf(
            "ffmpeg", "-i", inputPath,
            "-vf", "reverse,fifo[r]",
            "-af", "areverse",
            "-y",
            reversedFile.path
        )

        FFmpegCmd.exec(cmd, durationMs * 1000, object : OnEditorListener {
            override fun onSuccess() {
                runOnUiThread {
                    dismissProcessingDialog()
                    openShareScreen(reversedFile.path, "reverse", "video")
                }
            }

            override fun onProgress(progress: Float) {
                runOnUiThread { processingDialog?.setProgress((progress * 100).toInt()) }
            }

            override fun onFailure() {
                runOnUiThread {
                    dismissProcessingDialog()
                    Toast.makeText(
                        this@TrimVideoActivity,
                        resources.getString(R.string.something_went_wrong_msg), Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    /**
     * Timestamped Music_ .mp3 path in a subfolder of the public Music directory, used by
     * extractAudioFile.
     */
    private fun createMusicFile(): File {
        var dir: File? = null
        try {
            dir = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MUSIC
                ),
                "CatCut Video Editor"
            )
        } catch (e: Exception) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show()
        }
        if (!dir!!.exists()) dir.mkdirs()
        val fileName = "Music_" + ImageUtility.getInstance().getTimestampFileName() + ".mp3"
        return File(dir, fileName)
    }

    /**
     * Sizes the picked image for the trimmed clip and passes it to overlayWatermark. For 90 or 270
     * degree rotation, width and height are swapped so the corner positions match the frame as
     * displayed.
     */
    private fun addWatermark(trimmedPath: String) {
        val metadataRetriever = MediaMetadataRetriever()
        metadataRetriever.setDataSource(trimmedPath)
        var videoWidth = Integer.valueOf(
            metadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
            )
        )
        var videoHeight = Integer.valueOf(
            metadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
            )
        )
        // A missing rotation value makes !! throw here.
        val rotation = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            metadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
            )!!.toInt()
        } else {
            0
        }
        if (rotation == 90 || rotation == 270) {
            val temp = videoWidth
            videoWidth = videoHeight
            videoHeight = temp
        }
        metadataRetriever.release()

        val imageUtility = ImageUtility.getInstance()
        // The watermark is sized to a third of the displayed width on both sides: a frame 1080
        // wide asks for 360 by 360.
        val thumb = videoWidth / 3
        watermarkBitmap = imageUtility.scaleBitmap(watermarkBitmap, thumb, thumb)!!
        // The scaled bitmap is written to a fixed PNG in app-specific Pictures storage,
        // overwritten on each run, because EpDraw is built from an image file path.
        val watermarkPng = createWatermarkFile()
        var watermarkPath = imageUtility.saveBitmapToFile(
            "png", watermarkBitmap,
            watermarkPng.path
        )
        // A null path from saveBitmapToFile means the PNG was not written; in that case only a
        // toast is shown.
        if (watermarkPath != null) {
            overlayWatermark(
                trimmedPath, watermarkPath, watermarkBitmap!!,
                videoWidth, videoHeight
            )
        } else {
            Toast.makeText(
                this@TrimVideoActivity,
                resources.getString(R.string.something_went_wrong_msg), Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Draws the watermark image onto the clip with EpEditor and shares the result. bitmap supplies
     * the drawn size, and videoWidth and videoHeight are the displayed frame size from
     * addWatermark.
     */
    private fun overlayWatermark(
        inputPath: String, watermarkImagePath: String, bitmap: Bitmap,
        videoWidth: Int, videoHeight: Int
    ) {
        val watermarkVidFile = createVideoFile("TempWaterMarkVid")
        val epVideo = EpVideo(inputPath)
        // Place the watermark 10px from the chosen corner
        val x: Int
        val y: Int
        // Example for BR on a 1080x1920 frame with a 360x360 bitmap: x = 1080 - 360 - 10 = 710 and
        // y = 1920 - 360 - 10 = 1550. Any code other than the four corners draws at 0,0.
        when (watermarkPosition) {
            "TL" -> {
                x = 10
                y = 10
            }
            "TR" -> {
                x = videoWidth - bitmap.width - 10
                y = 10
            }
            "BL" -> {
                x = 10
                y = videoHeight - bitmap.height - 10
            }
            "BR" -> {
                x = videoWidth - bitmap.width - 10
                y = videoHeight - bitmap.height - 10
            }
            else -> {
                x = 0
                y = 0
            }
        }
        // EpDraw gets the PNG path, the corner offset and the bitmap's own size, so the drawn size
        // matches what addWatermark scaled.
        epVideo.addDraw(EpDraw(watermarkImagePath, x, y, bitmap.width, bitmap.height, false))
        EpEditor.exec(epVideo, EpEditor.OutputOption(watermarkVidFile.path), object : OnEditorListener {
            override fun onSuccess() {
                runOnUiThread {
                    dismissProcessingDialog()
                    openShareScreen(watermarkVidFile.path, "watermark", "video")
                }
            }

            override fun onProgress(progress: Float) {
                runOnUiThread { processingDialog?.setProgress((progress * 100).toInt()) }
            }

            override fun onFailure() {
                runOnUiThread {
                    dismissProcessingDialog()
                    Toast.makeText(
                        this@TrimVideoActivity,
                        resources.getString(R.string.something_went_wrong_msg), Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    /**
     * Returns a timestamped Vid_ .mp4 path in a subfolder of the public Movies directory for the
     * reverse, watermark and speed outputs, creating the folder if needed.
     */
    private fun createVideoFile(prefix: String): File {
        var dir: File? = null
        try {
            dir = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES
                ),
                "CatCut Video Editor"
            )
        } catch (e: Exception) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show()
        }
        if (!dir!!.exists()) dir.mkdirs()
        val fileName = "Vid_" + ImageUtility.getInstance().getTimestampFileName() + ".mp4"
        return File(dir, fileName)
    }

    // ─── Watermark ────────────────────────────────────────────────────────────

    var watermarkBitmap: Bitmap? = null

    /**
     * Fixed TempWatermark.png in app-specific Pictures storage; each watermark run overwrites it.
     */
    private fun createWatermarkFile(): File {
        var dir: File? = null
        try {
            dir = File(
                getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "CatCut Video Editor"
            )
        } catch (e: Exception) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show()
        }
        if (!dir!!.exists()) dir.mkdirs()
        return File(dir, "TempWatermark.png")
    }

    /**
     * Corner labels restyled together by highlightWatermarkPosition.
     */
    private lateinit var topLeftLabel: TextView
    private lateinit var topRightLabel: TextView
    private lateinit var bottomLeftLabel: TextView
    private lateinit var bottomRightLabel: TextView

    // ─── Speed change ─────────────────────────────────────────────────────────

    private fun applySpeedChange(inputPath: String) {
        val slowFastVidFile = createVideoFile("TempSlowFastVid")
        val hasAudio = ImageUtility.getInstance().hasAudioTrack(inputPath)
        // speed is the factor passed to changePTS. speedMode picks slow or fast, and speedLevel 2,
        // 3 or 4 picks the factor: slow at level 3 gives 0.33, fast at level 4 gives 4.0. Any
        // other level, including the default 1, keeps 1.0.
        var speed = 1.0f
        if (speedMode == "slow") {
            when (speedLevel) {
                2 -> speed = 0.5f
                3 -> speed = 0.33f
                4 -> speed = 0.25f
            }
        } else if (speedMode == "fast") {
            when (speedLevel) {
                2 -> speed = 2.0f
                3 -> speed = 3.0f
                4 -> speed = 4.0f
            }
        }
        // Both branches write to the same file with the same listener behaviour; they differ only
        // in the PTS mode.
        val outputPath: String
        val pts: EpEditor.PTS
        val listener: OnEditorListener
        // Audio timestamps are changed too only when the file passes hasAudioTrack and the user
        // kept audio. Otherwise only video timestamps are changed.
        if (hasAudio && keepAudio) {
            outputPath = slowFastVidFile.path
            pts = EpEditor.PTS.ALL
            listener = object : OnEditorListener {
                override fun onSuccess() {
                    runOnUiThread {
                        dismissProcessingDialog()
                        openShareScreen(slowFastVidFile.path, "slowfast", "video")
                    }
                }

                override fun onProgress(progress: Float) {
                    runOnUiThread { processingDialog?.setProgress((progress * 100).toInt()) }
                }

                override fun onFailure() {
                    runOnUiThread {
                        dismissProcessingDialog()
                        Toast.makeText(
                            this@TrimVideoActivity,
                            resources.getString(R.string.something_went_wrong_msg), Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        } else {
            outputPath = slowFastVidFile.path
            pts = EpEditor.PTS.VIDEO
            listener = object : OnEditorListener {
                override fun onSuccess() {
                    runOnUiThread {
                        dismissProcessingDialog()
                        openShareScreen(slowFastVidFile.path, "slowfast", "video")
                    }
                }

                override fun onProgress(progress: Float) {
                    runOnUiThread { processingDialog?.setProgress((progress * 100).toInt()) }
                }

                override fun onFailure() {
                    runOnUiThread {
                        dismissProcessingDialog()
                        Toast.makeText(
                            this@TrimVideoActivity,
                            resources.getString(R.string.something_went_wrong_msg), Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
        // changePTS gets the speed factor and the PTS mode chosen above. Its listener drives the
        // same HUD progress, share and toast flow as the FFmpeg steps.
        EpEditor.changePTS(inputPath, outputPath, speed, pts, listener)
    }

    // ─── Merge videos ─────────────────────────────────────────────────────────

    private fun mergeVideos(
        selectedVideos: ArrayList<String>, totalDurationMs: Long,
        targetWidth: Int, targetHeight: Int, outputPath: String
    ) {
        // Builds one FFmpeg command that fits every input into a targetWidth by targetHeight frame
        // and joins them in list order, keeping or dropping audio according to mergeKeepAudio.
        val cmd = CmdList()
        cmd.append("ffmpeg")

        // Add all video inputs
        for (path in selectedVideos) {
            cmd.append("-i")
            cmd.append(path)
        }
        cmd.append("-filter_complex")

        // Build single filter string
        val filter = StringBuilder()
        // 1) Scale + pad ALL video inputs
        for (i in selectedVideos.indices) {
            // Each input is shrunk to fit inside the target while keeping its aspect ratio, then
            // centred with padding. Example: 1280x720 into 720x1280 scales to 720x405 and pads
            // about 437 pixels above. setsar=1 gives every segment square pixels, which concat
            // needs to join them.
            filter.append("[$i]")
                .append("scale=$targetWidth:$targetHeight")
                .append(":force_original_aspect_ratio=decrease,")
                .append("pad=$targetWidth:$targetHeight:(ow-iw)/2:(oh-ih)/2,")
                .append("setsar=1[v$i];")
        }

        // concat takes each segment's video and audio pads in interleaved order, so two inputs
        // give [v0][0:a:0][v1][1:a:0]concat=n=2:v=1:a=1 [v][a]. Every input then needs an audio
        // stream for [i:a:0] to resolve.
        if (mergeKeepAudio) {
            // 2a) Keep audio: feed real audio streams
            for (i in selectedVideos.indices) {
                filter.append("[v$i][$i:a:0]")
            }
            filter.append("concat=n=")
                .append(selectedVideos.size)
                .append(":v=1:a=1 [v][a]")
        } else {
            // 2b) Remove audio: video-only concat
            for (i in selectedVideos.indices) {
                filter.append("[v$i]")
            }
            filter.append("concat=n=")
                .append(selectedVideos.size)
                .append(":v=1 [v]")
        }


        // The whole graph is appended as one argument, so FFmpeg receives it unsplit.
        cmd.append(filter)

        cmd.append("-map")
        cmd.append("[v]")

        // The audio output is mapped and encoded as AAC only when audio was concatenated, because
        // [a] exists only in that branch.
        if (mergeKeepAudio) {
            cmd.append("-map")
            cmd.append("[a]")
            cmd.append("-c:a")
            cmd.append("aac")
        }

        // Video is encoded with the h264 encoder at CRF 18 and the veryfast preset; -y overwrites
        // outputPath.
        cmd.append("-c:v")
        cmd.append("h264")
        cmd.append("-crf")
        cmd.append("18")
        cmd.append("-preset")
        cmd.append("veryfast")
        cmd.append("-y")
        cmd.append(outputPath)
        val command = cmd.toTypedArray()

        // Joins the arguments with no separator for the log line only; FFmpegCmd.exec receives the
        // array itself.
        var finalCmd = ""
        for (s in command) {
            finalCmd += s
        }
        Log.i("command", "" + finalCmd)

        // totalDurationMs comes from the caller and is turned into microseconds for progress.
        FFmpegCmd.exec(command, totalDurationMs * 1000, object : OnEditorListener {
            override fun onSuccess() {
                runOnUiThread {
                    dismissProcessingDialog()
                    openShareScreen(outputPath, "merge", "video")
                }
            }

            override fun onProgress(progress: Float) {
                runOnUiThread { processingDialog?.setProgress((progress * 100).toInt()) }
            }

            override fun onFailure() {
                runOnUiThread {
                    dismissProcessingDialog()
                    Toast.makeText(
                        this@TrimVideoActivity,
                        resources.getString(R.string.something_went_wrong_msg), Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    /**
     * Variant that requests an audio output for the join. Each input is listed by path; when
     * hasAudioTrack fails for it, a lavfi anullsrc argument (stereo, 44100 Hz, 1 second) follows.
     */
    private fun mergeVideosWithSilence(
        selectedVideos: ArrayList<String>, totalDurationMs: Long,
        targetWidth: Int, targetHeight: Int, outputPath: String
    ) {
        val cmd = CmdList()
        cmd.append("ffmpeg")
        for (i in selectedVideos.indices) {
            cmd.append("-i")
            cmd.append(selectedVideos[i])
            if (!ImageUtility.getInstance().hasAudioTrack(selectedVideos[i])) {
                cmd.append("-f lavfi -t 1 -i anullsrc=channel_layout=stereo:sample_rate=44100")
            }
        }
        cmd.append("-filter_complex")
        val filter = StringBuilder()
        for (i in selectedVideos.indices) {
            filter.append("[$i]")
                .append("scale=$targetWidth:$targetHeight")
                .append(":force_original_aspect_ratio=decrease,")
                .append("pad=$targetWidth:$targetHeight:(ow-iw)/2:(oh-ih)/2,")
                .append("setsar=1[v$i];")
        }
        // Audio pads are added only for inputs that pass hasAudioTrack; other inputs contribute
        // only their video label.
        for (i in selectedVideos.indices) {
            filter.append(if (ImageUtility.getInstance().hasAudioTrack(selectedVideos[i]))
                "[v$i][$i:a:0]" else "[v$i]"
            )
        }
        filter.append("concat=n=")
            .append(selectedVideos.size).append(":v=1:a=1[v][a]")
        cmd.append(filter)
        cmd.append("-map")
        cmd.append("[v]")
        cmd.append("-map")
        cmd.append("[a]")
        // No encoder options are added, so FFmpeg chooses encoders from the output file's
        // extension.
        cmd.append(outputPath)
        val command = cmd.toTypedArray()

        var finalCmd = ""
        for (s in command) {
            finalCmd += s
        }
        Log.i("command", "" + finalCmd)

        FFmpegCmd.exec(command, totalDurationMs * 1000, object : OnEditorListener {
            override fun onSuccess() {
                runOnUiThread {
                    dismissProcessingDialog()
                    openShareScreen(outputPath, "merge", "video")
                }
            }

            override fun onProgress(progress: Float) {
                runOnUiThread { processingDialog?.setProgress((progress * 100).toInt()) }
            }

            override fun onFailure() {
                runOnUiThread {
                    dismissProcessingDialog()
                    Toast.makeText(
                        this@TrimVideoActivity,
                        resources.getString(R.string.something_went_wrong_msg), Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    /**
     * Video-only merge: it uses the same scale and pad chain as mergeVideos, then concat with v=1
     * and no audio. Only [v] is mapped, so the output has no audio stream.
     */
    private fun mergeVideosVideoOnly(
        selectedVideos: ArrayList<String>, totalDurationMs: Long,
        targetWidth: Int, targetHeight: Int, outputPath: String
    ) {
        val cmd = CmdList()

        // 1️⃣ FFmpeg binary
        cmd.append("ffmpeg")

        // 2️⃣ Inputs (VIDEO ONLY)
        for (path in selectedVideos) {
            cmd.append("-i")
            cmd.append(path)
        }

        // 3️⃣ Filter complex start
        cmd.append("-filter_complex")

        val filter = StringBuilder()

        // 4️⃣ Scale + pad each video
        for (i in selectedVideos.indices) {
            filter.append("[$i]")
                .append("scale=$targetWidth:$targetHeight")
                .append(":force_original_aspect_ratio=decrease,")
                .append("pad=$targetWidth:$targetHeight:(ow-iw)/2:(oh-ih)/2,")
                .append("setsar=1[v$i];")
        }

        // 5️⃣ Video-only concat
        for (i in selectedVideos.indices) {
            filter.append("[v$i]")
        }

        // The concat stage is appended to the same builder before the whole graph is added as one
        // argument.
        cmd.append(filter.append("concat=n=${selectedVideos.size}:v=1 [v]"))


        cmd.append("-map")
        cmd.append("[v]")

        // 7️⃣ Encoding
        cmd.append("-c:v")
        cmd.append("h264")
        cmd.append("-crf")
        cmd.append("18")
        cmd.append("-preset")
        cmd.append("veryfast")

        // 8️⃣ Output
        cmd.append("-y")
        cmd.append(outputPath)


        // ================= EXECUTE =================
        val command = cmd.toTypedArray()

        var finalCmd = ""
        for (s in command) {
            finalCmd += s
        }
        Log.i("command", "" + finalCmd)

        FFmpegCmd.exec(command, totalDurationMs * 1000, object : OnEditorListener {
            override fun onSuccess() {
                runOnUiThread {
                    dismissProcessingDialog()
                    openShareScreen(outputPath, "merge", "video")
                }
            }

            override fun onProgress(progress: Float) {
                runOnUiThread { processingDialog?.setProgress((progress * 100).toInt()) }
            }

            override fun onFailure() {
                runOnUiThread {
                    dismissProcessingDialog()
                    Toast.makeText(
                        this@TrimVideoActivity,
                        resources.getString(R.string.something_went_wrong_msg), Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    // ─── Initial setup ────────────────────────────────────────────────────────
    private var mergeVideoPaths: ArrayList<String>? = null

    /**
     * Reads the path extra, records it as the first merge entry and loads it into the trimmer.
     * mergeVideoPaths must already exist from bindViews, and a missing extra makes !! throw.
     */
    private fun loadInputVideo() {
        videoPath = intent.getStringExtra("path")
        mergeVideoPaths!!.add(videoPath!!)

        editOptionItems = ExportPresets.getInstance().getEmptyItems(this)

        loadVideoInTrimmer(videoPath)
    }

    // ─── Merge helpers ────────────────────────────────────────────────────────

    private fun highlightQuality(view: View) {
        // Resets all three quality labels to light blue, then marks the tapped one orange, so
        // exactly one stays highlighted.
        val colorRes = R.color.lightblueColor
        normalQualityText.setBackgroundColor(ContextCompat.getColor(this, colorRes))
        mediumQualityText.setBackgroundColor(ContextCompat.getColor(this, colorRes))
        highQualityText.setBackgroundColor(ContextCompat.getColor(this, colorRes))
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.orange))
    }

    /**
     * Handles the picker result; only an OK result that carries data is used. The first entry of
     * the result string list is decoded with EXIF rotation applied, stored as watermarkBitmap and
     * shown in the preview, and the prompt text is hidden. An empty list makes [0] throw.
     */
    private fun initPickLauncher() {
        pickVideoLauncher =
            registerForActivityResult<Intent, ActivityResult>(
                ActivityResultContracts.StartActivityForResult()
            ) { result: ActivityResult ->
                if (result.resultCode == RESULT_OK && result.data != null) {
                    val selected = result.data!!
                        .getStringArrayListExtra("result")
                    val imagePath = selected!![0]
                    watermarkBitmap =
                        ImageUtility.getInstance().decodeWithExifRotation(imagePath)
                    chooseImageText.visibility = View.GONE
                    watermarkPreview.setImageBitmap(watermarkBitmap)
                }
            }
    }

    // ─── Watermark position ───────────────────────────────────────────────────

    private fun highlightWatermarkPosition(activeView: View) {
        // Same pattern as highlightQuality, applied to the four watermark corners.
        val colorRes = R.color.lightblueColor
        topLeftLabel.setBackgroundColor(ContextCompat.getColor(this, colorRes))
        topRightLabel.setBackgroundColor(ContextCompat.getColor(this, colorRes))
        bottomLeftLabel.setBackgroundColor(ContextCompat.getColor(this, colorRes))
        bottomRightLabel.setBackgroundColor(ContextCompat.getColor(this, colorRes))
        activeView.setBackgroundColor(ContextCompat.getColor(this, R.color.orange))
    }

    // ─── Bottom options ───────────────────────────────────────────────────────

    private fun toggleBottomOptions(show: Boolean, optionLayout: View?) {
        // Showing hides the three feature panels first and then shows optionLayout, so at most one
        // of them is visible. A null optionLayout leaves them all hidden.
        if (show) {
            bottomOptionsLayout.visibility = View.VISIBLE
            slowFastLayout.visibility = View.GONE
            watermarkLayout.visibility = View.GONE
            mergeLayout.visibility = View.GONE
            optionLayout?.visibility = View.VISIBLE
        } else {
            bottomOptionsLayout.visibility = View.GONE
        }
        // The trimmer's bottom bar is hidden only for merge.
        if (operation.equals("merge")) {
            videoTrimmer.setBottomBarVisibility(false)
        } else {
            videoTrimmer.setBottomBarVisibility(true)
        }
        // The source is reloaded on every toggle, which also recomputes maxDuration from the file.
        loadVideoInTrimmer(videoPath)
    }

    // ─── Progress switching ───────────────────────────────────────────────────

    /** Hides the processing HUD if it is showing and recreates both HUDs. */
    private fun dismissProcessingDialog() {
        // If the HUD is not showing, nothing happens and the HUDs are not rebuilt. Otherwise both
        // HUDs are rebuilt, so later runs start with new instances. hideProgress in the companion
        // calls this from other classes.
        if (processingDialog!!.isShowing) {
            processingDialog!!.dismiss()
            initProgressDialogs()
        }
    }

    /** Replaces the trim HUD with the processing HUD. */
    private fun switchToProcessingDialog() {
        // Called on the UI thread from getResult, so the trim HUD closes and the processing HUD
        // opens in one step.
        progressDialog!!.dismiss()
        processingDialog!!.show()
    }

    /**
     * Creates the trim HUD and the processing HUD.
     */
    private fun initProgressDialogs() {
        // Runs in onCreate before any trim can start, and again from dismissProcessingDialog. The
        // !! uses elsewhere assume both HUDs exist.
        progressDialog = ImageUtility.getInstance().createLoadingHud(this)
        processingDialog = ImageUtility.getInstance().createProcessingHud(this)
    }

    /**
     * Reads the clip duration in milliseconds into videoDuration and the whole-second limit into
     * maxDuration, then gives the trimmer that limit and the Uri. With a null path the metadata
     * step is skipped and the previous maxDuration is reused.
     */
    private fun loadVideoInTrimmer(path: String?) {
        if (path != null) {
            val metadataRetriever = MediaMetadataRetriever()
            metadataRetriever.setDataSource(path)
            videoDuration = metadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION
            )!!.toLong()
            maxDuration = (videoDuration / 1000).toInt()
            metadataRetriever.release()
        }
        videoTrimmer.setMaxDuration(maxDuration)
        videoTrimmer.setVideoURI(Uri.parse(path))
    }

    /**
     * The banner is visible only when visible is true and the network check passes; otherwise it
     * is GONE and takes no space.
     */
    fun setAdVisible(visible: Boolean) {
        adView!!.visibility =
            if (ImageUtility.getInstance().isNetworkConnected(this@TrimVideoActivity)
                && visible
            ) View.VISIBLE
            else View.GONE
    }

    /**
     * The first press builds the exit dialog and shows it; later presses show it again if it is
     * hidden. super.onBackPressed is not called, so the screen closes only through the dialog's
     * yes button.
     */
    override fun onBackPressed() {
        if (exitDialog != null) {
            if (!exitDialog!!.isShowing)
                exitDialog!!.show()
        } else {
            if (exitDialog != null) return
            createExitDialog()
            exitDialog!!.show()
        }
    }

    /**
     * Builds a non-cancelable exit dialog from dialog_exit_neww. The ad card is shown only when
     * online and not purchased, and then holds exitAdView if one was loaded. The window background
     * is made transparent so the custom layout supplies the visible shape.
     */
    fun createExitDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(
            this
        )
        builder.setCancelable(false)
        val view: View = View.inflate(this, R.layout.dialog_exit_neww, null)
        builder.setView(view)
        val card: CardView = view.findViewById(R.id.lay_Native)
        val yes: RelativeLayout = view.findViewById(R.id.yes)
        val cancel: RelativeLayout = view.findViewById(R.id.cancel)
        adLayout = view.findViewById(R.id.adlayout)
        if (ImageUtility.getInstance().isNetworkConnected(this) && !ImageUtility.getInstance()
                .hasPurchased(this)
        ) {
            card.visibility = View.VISIBLE
            adLayout!!.removeAllViews()
            if (exitAdView != null) adLayout!!.addView(exitAdView)
        } else {
            card.visibility = View.GONE
        }
        // yes and cancel dismiss through exitDialog, which is assigned below before either button
        // can be tapped.
        yes.setOnClickListener {
            exitDialog!!.dismiss()
            this.finish()
        }
        cancel.setOnClickListener { exitDialog!!.dismiss() }
        exitDialog = builder.create()
        val window: Window = exitDialog!!.getWindow()!!
        window.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
    }

    /**
     * The order of calls matters: bindViews creates mergeVideoPaths and binds the trimmer, and
     * loadInputVideo needs both. initTrimmer attaches the listener, and initProgressDialogs must
     * run before a trim shows the HUD. initPickLauncher registers during onCreate, as the Activity
     * Result API requires.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trim_video)
        bindViews()
        loadInputVideo()
        initTrimmer()
        initProgressDialogs()
        initPickLauncher()
        // Default destinations: trimFile is replaced on each trim press, while outputFile is
        // reused.
        trimFile = createVideoOutputFile()
        outputFile = createTempVideoFile()
        // Ads are requested only when hasPurchased is false; the exit ad also needs the network
        // check to pass.
        if (!ImageUtility.getInstance().hasPurchased(this)) loadInterstitialAd()
        adView = findViewById(R.id.adView)
        var adVisible = false
        if (!ImageUtility.getInstance().hasPurchased(this)) {
            adVisible = true
            val adRequest: AdRequest = AdRequest.Builder().build()
            adView!!.loadAd(adRequest)
        }
        setAdVisible(adVisible)
        if (ImageUtility.getInstance().isNetworkConnected(this) && !ImageUtility.getInstance()
                .hasPurchased(this)
        ) {
            loadExitAd()
        }
    }

    // ─── Feature option state ─────────────────────────────────────────────────
    private lateinit var mergeLayout: LinearLayout
    private lateinit var normalQualityText: TextView
    private lateinit var mediumQualityText: TextView
    private lateinit var highQualityText: TextView

    var mergeRadioGroup: RadioGroup? = null
    var mergeWithAudioButton: RadioButton? = null
    var mergeWithoutAudioButton: RadioButton? = null
    var mergeVideosList: RecyclerView? = null
    private var addMergeVideoButton: ImageView? = null

    /**
     * speedMode is slow or fast, and speedLevel selects the factor in applySpeedChange. speedLevel
     * starts at 1, which maps to no speed change.
     */
    private var speedMode = "slow"
    private lateinit var slowFastLayout: LinearLayout
    private lateinit var slowText: TextView
    private lateinit var fastText: TextView
    private lateinit var speedValueText: TextView
    private lateinit var speedPlusButton: ImageView
    private lateinit var speedMinusButton: ImageView
    private var speedLevel = 1

    var audioRadioGroup: RadioGroup? = null
    var withAudioButton: RadioButton? = null
    var withoutAudioButton: RadioButton? = null

    private lateinit var watermarkLayout: LinearLayout
    private lateinit var watermarkTopLayout: LinearLayout
    private lateinit var watermarkPreview: ImageView
    private lateinit var chooseImageText: TextView
    private lateinit var choosePositionText: TextView
    /**
     * Corner code read by overlayWatermark: TL, TR, BL or BR.
     */
    private var watermarkPosition = "TL"
    /**
     * Whether a speed change keeps audio; mirrors the slow/fast radio group.
     */
    private var keepAudio = true

    /**
     * Whether a merge keeps audio; mirrors the merge radio group. qualityMode below is set by the
     * quality labels.
     */
    private var mergeKeepAudio = true
    private var qualityMode = "Normal"

    /**
     * Static entry points that let other classes holding a TrimVideoActivity reach its private
     * HUD, share and interstitial methods.
     */
    companion object {
        fun hideProgress(activity: TrimVideoActivity) = activity.dismissProcessingDialog()

        fun shareResult(activity: TrimVideoActivity, videoLocation: String?, commandType: String, exportType: String) =
            activity.openShareScreen(videoLocation, commandType, exportType)

        fun reloadInterstitial(activity: TrimVideoActivity) = activity.loadInterstitialAd()
    }
}
