/*
 * Auto-complete text view turned into a read-only drop-down picker: typing and the cursor are
 * disabled, and each touch release hides the soft keyboard and opens the suggestion list.
 */
package com.alsavo.helper.view;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

public final class Spinner extends AppCompatAutoCompleteTextView {

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        setSingleLine();
        setCursorVisible(false);
        setKeyListener(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 2);
            // Filtering on an empty string, allowed because enoughToFilter always returns true,
            // lets a filter such as ArrayAdapter's return its whole list instead of matches for
            // the current text.
            performFiltering("", 0);
            showDropDown();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean enoughToFilter() {
        // Accepts any text length, including empty, so the drop-down can open without typed input.
        return true;
    }
}
