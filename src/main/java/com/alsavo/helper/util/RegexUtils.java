/*
 * Checks that a string is exactly eleven digits: a 1, then 3, 4, 5, 7 or 8, then nine more digits.
 */
package com.alsavo.helper.util;

import android.support.annotation.NonNull;

public final class RegexUtils {
    public static boolean validPhone(@NonNull String phone) {
        return phone.matches("^1[34578][0-9]{9}$");
    }
}
