/*
 * Static and singleton helpers for a video compression app. They build, and usually create,
 * folders under the public Movies directory's VideoCompressor folder, and pick output file names
 * that don't collide. They copy bundled assets into hidden theme folders, decode, rotate, scale
 * and save bitmaps, read duration, size and frame rate from media files, and build an audio concat
 * command string. They also launch share, email and store intents. Instance methods are reached
 * through the lazily created singleton from getInstance, while the folder getters, dpToPx, network
 * checks, hasActiveSubscription and scaleBitmapToFit are static. Some methods chain:
 * copyThemeVideos, copyThemeVideo and copyStream fill the folder that listThemeVideos later reads,
 * and decodeRotatedBitmap and rewriteImageAsPng both run through decodeScaledBitmap and
 * calculateInSampleSize.
 */
package com.Evtezo.videocompressor.utility;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.ExifInterface;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.Evtezo.videocompressor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fennotro.iaplibrary.BillingManager2;

import Jni.TrackUtils;
import model.ImageSource;
import model.MediaItem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Holds no per-object state apart from the shared singleton, so any instance method gives the same
 * result whichever reference calls it.
 */
public class MediaUtils2 {

    /**
     * Used as the subfolder name under both public Movies and Music, and as the base name of
     * compressor outputs such as VideoCompressor.mp4 and VideoCompressor1.mp4.
     */
    public static final String APP_FOLDER_NAME = "VideoCompressor";
    /**
     * Byte size of both the BufferedInputStream buffer and the read array in zipImages, so each
     * read copies at most 80000 bytes into the archive.
     */
    private static final int BUFFER_SIZE = 80000;
    /**
     * Set on the first getInstance call and read by getVideoThumbnail to draw its fallback frame.
     */
    private static MediaUtils2 instance;

    /**
     * Private, so getInstance is the only place an instance is created.
     */
    private MediaUtils2() {
    }

    /**
     * Adds 0.5 before the int cast to round to the nearest pixel, e.g. 13 dp at density 2.625
     * gives 34.125 + 0.5 = 34.625, then 34. A null context returns -1, so callers must treat a
     * negative result as unknown.
     */
    public static int dpToPx(Context c, float dp) {
        // Starts at -1 so that a null context falls through to the sentinel value.
        int px = -1;
        if (c != null) {
            final float scale = c.getResources().getDisplayMetrics().density;
            px = (int) (dp * scale + 0.5f);
        }
        return px;
    }

    /**
     * Casts the context to Activity, so a non-Activity context throws ClassCastException. The
     * banner API takes width in dp, so screen pixels are divided by density, e.g. 1080 px at
     * density 2.75 gives 392.7, truncated to 392.
     */
    private AdSize getAdSize(Context context) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display =  ((Activity)context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The cast truncates rather than rounds, so the ad is never wider than the measured
        // screen.
        int adWidth = (int) (widthPixels / density);

        // Get the ad size for that width and return it for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }


    /**
     * Returns the Movies/VideoCompressor folder and creates it when missing. The mkdirs result is
     * ignored, so the returned File may still not exist if creation fails.
     */
    public static File getAppMoviesDir() {

        File forderFile = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                File.separator + APP_FOLDER_NAME);
        // isDirectory is false both when nothing exists there and when a plain file does; mkdirs
        // then fails in the second case.
        if (!forderFile.isDirectory()) {
            forderFile.mkdirs();
        }
        return forderFile;
    }

