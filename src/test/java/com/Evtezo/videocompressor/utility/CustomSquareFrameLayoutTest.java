package com.Evtezo.videocompressor.utility;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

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
        square.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(200, square.getMeasuredHeight());
        assertEquals(200, child.getMeasuredHeight());
    }
}
