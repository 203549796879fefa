// Stand-in for the PhotoView library's PhotoView (com.bm.library, not served by any registry): a
// plain ImageView without zoom or gestures. animaFrom/animaTo skip the animation: animaTo
// runs its end action right away.
package com.bm.library;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
    }

    public void animaFrom(Info info) {
    }

    public void animaTo(Info info, Runnable completeCallBack) {
        if (completeCallBack != null) {
            completeCallBack.run();
        }
    }

    /**
     * The Info of an ImageView as it sits in its window.
     */
    public static Info getImageViewInfo(ImageView imageView) {
        int[] location = new int[2];
        imageView.getLocationInWindow(location);
        RectF rect = new RectF(location[0], location[1],
                location[0] + imageView.getWidth(), location[1] + imageView.getHeight());
        RectF widgetRect = new RectF(0, 0, imageView.getWidth(), imageView.getHeight());
        return new Info(rect, new RectF(rect), widgetRect, new RectF(widgetRect),
                new PointF(rect.centerX(), rect.centerY()), 1f, 0f, imageView.getScaleType());
    }
}
