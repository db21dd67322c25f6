package com.lorveno.multiple_media_picker.Fragments;

import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import model.MediaItem;

/** Gallery's video page: the device's video folders. */
public class VideosFragment extends BucketsFragment {

    /** The videos of the folder opened last, shown by OpenGallery. */
    public static List<MediaItem> videos = new ArrayList<>();

    @Override
    Uri contentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    List<MediaItem> openedItems() {
        return videos;
    }

    @Override
    String source() {
        return "Videos";
    }
}
