/*
 * Caps money input at two decimal places, or at nine characters when there is no decimal point, by
 * deleting the span just typed, as recorded in onTextChanged.
 */
package com.alsavo.helper.watcher;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 金额输入监听器
 */
public final class MoneyTextWatcher implements TextWatcher {

    private int mStart;
    private int mCount;

    public MoneyTextWatcher() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Saves where the latest insertion began and how long it is, so afterTextChanged can
        // remove exactly that text.
        mStart = start;
        mCount = count;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String temp = s.toString();
        // 小数情况
        if (temp.contains(".")) {
            // 保留精确的小数
            if (temp.length() - temp.indexOf('.') > 3) {
                s.delete(mStart, mStart + mCount);
            }
            return;
        }
        // 整数情况
        if (temp.length() > 9) {
            s.delete(mStart, mStart + mCount);
        }
    }
}