    /**
     * Hidden folder, because of the leading dot, under the app folder. clearImageVideoTemp builds
     * the same path.
     */
    public static File getImageVideoTempDir() {
        File forderFile = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                File.separator + APP_FOLDER_NAME + File.separator + ".ImageVideoTemp");
        if (!forderFile.isDirectory()) {
            forderFile.mkdirs();
        }
        return forderFile;
    }

    /**
     * Creates the singleton on the first call and returns the same object on every later call.
     */
    public static MediaUtils2 getInstance() {
        if (instance == null) {
            instance = new MediaUtils2();
        }
        return instance;
    }


    /**
     * Resolves to the same folder as getAppMoviesDir. newVideoCompressorPath names its files
     * inside it.
     */
    public static File getVideoOutputDir() {
        File forderFile = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                File.separator + APP_FOLDER_NAME);
        if (!forderFile.isDirectory()) {
            forderFile.mkdirs();
        }
        return forderFile;
    }

    /**
     * Takes the text after the last dot and lowercases it, so "clip.MP4" gives "mp4" before it is
     * checked against MediaConstants.VIDEO_EXTENSIONS. With no dot, lastIndexOf returns -1 and the
     * whole path becomes the extension.
     */
    private boolean isVideoFile(String path) {
        String extension = path.substring(path.lastIndexOf(".") + 1, path.length());
        if (MediaConstants.VIDEO_EXTENSIONS.contains(extension.toLowerCase(Locale.getDefault()))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Plain "Temp" folder with no leading dot. It is a separate folder from the ".Temp" path that
     * getTempDirOrClear returns. newWonderVideoPath writes here.
     */
    public static File getTempDir() {
        File forderFile = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                File.separator + APP_FOLDER_NAME + File.separator + "Temp");
        if (!forderFile.isDirectory()) {
            forderFile.mkdirs();
        }
        return forderFile;
    }

    /**
     * Same extension rule as isVideoFile, checked against MediaConstants.AUDIO_EXTENSIONS.
     * listThemeMusic uses it to filter files.
     */
    private boolean isAudioFile(String path) {
        String extension = path.substring(path.lastIndexOf(".") + 1, path.length());
        if (MediaConstants.AUDIO_EXTENSIONS.contains(extension.toLowerCase(Locale.getDefault()))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hidden .TempOverlay folder, created on demand like the other getters.
     */
    public static File getTempOverlayDir() {
        File forderFile = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                File.separator + APP_FOLDER_NAME + File.separator + ".TempOverlay");
        if (!forderFile.isDirectory()) {
            forderFile.mkdirs();
        }
        return forderFile;
    }

    /**
     * Copies every pixel through an int array into a fresh ARGB_8888 bitmap, so the result is
     * mutable and shares no pixel memory with src. It needs width × height ints, e.g. 480 × 640 =
     * 307200 ints, about 1.2 MB.
     */
    private Bitmap copyBitmapArgb(Bitmap src) {
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        Bitmap bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        bmp.setPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return bmp;
    }

    /**
     * Hidden .LoopTemp folder. newLoopMusicPath picks its file names inside it.
     */
    public static File getLoopTempDir() {
        File forderFile = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                File.separator + APP_FOLDER_NAME + File.separator + ".LoopTemp");
        if (!forderFile.isDirectory()) {
            forderFile.mkdirs();
        }
        return forderFile;
    }

    /**
     * True only when the mobile or the Wi-Fi network reports CONNECTED; other network types are
     * not checked. Unlike isInternetAvailable, a null context is not guarded.
     */
    public static boolean isNetworkConnected(Context mContext) {
        final ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
        // && binds tighter than ||, so this reads as (mobile present and connected) or (Wi-Fi
        // present and connected). Each null check guards the getState call after it.
        return cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Looks only at the active network. Returns false for a null context, no active network, or
     * any exception thrown while asking.
     */
    public static boolean isInternetAvailable(Context mContext) {
        if (mContext != null) {
            try {
                ConnectivityManager conMgr = (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected())
                    return true;
                else
                    return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else
            return false;

    }

    /**
     * Copies an asset into the hidden .Assets folder, overwriting any earlier copy on every call.
     * Returns null when the asset can't be opened. After outFile is assigned, later failures still
     * return the File even though it may be missing or partial.
     */
    private File copyAssetFile(Context context, String filename) {
        AssetManager assetManager = context.getAssets();

        InputStream in = null;
        OutputStream out = null;
        File outFile = null;
        // The asset is opened before any folder work, so a missing asset leaves the .Assets folder
        // untouched.
        try {
            in = assetManager.open(filename);

            String outDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                    File.separator + APP_FOLDER_NAME + File.separator + ".Assets"
            ).getAbsolutePath();
            File outDirF = new File(outDir);
            if (!outDirF.isDirectory()) {
                outDirF.mkdirs();
            }
            outFile = new File(outDirF, filename);

            out = new FileOutputStream(outFile);
            copyStream(in, out);
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + filename, e);
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close. Close errors are ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
        }
        return outFile;
    }


    /**
     * Builds a new billing manager on every call and checks the weekly, monthly, yearly and
     * one-time product ids from string resources, in that order. It returns true as soon as any
     * one of them reports purchased.
     */
    public static boolean hasActiveSubscription(Context context) {
        BillingManager2 iapLibrary = BillingManager2.builder(context).build();
        boolean isPurchased=false;
        if (iapLibrary.isPurchased(context.getResources().getString(R.string.weekly_subs))){
            isPurchased=true;
        } else if (iapLibrary.isPurchased(context.getResources().getString(R.string.monthly_subs))){
            isPurchased=true;
        } else if (iapLibrary.isPurchased(context.getResources().getString(R.string.yearly_subs))){
            isPurchased=true;
        } else if (iapLibrary.isPurchased(context.getResources().getString(R.string.onetime_sku))){
            isPurchased=true;
        }
        return isPurchased;
    }

    /**
     * Copies in 1 KB chunks until read returns -1. It neither flushes nor closes either stream, so
     * callers own both streams and close them.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Fits the bitmap inside newWidth × newHeight while keeping its aspect ratio, e.g. 1920 × 1080
     * into 640 × 640 gives ratio 1.78 and 640 / 1.78 = 360, so 640 × 360. A null bitmap returns
     * null.
     */
    public static Bitmap scaleBitmapToFit(Bitmap bitmap, int newWidth, int newHeight) {

        if (bitmap == null) return null;
        Bitmap scaledBitmap = bitmap;
        try {
            // Determine the constrained dimension, which determines both dimensions.
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Casting before the division keeps the fractional ratio; integer division would turn
            // 1920 / 1080 into 1.
            float widthRatio = (float) bitmap.getWidth() / bitmap.getHeight();
            // Width constrained.
            if ((newWidth / widthRatio) <= newHeight) {
                width = newWidth;
                height = (int) (newWidth / widthRatio);
            }
            // Height constrained.
            else if ((newHeight * widthRatio) <= newWidth) {
                width = (int) (newHeight * widthRatio);
                height = newHeight;
            }
            // Otherwise the original size is kept.

            // Generate the bitmap.
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(width), Math
                    .round(height), false);

        } catch (Exception pixelException) {
            scaledBitmap = bitmap;
            pixelException.printStackTrace();
        } catch (Error pixelError) {
            scaledBitmap = bitmap;
            pixelError.printStackTrace();
        }
        return scaledBitmap;
    }

    /**
     * Builds the same .LoopTemp path as getLoopTempDir but never creates it. The delete call runs
     * only when the path is not a directory.
     */
    public File getLoopTempDirOrClear() {
        File forderFile = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                File.separator + APP_FOLDER_NAME + File.separator + ".LoopTemp");
        if (!forderFile.isDirectory()) {
            forderFile.delete();
        }
        return forderFile;
    }

    /**
     * Broadcasts a scan request for the file URI so the media scanner indexes the new file and
     * gallery apps can list it.
     */
    public void scanMediaFile(Context mContext, String outvideoPath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(outvideoPath));
        scanIntent.setData(contentUri);
        mContext.sendBroadcast(scanIntent);
    }

    /**
     * File.delete removes a directory only when it is empty, so this call only succeeds on an
     * empty .TempSticker folder or a plain file. The path is returned either way.
     */
    public File clearTempStickerFile() {
        File forderFile = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                File.separator + APP_FOLDER_NAME + File.separator + ".TempSticker");
        if (forderFile.exists()) {
            forderFile.delete();
        }
        return forderFile;
    }

    /**
     * Note the argument order: the constraint supplies the aspect ratio and the view's current
     * size is the bounding box. For example, a 1080 × 1920 view with a 1920 × 1080 constraint
     * becomes 1080 × 607. Before layout the view measures 0 × 0, which gives a 0 × 0 result.
     */
    public Point fitViewToSize(View view, Point constraint) {
        Point size = new Point(view.getWidth(), view.getHeight());
        Point fitSize = fitSize(constraint, size);

        // Requires the view to already have layout params; the new size applies on the next layout
        // pass.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = fitSize.x;
        params.height = fitSize.y;
        view.setLayoutParams(params);
        return fitSize;
    }


    /**
     * Hidden ".Temp" path, separate from getTempDir's "Temp" folder. It creates nothing, and
     * deletes only when the path is not a directory.
     */
    public File getTempDirOrClear() {
        File forderFile = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                File.separator + APP_FOLDER_NAME + File.separator + ".Temp");
        if (!forderFile.isDirectory()) {
            forderFile.delete();
        }
        return forderFile;
    }

    /**
     * Fits the bitmap's aspect ratio inside the constraint box and resizes the view to match, e.g.
     * a 1000 × 500 bitmap in 720 × 720 gives 720 × 360.
     */
    public void fitViewToBitmap(Point constraint, View view, Bitmap bitmap) {
        Point size = new Point(bitmap.getWidth(), bitmap.getHeight());
        Point fitSize = fitSize(size, constraint);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = fitSize.x;
        params.height = fitSize.y;
        view.setLayoutParams(params);
    }

    /**
     * Builds the same path as getImageVideoTempDir. The delete call runs only when that path
     * exists as something other than a directory.
     */
    public void clearImageVideoTemp() {
        File forderFile = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                File.separator + APP_FOLDER_NAME + File.separator + ".ImageVideoTemp");
        if (!forderFile.isDirectory()) {
            forderFile.delete();
        }
    }

    /** Forgets the gallery picker's picks once they have been used. */
    public void clearSelection(Context context) {
        // The picker's selections live in static collections that last for the whole process, so
        // they carry over into the next picker session until cleared here. The context argument is
        // not used.
        com.lorveno.multiple_media_picker.Gallery.selectedPaths.clear();
        com.lorveno.multiple_media_picker.Gallery.checkedStates.clear();
    }

    /**
     * Writes every image into one archive with a fixed name, PhotoCompressor.zip, in the
     * app-specific external Documents/VideoCompressor folder, replacing any earlier archive. It
     * returns the archive path, or "" on any failure. An empty list still produces an archive with
     * no entries.
     */
    public String zipImages(Context context, ArrayList<String> images) {
        try {
            // getExternalFilesDir points to app-specific storage, which the system removes when
            // the app is uninstalled.
            File fileWithinMyDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "VideoCompressor");

            if (!fileWithinMyDir.exists()) {
                // A folder that can't be created ends the method with "" before any stream is
                // opened.
                if (!fileWithinMyDir.mkdirs()) {
                    return "";
                }
            }
            String outFilename = fileWithinMyDir.getAbsolutePath() + File.separator + "PhotoCompressor" + ".zip";
            File zipFile = new File(fileWithinMyDir.getAbsolutePath() + File.separator + "PhotoCompressor" + ".zip");

            BufferedInputStream origin = null;
            FileOutputStream dest = new FileOutputStream(outFilename);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            // One buffer is reused for every entry, since each entry is fully written before the
            // next begins.
            byte data[] = new byte[MediaUtils2.BUFFER_SIZE];

            for (int i = 0; i < images.size(); i++) {
                Log.i("Compress", "Adding: " + images.get(i));
                FileInputStream fi = new FileInputStream(images.get(i));
                origin = new BufferedInputStream(fi, MediaUtils2.BUFFER_SIZE);

                // The entry name is only the part after the last "/". Two inputs with the same
                // file name in different folders make putNextEntry throw a duplicate-entry
                // ZipException, which ends up as "".
                ZipEntry entry = new ZipEntry(images.get(i).substring(images.get(i).lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;

                // Copies up to BUFFER_SIZE bytes per read until the end of the current image.
                while ((count = origin.read(data, 0, MediaUtils2.BUFFER_SIZE)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }

            // Closing the ZipOutputStream finishes the archive, writing its central directory, and
            // closes the buffered and file streams underneath. Without it the archive can't be
            // read.
            out.close();
            return zipFile.getAbsolutePath();
        } catch (Exception ioException) {
            ioException.printStackTrace();
            return "";
        } catch (Error memoryError) {
            memoryError.printStackTrace();
            return "";
        }
    }

    /**
     * Lays the view out again at its current bounds before drawing it into a same-sized ARGB
     * bitmap. A view with zero width or height makes createBitmap throw IllegalArgumentException.
     */
    public Bitmap captureView(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Flipped or transposed EXIF orientations are decoded with the rotation they include; the
     * mirroring itself is not applied.
     */
    public Bitmap decodeRotatedBitmap(ImageSource imageSource) throws IOException {
        // The ImageSource width and height only steer the sample size in decodeScaledBitmap; they
        // are not an exact output size.
        String path = imageSource.path;
        int targetWidth = imageSource.width;
        int targetHeight = imageSource.height;
        Bitmap bitmap = null;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // -1 marks an orientation value outside the nine listed constants; no decode runs then
            // and null is returned.
            int photoRotation = -1;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    photoRotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    photoRotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    photoRotation = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    photoRotation = 0;
                    break;
            }
            if (photoRotation != -1) {
                bitmap = decodeScaledBitmap(path, targetWidth, targetHeight, photoRotation);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Hidden-free CompressImage folder; it checks exists rather than isDirectory before calling
     * mkdirs.
     */
    public File getCompressImageDir() {
        File forderFile = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                File.separator + APP_FOLDER_NAME + File.separator + "CompressImage");
        if (!forderFile.exists()) {
            forderFile.mkdirs();
        }
        return forderFile;
    }

    /**
     * Returns the duration in microseconds, as MediaFormat's KEY_DURATION stores it. It falls back
     * to the audio track when no video track is found. It returns 0 when neither track exists, the
     * format lacks a duration, or anything throws.
     */
    public long getVideoDuration(String videoPath) {
        try {
            MediaExtractor extractor = new MediaExtractor();
            extractor.setDataSource(videoPath);

            int videoTrackIndex = TrackUtils.selectVideoTrack(extractor);
            // TrackUtils reports -1 when it finds no matching track.
            if (videoTrackIndex == -1) {
                videoTrackIndex = TrackUtils.selectAudioTrack(extractor);
                if (videoTrackIndex == -1) {
                    return 0L;
                }
            }

            MediaFormat videoFormat = extractor.getTrackFormat(videoTrackIndex);
            long duration = 0;
            if (videoFormat.containsKey(MediaFormat.KEY_DURATION)) {
                duration = videoFormat.getLong(MediaFormat.KEY_DURATION);
            }
            int frameRate = 0;
            if (videoFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                frameRate = videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            }
            extractor.release();
            return duration;

        } catch (Exception ex) {
            return 0L;
        }
    }

    /**
     * Public Music/VideoCompressor folder. Unlike the Movies getters, it returns null when mkdirs
     * fails.
     */
    public File getMusicDir() {
        File forderFile = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                File.separator + APP_FOLDER_NAME);
        if (!forderFile.exists()) {
            if (!forderFile.mkdirs()) {
                return null;
            }
        }
        return forderFile;
    }

    /**
     * Lists video files in the nested Movies/VideoCompressor/VideoCompressor folder, which is one
     * level below the output folder. It creates that folder if needed, so the first call returns
     * an empty list. The order follows listFiles, which guarantees none.
     */
    public ArrayList<MediaItem> listVideos() {
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        String mediaPath = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                File.separator + APP_FOLDER_NAME + File.separator + APP_FOLDER_NAME).getPath();
        File mediaDir = new File(mediaPath);
        if (!mediaDir.isDirectory()) {
            mediaDir.mkdirs();
        }

        if (mediaDir.isDirectory()) {
            File[] fileList = mediaDir.listFiles();
            if (fileList != null && fileList.length > 0) {
                for (int i = 0; i < fileList.length; i++) {
                    String fileFullPath = fileList[i].getAbsolutePath();
                    // The file path goes in the first MediaItem argument; the remaining fields
                    // start as null or 0.
                    MediaItem mediaItem = new MediaItem(fileFullPath, null, 0, 0, 0);
                    boolean isVideo = this.isVideoFile(fileFullPath);
                    if (isVideo) {
                        mediaItems.add(mediaItem);
                        // Prints the path with no newline, so several paths run together on
                        // standard output.
                        System.out.print(fileFullPath);
                    }
                }
            }
        }

        return mediaItems;
    }

    public File getTempImageDir() {
        File forderFile = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                File.separator + APP_FOLDER_NAME + File.separator + ".TempImage");
        if (!forderFile.exists()) {
            forderFile.mkdirs();
        }
        return forderFile;
    }

    /**
     * Repeats the same outPath as an input audioFileCount times and labels each input's audio
     * stream. For example, ("a.mp3", 3, "o.mp3") gives "-i a.mp3 -i a.mp3 -i a.mp3 -filter_complex
     * [0:a][1:a][2:a]concat=n=3:v=0:a=1 o.mp3". v=0:a=1 asks for no video and one audio output.
     */
    public String buildConcatCommand(String outPath, int audioFileCount, String mediaOverlays) {
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < audioFileCount; i++) {
            stringBuilder.append("-i ");
            stringBuilder.append(outPath);
            stringBuilder.append(" ");
        }

        stringBuilder.append("-filter_complex ");
        for (int i = 0; i < audioFileCount; i++) {
            stringBuilder.append("[");
            stringBuilder.append(i);
            stringBuilder.append(":a]");
        }

        stringBuilder.append("concat=n=");
        stringBuilder.append(audioFileCount);
        stringBuilder.append(":v=0:a=1 ");
        // mediaOverlays is appended as given, with no space added after it, so the caller supplies
        // the output part of the command.
        stringBuilder.append(mediaOverlays);
        return stringBuilder.toString();
    }

    /**
     * Returns the first free name among loopmusic.mp3, loopmusic1.mp3, loopmusic2.mp3 and so on.
     * It only checks existence and creates no file, so two calls made before either path is
     * written return the same name.
     */
    public String newLoopMusicPath() {
        final File dir = getLoopTempDir();
        int i = 0;
        File file = new File(dir, "loopmusic" + ".mp3");
        while (file.exists()) {
            i++;
            file = new File(dir, "loopmusic" + i + ".mp3");
        }
        return file.getPath();
    }

    /**
     * Takes the extension from the URL and maps it through MimeTypeMap. An extension that is
     * missing or unknown yields null.
     */
    public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Names the file from the current time in milliseconds with no existence check, so two calls
     * in the same millisecond return the same path.
     */
    public String newVideoPath() {
        File dir = MediaUtils2.getAppMoviesDir();
        File file = new File(dir, "video" + System.currentTimeMillis() + ".mp4");
        return file.getPath();
    }

    /**
     * Reads the MediaStore DATA column from the first row of the query. getColumnIndexOrThrow
     * throws IllegalArgumentException when the column is absent. The cursor is closed in finally
     * on every path, including when getString throws.
     */
    public String getRealPathFromUri(final Context context, final Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the first free name among VideoCompressor.mp4, VideoCompressor1.mp4 and so on in the
     * output folder. As with newLoopMusicPath, nothing is reserved until the caller writes the
     * file.
     */
    public String newVideoCompressorPath() {
        final File dir = getVideoOutputDir();
        int i = 0;
        File file = new File(dir, APP_FOLDER_NAME + ".mp4");
        while (file.exists()) {
            i++;
            file = new File(dir, APP_FOLDER_NAME + i + ".mp4");
        }
        return file.getPath();
    }

    /**
     * Builds the same folder as getAppMoviesDir inline and returns the first free name among
     * vn_video.mp4, vn_video1.mp4 and so on, as an absolute path.
     */
    public String newVnVideoPath() {
        File dir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                File.separator + APP_FOLDER_NAME);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        int i = 0;
        File file = new File(dir, "vn_video" + ".mp4");
        while (file.exists()) {
            i++;
            file = new File(dir, "vn_video" + i + ".mp4");
        }
        return file.getAbsolutePath();
    }

    /**
     * Height in pixels of the default display, as reported by getMetrics.
     */
    public int getScreenHeight(Activity context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.heightPixels;
    }

    /**
     * Width in pixels of the default display, read the same way as getScreenHeight.
     */
    public int getScreenWidth(Activity context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        return width;
    }

    /**
     * Casts the context to Activity, so any other context ends in the catch and is only logged. It
     * sets the window's soft input mode to always hidden, then also hides the keyboard for the
     * focused view when one exists.
     */
    public void hideKeyboard(Context mContext) {
        try {
            ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Both the focused view and its window token are checked, because
            // hideSoftInputFromWindow needs a token.
            if (((Activity) mContext).getCurrentFocus() != null && ((Activity) mContext).getCurrentFocus().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), 0); //hide keyboard
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hidden .TempSticker folder, created when missing. saveStickerImage writes into it.
     */
    public File getTempStickerDir() {
        File forderFile = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                File.separator + APP_FOLDER_NAME + File.separator + ".TempSticker");
        if (!forderFile.exists()) {
            forderFile.mkdirs();
        }
        return forderFile;
    }

    /**
     * Writes img + a two-digit frame number, e.g. frame 7 gives img07.jpg and frame 123 gives
     * img123.jpg, at JPEG quality 80 into .TempImage. An existing file with that name is replaced.
     * It returns the path, or null on failure. copyImageToTemp uses the same names in the same
     * folder.
     */
    public String saveJpegImage(Bitmap bitmap, int frame) {
        String filename = null;
        try {
            // getTempImageDir already calls mkdirs, so the check below only repeats that step.
            File directory = getTempImageDir();
            if (!directory.exists()) {
                directory.mkdirs();
            }
            filename = "img" + String.format("%02d", frame);
            String fullFileName = filename + ".jpg";
            File freeImageFile = new File(directory.getPath(), fullFileName);

            FileOutputStream out = new FileOutputStream(freeImageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
            return freeImageFile.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * x is the advance width from measureText, and y is the height of the tight glyph bounds. So y
     * depends on the letters: "ace" measures shorter than "Ag", which has an ascender and a
     * descender.
     */
    public PointF measureTextSize(String text, int fontSize, Typeface typeface) {
        PointF pointF = new PointF();
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(typeface);
        paint.setTextSize(fontSize);
        paint.getTextBounds(text, 0, text.length(), rect);
        float width = paint.measureText(text);
        final int textHeight = rect.height();
        pointF.x = width;
        pointF.y = textHeight;
        return pointF;
    }

    /**
     * Writes theme + a two-digit frame number + .png into .TempImage. PNG is lossless, so the
     * quality value 80 has no effect. It returns the path, or null on failure.
     */
    public String saveThemeImage(Bitmap bitmap, int frame) {
        String filename = null;
        try {
            File directory = getTempImageDir();
            if (!directory.exists()) {
                directory.mkdirs();
            }
            filename = "theme" + String.format("%02d", frame);
            String fullFileName = filename + ".png";
            File freeImageFile = new File(directory.getPath(), fullFileName);

            FileOutputStream out = new FileOutputStream(freeImageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();
            return freeImageFile.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists audio files in the hidden .themeMusic folder, which copyMusicTheme fills. It creates
     * the folder on first use, so that call returns an empty list.
     */
    public ArrayList<MediaItem> listThemeMusic() {
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        String mediaPath = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                File.separator + APP_FOLDER_NAME + File.separator + ".themeMusic").getPath();
        File mediaDir = new File(mediaPath);
        if (!mediaDir.isDirectory()) {
            mediaDir.mkdirs();
        }

        if (mediaDir.isDirectory()) {
            File[] fileList = mediaDir.listFiles();
            if (fileList != null && fileList.length > 0) {
                for (int i = 0; i < fileList.length; i++) {
                    String fileFullPath = fileList[i].getAbsolutePath();

                    // Here the path goes in the second MediaItem argument and is also set through
                    // setAudioPath.
                    MediaItem mediaItem = new MediaItem(null, fileFullPath, 0, 0, 0);
                    boolean isAudio = this.isAudioFile(fileFullPath);

                    if (isAudio) {
                        mediaItems.add(mediaItem);
                        mediaItem.setAudioPath(fileFullPath);

                        System.out.print(fileFullPath);
                    }
                }
            }
        }
        return mediaItems;
    }

    /**
     * Writes sticker + a two-digit frame number + .png into .TempSticker, replacing any file with
     * that name. It returns the path, or null on failure.
     */
    public String saveStickerImage(Bitmap bitmap, int frame) {
        String filename = null;
        try {
            File directory = getTempStickerDir();
            if (!directory.exists()) {
                directory.mkdirs();
            }
            filename = "sticker" + String.format("%02d", frame);
            String fullFileName = filename + ".png";
            File freeImageFile = new File(directory.getPath(), fullFileName);

            FileOutputStream out = new FileOutputStream(freeImageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();
            return freeImageFile.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists video files in the hidden .themeVideo folder, which copyThemeVideo fills. Each item
     * gets its path both through the constructor and through setVideoPath.
     */
    public ArrayList<MediaItem> listThemeVideos() {
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        String mediaPath = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                File.separator + APP_FOLDER_NAME + File.separator + ".themeVideo").getPath();
        File mediaDir = new File(mediaPath);
        if (!mediaDir.isDirectory()) {
            mediaDir.mkdirs();
        }

        if (mediaDir.isDirectory()) {
            File[] fileList = mediaDir.listFiles();
            if (fileList != null && fileList.length > 0) {
                for (int i = 0; i < fileList.length; i++) {
                    String fileFullPath = fileList[i].getAbsolutePath();
                    MediaItem mediaItem = new MediaItem(fileFullPath, null, 0, 0, 0);
                    boolean isVideo = this.isVideoFile(fileFullPath);
                    if (isVideo) {
                        mediaItems.add(mediaItem);
                        mediaItem.setVideoPath(fileFullPath);
                        System.out.print(fileFullPath);
                    }
                }
            }
        }
        return mediaItems;
    }

    /**
     * Shares the file through a FileProvider whose authority is the app package name +
     * ".provider". That authority must match a provider declared by the app, and the file must lie
     * under its configured paths; otherwise getUriForFile throws, and the catch only logs it. A
     * non-null packageName sends straight to that app, while null shows a chooser.
     */
    public void shareVideo(Context mContext, String path, String packageName) {
        try {
            Intent videoShare = new Intent(Intent.ACTION_SEND);
            File file = new File(path);
            Uri photoURI = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
            // The read grant lets the receiving app open the content URI without needing its own
            // storage permission.
            videoShare.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            videoShare.putExtra(Intent.EXTRA_STREAM, photoURI);
            videoShare.setDataAndType(photoURI, "video/mp4");
            videoShare.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.app_name));
            if (packageName != null) {
                videoShare.setPackage(packageName);
                mContext.startActivity(videoShare);
            } else {
                mContext.startActivity(Intent.createChooser(videoShare, mContext.getString(R.string.Share)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Show-----", e.getMessage());
        }
    }

    /**
     * Total bytes of the data partition, computed as block size × block count, e.g. 4096 ×
     * 15,000,000 = 61,440,000,000. Both values are stored as long first, so the product can't
     * overflow int.
     */
    public long getTotalStorageSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long totalStorage = blockSize * totalBlocks;
        return totalStorage;
    }

    /**
     * The image's drawable must be an AnimationDrawable, or the cast throws.
     * AnimationDrawable.start does nothing while the animation runs, so stopping it first makes
     * every call restart from the first frame.
     */
    public void playAnimation(ImageView animation) {
        AnimationDrawable animationDrawable = (AnimationDrawable) animation.getDrawable();
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        animationDrawable.start();
    }

    /**
     * Grabs a frame at half of the reported duration value. Any failure leaves thumb null, and a
     * 480 × 640 black bitmap is used instead. It returns a fresh ARGB_8888 copy and recycles the
     * original thumbnail, so the caller never holds the retriever's bitmap.
     */
    public Bitmap getVideoThumbnail(Context mContext, String outputVideo) {
        Bitmap thumb = null;
        String time = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(outputVideo);
            time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            thumb = retriever.getFrameAtTime(Long.parseLong(time) / 2);
        } catch (Exception ex) {
            Log.e("alex", ex.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (thumb == null) {
            // instance is non-null here, because the private constructor runs only inside
            // getInstance, so any object running this method came from there.
            thumb = instance.createColorBitmap(480, 640, Color.BLACK);
        }
        // The copy is made before thumb is recycled; reading pixels after recycle would throw.
        Bitmap newBitmap = thumb.copy(Bitmap.Config.ARGB_8888, false);
        Bitmap targetBitmap = copyBitmapArgb(newBitmap);
        if (!thumb.isRecycled()) {
            thumb.recycle();
        }
        return targetBitmap;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package the package manager doesn't know,
     * and that case maps to false.
     */
    public boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Truncates milliseconds to whole seconds, e.g. 125400 ms gives 125. It returns 0 when the
     * file or its duration can't be read.
     */
    public int getVideoDurationSeconds(String filePath) {
        long timeInmillisec = 0l;
        try {
            MediaMetadataRetriever retrieve = new MediaMetadataRetriever();
            retrieve.setDataSource(filePath);
            String time = retrieve.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            timeInmillisec = Long.parseLong(time);
            retrieve.release();
        } catch (Exception ex) {
            Log.e("Exception :---------", ex.toString());
        }
        return (int) (timeInmillisec / 1000);
    }

    /**
     * Returns a power of two, doubling while either half dimension divided by it is still above
     * the request. For example, 4000 × 3000 with a request of 1080 × 1080 gives halves of 2000 ×
     * 1500, so the sample becomes 2, then 1000 × 750 stops the loop. An image no larger than the
     * request in both dimensions keeps 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;


        // Only an image larger than the request in some dimension is sampled down; smaller images
        // decode at full size.
        if (width > reqWidth || height > reqHeight) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Double inSampleSize (a power of 2) while either half dimension is still
            // larger than the requested one.
            while ((halfHeight / inSampleSize) > reqHeight
                    || (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * x is the duration in whole seconds and y is the duration in milliseconds. Both are 0 on
     * failure. Example: 125400 ms gives (125, 125400).
     */
    public Point getVideoDurationPair(String filePath) {
        // Both values stay 0 when setDataSource, extractMetadata or parseLong fails.
        long timeInmillisec = 0l;
        long seconds = 0l;
        try {
            MediaMetadataRetriever retrieve = new MediaMetadataRetriever();
            retrieve.setDataSource(filePath);
            String time = retrieve.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            timeInmillisec = Long.parseLong(time);
            seconds = timeInmillisec / 1000;
            retrieve.release();
        } catch (Exception ex) {
            Log.e("Exception :---------", ex.toString());
        }
        return new Point((int) seconds, (int) timeInmillisec);
    }

    /**
     * Starts from 24 and keeps it when there is no video track, the track has no frame-rate key,
     * or setDataSource throws IOException. If several tracks are video, the last one read wins.
     * The extractor is released in finally on every path.
     */
    public int getVideoFrameRate(String filePath) {
        int frameRate = 24;
        MediaExtractor m = new MediaExtractor();
        try {
            m.setDataSource(filePath);
            int numTracks = m.getTrackCount();
            for (int i = 0; i < numTracks; i++) {
                MediaFormat format = m.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Only tracks whose MIME type starts with "video/" are read; audio and other
                // tracks are skipped.
                if (mime.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                }
            }
        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            m.release();
        }
        return frameRate;
    }

    /**
     * Overwrites the file at path with PNG bytes whatever its extension. The PNG encoder is
     * lossless, so the quality value has no effect on the output. Decoding is sampled against
     * 2000x2000. A file that can't be decoded is left as it is and null is returned.
     */
    public Bitmap rewriteImageAsPng(String path, int quality) throws IOException {
        Bitmap bitmap = null;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int photoRotation = -1;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    photoRotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    photoRotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    photoRotation = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    photoRotation = 0;
                    break;
            }
            if (photoRotation != -1) {
                // 2000 × 2000 only sets the sample size, e.g. a 4000 × 3000 photo has halves of
                // 2000 × 1500 and keeps sample 1 at full size, while 6000 × 4000 gets sample 2 and
                // decodes at 3000 × 2000.
                bitmap = decodeScaledBitmap(path, 2000, 2000, photoRotation);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return null;
        }
        // Written only after a successful decode, so the rotation is now in the pixels. The file
        // is opened for writing only at this point, so a failed decode leaves the original
        // untouched.
        FileOutputStream out = new FileOutputStream(new File(path));
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        out.flush();
        out.close();

        return bitmap;
    }

    /**
     * Returns the first free name among wonder_video.mp4, wonder_video1.mp4 and so on, inside the
     * plain Temp folder.
     */
    public String newWonderVideoPath() {
        final File dir = getTempDir();
        int i = 0;
        File file = new File(dir, "wonder_video" + ".mp4");
        while (file.exists()) {
            i++;
            file = new File(dir, "wonder_video" + i + ".mp4");
        }
        Log.d("Constraints", "startTrim: dest: " + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * densityDpi / 160 is the pixels-per-dp scale, e.g. 420 dpi gives 2.625, so 105 px becomes 40
     * dp.
     */
    public float pxToDp(final float px, Context context) {
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * Swaps width and height when the stored rotation is 90 or 270, so the result matches how the
     * video is shown, e.g. 1920 × 1080 with rotation 90 gives (1080, 1920). On any failure the
     * point stays (0, 0), because x and y are assigned only at the end.
     */
    public Point getVideoDimensions(Context context, String filePath) {
        Point videoSize = new Point();
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(context, Uri.fromFile(new File(filePath).getAbsoluteFile()));

            String video_width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String video_height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            int width = Integer.parseInt(video_width);
            int height = Integer.parseInt(video_height);
            int rotation = 0;
            // The rotation key is read only from API 17 onward; on older versions rotation stays 0
            // and no swap happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                rotation = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            }
            int temp;
            if (rotation == 90 || rotation == 270) {
                temp = width;
                width = height;
                height = temp;
            }
            videoSize.x = width;
            videoSize.y = height;

        } catch (Exception ex) {
            Log.e("e---", ex.toString());
        } finally {
            try {
                metaRetriever.release();
            } catch (Exception ignored) {
            }
        }
        return videoSize;
    }

    /**
     * Copies an asset from the assets root into .themeVideo, but only when no file with that name
     * is there yet. An existing copy is kept as it is. It returns the target File in both cases,
     * or null when the asset can't be opened.
     */
    public File copyThemeVideo(Context context, String filename) {
        AssetManager assetManager = context.getAssets();

        InputStream in = null;
        OutputStream out = null;
        File outFile = null;
        try {
            in = assetManager.open(filename);

            String outDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                    File.separator + APP_FOLDER_NAME + File.separator + ".themeVideo"
            ).getAbsolutePath();
            File outDirF = new File(outDir);
            if (!outDirF.exists()) {
                outDirF.mkdirs();
            }
            outFile = new File(outDirF, filename);
            // When the file already exists, out stays null, so the finally block closes only the
            // asset stream.
            if (!outFile.exists()) {
                out = new FileOutputStream(outFile);
                copyStream(in, out);
            }
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + filename, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
        }
        return outFile;
    }

    /**
     * The first point gives the aspect ratio and the second the bounding box. Width is tried
     * first: 1920 × 1080 into 720 × 1280 gives 720 × 405. A height that overflows the box switches
     * to height-bound: 1920 × 1080 into 1280 × 500 gives 500 × 888 after truncation.
     */
    public Point fitSize(Point videoSize, Point fitSize) {
        Point fitP = new Point();
        float aspectRatio = videoSize.x / (float) videoSize.y;
        float newWidth = fitSize.x;
        float newHeight = newWidth / aspectRatio;
        if (newHeight > fitSize.y) {
            newHeight = fitSize.y;
            newWidth = newHeight * aspectRatio;
        }
        fitP.x = (int) newWidth;
        fitP.y = (int) newHeight;
        return fitP;
    }

    /**
     * Copies the file's bytes unchanged to .TempImage/imgNN.jpg, e.g. frame 3 gives img03.jpg,
     * whatever the source format. It returns null when the source can't be opened. Names match
     * saveJpegImage, so the two overwrite each other for the same frame. The context argument is
     * not used.
     */
    public File copyImageToTemp(Context context, String filename, int frame) {
        InputStream in = null;
        OutputStream out = null;
        File outFile = null;
        try {
            in = new FileInputStream(filename);

            String outDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                    File.separator + APP_FOLDER_NAME + File.separator + ".TempImage"
            ).getAbsolutePath();
            File outDirF = new File(outDir);
            if (!outDirF.isDirectory()) {
                outDirF.mkdirs();
            }
            // The %02d format pads frames 0–9 to two digits so the names sort in frame order up to
            // 99.
            String sframe = String.format("%02d", frame);
            String imageName = "img" + sframe;
            String fullFileName = imageName + ".jpg";
            outFile = new File(outDirF, fullFileName);
            out = new FileOutputStream(outFile);
            copyStream(in, out);
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + filename, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
        }
        return outFile;
    }

    /**
     * Copies from to to through file channels, but only when the external storage root is writable
     * and the source exists. Any exception is swallowed, so failure is silent. The return value is
     * always the external storage root, not the copied file.
     */
    public File copyFile(String from, String to) {

        File sd = Environment.getExternalStorageDirectory();

        try {
            if (sd.canWrite()) {
                String currentFilePath = from.toString();
                String newFilePath = to.toString();

                // A path with no "/" gives -1 here, and substring(0, -1) then throws, which the
                // empty catch absorbs.
                int pos = currentFilePath.lastIndexOf("/");
                String path = currentFilePath.substring(0, pos);
                String name = currentFilePath.substring(pos + 1, currentFilePath.length());

                File currentFile = new File(path, name);
                File newFile = new File(newFilePath);
                if (currentFile.exists()) {
                    FileChannel src = new FileInputStream(currentFile).getChannel();
                    FileChannel dst = new FileOutputStream(newFile).getChannel();
                    // transferFrom copies starting at position 0 of the destination, up to the
                    // source size in bytes.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
            }
        } catch (Exception e) {

        }
        return sd;
    }

    /**
     * Sets the adaptive size before requesting the ad, since an AdView must have its size before
     * loadAd. getAdSize needs an Activity context.
     */
    public void loadAdView(Context mContext, AdView adView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdSize(getAdSize(mContext));
        adView.loadAd(adRequest);
    }

    /**
     * Like captureView but without the layout call, so the view is drawn at its current layout as
     * it stands.
     */
    public Bitmap captureViewDraw(View view) {
        int width = view.getWidth();
        int height = view.getHeight();

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        view.draw(canvas);
        return result;
    }

    /**
     * Copies assets/musictheme/<filename> into .themeMusic only when it is not already there,
     * following the same rules as copyThemeVideo. listThemeMusic reads this folder.
     */
    public File copyMusicTheme(Context context, String filename) {
        AssetManager assetManager = context.getAssets();

        InputStream in = null;
        OutputStream out = null;
        File outFile = null;
        try {
            in = assetManager.open("musictheme" + "/" + filename);

            String outDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                    File.separator + APP_FOLDER_NAME + File.separator + ".themeMusic"
            ).getAbsolutePath();
            File outDirF = new File(outDir);
            if (!outDirF.exists()) {
                outDirF.mkdirs();
            }
            outFile = new File(outDirF, filename);
            if (!outFile.exists()) {
                out = new FileOutputStream(outFile);
                copyStream(in, out);
            }
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + filename, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
        }
        return outFile;
    }

    /**
     * SRC_IN keeps each pixel's alpha and replaces its colour, so every visible pixel takes the
     * tint, e.g. a half-transparent red pixel tinted white becomes half-transparent white. Fully
     * transparent pixels stay transparent.
     */
    public Bitmap tintBitmap(Bitmap bitmap, int color) {
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawColor(color, PorterDuff.Mode.SRC_IN);
        return outputBitmap;
    }

    /**
     * Copies assets/videotheme/<filename> into the hidden .videotheme folder, a different folder
     * from the .themeVideo one that copyThemeVideo fills and listThemeVideos reads. An existing
     * file is kept as it is.
     */
    public File copyVideoTheme(Context context, String filename) {
        AssetManager assetManager = context.getAssets();

        InputStream in = null;
        OutputStream out = null;
        File outFile = null;
        try {
            in = assetManager.open("videotheme" + "/" + filename);

            String outDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                    File.separator + APP_FOLDER_NAME + File.separator + ".videotheme"
            ).getAbsolutePath();
            File outDirF = new File(outDir);
            if (!outDirF.exists()) {
                outDirF.mkdirs();
            }
            outFile = new File(outDirF, filename);
            if (!outFile.exists()) {
                out = new FileOutputStream(outFile);
                copyStream(in, out);
            }
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + filename, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
        }
        return outFile;
    }

    /**
     * A new ARGB bitmap starts fully transparent; drawing a rectangle over its full size with the
     * default fill style paints every pixel in the background colour.
     */
    public Bitmap createColorBitmap(int width, int height, int background) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(background);
        canvas.drawRect(0, 0, width, height, paint);
        return bitmap;
    }

    /**
     * Keeps the wanted width and derives the height unless the image is taller than wanted while
     * no wider than wanted. For example, into 800 × 600: 1000 × 500 gives 800 × 400, 200 × 100 is
     * scaled up to 800 × 400, and 400 × 1000 takes the else branch, giving 240 × 600.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        float imgWidth = bitmap.getWidth();
        float imgHeight = bitmap.getHeight();
        float width = wantedWidth;
        float height = wantedHeight;
        float ratioBitmap = imgWidth / imgHeight;
        float inverseRatio = imgHeight / imgWidth;
        // Keep the wanted width unless only the height is too large.
        if (imgWidth > width || !(imgHeight > height)) {
            height = width * inverseRatio;
        } else {
            width = height * ratioBitmap;
        }

        return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, false);
    }

    /**
     * Decodes in two passes: first the bounds only, to pick a sample size with
     * calculateInSampleSize, then the real decode, rotated when rotation is non-zero. Each pass
     * opens its own stream on the file. A missing file returns null.
     */
    public Bitmap decodeScaledBitmap(final String path, final int targetWidth, final int targetHeight, int rotation) {

        try {
            final File file = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight
            // are filled in, and they feed the sample size.
            BitmapFactory.decodeStream(new FileInputStream(file), null, options);
            final int sampleSize = calculateInSampleSize(options, targetWidth, targetHeight);

            // Decode it for real
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sampleSize;
            decodeOptions.inPurgeable = true;
            decodeOptions.inJustDecodeBounds = false;
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Mutable, so callers can draw on the decoded bitmap directly.
            decodeOptions.inMutable = true;
            if (rotation != 0) {
                Bitmap orignal = BitmapFactory.decodeStream(new FileInputStream(file), null, decodeOptions);
                Matrix matrix = new Matrix();
                // A 90 or 270 degree rotation swaps the dimensions, e.g. 2000 × 1500 becomes 1500
                // × 2000. The true flag filters while rotating.
                matrix.preRotate(rotation);
                Bitmap rotatedBitmap = Bitmap.createBitmap(orignal, 0, 0, orignal.getWidth(), orignal.getHeight(), matrix, true);
                // createBitmap can return the source object itself, so the original is recycled
                // only when a new bitmap was made; otherwise the returned bitmap would be
                // recycled.
                if (rotatedBitmap != orignal) {
                    orignal.recycle();
                }
                return rotatedBitmap;
            } else {
                return BitmapFactory.decodeStream(new FileInputStream(file), null, decodeOptions);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies theme1.mp4 through theme7.mp4 from the assets root into .themeVideo, skipping any
     * that already exist.
     */
    public void copyThemeVideos(Context context) {
        copyThemeVideo(context, "theme1" + ".mp4");
        copyThemeVideo(context, "theme2" + ".mp4");
        copyThemeVideo(context, "theme3" + ".mp4");
        copyThemeVideo(context, "theme4" + ".mp4");
        copyThemeVideo(context, "theme5" + ".mp4");
        copyThemeVideo(context, "theme6" + ".mp4");
        copyThemeVideo(context, "theme7" + ".mp4");
    }


    /**
     * Deletes each direct entry of the folder with File.delete, then the folder itself. A plain
     * file is deleted directly. Exceptions are logged and not rethrown.
     */
    public void deleteRecursively(File activeImageDir) {
        try {
            if (activeImageDir.exists()) {
                if (activeImageDir.isDirectory()) {
                    File files[] = activeImageDir.listFiles();
                    for (File file : files) {
                        file.delete();
                    }
                }
                activeImageDir.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies music1.mp3 through music7.mp3 from assets/musictheme into .themeMusic, skipping any
     * that already exist.
     */
    public void copyMusicThemes(Context context) {
        copyMusicTheme(context, "music1" + ".mp3");
        copyMusicTheme(context, "music2" + ".mp3");
        copyMusicTheme(context, "music3" + ".mp3");
        copyMusicTheme(context, "music4" + ".mp3");
        copyMusicTheme(context, "music5" + ".mp3");
        copyMusicTheme(context, "music6" + ".mp3");
        copyMusicTheme(context, "music7" + ".mp3");
    }


    /**
     * Removes the MediaStore rows whose DATA column matches the file. The canonical path is tried
     * first because links such as /sdcard resolve to a different stored path. The absolute path is
     * tried next only when nothing was deleted and the two strings differ. If getCanonicalPath
     * fails, the absolute path is used for both attempts, and the second one is skipped.
     */
    public void deleteMediaFile(ContentResolver resolver, File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = resolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                resolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * Opens a chooser, titled sendMail, for mailto apps, with the address, subject and body filled
     * in. The result comes back to the Activity's onActivityResult under requestCode. The context
     * must be an Activity, or the cast throws.
     */
    public void sendEmail(Context mContext, String subject, String mailContent, String emailId, String sendMail, int requestCode) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", emailId, null));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, mailContent);
            ((Activity) mContext).startActivityForResult(Intent.createChooser(intent, sendMail), requestCode);
        } catch (android.content.ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }

    /**
     * Returns the .TempImage path without creating it; the delete call runs only when that path is
     * not a directory.
     */
    public File getTempImageFile() {
        File forderFile = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                File.separator + APP_FOLDER_NAME + File.separator + ".TempImage");
        if (!forderFile.isDirectory()) {
            forderFile.delete();
        }
        return forderFile;
    }

    /**
     * Opens the store's web page for packageName with ACTION_VIEW, so any app that handles the
     * https link can open it. The result comes back under requestCode. Errors, including a
     * non-Activity context, are only logged.
     */
    public void openPlayStore(Context mContext, String packageName, int requestCode) {
        try {
            String url = "https://play.google.com/store/apps/details?id=" + packageName;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            ((Activity) mContext).startActivityForResult(i, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
