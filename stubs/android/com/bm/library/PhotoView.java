// Stand-in for the PhotoView library's PhotoView (com.bm.library, not served by any registry): a
// plain ImageView without zoom or gestures. animaFrom/animaTo skip the animation: animaTo
// runs its end action right away.
package com.bm.library;

import android.content.Context;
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
     * The Info of an ImageView; Info keeps no values, so none are worked out.
     */
    public static Info getImageViewInfo(ImageView imageView) {
        return new Info(null, null, null, null, null, 1f, 0f, imageView.getScaleType());
    }
}
