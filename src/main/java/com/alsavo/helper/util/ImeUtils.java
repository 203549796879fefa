/*
 * Hides the soft keyboard for the window that owns the given token; the zero flag asks for no
 * special hiding behavior.
 */
package com.alsavo.helper.util;

import android.content.Context;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.view.inputmethod.InputMethodManager;

public final class ImeUtils {

    public static void hideIme(@NonNull Context context, @NonNull IBinder windowToken) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken, 0);
    }

}
