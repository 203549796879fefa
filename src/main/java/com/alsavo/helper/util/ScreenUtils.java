/*
 * Converts dp and sp to pixels, reads the screen size, and gets or sets an activity's window
 * brightness.
 */
package com.alsavo.helper.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.WindowManager;

@SuppressWarnings("deprecation")
public final class ScreenUtils {

    public static int dpToPx(@NonNull Context context, int dp) {
        // Rounded to the nearest pixel: 3 dp at density 2.625 is 7.875, which gives 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int spToPx(@NonNull Context context, int sp) {
        // scaledDensity also includes the user's font-size setting, so sp results change with that
        // setting.
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @NonNull
    public static Point getScreenSize(@NonNull Context context) {
        Point point = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
        return point;
    }

    public static float getScreenBrightness(@NonNull Activity activity) {
        return activity.getWindow().getAttributes().screenBrightness;
    }

    public static void setScreenBrightness(@NonNull Activity activity, float brightness) {
        // Clamped to 0..1 before it is applied: 1.5 becomes 1 and -0.2 becomes 0.
        if (brightness > 1)
            brightness = 1;
        else if (brightness < 0)
            brightness = 0;

        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.screenBrightness = brightness;
        // The attributes must be set back on the window for the change to take effect.
        activity.getWindow().setAttributes(layoutParams);
    }

}
