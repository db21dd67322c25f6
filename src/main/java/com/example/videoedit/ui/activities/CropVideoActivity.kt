/*
 * Lets the user draw a crop rectangle over a playing video and re-encodes that region into a new
 * MP4 with FFmpeg. onCreate binds the views, reads the "path" extra and starts playback; on the
 * first layout pass, loadVideo sizes childLayout to the video's aspect ratio and gives the
 * CropImageView a blank bitmap of the same size, so crop coordinates come out in on-screen pixels.
 * It keeps the video-to-screen pixel ratios in cropScaleX and cropScaleY, which cropVideo
 * multiplies into the FFmpeg crop filter when Done is tapped, while a progress HUD tracks the
 * export. Ads load only when hasPurchased is false, and Back opens a confirm dialog instead of
 * finishing.
 */
package com.example.videoedit.ui.activities

import Jni.FFmpegCmd
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.videoedit.adapters.CropAdapter
import com.example.videoedit.utils.CropCallback
import com.example.videoedit.utils.ExportPresets
import com.example.videoedit.utils.ImageUtility
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.isseiaoki.simplecropview.CropImageView
import com.kaopiz.kprogresshud.KProgressHUD
import resources.AppResources
import java.io.File

class CropVideoActivity : AppCompatActivity() {

    lateinit var parentLayout: RelativeLayout
    lateinit var childLayout: RelativeLayout
    lateinit var videoView: VideoView
    lateinit var cropRect: CropImageView
    lateinit var ivCropBack: ImageView
    lateinit var ivCropDone: TextView
    lateinit var tvCropTitle: TextView
    lateinit var rvCropOption: RecyclerView
    lateinit var lLayoutCropOption: LinearLayout
    lateinit var parentL: RelativeLayout
    var adView: AdView? = null
    var interstitialAd: InterstitialAd? = null
    var exitDialog: AlertDialog? = null
    var adContainer: RelativeLayout? = null
    var optionsAdapter: CropAdapter? = null

    /**
     * Width over height after rotation correction, set in loadVideo's layout callback.
     */
    var videoAspectRatio = 0f
    /**
     * Video pixels per on-screen pixel on each axis. Both stay 0 until the layout callback runs,
     * and cropVideo multiplies every crop value by them.
     */
    var cropScaleX = 0f
    var cropScaleY = 0f

    /**
     * Duration in milliseconds, read from file metadata. cropVideo scales it by 1000 to report
     * FFmpeg progress.
     */
    var durationMs: Long = 0
    /**
     * Duration as reported by the VideoView once it is prepared.
     */
    private var videoDuration: Long = 0
    var videoPath: String? = null

    /**
     * resumePosition is saved on pause and on Done. restartPosition is only read here, so it stays
     * 0 and seeks to it land at the start of the video.
     */
    private var resumePosition = 0
    private var restartPosition  = 0

    private var progressHud: KProgressHUD? = null

    /**
     * Must run right after setContentView: the lateinit views are used by every later setup step.
     */
    private fun bindViews() {
        ivCropDone = findViewById(AppResources.Ids.ivCropDone)
        tvCropTitle = findViewById(AppResources.Ids.tvCropTitle)
        ivCropBack = findViewById(AppResources.Ids.ivCropBack)
        parentLayout = findViewById(AppResources.Ids.parentLayout)
        childLayout = findViewById(AppResources.Ids.childLayout)
        videoView = findViewById(AppResources.Ids.videoView)
        rvCropOption = findViewById(AppResources.Ids.rvCropOption)
        lLayoutCropOption = findViewById(AppResources.Ids.lLayoutCropOption)
        parentL = findViewById(AppResources.Ids.parentL)
        cropRect = findViewById(AppResources.Ids.cropRect)

        ivCropDone.setOnClickListener { onDoneClick(it) }
        ivCropBack.setOnClickListener { onBackClick(it) }
    }

    private fun setVideoListeners() {
        videoView.setOnErrorListener { mp, what, extra -> onVideoError(mp, what, extra) }
        videoView.setOnPreparedListener { mp -> onVideoPrepared(mp) }
        videoView.setOnCompletionListener { mp -> onVideoCompletion(mp) }
    }

