package com.Evtezo.videocompressor.utility;

import android.os.Environment;

import java.io.File;

/**
 * The app's public picture folder, Pictures/VideoCompressor: compressed photos are saved there and
 * My creations lists them from there.
 */
public class AppDirectories {

    /** The folder's path, made first if it is missing. */
    public static String getAppFolderPath() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "VideoCompressor");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }
}
