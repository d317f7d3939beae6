/*
 * Draws a rounded handle on the right edge whose height position follows how far the attached list
 * is scrolled, and turns a drag on a right-hand strip into jumps to list positions.
 * setRecyclerView hooks a scroll listener that only invalidates, so each draw recomputes the
 * handle from the RecyclerView's vertical scroll range, extent and offset. A drag must start with
 * ACTION_DOWN inside the strip, which sets dragging; MOVE events act only while dragging, and UP
 * or CANCEL clear it along with the bubble text. While dragging, onDraw places the handle from
 * dragFraction set by scrollTo instead of from the list, and draws the bubble beside it.
 */
package com.pelsatec.myutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A drag handle drawn on the right edge over a RecyclerView. Dragging it jumps through the list
 * and shows a round bubble with the section title of the row reached, when the adapter is a
 * {@link SectionTitleProvider}. Lay it over the RecyclerView (same parent, drawn above it).
 */
public class FastScroller extends View {

    /**
     * Adapters implement this to give the bubble text for a row, e.g. its first letter.
     */
    public interface SectionTitleProvider {
        String getSectionTitle(int position);
    }

    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF handleRect = new RectF();

    /**
     * All sizes are converted from dp to pixels once in the constructor; touchWidth is the width
     * of the strip at the right edge where a touch may start a drag.
     */
    private final float handleWidth, handleHeight, handleMargin, bubbleSize, bubbleGap, touchWidth;

    private RecyclerView recyclerView;
    private boolean dragging = false;
    /**
     * Handle position from 0 to 1 while dragging, set by scrollTo, so the handle follows the
     * finger rather than the list's own offset.
     */
    private float dragFraction = 0f;
    private String bubbleText = null;

    /**
     * This view is not a child of the list, so it must be told to redraw on every scroll for the
     * handle to track the list.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            invalidate();
        }
    };

    public FastScroller(Context context) {
        super(context);
        handleWidth = dp(6);
        handleHeight = dp(48);
        handleMargin = dp(4);
        bubbleSize = dp(48);
        bubbleGap = dp(8);
        touchWidth = dp(32);
        handlePaint.setColor(0xFF757575);
        bubblePaint.setColor(0xFF3F51B5);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics()));
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The width this view needs beside the list: bubble, gap, handle and margin.
     */
    public int getPreferredWidth() {
        return (int) Math.ceil(bubbleSize + bubbleGap + handleWidth + handleMargin);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Detaches from the previous list so it stops invalidating this view; passing null leaves
        // the scroller unattached, and nothing is drawn or dragged.
        if (this.recyclerView != null) this.recyclerView.removeOnScrollListener(scrollListener);
        this.recyclerView = recyclerView;
        if (recyclerView != null) recyclerView.addOnScrollListener(scrollListener);
        invalidate();
    }

    public void setBubbleColor(int color) {
        bubblePaint.setColor(color);
        invalidate();
    }

    public void setHandleColor(int color) {
        handlePaint.setColor(color);
        invalidate();
    }

    /**
     * False with no list, no adapter, or content that fits in the list's height; then onDraw draws
     * nothing and ACTION_DOWN is not consumed.
     */
    private boolean isScrollable() {
        return recyclerView != null && recyclerView.getAdapter() != null
                && recyclerView.computeVerticalScrollRange() > recyclerView.computeVerticalScrollExtent();
    }

    /**
     * How far down the list is scrolled, from 0 to 1.
     */
    private float scrollFraction() {
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        if (range <= 0) return 0f;
        // For example, range 1000 and offset 250 give 0.25; the clamp keeps overscroll values
        // inside 0 to 1.
        return Math.max(0f, Math.min(1f, recyclerView.computeVerticalScrollOffset() / (float) range));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isScrollable()) return;

        float fraction = dragging ? dragFraction : scrollFraction();
        // The handle travels over the height minus its own height, so its bottom never passes the
        // view's bottom: height 600 px, handle 48 px and fraction 0.5 give top 276.
        float top = fraction * (getHeight() - handleHeight);
        float right = getWidth() - handleMargin;
        handleRect.set(right - handleWidth, top, right, top + handleHeight);
        canvas.drawRoundRect(handleRect, handleWidth / 2, handleWidth / 2, handlePaint);

        if (dragging && bubbleText != null && !bubbleText.isEmpty()) {
            float radius = bubbleSize / 2;
            float cx = handleRect.left - bubbleGap - radius;
            // The bubble centre follows the handle centre but is clamped so the whole circle stays
            // inside the view's top and bottom.
            float cy = Math.max(radius, Math.min(getHeight() - radius, handleRect.centerY()));
            canvas.drawCircle(cx, cy, radius, bubblePaint);
            // Ascent is negative and descent positive, so subtracting half their sum from cy puts
            // the text baseline where the glyphs sit centred on the circle.
            float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(bubbleText, cx, textY, textPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the handle strip starts a drag; any other touch goes on to the
                // list below.
                if (!isScrollable() || event.getX() < getWidth() - touchWidth) return false;
                dragging = true;
                // Keeps the parent from taking the drag over as its own scroll gesture.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                bubbleText = null;
                invalidate();
                return true;
            default:
                // Other actions, such as a second pointer, are consumed only while a drag is in
                // progress.
                return dragging;
        }
    }

    private void scrollTo(float y) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        // An empty adapter has no position to jump to, so dragFraction and the bubble keep their
        // last values.
        if (count == 0) return;
        float usable = getHeight() - handleHeight;
        // Subtracting half the handle height puts the handle centre under the finger. Example:
        // height 600, handle 48, usable 552; y 300 gives (300 - 24) / 552 = 0.5, and with 101
        // items the position is round(0.5 * 100) = 50.
        dragFraction = usable <= 0 ? 0f : Math.max(0f, Math.min(1f, (y - handleHeight / 2) / usable));
        int position = Math.round(dragFraction * (count - 1));

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        // Null when the adapter gives no titles, which keeps the bubble hidden.
        bubbleText = adapter instanceof SectionTitleProvider
                ? ((SectionTitleProvider) adapter).getSectionTitle(position) : null;
        invalidate();
    }
}
