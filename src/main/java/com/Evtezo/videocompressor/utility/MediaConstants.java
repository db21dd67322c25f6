package com.Evtezo.videocompressor.utility;

import java.util.Arrays;
import java.util.List;

// Class for shared media constants
public class MediaConstants {


    // Video file extensions

    public static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4");

    // Audio file extensions
    public static final List<String> AUDIO_EXTENSIONS = Arrays.asList("mp3");


    /**
     * Compile-time constant, so its value is inlined into callers, which must be recompiled if it
     * changes.
     */
    public static final int DEFAULT_COUNT = 2;

}
