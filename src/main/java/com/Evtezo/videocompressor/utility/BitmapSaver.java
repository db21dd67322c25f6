/*
 * Writes a Bitmap to a file in a format chosen by the path's suffix, then broadcasts a media scan
 * request so the file appears in the gallery. saveBitmap creates a time-stamped JPEG name in the
 * folder from AppDirectories.getAppFolderPath. The path is returned on success, and null is
 * returned on an IOException.
 */
package com.Evtezo.videocompressor.utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver extends AppDirectories {
    /**
     * Uses the current time in milliseconds as the file name, so two saves in the same millisecond
     * write the same path.
     */
    public static String saveBitmap(Context context, Bitmap orgBitmap, int quality){
        return saveBitmapToPath(context, orgBitmap, AppDirectories.getAppFolderPath() + "/" + System.currentTimeMillis() + ".jpg", quality);
    }

    // save orgBitmap in gallery
    public static String saveBitmapToPath(Context context, Bitmap orgBitmap, String newPath, int quality) {
        Log.i("ALEX", "saving Bitmap : " + newPath);
        try {
            FileOutputStream files = new FileOutputStream( newPath);
            BufferedOutputStream bo = new BufferedOutputStream(files);

            // The suffix check is case-sensitive, so ".JPG" matches no branch. quality is passed
            // to each compress call unchanged.
            if (newPath.endsWith(".jpg")) {
                orgBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bo);
            } else if (newPath.endsWith(".png")) {
                orgBitmap.compress(Bitmap.CompressFormat.PNG, quality, bo);
            } else if (newPath.endsWith(".webp")) {
                orgBitmap.compress(Bitmap.CompressFormat.WEBP, quality, bo);
            }

            // The stream is flushed and closed before the scan broadcast, so the scanner reads a
            // complete file.
            bo.flush();
            bo.close();

            // Inform the media scanner about this file, so that it is refreshed in the gallery
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(newPath))));

        } catch (IOException e) {
            Log.e("ALEX", "Err when saving bitmap...");
            e.printStackTrace();
            return null;
        }
        Log.i("ALEX", "Bitmap " + newPath + " saved!");

        return newPath;
    }
}
