/*
 * Lets Robolectric tests read real media metadata. setDataSource remembers the file, and
 * extractMetadata first asks Robolectric's own retriever. It falls back to ffprobe only when no
 * value was registered for that key. Each probe runs a separate ffprobe process through
 * TestSupport.probe, which fails the test if ffprobe exits with a nonzero code.
 */
package com.Evtezo.videocompressor;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

/**
 * The device's part for MediaMetadataRetriever: Robolectric's retriever knows only values a test
 * registers, so this one reads real files with ffprobe, as a device's decoder would. Use it with
 * {@code @Config(shadows = ProbingMetadataRetriever.class)}.
 */
@Implements(MediaMetadataRetriever.class)
public class ProbingMetadataRetriever extends ShadowMediaMetadataRetriever {
    /**
     * Set by either setDataSource; it stays null before one is called or when the URI has no path,
     * and then extractMetadata returns only registered values.
     */
    private File file;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        file = new File(path);
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) {
        file = uri.getPath() == null ? null : new File(uri.getPath());
        super.setDataSource(context, uri);
    }

    @Implementation
    @Override
    protected String extractMetadata(int key) {
        // A value that a test registered wins over the file's real one.
        String value = super.extractMetadata(key);
        if (value != null || file == null || !file.isFile()) {
            return value;
        }
        switch (key) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                String seconds = TestSupport.probe(file, null, "format=duration");
                // ffprobe prints the duration in seconds as a decimal. For example, 2.04 becomes
                // 2040, since the duration key is in milliseconds.
                return seconds.isEmpty() ? null : String.valueOf(Math.round(Double.parseDouble(seconds) * 1000));
            case MediaMetadataRetriever.METADATA_KEY_BITRATE:
                return orNull(TestSupport.probe(file, null, "format=bit_rate"));
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return orNull(TestSupport.probe(file, "v:0", "stream=width"));
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return orNull(TestSupport.probe(file, "v:0", "stream=height"));
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                // A file with no video stream has no rotation, so the answer is null; a video
                // stream without a rotate tag reports "0".
                if (TestSupport.probe(file, "v:0", "stream=index").isEmpty()) {
                    return null;
                }
                String degrees = TestSupport.probe(file, "v:0", "stream_tags=rotate");
                return degrees.isEmpty() ? "0" : degrees;
            case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
                // These keys answer "yes" when the first stream of that kind exists, and null
                // otherwise.
                return TestSupport.probe(file, "v:0", "stream=index").isEmpty() ? null : "yes";
            case MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO:
                return TestSupport.probe(file, "a:0", "stream=index").isEmpty() ? null : "yes";
            default:
                return null;
        }
    }

    /**
     * Turns ffprobe's empty output and its N/A placeholder into null, the same answer as for an
     * unknown key.
     */
    private static String orNull(String value) {
        return value.isEmpty() || value.equals("N/A") ? null : value;
    }
}
