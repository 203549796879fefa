/*
 * Builds an Info whose first rectangle is a zero-size point at the centre of the screen.
 */
package com.alsavo.helper.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bm.library.Info;

@SuppressWarnings("unused")
public final class PhotoViewUtils {

    @NonNull
    public static Info getCenterInfo(@NonNull Context context) {
        Point size = ScreenUtils.getScreenSize(context);
        // The screen size is halved with integer division: a 1080 by 1920 screen gives the point
        // (540, 960). The other rectangles and the point are empty.
        return new Info(new RectF(size.x / 2, size.y / 2, size.x / 2, size.y / 2), new RectF(), new RectF(), new RectF(), new PointF(), 1.F, 0, ImageView.ScaleType.CENTER_INSIDE);
    }

}
