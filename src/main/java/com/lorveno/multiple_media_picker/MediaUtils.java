/*
 * Media and device helpers. Static methods convert dp to pixels, test network connectivity and ask
 * the billing library whether any of four products is owned. Instance methods, reached through
 * getInstance, format byte counts and read video duration and dimensions with
 * MediaMetadataRetriever. Both retriever methods log any failure, return a zero result and release
 * the retriever in a finally block.
 */
package com.lorveno.multiple_media_picker;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.fennotro.iaplibrary.BillingManager2;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class MediaUtils {

    /**
     * Created by getInstance on its first call and reused after that.
     */
    private static MediaUtils instance;

    /**
     * Constructor
     */
    private MediaUtils() {
    }

    /**
     * dp is multiplied by density. Adding 0.5 rounds to the nearest pixel: 10 at
     * density 2.625 gives 26.25 + 0.5, which truncates to 26. A null context returns -1.
     */
    public static int dpToPx(Context context, float dp) {
        if (context != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            return (int) (dp * displayMetrics.density + 0.5f);
        }
        return -1;
    }

    /**
     * Singleton method
     */
    public static MediaUtils getInstance() {
        if (instance == null) {
            instance = new MediaUtils();
        }
        return instance;
    }

    /**
     * Check if internet is available
     *
     * @param context
     * @return networkConnectivity
     */
    public static boolean isNetworkConnected(Context context) {
        // Returns false for a null context, when there is no active network (null NetworkInfo),
        // and when any exception is thrown while querying.
        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo netInfo = cm.getActiveNetworkInfo();
                return netInfo != null && netInfo.isConnected();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean hasActiveSubscription(Context mContext) {
        // Builds a new billing manager on every call. The four product IDs come from string
        // resources, and the || chain stops at the first one reported purchased.
        BillingManager2 manager = BillingManager2.builder(mContext).build();
        return (manager.isPurchased(mContext.getResources().getString(R.string.weekly_subs)) ||
                manager.isPurchased(mContext.getResources().getString(R.string.monthly_subs)) ||
                manager.isPurchased(mContext.getResources().getString(R.string.yearly_subs)) ||
                manager.isPurchased(mContext.getResources().getString(R.string.onetime_sku)));
    }

    public String formatFileSize(long bytes) {

        // Each unit is the previous one divided by 1024, and the first unit whose value is
        // strictly above 1 is used. 1536 bytes gives kb 1.5 and "1.50 KB". Exactly 1024 bytes
        // gives kb 1.0, which fails the test and prints "1024.00 Bytes".
        double byteCount = bytes, kb = byteCount / 1024, mb = kb / 1024, gb = mb / 1024, tb = gb / 1024;
        // Always prints two decimal places; for example, 0 bytes prints "0.00 Bytes".
        DecimalFormat format = new DecimalFormat("0.00");
        String size;

        if (tb > 1)
            size = format.format(tb) + " TB";
        else if (gb > 1)
            size = format.format(gb) + " GB";
        else if (mb > 1)
            size = format.format(mb) + " MB";
        else if (kb > 1)
            size = format.format(kb) + " KB";
        else
            size = format.format(byteCount) + " Bytes";

        return size;
    }



    /**
     * This method returns the file size.
     *
     * @param context Application Context
     * @param path File path
     * @return File Size
     * @throws IOException
     */
    public String getFileSize(Context context, String path) throws IOException {
        File file = new File(path);
        // File.length() is 0 for a missing file, so a bad path yields "0.00 Bytes" rather than an
        // exception.
        long size = file.length();
        return formatFileSize(size);
    }

    /**
     * Finds the media duration in seconds.
     *
     * @param uri File path
     * @return Duration
     */
    public int getVideoDuration(String uri) {
        long timeInMillisec = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(uri);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A null or non-numeric duration makes parseLong throw, and the catch then leaves the
            // result at 0.
            timeInMillisec = Long.parseLong(time);
            // Integer division truncates, so 2999 ms gives 2 seconds.
            timeInMillisec = timeInMillisec / 1000;
        } catch (Exception e) {
            Log.e("Exception :---------", e.toString());
        } finally {
            try {
                // Release failures are swallowed so they cannot replace the value already
                // computed.
                retriever.release();
            } catch (Exception e) {
            }
        }
        return (int) timeInMillisec;
    }

    /**
     * This method returns the file size.
     *
     * @param context Application Context
     * @param path File path
     * @return File Size
     */
    public String getFormattedFileSize(Context context, String path) {
        File file = new File(path);
        long size = file.length();
        return formatFileSize(size);
    }

    public Point getVideoDimensions(Context context, String uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Point point = new Point();
        try {
            retriever.setDataSource(context, Uri.fromFile(new File(uri)));
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotationDegrees = 0;
            // Rotation is read only from API 17 on; on older devices it stays 0 and the sides are
            // never swapped.
            if (Build.VERSION.SDK_INT >= 17)
                rotationDegrees = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // rotated video: swap width and height
            if (rotationDegrees == 90 || rotationDegrees == 270) {
                // For example, a 1920x1080 recording tagged 90 degrees reports 1080x1920, its size
                // as displayed.
                int temp = width;
                width = height;
                height = temp;
            }

            // The point is filled only after all three values parse, so any failure returns (0,
            // 0).
            point.x = width;
            point.y = height;
        } catch (Exception e) {
            Log.e("e---", e.toString());
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {

            }

        }
        return point;
    }

}
