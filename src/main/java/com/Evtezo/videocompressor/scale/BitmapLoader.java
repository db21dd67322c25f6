/*
 * Declares how a Bitmap is loaded from a Uri; an implementation may throw any exception.
 */
package com.Evtezo.videocompressor.scale;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface BitmapLoader {
    Bitmap load(Context context, Uri uri) throws Exception;
}
