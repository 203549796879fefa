/*
 * Resolves the current theme's selectableItemBackground attribute into a Drawable for touch
 * feedback.
 */
package com.alsavo.helper.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alsavo.helper.R;

/**
 * View的工具类
 */
public final class ViewUtils {

    /**
     * 获取控件选中时，背景的Drawable
     */
    @Nullable
    public static Drawable getSelectedItemDrawable(@NonNull final Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        Drawable drawable = typedArray.getDrawable(0);
        // The array is recycled only after the drawable is read. A theme lacking the attribute
        // yields null.
        typedArray.recycle();
        return drawable;
    }
}
