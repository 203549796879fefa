// Stand-in for the PhotoView library's Info (com.bm.library, not served by any registry): where an
// image sits on screen, the start or end point of PhotoView's zoom animation. It only keeps its
// values.
package com.bm.library;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class Info {

    final RectF mRect;
    final RectF mImageRect;
    final RectF mWidgetRect;
    final RectF mBaseRect;
    final PointF mScreenCenter;
    final float mScale;
    final float mDegrees;
    final ImageView.ScaleType mScaleType;

    public Info(RectF rect, RectF imageRect, RectF widgetRect, RectF baseRect, PointF screenCenter,
                float scale, float degrees, ImageView.ScaleType scaleType) {
        mRect = rect;
        mImageRect = imageRect;
        mWidgetRect = widgetRect;
        mBaseRect = baseRect;
        mScreenCenter = screenCenter;
        mScale = scale;
        mDegrees = degrees;
        mScaleType = scaleType;
    }
}
