package com.Evtezo.videocompressor.utility;

import android.content.Context;

import java.io.File;

/**
 * Where the feedback sheet's answer leads, and the folder of the app's cache images.
 */
public class RatingStore {

    private static final int RATE_REQUEST = 301;

    private static RatingStore instance;

    public static RatingStore getInstance() {
        if (instance == null) {
            instance = new RatingStore();
        }
        return instance;
    }

    private RatingStore() {
    }

    /** The folder of cache images (created when missing). */
    public String getFolderPath(Context context) {
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * Acts on the feedback sheet's button. With rate, the app's Play Store page opens, where the user
     * can rate it or write a review. context must be an Activity.
     */
    public void handleFeedback(Context context, boolean rate) {
        if (rate) {
            MediaUtils2.getInstance().openPlayStore(context, context.getPackageName(), RATE_REQUEST);
        }
    }
}
