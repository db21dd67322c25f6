/*
 * Shows one album's media in a three-column grid and lets the user toggle items into the shared
 * Gallery.selectedPaths list. onCreate reads the "FROM" and "bucketName" extras, copies items from
 * the static ImagesFragment.images or VideosFragment.videos list, and sets up the grid.
 * RecyclerClickListener detects taps by feeding touch events to a GestureDetector, then calls
 * onItemClick with the adapter position. For images the user keeps toggling and confirms with the
 * floating button, which sets the static doneClicked flag; for videos one tap finishes the screen.
 * Gallery reads both the list and the flag when a child activity returns.
 */
package com.lorveno.multiple_media_picker;

import static com.lorveno.multiple_media_picker.Gallery.selectedPaths;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorveno.multiple_media_picker.Adapters.MediaAdapter;
import com.lorveno.multiple_media_picker.Fragments.ImagesFragment;
import com.lorveno.multiple_media_picker.Fragments.VideosFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import model.MediaItem;

public class OpenGallery extends androidx.appcompat.app.AppCompatActivity
{
    /**
     * Static so Gallery can read it in onActivityResult. The floating button sets it true and back
     * sets it false.
     */
    public static boolean doneClicked;
    FloatingActionButton fab;
    private RecyclerView recyclerView;
    private MediaAdapter adapter;
    /**
     * addAll stores the same MediaItem references as the fragment's static list, so setSelected
     * here changes those shared objects.
     */
    private List<MediaItem> mediaItems = new ArrayList<>();
    private String bucketName = "";
    private String source;

    private void setupRecyclerView()
    {
        // The adapter gets the same list the tap handler indexes, so grid positions match list
        // indexes.
        adapter = new MediaAdapter(mediaItems, this);
        GridLayoutManager layoutManager = new GridLayoutManager(this.getApplicationContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // A zero change duration stops the default cross-fade when notifyItemChanged redraws a
        // toggled cell.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(this, recyclerView, new OnItemClickListener()
        {
            @SuppressLint("RestrictedApi")
            @Override
            public void onItemClick(View view, int position)
            {
                // Toggles by path string. A path already present is removed (first occurrence) and
                // its item unmarked; otherwise the path is appended and the item marked.
                if (selectedPaths.contains(mediaItems.get(position).path))
                {
                    selectedPaths.remove(mediaItems.get(position).path);
                    mediaItems.get(position).setSelected(false);
                } else
                {
                    selectedPaths.add(mediaItems.get(position).path);
                    mediaItems.get(position).setSelected(true);
                }

                // Rebinds only the tapped cell so its selection mark updates.
                adapter.notifyItemChanged(position);
                // Any source other than "Images" is treated as video. The screen closes after the
                // first toggle and leaves the result to Gallery, which returns any non-empty
                // selection in mode 1.
                if (source.equals("Images"))
                {
                    if (selectedPaths.size() > 0)
                    {
                        fab.setVisibility(View.VISIBLE);
                    } else
                    {
                        fab.setVisibility(View.GONE);
                    }
                } else
                {
                    fab.setVisibility(View.GONE);
                    finish();
                }
            }

            @Override
            public void onItemLongClick(View view, int position)
            {

            }
        }));
    }

    @Override
    public void onBackPressed()
    {
        // Clears the flag so Gallery does not treat an image selection as confirmed. It only shows
        // its done button for it.
        super.onBackPressed();
        doneClicked = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_open_gallery);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                doneClicked = true;
                Log.i("OpenGallery", " : size " + selectedPaths);
                finish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        if (selectedPaths.size() > 0)
        {
            setTitle(String.valueOf(selectedPaths.size()));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        // getExtras() must be non-null and "FROM" must be present, because source is dereferenced
        // with equals below and on every tap.
        source = getIntent().getExtras().getString("FROM");
        bucketName = getIntent().getExtras().getString("bucketName");
        setTitle(bucketName);
        mediaItems.clear();
        if (source.equals("Images"))
        {
            mediaItems.addAll(ImagesFragment.images);
        } else
        {
            mediaItems.addAll(VideosFragment.videos);
        }
        setupRecyclerView();
    }

    /**
     * Callback for grid cells. position is the adapter position of the touched child.
     */
    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public static class RecyclerClickListener implements RecyclerView.OnItemTouchListener
    {

        private OnItemClickListener listener;
        private GestureDetector gestureDetector;

        public RecyclerClickListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener)
        {
            this.listener = listener;
            // Because onSingleTapUp returns true, gestureDetector.onTouchEvent returns true on the
            // up event of a tap, which is the signal onInterceptTouchEvent waits for. Long presses
            // go straight to the listener from onLongPress, using the child under the press point.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
            {
                @Override
                public boolean onSingleTapUp(MotionEvent event)
                {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e)
                {
                    View view = recyclerView.findChildViewUnder(e.getX(), e.getY());

                    if (view != null && listener != null)
                    {
                        listener.onItemLongClick(view, recyclerView.getChildAdapterPosition(view));
                    }
                }
            });
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
        {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e)
        {
            // Every event passes through the detector, but a click fires only when a child lies
            // under the point and the detector reports a completed tap.
            View childView = view.findChildViewUnder(e.getX(), e.getY());

            if (childView != null && listener != null && gestureDetector.onTouchEvent(e))
            {
                listener.onItemClick(childView, view.getChildAdapterPosition(childView));
            }
            // Always returning false means the RecyclerView never takes over the gesture, so
            // scrolling and the child's own touch handling keep working.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent motionEvent)
        {
        }
    }
}