    /**
     * The adapter reports a position, and indices 0 to 9 map to a crop mode or a fixed ratio. Any
     * other index leaves the current mode unchanged.
     */
    private fun setupCropOptions() {
        optionsAdapter = CropAdapter(
            ExportPresets.getInstance().getPresetIds(),
            ExportPresets.getInstance().getAltPresetIds(),
            this,
            object : CropCallback {
                override fun onSelect(opt: Any?, subOpt: Any?) {
                    // opt must be an Int; any other type makes this cast throw.
                    val index = opt as Int
                    when (index) {
                        0 -> cropRect.setCropMode(CropImageView.CropMode.FREE)
                        1 -> cropRect.setCropMode(CropImageView.CropMode.SQUARE)
                        2 -> cropRect.setCropMode(CropImageView.CropMode.RATIO_3_4)
                        3 -> cropRect.setCropMode(CropImageView.CropMode.RATIO_4_3)
                        4 -> cropRect.setCropMode(CropImageView.CropMode.RATIO_16_9)
                        5 -> cropRect.setCropMode(CropImageView.CropMode.RATIO_9_16)
                        // Custom ratios are given as width then height, so 1:2 gives a frame twice
                        // as tall as it is wide.
                        6 -> cropRect.setCustomRatio(1, 2)
                        7 -> cropRect.setCustomRatio(2, 1)
                        8 -> cropRect.setCustomRatio(2, 3)
                        9 -> cropRect.setCustomRatio(3, 2)
                    }
                }
            }
        )
        // Options scroll in a single horizontal row.
        rvCropOption.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvCropOption.adapter = optionsAdapter
    }

    /**
     * A new HUD is also created after each dismissal in dismissProgress, so every export shows a
     * fresh one.
     */
    private fun createProgressDialog() {
        progressHud = ImageUtility.getInstance().createProcessingHud(this)
    }

    private fun readPathFromIntent() {
        // Without the "path" extra, loadVideo does nothing, so the crop view gets no bitmap and
        // the scales stay 0.
        videoPath = intent.getStringExtra("path")
        loadVideo(videoPath)
    }

