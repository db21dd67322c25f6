/*
 * Groups one MediaStore table's files by folder name and shows the folders as a two-column grid.
 * Subclasses choose the table, the static list to fill and the source tag. onCreateView loads the
 * groups first, then derives parallel name, thumbnail and count lists in the map's order for
 * BucketsAdapter. A tap takes that folder's paths and rebuilds the subclass's static list, marking
 * items as picked when Gallery.selectedPaths holds them. It then starts OpenGallery from the host
 * activity.
 */
package com.lorveno.multiple_media_picker.Fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorveno.multiple_media_picker.Adapters.BucketsAdapter;
import com.lorveno.multiple_media_picker.Gallery;
import com.lorveno.multiple_media_picker.OpenGallery;
import com.lorveno.multiple_media_picker.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import model.MediaItem;

/**
 * The device's folders (MediaStore buckets) of one media kind, newest first, each with its newest
 * file as thumbnail and its file count. A tap fills the subclass's list with that folder's items
 * and opens OpenGallery for it, with the result going to Gallery (request 452).
 */
abstract class BucketsFragment extends Fragment {

    /**
     * Maps a folder name to its file paths, newest first. The LinkedHashMap keeps folders in the
     * order their newest file was met.
     */
    private final Map<String, List<String>> buckets = new LinkedHashMap<>();

    /** The MediaStore table of this kind. */
    abstract Uri contentUri();

    /** The static list OpenGallery reads for this kind. */
    abstract List<MediaItem> openedItems();

    /** OpenGallery's "FROM" extra for this kind. */
    abstract String source();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.picker_fragment_buckets, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // Must run before the lists below are built, because they are read from the map.
        loadBuckets();
        final List<String> names = new ArrayList<>(buckets.keySet());
        List<String> thumbs = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        for (List<String> paths : buckets.values()) {
            // A folder is added only together with its first file, so each list holds at least one
            // path. That first path is the newest one.
            thumbs.add(paths.get(0));
            counts.add(paths.size());
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(new BucketsAdapter(names, thumbs, counts, getContext()));
        // Positions index names, which matches the adapter's order.
        recyclerView.addOnItemTouchListener(new OpenGallery.RecyclerClickListener(getContext(), recyclerView,
                new ImagesFragment.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        openBucket(names.get(position));
                    }

                    @Override
                    public void onItemLongClick(View v, int position) {
                    }
                }));
        return view;
    }

    private void loadBuckets() {
        // Cleared so that a recreated view doesn't add the same files twice.
        buckets.clear();
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME};
        // Rows come newest first by modification time. try-with-resources closes the cursor, and a
        // null cursor leaves the map empty.
        try (Cursor cursor = requireContext().getContentResolver().query(contentUri(), projection, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                String bucket = cursor.getString(1);
                // Rows without a file path are skipped. All files whose folder name is null share
                // one null key.
                if (path != null) {
                    List<String> paths = buckets.get(bucket);
                    if (paths == null) {
                        paths = new ArrayList<>();
                        buckets.put(bucket, paths);
                    }
                    paths.add(path);
                }
            }
        }
    }

    private void openBucket(String name) {
        List<MediaItem> items = openedItems();
        // The static list is emptied first, so OpenGallery sees only this folder.
        items.clear();
        for (String path : buckets.get(name)) {
            // Only the path is known here, so audio, duration and size stay empty or zero.
            MediaItem item = new MediaItem(path, null, 0, 0, 0);
            item.setSelected(Gallery.selectedPaths.contains(path));
            items.add(item);
        }
        Intent intent = new Intent(getActivity(), OpenGallery.class);
        intent.putExtra("FROM", source());
        intent.putExtra("bucketName", name);
        // Started from the activity so that Gallery.onActivityResult gets request 452.
        requireActivity().startActivityForResult(intent, Gallery.REQUEST_CODE);
    }
}
