/*
 * Helpers that format a signed millisecond count as clock-style text, and split a delimited string
 * into a list or join a list back into one string.
 */
package com.alsavo.helper.util;

import android.support.annotation.NonNull;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class StringUtils {

    /**
     * 将毫秒时间转成易读的字符串
     */
    @NonNull
    public static String millisToString(final long millis) {
        // 是否为负数
        final boolean negative = millis < 0;
        // 取绝对值，并换算秒
        long seconds = Math.abs(millis) / 1000;
        // 秒
        int second = (int) (seconds % 60);
        // Seconds are removed first, then minutes, so whole hours are left in seconds. For
        // example, 3,725,000 ms gives 3725 s, which is second 5, minute 2 and hour 1. Any part of
        // a second is dropped.
        seconds = seconds / 60;
        // 分
        int minute = (int) (seconds % 60);
        seconds = seconds / 60;
        // 时
        int hour = (int) seconds;
        // 数字格式
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.CHINA);
        // 给分秒填充零
        format.applyPattern("00");
        // 拼接
        StringBuilder builder = new StringBuilder();
        builder.append(negative ? "-" : "");
        // The unpadded hour appears only when at least one hour remains, so 3,725,000 ms prints
        // "1:02:05" and -5,000 ms prints "-00:05".
        if (seconds > 0) {
            builder.append(hour).append(":");
        }
        builder.append(format.format(minute)).append(":");
        builder.append(format.format(second));
        return builder.toString();
    }

    /**
     * 将字符串按照指定字符分割，转成List
     */
    @NonNull
    public static List<String> explode(@NonNull final String str, final String pattern) {
        // Empty input gives an empty list rather than the one empty element that split would
        // return.
        if (str.length() == 0) {
            return new ArrayList<>();
        }
        // The pattern is treated as a regex with only "|" and "." escaped. Trailing empty pieces
        // are dropped by split, so "a,b,," splits on "," into [a, b].
        return new ArrayList<>(Arrays.asList(str.split(pattern.replace("|", "\\|").replace(".", "\\."))));
    }

    /**
     * 将List按照指定字符连接为字符串
     */
    @NonNull
    public static String implode(@NonNull final List<String> list, @NonNull final String pattern) {
        if (list.isEmpty()) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (String str : list) {
                builder.append(str);
                builder.append(pattern);
            }
            if (builder.length() > 0) {
                // The separator is appended after every element and then the last one is cut off,
                // so ["a", "b"] with "," builds "a,b," and returns "a,b".
                builder.delete(builder.length() - pattern.length(), builder.length());
            }
            return builder.toString();
        }
    }
}
