/*
 * Draws the image clipped to the largest circle centred in the view, whose radius is half the
 * smaller side.
 */
package com.alsavo.helper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形ImageView
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class CircleImageView extends AppCompatImageView {

    private final Path mPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        // The path is reused across draws, so it is reset before the circle for the current size
        // is added.
        mPath.reset();
        mPath.addCircle(width / 2, height / 2, Math.min(width / 2, height / 2), Path.Direction.CCW);

        int checkPoint = canvas.getSaveCount();
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        // Restoring to the count taken before save undoes the clip even if the superclass leaves
        // extra saves.
        canvas.restoreToCount(checkPoint);
    }
}
