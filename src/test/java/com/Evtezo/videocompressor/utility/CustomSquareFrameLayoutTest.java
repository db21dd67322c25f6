/*
 * Checks two helpers without an activity: the square frame layout's measuring, and
 * RecyclerItemClickListener turning a tap on a list row into an item click. Each test builds its
 * views on the application context and drives measure, layout and touch by hand.
 */
package com.Evtezo.videocompressor.utility;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorveno.multiple_media_picker.Fragments.ImagesFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomSquareFrameLayoutTest {

    @Test
    public void layoutAndItsFillingChildAreAsTallAsWide() {
        CustomSquareFrameLayout square = new CustomSquareFrameLayout(RuntimeEnvironment.getApplication());
        View child = new View(square.getContext());
        square.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Width is exactly 200 and height may be anything up to 500; a square layout must report
        // 200 for both.
        square.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(200, square.getMeasuredHeight());
        // The MATCH_PARENT child must also be 200 tall, so the square size reaches the children
        // and is not only reported by the layout.
        assertEquals(200, child.getMeasuredHeight());
    }

    @Test
    public void aTapOnAListRowReachesTheItemClickListener() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Each row is 100 px tall, so in a 300 px list rows 0, 1 and 2 span y 0–100,
                // 100–200 and 200–300.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        List<Integer> clicked = new ArrayList<>();
        list.addOnItemTouchListener(new RecyclerItemClickListener(list.getContext(), list, new ImagesFragment.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clicked.add(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        // Measuring and laying out at 300x300 creates all three rows; without this the list has no
        // children for a touch to hit.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 300);

        long t = SystemClock.uptimeMillis();
        // y = 150 falls in row 1 by the row heights above, and x = 50 is inside the 300 px width.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 150, 0));
        // The up comes 50 ms after the down, well short of a long press, so this is a plain tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 150, 0));
        // Exactly one click at position 1; a doubled report or a missed tap fails this list
        // equality.
        assertEquals(List.of(1), clicked);
    }
}