    private fun loadVideo(path: String?) {
        path?.let {
            // parentLayout has no size until it is laid out. The listener removes itself on its
            // first call, so the sizing below runs once.
            parentLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {

                    parentLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    var parentHeight = parentLayout.height
                    var parentWidth = parentLayout.width
                    val metaRetriever = MediaMetadataRetriever()
                    metaRetriever.setDataSource(path)
                    var videoWidth  = Integer.valueOf(metaRetriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
                    ))
                    var videoHeight = Integer.valueOf(metaRetriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                    ))
                    val durationText = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    durationMs = durationText!!.toLong()

                    // Rotation metadata is read only on API 17 and later. Older devices treat
                    // every video as unrotated.
                    val rotation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)!!.toInt()
                    } else {
                        0
                    }

                    // Handle rotated videos (portrait mode)
                    if (rotation == 90 || rotation == 270) {
                        val temp = videoWidth
                        videoWidth = videoHeight
                        videoHeight = temp
                    }
                    metaRetriever.release()

                    // Fits the video inside the parent. With a 1080x1800 parent and a 1080x1920
                    // video, the ratio is 0.5625 and the derived height 1920 exceeds 1800, so the
                    // width shrinks to 1012 and the height stays 1800. A 1920x1080 video instead
                    // gives a height of 607 and a width of 1080.
                    videoAspectRatio = videoWidth.toFloat() / videoHeight
                    val derivedHeight = (parentWidth / videoAspectRatio).toInt()

                    if (derivedHeight > parentHeight) {
                        parentWidth = (parentHeight * videoAspectRatio).toInt()
                    } else {
                        parentHeight = derivedHeight
                    }
                    // center childLayout
                    val params = childLayout.layoutParams as RelativeLayout.LayoutParams
                    params.width = parentWidth
                    params.height = parentHeight
                    params.addRule(RelativeLayout.CENTER_IN_PARENT)
                    childLayout.layoutParams = params

                    // Create a temp bitmap for cropView background
                    val bitmap = Bitmap.createBitmap(parentWidth, parentHeight, Bitmap.Config.ARGB_8888)
                    // Example: a 1920x1080 video shown at 1080x607 gives a cropScaleX of about
                    // 1.778 and a cropScaleY of about 1.779.
                    cropScaleX = videoWidth.toFloat() / parentWidth
                    cropScaleY = videoHeight.toFloat() / parentHeight

                    if (cropRect.visibility == View.GONE) cropRect.visibility = View.VISIBLE
                    cropRect.setImageBitmap(bitmap)
                    cropRect.setCropMode(CropImageView.CropMode.FREE)
                }
            })

            // Playback starts at once and does not wait for the layout callback above.
            videoView.setVideoPath(path)
            videoView.start()
        }
    }

    /**
     * Playback is paused and its position stored before the export starts. The HUD must be shown
     * before cropVideo, because the FFmpeg callbacks dismiss it.
     */
    private fun onDoneClick(v: View) {
        if (videoView.isPlaying) {
            videoView.pause()
            resumePosition = videoView.currentPosition
        }
        // Relies on createProgressDialog having run in onCreate.
        progressHud!!.show()
        cropVideo()
    }

    private fun onBackClick(v: View) {
        onBackPressed()
    }

    /**
     * The banner is only built here. It becomes visible when createExitDialog puts it into the
     * exit dialog's ad container.
     */
    private fun loadBannerAd() {
        adView = AdView(this)
        adView!!.setAdUnitId(getString(AppResources.Strings.add_id))
        adView!!.setAdSize(AdSize.MEDIUM_RECTANGLE)
        val adRequest = AdRequest.Builder().build()
        adView!!.loadAd(adRequest)
    }

    /**
     * On load failure it retries at once, with no delay, for as long as the network is connected.
     * After a shown ad is dismissed, or after a click, it loads the next one. If an ad fails to
     * show, the reference is only cleared.
     */
    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(this, resources.getString(AppResources.Strings.add_idntra), adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                interstitialAd = null
                if (ImageUtility.getInstance().isNetworkConnected(this@CropVideoActivity)) {
                    loadInterstitialAd()
                }
            }

            override fun onAdLoaded(ad: InterstitialAd) {
                super.onAdLoaded(ad)
                interstitialAd = ad
                interstitialAd!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
                        override fun onAdClicked() {
                            super.onAdClicked()
                            loadInterstitialAd()
                        }
                        override fun onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent()
                            interstitialAd = null
                            loadInterstitialAd()
                        }
                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            super.onAdFailedToShowFullScreenContent(adError)
                            interstitialAd = null
                        }
                        override fun onAdImpression() {
                            super.onAdImpression()
                        }
                        override fun onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent()
                        }
                    })
            }
        })
    }

    /**
     * Called when playback completes, so the video loops from restartPosition.
     */
    private fun resumeVideo() {
        videoView.seekTo(restartPosition)
        videoView.start()
    }

    /**
     * Stores the position so onResume can continue from it.
     */
    override fun onPause() {
        super.onPause()
        resumePosition = videoView.currentPosition
        videoView.pause()
    }

    /**
     * If playback had reached the end, it restarts from restartPosition; otherwise it continues
     * from resumePosition. Example: with a duration of 10000 ms and a position of 10000, it seeks
     * to 0.
     */
    override fun onResume() {
        super.onResume()
        val currentPosition = videoView.currentPosition
        val seekPosition = if (currentPosition == videoView.duration) {
            restartPosition
        } else {
            resumePosition
        }
        videoView.seekTo(seekPosition)
        videoView.start()
    }

    /**
     * super is never called, so Back alone never closes the screen; only the dialog's yes button
     * finishes it. The dialog is built once, on the first press, and reused after that, and a
     * second press while it is showing does nothing.
     */
    override fun onBackPressed() {
        if (exitDialog == null || !exitDialog!!.isShowing) {
            run {
                if (exitDialog == null) {
                    createExitDialog()
                }
                exitDialog!!.show()
            }
        }
    }

    /**
     * Takes the duration from the VideoView rather than from the player that is passed in.
     */
    private fun readVideoDuration(mp: MediaPlayer) {
        videoDuration = videoView.duration.toLong()
    }

    /**
     * The ad area is shown only when the device is online and no purchase exists. Because the
     * dialog is cached, this choice reflects the state at the first Back press. adView is null
     * when no banner was loaded in onCreate, and then the area stays empty. The window background
     * is set transparent so only the inflated layout is drawn.
     */
    fun createExitDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        val view = View.inflate(this, AppResources.Layouts.dialog_exit_neww, null)
        builder.setView(view)
        val adLayout = view.findViewById<CardView>(AppResources.Ids.lay_Native)
        val yesButton = view.findViewById<RelativeLayout>(AppResources.Ids.yes)
        val cancelButton = view.findViewById<RelativeLayout>(AppResources.Ids.cancel)
        adContainer = view.findViewById<RelativeLayout>(AppResources.Ids.adlayout)

        if (ImageUtility.getInstance().isNetworkConnected(this) && !ImageUtility.getInstance().hasPurchased(this)) {
            adLayout.visibility = View.VISIBLE
            adContainer!!.removeAllViews()
            if (adView != null) {
                adContainer!!.addView(adView)
            }
        } else {
            adLayout.visibility = View.GONE
        }
        yesButton.setOnClickListener { onExitConfirm(it) }
        cancelButton.setOnClickListener { onExitCancel(it) }
        exitDialog = builder.create()
        exitDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun onExitConfirm(v: View) {
        exitDialog!!.dismiss()
        finish()
    }

    private fun onExitCancel(v: View) {
        exitDialog!!.dismiss()
    }

    /**
     * Builds a path under the public Movies directory, in a "VideoCompressor" folder that is
     * created if missing, named Vid_ plus a timestamp plus .mp4. If building the directory throws,
     * a toast shows the exception text and result stays null.
     */
    private fun createOutputFile(): File? {
        var result: File? = null
        try {
            result = File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES), "VideoCompressor")
        } catch (ex: Exception) {
            Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT).show()
        }
        if (!result!!.exists()) result.mkdirs()
        val name = "Vid_" + ImageUtility.getInstance().getTimestampFileName() + ".mp4"
        return File(result, name)
    }

    /**
     * Shows a generic toast. Returning false leaves the rest of the error handling to VideoView.
     */
    private fun onVideoError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        Toast.makeText(this, resources.getString(AppResources.Strings.something_went_wrong_msg),
            Toast.LENGTH_SHORT).show()
        return false
    }
    /**
     * The crop filter takes width:height:x:y in source pixels. Example: a screen rectangle from
     * (100,50) to (500,350) over a 1080x607 view of a 1920x1080 video becomes about
     * 711.1:533.8:177.8:89.0, and the values are passed as floats. The -y flag overwrites an
     * existing output file.
     */
    private fun cropVideo() {
        val destFile: File? = createOutputFile()

        val actualCropRect: RectF = cropRect.getActualCropRect()
        val left = actualCropRect.left
        val top = actualCropRect.top
        val cropWidth = actualCropRect.right - left
        val cropHeight = actualCropRect.bottom - top

        // Scale cropping parameters to match original video resolution
        val command = arrayOf("ffmpeg", "-i", videoPath,
            "-filter:v", "crop=" + cropScaleX * cropWidth + ":" + cropScaleY * cropHeight + ":" + left * cropScaleX + ":" + top * cropScaleY,
            "-preset", "ultrafast", "-y", destFile!!.getPath())
        // Converts milliseconds to microseconds, so 12000 ms becomes 12000000.
        val duration = durationMs * 1000

        // Each callback posts its work to the UI thread before touching views or starting
        // activities.
        FFmpegCmd.exec(command, duration, object : VideoHandle.OnEditorListener {
            override fun onSuccess() {
                runOnUiThread {
                    dismissProgress()
                    // Scans the new file into the media store, then opens the share screen through
                    // a class looked up by name. The screen receives the output path as
                    // "result_path" and the type as "VIDEO", and the interstitial, if one has
                    // loaded, is shown after it starts.
                    ImageUtility.getInstance().scanMediaFile(this@CropVideoActivity, destFile.getPath())
                    var intent: Intent? = null
                    try {
                        intent = Intent(this@CropVideoActivity,
                            Class.forName("com.Evtezo.videocompressor.activity.ShareActivity"))
                    } catch (e: ClassNotFoundException) {
                        e.printStackTrace()
                    }
                    intent!!.putExtra("result_path", destFile.path)
                    intent.putExtra("type", "VIDEO")
                    startActivity(intent)
                    if (interstitialAd != null) interstitialAd!!.show(this@CropVideoActivity)
                }
            }

            override fun onProgress(progress: Float) {
                runOnUiThread { updateProgress(progress) }
            }

            // Failure only hides the HUD, and the user stays on this screen.
            override fun onFailure() {
                runOnUiThread { dismissProgress() }
            }
        })
    }

    /**
     * Progress is treated as a fraction: 0.456 becomes 45%. Values that work out above 100 are
     * shown as 0, so 1.2 becomes 0%.
     */
    private fun updateProgress(progress: Float) {
        var percent = (progress * 100).toInt()
        if (percent > 100) percent = 0
        progressHud!!.setProgress(percent)
        progressHud!!.setDetailsLabel("$percent%")
    }

    /**
     * Only a HUD that is showing gets replaced. The replacement is used for the next export.
     */
    private fun dismissProgress() {
        if (progressHud!!.isShowing()) {
            progressHud!!.dismiss()
            createProgressDialog()
        }
    }
    private fun onVideoPrepared(mp: MediaPlayer?) {
        readVideoDuration(mp!!)
    }

    private fun onVideoCompletion(mp: MediaPlayer?) {
        resumeVideo()
    }

    /**
     * The order matters. Views are bound after setContentView, the HUD exists before any Done tap,
     * and listeners are set before readPathFromIntent starts playback, so the prepared and
     * completion events are caught. The interstitial loads whatever the network state, but the
     * banner loads only when the device is online.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources.Layouts.activity_crop_video)
        bindViews()
        createProgressDialog()
        setVideoListeners()
        readPathFromIntent()
        setupCropOptions()
        if (!ImageUtility.getInstance().hasPurchased(this)) loadInterstitialAd()
        if (ImageUtility.getInstance().isNetworkConnected(this) && !ImageUtility.getInstance().hasPurchased(this)) {
            loadBannerAd()
        }
    }
}
