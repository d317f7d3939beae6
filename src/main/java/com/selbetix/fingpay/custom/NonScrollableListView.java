/*
 * A ListView that measures itself tall enough to lay out every row at once, so it never scrolls
 * itself and can sit inside another scrolling container.
 */
package com.selbetix.fingpay.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class NonScrollableListView extends ListView {
    public NonScrollableListView(Context context) {
        super(context);
    }

    public NonScrollableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Measure with the largest possible height so all rows are laid out and the list never scrolls itself.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits, which leaves 30 bits for the size.
        super.onMeasure(widthMeasureSpec, expandSpec);

        // Needs layout params, which a view only has once it is added to a parent; the measured
        // full height is written back so the parent lays out all rows.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = getMeasuredHeight();
    }
}
