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

/**
 * Stateless helpers shared through the companion's single instance.
 */
class ImageUtility private constructor() {

    /**
     * Decodes at full size (inSampleSize 1), rotates by i degrees and returns a mutable ARGB_8888
     * bitmap. Returns null when decoding fails.
     */
    private fun loadRotatedBitmap(str: String, i: Int): Bitmap? {
        val file = File(str)

        val options = BitmapFactory.Options()
        options.inSampleSize = 1
        options.inPurgeable = true

        val decodeStream = FileInputStream(file).use { BitmapFactory.decodeStream(it, null, options) }
        if (decodeStream != null) {
            val width = decodeStream.width
            val height = decodeStream.height
            val matrix = Matrix()
            matrix.postRotate(i.toFloat())
            val createBitmap =
                Bitmap.createBitmap(decodeStream, 0, 0, width, height, matrix, false)
            // createBitmap can hand back the source itself when the matrix is identity (rotation
            // 0), so recycling the source then would free the result.
            if (createBitmap != decodeStream)
                decodeStream.recycle()
            // The copy guarantees a mutable bitmap. Recycling createBitmap afterwards also frees
            // the decoded bitmap when the two are the same object, so each intermediate is freed
            // once.
            val rotatedBitmap = createBitmap.copy(Bitmap.Config.ARGB_8888, true)
            createBitmap.recycle()
            return rotatedBitmap
        }

        return decodeStream
    }

    /**
     * Returns null for a null path, an unreadable EXIF block, or an orientation outside 0, 1, 3, 6
     * and 8. Mirrored orientations 2, 4, 5 and 7 therefore give null, not an unrotated image.
     */
    fun decodeWithExifRotation(path: String?): Bitmap? {
        if (path == null) {
            return null
        }

        val fileSize = java.io.File(path).length()

        try {
            // A missing tag defaults to 1, which means no rotation.
            val attributeInt = ExifInterface(path).getAttributeInt("Orientation", 1)
            // Example: EXIF value 6 gives a 90 degree rotation.
            val i = when (attributeInt) {
                0, 1 -> 0
                3 -> 180
                6 -> 90
                8 -> 270
                else -> -1
            }

            Log.i("Exif", "Exif:rotation $i")
            return if (i != -1) {
                loadRotatedBitmap(path, i)
            } else {
                null
            }
        } catch (e: java.io.IOException) {
            e.printStackTrace()
        }

        return null
    }

    fun dpToPx(context: Context, dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }

    /**
     * Returns the "_data" column of the first row, or null when the query yields no rows. The
     * cursor is closed on every path, and exceptions are rethrown after closing. uri must not be
     * null.
     */
    fun getDataColumn(
        context: Context, uri: Uri?, str: String?,
        strArr: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        val projection = arrayOf("_data")

        try {
            val contentResolver = context.contentResolver
            cursor = contentResolver.query(uri!!, projection, str, strArr, null)
            return if (cursor == null || !cursor.moveToFirst()) {
                cursor?.close()
                null
            } else {
                val string = cursor.getString(cursor.getColumnIndexOrThrow("_data"))
                cursor.close()
                string
            }
        } catch (th: Throwable) {
            cursor?.close()
            throw th
        }

    }

    /**
     * Substrings are tested in order and the first match wins, so lowercase beats uppercase and
     * "jpg" beats later types. Example: "a.PNG" gives ".PNG". Null or no match gives ".jpg".
     */
    fun getImageSuffix(str: String?): String? {
        var str = str
        var str3 = ".jpg"

        if (str != null) {
            str = if (str.contains("jpg")) {
                str3
            } else if (str.contains("JPG")) {
                ".JPG"
            } else if (str.contains("jpeg")) {
                ".jpeg"
            } else if (str.contains("JPEG")) {
                ".JPEG"
            } else if (str.contains("png")) {
                ".png"
            } else if (str.contains("PNG")) {
                ".PNG"
            } else if (str.contains("webp")) {
                ".webp"
            } else if (str.contains("WEBP")) {
                ".WEBP"
            } else {
                ""
            }

            if (str != "") {
                str3 = str
            }

            return str3
        }

        return str3
    }

    /**
     * content URIs ask the resolver. Other URIs map their lowercased extension. Either way the
     * result is null when the type is unknown.
     */
    fun getMimeType(uri: Uri, context: Context): String? {
        return if (uri.scheme == "content") context.contentResolver.getType(uri) else MimeTypeMap.getSingleton().getMimeTypeFromExtension(
            MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase(Locale.getDefault()))
    }

