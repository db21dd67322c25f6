package com.lorveno.multiple_media_picker.Fragments;

import android.net.Uri;
import android.provider.MediaStore;

import com.lorveno.multiple_media_picker.OpenGallery;

import java.util.ArrayList;
import java.util.List;

import model.MediaItem;

/** Gallery's image page: the device's image folders. */
public class ImagesFragment extends BucketsFragment {

    /** The images of the folder opened last, shown by OpenGallery. */
    public static List<MediaItem> images = new ArrayList<>();

    public interface OnItemClickListener extends OpenGallery.OnItemClickListener {
    }

    @Override
    Uri contentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    List<MediaItem> openedItems() {
        return images;
    }

    @Override
    String source() {
        return "Images";
    }
}
