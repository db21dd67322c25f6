/*
 * Turns touch gestures on RecyclerView rows into item click and long-click calls on a listener. A
 * GestureDetector decides which gesture happened, and the row under the touch point and its
 * adapter position are passed on.
 */
package com.Evtezo.videocompressor.utility;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorveno.multiple_media_picker.Fragments.ImagesFragment;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private ImagesFragment.OnItemClickListener listener;
    private GestureDetector gestureDetector;

    public RecyclerItemClickListener (Context context, final RecyclerView recyclerView, ImagesFragment.OnItemClickListener listener) {
        this.listener = listener;
        // Returning true on tap-up lets the detector report a completed tap, which gates the click
        // call in onInterceptTouchEvent.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The row is found from the press coordinates. Presses over empty space call
                // nothing.
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if(childView != null && listener != null) {
                    listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());

        // The && short-circuits, so the detector only receives events that land on a row while a
        // listener is set.
        if(childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }

        // Returning false leaves every event with the RecyclerView, so scrolling keeps working and
        // onTouchEvent here is never called.
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }
}
