/*
 * Stateless Android helpers shared through one eagerly created instance: image decoding,
 * content-URI path lookup, file suffix guessing, bitmap scaling and saving, progress HUD builders,
 * and checks for the network, purchases and audio tracks. Decoding runs from
 * decodeWithExifRotation, which maps the EXIF orientation to degrees, into loadRotatedBitmap. Path
 * lookup runs from getRealPathFromUri, which picks a branch using the authority tests, into
 * getDataColumn, which reads the "_data" column of the first matching row. No fields are kept
 * between calls, so the methods can be called in any order.
 */
package com.example.videoedit.utils

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.webkit.MimeTypeMap
import com.kaopiz.kprogresshud.KProgressHUD
import com.fennotro.iaplibrary.BillingManager2
import resources.AppResources
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ImageUtility private constructor() {

    /**
     * Decodes at full size (inSampleSize 1), rotates by degrees and returns a mutable ARGB_8888
     * bitmap. Returns null when decoding fails.
     */
    private fun loadRotatedBitmap(path: String, degrees: Int): Bitmap? {
        val file = File(path)

        val options = BitmapFactory.Options()
        options.inSampleSize = 1
        options.inPurgeable = true

        val decoded = FileInputStream(file).use { BitmapFactory.decodeStream(it, null, options) }
        if (decoded != null) {
            val width = decoded.width
            val height = decoded.height
            val matrix = Matrix()
            matrix.postRotate(degrees.toFloat())
            val rotated =
                Bitmap.createBitmap(decoded, 0, 0, width, height, matrix, false)
            if (rotated != decoded)
                decoded.recycle()
            // The copy guarantees a mutable bitmap. Recycling rotated afterwards also frees
            // the decoded bitmap when the two are the same object, so each intermediate is freed
            // once.
            val mutableBitmap = rotated.copy(Bitmap.Config.ARGB_8888, true)
            rotated.recycle()
            return mutableBitmap
        }

        return decoded
    }

    /**
     * Only the four plain orientations give a bitmap. Mirrored or transposed orientations map to
     * -1 and give null, as do a null path and an IOException while reading EXIF.
     */
    fun decodeWithExifRotation(path: String?): Bitmap? {
        if (path == null) {
            return null
        }

        try {
            val orientation = ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            val degrees = when (orientation) {
                ExifInterface.ORIENTATION_UNDEFINED, ExifInterface.ORIENTATION_NORMAL -> 0
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> -1
            }

            Log.i("Exif", "Exif:rotation $degrees")
            return if (degrees != -1) {
                loadRotatedBitmap(path, degrees)
            } else {
                null
            }
        } catch (e: java.io.IOException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Multiplies by the display density; for example, 16 dp on a density of 2.0 gives 32 px.
     */
    fun dpToPx(context: Context, dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }

    /**
     * Throws on a null uri because of the !! operator. Returns null when the query gives no cursor
     * or no rows. Otherwise it returns the first row's "_data" value. The cursor is closed on
     * every path, including when the query throws, and the error is then rethrown.
     */
    fun getDataColumn(
        context: Context, uri: Uri?, selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        val projection = arrayOf("_data")

        try {
            val contentResolver = context.contentResolver
            cursor = contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            return if (cursor == null || !cursor.moveToFirst()) {
                cursor?.close()
                null
            } else {
                val data = cursor.getString(cursor.getColumnIndexOrThrow("_data"))
                cursor.close()
                data
            }
        } catch (th: Throwable) {
            cursor?.close()
            throw th
        }

    }

    /**
     * Matches substrings anywhere in the path, checked in the order shown, and the first match
     * wins. For example, "/x/photo.PNG" matches none of the earlier tests and gives ".PNG", while
     * "/jpgs/a.png" gives ".jpg" because "jpg" is tested first. A null path or no match gives
     * ".jpg".
     */
    fun getImageSuffix(path: String?): String? {
        var match = path
        var suffix = ".jpg"

        if (match != null) {
            match = if (match.contains("jpg")) {
                suffix
            } else if (match.contains("JPG")) {
                ".JPG"
            } else if (match.contains("jpeg")) {
                ".jpeg"
            } else if (match.contains("JPEG")) {
                ".JPEG"
            } else if (match.contains("png")) {
                ".png"
            } else if (match.contains("PNG")) {
                ".PNG"
            } else if (match.contains("webp")) {
                ".webp"
            } else if (match.contains("WEBP")) {
                ".WEBP"
            } else {
                ""
            }

            if (match != "") {
                suffix = match
            }

            return suffix
        }

        return suffix
    }

    /**
     * Content URIs ask the resolver for their type. Any other URI has its extension lowercased and
     * looked up in the MIME map.
     */
    fun getMimeType(uri: Uri, context: Context): String? {
        return if (uri.scheme == "content") context.contentResolver.getType(uri) else MimeTypeMap.getSingleton().getMimeTypeFromExtension(
            MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase(Locale.getDefault()))
    }

    /**
     * Document URIs are resolved by provider. For external storage, an id such as
     * "primary:DCIM/a.jpg" becomes the storage root plus "/DCIM/a.jpg", and non-primary volumes
     * fall through to null. For downloads, the id is appended to the public downloads URI. For
     * media, an id such as "image:42" queries the images table with _id=42. Other content URIs are
     * queried directly, and file URIs return their path.
     */
    fun getRealPathFromUri(context: Context, uri: Uri): String? {
        val isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        var contentUri: Uri? = null
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                val parts = DocumentsContract.getDocumentId(uri).split(":")
                // Non-primary volume ids leave this branch without a return and reach the final
                // null.
                if ("primary".equals(parts[0], ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + parts[1]
                }
            } else if (isDownloadsDocument(uri)) {
                // The document id must be numeric to name a row of public downloads; one that is
                // not gives null.
                val withAppendedId = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"),
                    DocumentsContract.getDocumentId(uri).toLongOrNull() ?: return null
                )
                return getDataColumn(context, withAppendedId, null, null)
            } else if (isMediaDocument(uri)) {
                val parts = DocumentsContract.getDocumentId(uri).split(":")
                val type = parts[0]
                if ("image" == type) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if ("video" == type) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if ("audio" == type) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                // An id type other than image, video or audio leaves contentUri null, so the
                // result is null.
                return contentUri?.let { getDataColumn(context, it, "_id=?", arrayOf(parts[1])) }
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // For this authority, the last path segment is returned as the path instead of
            // querying.
            return if (isGooglePhotosUri(uri)) uri.lastPathSegment else getDataColumn(
                context,
                uri,
                null,
                null
            )
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }

        return null
    }

    fun getTimestampFileName(): String? {
        // Day of month plus 24-hour time, e.g. "07-15-15-42".
        return SimpleDateFormat("dd").format(Date()) + "-" + SimpleDateFormat("HH-mm-ss").format(Date())
    }

    /**
     * Works like getImageSuffix with video extensions. Earlier tests win, so "/mov/a.mkv" gives
     * ".mov", and a null path or no match gives ".mp4".
     */
    fun getVideoSuffix(path: String?): String? {
        val match: String
        var suffix = ".mp4"

        if (path != null) {
            match = if (path.contains("mp4")) {
                suffix
            } else if (path.contains("MP4")) {
                ".MP4"
            } else if (path.contains("avi")) {
                ".avi"
            } else if (path.contains("AVI")) {
                ".AVI"
            } else if (path.contains("mov")) {
                ".mov"
            } else if (path.contains("MOV")) {
                ".MOV"
            } else if (path.contains("mkv")) {
                ".mkv"
            } else if (path.contains("MKV")) {
                ".MKV"
            } else if (path.contains("flv")) {
                ".flv"
            } else if (path.contains("FLV")) {
                ".FLV"
            } else if (path.contains("wmv")) {
                ".wmv"
            } else if (path.contains("WMV")) {
                ".WMV"
            } else {
                ""
            }

            if (match != "") {
                suffix = match
            }

            return suffix
        }

        return suffix
    }

    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    fun isGooglePhotosUri(uri: Uri): Boolean {
        return "com.google.android.apps.photos.content" == uri.authority
    }

    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * Returns false for a null context, for no active network, or when the lookup throws.
     */
    fun isNetworkConnected(context: Context?): Boolean {
        var res = false
        if (context != null) {
            try {
                val activeNetworkInfo =
                    (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                    res = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return res
    }

    /**
     * A new billing manager is built on each call. The result is true if any one of the four
     * product ids (weekly, monthly, yearly or one-time) reports a purchase.
     */
    fun hasPurchased(context: Context): Boolean {
        val billingProcessor = BillingManager2.builder(context).build()
        return (billingProcessor.isPurchased(context.resources.getString(AppResources.Strings.weekly_subs))
                || billingProcessor.isPurchased(context.resources.getString(AppResources.Strings.monthly_subs))
                || billingProcessor.isPurchased(context.resources.getString(AppResources.Strings.yearly_subs))
                || billingProcessor.isPurchased(context.resources.getString(AppResources.Strings.onetime_sku)))
    }

    // True when the media file reports an audio track.
    fun hasAudioTrack(path: String): Boolean{
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(path)
        // The retriever reports this key as the string "yes" when audio is present, so any other
        // value or null counts as no audio.
        val hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)
        retriever.release()
        return (hasAudio != null && hasAudio == "yes")
    }

    // Fits the bitmap into the requested bounds while keeping its aspect ratio.
    fun scaleBitmap(bitmap: Bitmap?, requestedWidth: Int, requestedHeight: Int): Bitmap? {
        if(bitmap == null){
            return null
        }else {
            var width: Float
            var height: Float

            try {
                width = bitmap.width.toFloat()
                height = bitmap.height.toFloat()

                // Worked example: a 400x200 bitmap with bounds 100x100 has aspect 2 and a height
                // of 50 at full width, which fits, so it becomes 100x50. A 200x400 bitmap has
                // aspect 0.5 and a height of 200 at full width, which does not fit, so the second
                // branch gives 50x100.
                val aspectRatio = bitmap.width.toFloat() / bitmap.height
                val maxWidth = requestedWidth.toFloat()
                val heightForMaxWidth = maxWidth / aspectRatio
                val maxHeight = requestedHeight.toFloat()
                val widthForMaxHeight = aspectRatio * maxHeight

                if (maxWidth <= maxWidth && heightForMaxWidth <= maxHeight) {
                    width = maxWidth.toInt().toFloat()
                    height = heightForMaxWidth.toInt().toFloat()
                } else if (widthForMaxHeight <= maxWidth && maxHeight <= maxHeight) {
                    width = widthForMaxHeight.toInt().toFloat()
                    height = maxHeight.toInt().toFloat()
                }

                return Bitmap.createScaledBitmap(bitmap,
                    width.toInt(),
                    height.toInt(),
                    false)
            } catch (e: Exception) {
                e.printStackTrace()
                return bitmap
            } catch (e: Error) {
                e.printStackTrace()
                return bitmap
            }
        }
    }

    /**
     * Writes at quality 100 in the format named by compressType and returns the file path. A
     * compressType other than "jpg", "png" or "webp" compresses nothing but still returns the
     * path. Failures are printed and give null.
     */
    fun saveBitmapToFile(
        compressType: String,
        bitmap: Bitmap?,
        fileName: String?
    ): String?{
        if(bitmap == null){
            return null
        }

        try {
            val fileOutputStream =  FileOutputStream(File(fileName))
            val path = fileName?.let { File(it).toString() }

            when(compressType){
                "jpg" -> { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream) }
                "png" -> { bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream) }
                "webp" -> { bitmap.compress(Bitmap.CompressFormat.WEBP, 100, fileOutputStream) }
            }

            fileOutputStream.flush()
            fileOutputStream.close()

            return path
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Same as saveBitmapToFile, except that the bitmap is recycled after a successful write, so
     * callers must not use it afterwards.
     */
    fun saveBitmapAndRecycle(
        compressType: String,
        bitmap: Bitmap?,
        fileName: String?
    ): String?{
        if(bitmap == null){
            return null
        }

        try {
            val fileOutputStream =  FileOutputStream(File(fileName))
            val path = fileName?.let { File(it).toString() }

            when(compressType){
                "jpg" -> { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream) }
                "png" -> { bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream) }
                "webp" -> { bitmap.compress(Bitmap.CompressFormat.WEBP, 100, fileOutputStream) }
            }

            fileOutputStream.flush()
            fileOutputStream.close()

            bitmap.recycle()

            return path
        }catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Builds an indeterminate, non-cancellable spinner with a dimmed background. The caller is
     * left to show it.
     */
    fun createLoadingHud(context: Context): KProgressHUD {
        return KProgressHUD.create(context)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel(context.resources.getString(AppResources.Strings.please_wait))
            .setCancellable(false)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
    }

    /**
     * A pie with a maximum of 100, so callers set progress as a percentage. Its label joins the
     * two strings with ", ", and a null context throws.
     */
    fun createProcessingHud(context: Context?): KProgressHUD? {
        return KProgressHUD.create(context)
            .setStyle(KProgressHUD.Style.PIE_DETERMINATE)
            .setMaxProgress(100)
            .setLabel(
                context!!.resources.getString(AppResources.Strings.processing)
                        + ", "
                        + context.resources.getString(AppResources.Strings.please_wait_a_while))
            .setCancellable(false)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
    }

    /**
     * The context must be an Activity, because of the cast. Returns the display size in pixels as
     * [width, height].
     */
    fun getScreenSize(context: Context): IntArray? {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        val width = displayMetrics.widthPixels
        return intArrayOf(width, height)
    }

    /**
     * Broadcasts the media scanner intent with a file URI so the saved file gets indexed.
     */
    fun scanMediaFile(context: Context, path: String?) {
        val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
        val file = File(path)
        intent.data = Uri.fromFile(file)
        context.sendBroadcast(intent)
    }

    companion object {

        private val instance = ImageUtility()

        fun getInstance(): ImageUtility = instance

    }
}
