// Stand-in for the PhotoView library's Info (com.bm.library, not served by any registry): where an
// image sits on screen, the start or end point of PhotoView's zoom animation. Nothing reads its
// values, so it keeps none.
package com.bm.library;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class Info {

    public Info(RectF rect, RectF imageRect, RectF widgetRect, RectF baseRect, PointF screenCenter,
                float scale, float degrees, ImageView.ScaleType scaleType) {
    }
}
