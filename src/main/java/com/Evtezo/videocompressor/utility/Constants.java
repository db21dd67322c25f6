/*
 * Holds static values shared across screens: mutable selection state, string keys for passing
 * parameters, a grid column count and a default slide type.
 */
package com.Evtezo.videocompressor.utility;

public class Constants {
    public static String selectedPath;

    public static int selectionCount;
    public static String VIDEO_SLIDE_KEY = "VIDEOSLIDE";
    public static String PARAMETER_VIDEO_KEY = "PARAMETER_VIDEO";
    public static String PARAMETER_IMAGE_KEY = "PARAMETER_IMAGE";
    public static String PERCENTAGE_KEY = "PERCENTAGE";
    public static String RESOLUTION_KEY = "RESOLUTION";
    public static String SIZE_KEY = "SIZE";
    public static String BITRATE_KEY = "BITRATE";
    public static int COLUMN_COUNT = 4;

    public static final int DEFAULT_SLIDE_TYPE = 2;
}
