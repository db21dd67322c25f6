/*
 * A contract for decoding parts of an image: readSize gives the source dimensions, decodeRegion
 * decodes one source rectangle at a sample size, and reset and isReady handle the decoder's state.
 */
package com.Evtezo.videocompressor.scale;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

public interface RegionDecoder {
    Point readSize(Context context, Uri sourceUri) throws Exception;
    Bitmap decodeRegion(Rect sRect, int sampleSize);
    void reset();
    boolean isReady();
}
