/*
 * Formats card-number input into groups of four digits by keeping a space at every fifth position
 * (indexes 4, 9, 14…) and deleting spaces anywhere else, editing the text in place after each
 * change.
 */
package com.alsavo.helper.watcher;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 信用卡号输入监听器
 */
public final class CreditCardTextWatcher implements TextWatcher {

    private static final char SPACE = ' ';

    public CreditCardTextWatcher() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Example: "12345" has digit '5' at index 4, so a space is inserted, giving "1234 5".
            // For "1234 " the space at index 4 is the last character and is not a digit, so it is
            // deleted. Each edit re-enters afterTextChanged.
            if (((i + 1) % 5 == 0) && (Character.isDigit(c)
                    || (s.length() > (i + 1)))) {
                if (c != SPACE) {
                    s.insert(i, String.valueOf(SPACE));
                }
            } else {
                if (c == SPACE) {
                    s.delete(i, i + 1);
                }
            }
        }
    }
}
