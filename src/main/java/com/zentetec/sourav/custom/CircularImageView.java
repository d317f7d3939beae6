/*
 * Draws the ImageView's normal content through a circular clip that is rebuilt on each draw from
 * the current size and padding. When the padded area has no width or height, it draws the image
 * unclipped instead.
 */
package com.zentetec.sourav.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image clipped to the largest circle that fits inside its padding.
 */
@SuppressLint("AppCompatCustomView")
public class CircularImageView extends ImageView {

    /**
     * Reused across draws and reset before each rebuild, so onDraw creates no new Path per frame.
     */
    private final Path clipPath = new Path();

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        // Example: a 200x120 view with 10 padding on every side leaves 180x100, which gives radius
        // 50 centred at (100, 60).
        float radius = Math.min(width, height) / 2f;
        clipPath.reset();
        clipPath.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, Path.Direction.CW);

        // Restoring to the saved count removes the clip after the image is drawn, so it cannot
        // affect anything drawn later on this canvas.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