    /**
     * Resolves document, content and file URIs to a filesystem path. Returns null for other
     * schemes, unknown document authorities and non-primary volumes.
     */
    fun getRealPathFromUri(context: Context, uri: Uri): String? {
        val i = Build.VERSION.SDK_INT >= 19
        var contentUri: Uri? = null
        if (i && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                // The document id has the form "volume:relative/path". Example:
                // "primary:DCIM/a.jpg" becomes the external storage root plus "/DCIM/a.jpg".
                val s = DocumentsContract.getDocumentId(uri).split(":")
                if ("primary".equals(s[0], ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + s[1]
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
                // Ids look like "image:123". The prefix selects the MediaStore table and the
                // number is matched against _id.
                val s2 = DocumentsContract.getDocumentId(uri).split(":")
                val str = s2[0]
                if ("image" == str) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if ("video" == str) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if ("audio" == str) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                return contentUri?.let { getDataColumn(context, it, "_id=?", arrayOf(s2[1])) }
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // Photos-app URIs return their last path segment instead of querying the _data column.
            return if (isGooglePhotosUri(uri)) uri.lastPathSegment else getDataColumn(
                context,
                uri,
                null as String?,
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
     * Same matching rule as getImageSuffix, defaulting to ".mp4".
     */
    fun getVideoSuffix(str: String?): String? {
        val str2: String
        var str3 = ".mp4"

        if (str != null) {
            str2 = if (str.contains("mp4")) {
                str3
            } else if (str.contains("MP4")) {
                ".MP4"
            } else if (str.contains("avi")) {
                ".avi"
            } else if (str.contains("AVI")) {
                ".AVI"
            } else if (str.contains("mov")) {
                ".mov"
            } else if (str.contains("MOV")) {
                ".MOV"
            } else if (str.contains("mkv")) {
                ".mkv"
            } else if (str.contains("MKV")) {
                ".MKV"
            } else if (str.contains("flv")) {
                ".flv"
            } else if (str.contains("FLV")) {
                ".FLV"
            } else if (str.contains("wmv")) {
                ".wmv"
            } else if (str.contains("WMV")) {
                ".WMV"
            } else {
                ""
            }

            if (str2 != "") {
                str3 = str2
            }

            return str3
        }

        return str3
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
     * False for a null context, no active or connected network, or any exception while asking.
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
     * True if any of the four product ids counts as purchased. A new billing client is built on
     * every call.
     */
    fun hasPurchased(context: Context): Boolean {
        val billingProcessor = BillingManager2.builder(context).build()
        return (billingProcessor.isPurchased(context.resources.getString(AppResources.Strings.weekly_subs))
                || billingProcessor.isPurchased(context.resources.getString(AppResources.Strings.monthly_subs))
                || billingProcessor.isPurchased(context.resources.getString(AppResources.Strings.yearly_subs))
                || billingProcessor.isPurchased(context.resources.getString(AppResources.Strings.onetime_sku)))
    }

    // True when the media file reports an audio track.
    fun hasMetadataFlag(path: String): Boolean{
        val retriever = MediaMetadataRetriever()
        // setDataSource throws for an unreadable path, and nothing here catches it.
        retriever.setDataSource(path)
        val metadataFlag = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)
        retriever.release()
        return (metadataFlag != null && metadataFlag == "yes")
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

                // Example: a 200x100 bitmap into 100x100 gives aspect 2 and heightForMaxWidth 50,
                // so the result is 100x50.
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
     * Writes at quality 100 and overwrites any existing file. compressType must be "jpg", "png" or
     * "webp", or nothing is compressed into the file. Returns the path, or null on any failure
     * including a null fileName. The caller keeps ownership of the bitmap.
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
     * Like saveBitmapToFile, but recycles the bitmap once the file is written, so the caller must
     * not use it after a non-null result. On failure the bitmap is not recycled.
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

    fun createLoadingHud(context: Context): KProgressHUD {
        return KProgressHUD.create(context)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel(context.resources.getString(AppResources.Strings.please_wait))
            .setCancellable(false)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
    }

    /**
     * context must not be null, because its strings are read.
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
     * context must be an Activity, or the cast throws. Returns {width, height} in pixels.
     */
    fun getScreenSize(context: Context): IntArray? {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        val width = displayMetrics.widthPixels
        return intArrayOf(width, height)
    }

    /**
     * Asks the media scanner to index the file so it shows up in galleries. path must not be null.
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
