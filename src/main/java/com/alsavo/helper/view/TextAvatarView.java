/*
 * Text view that shows a one-character avatar: non-empty text is cut to its first character over
 * one of five colored backgrounds chosen from the full text's hash, so the same string always gets
 * the same color, while empty text gets a transparent background.
 */
package com.alsavo.helper.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.alsavo.helper.R;

public final class TextAvatarView extends AppCompatTextView {

    private static final int[] BGS = new int[]{
            R.drawable.bg_textavatar_orange,
            R.drawable.bg_textavatar_blue,
            R.drawable.bg_textavatar_green,
            R.drawable.bg_textavatar_red,
            R.drawable.bg_textavatar_purple};

    public TextAvatarView(Context context) {
        super(context);
    }

    public TextAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (text.length() == 0) {
            super.setText(text, type);
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            // The remainder of the hash divided by 5 lies between -4 and 4, and abs brings it into
            // 0..4; a hash of -7 gives remainder -2 and index 2, the green background.
            int index = Math.abs(text.hashCode() % BGS.length);

            super.setText(text.subSequence(0, 1), type);
            setBackgroundResource(BGS[index]);
        }

        // Applied on every setText call, so any text color or gravity from XML is overridden once
        // text is set.
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }
}
