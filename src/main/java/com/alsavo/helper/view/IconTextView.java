/*
 * Text view that draws its characters with the bundled icon font, so glyph codes in its text
 * display as icons; asMenuItem applies a fixed white, 16sp, 15dp-padded style and returns the view
 * for chaining.
 */
package com.alsavo.helper.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.alsavo.helper.R;
import com.alsavo.helper.util.ScreenUtils;

public final class IconTextView extends AppCompatTextView {

    public IconTextView(Context context) {
        super(context);
        // In the layout editor's edit mode the font is not loaded, so previews show the default
        // typeface.
        if (!isInEditMode()) {
            this.setTypeface(ResourcesCompat.getFont(context, R.font.fontawesome_webfont));
        }
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            this.setTypeface(ResourcesCompat.getFont(context, R.font.fontawesome_webfont));
        }
    }

    @NonNull
    public IconTextView asMenuItem() {
        setTextColor(Color.WHITE);
        setTextSize(16);

        // Converts 15dp to pixels for the current screen density before padding all four sides
        // equally.
        final int padding = ScreenUtils.dpToPx(getContext(), 15);
        setPadding(padding, padding, padding, padding);
        return this;
    }
}
