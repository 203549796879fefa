/*
 * Builds a compound button: a RelativeLayout that centers an inner LinearLayout holding an icon
 * beside or above a label, with an optional badge placed over the inner layout's top-right corner.
 * Both constructors pass their settings, from fixed defaults or XML attributes, into initView,
 * which creates the child views and keeps them in fields. The public setters work on those stored
 * children and return this so calls can be chained. The badge is created lazily, so the badge
 * setters do nothing until the showBadge attribute or showBadge() has created it.
 */
package com.alsavo.helper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.helper.R;
import com.alsavo.helper.util.ScreenUtils;
import com.alsavo.helper.util.ViewUtils;

public final class IconButton extends RelativeLayout {

    /**
     * Holds the icon and the label; the badge positions itself against this view's bounds.
     */
    private LinearLayout mInnerLayout;
    private ImageView mIconView;
    private TextView mTextView;
    /**
     * Stays null until a badge is requested; every badge method checks for null before touching
     * it.
     */
    private TextView mTextViewBadge;

    /**
     * Construction from code uses fixed defaults: horizontal, wrap-content sizes, dark gray 14sp
     * text, no icon, a 4dp gap, FIT_CENTER scaling and no badge.
     */
    public IconButton(Context context) {
        super(context);
        initView(context, LinearLayout.HORIZONTAL, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, null, Color.DKGRAY,
                ScreenUtils.spToPx(context, 14), 0, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPx(context, 4),
                ImageView.ScaleType.FIT_CENTER, false, null, Color.WHITE, null);

    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each attribute read below falls back to the same default the one-argument constructor
        // uses when it is absent from XML.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconButton);
        // getLayoutDimension accepts match_parent or wrap_content as well as a size. The scale
        // type is picked by ordinal from ScaleType.values(), so the XML enum values must follow
        // the platform's declaration order; the default ordinal 3 is FIT_CENTER in that order.
        initView(context, typedArray.getInt(R.styleable.IconButton_orientation,
                LinearLayout.HORIZONTAL),
                typedArray.getLayoutDimension(R.styleable.IconButton_innerWidth,
                        LayoutParams.WRAP_CONTENT),
                typedArray.getLayoutDimension(R.styleable.IconButton_innerHeight,
                        LayoutParams.WRAP_CONTENT),
                typedArray.getString(R.styleable.IconButton_text),
                typedArray.getColor(R.styleable.IconButton_textColor, Color.DKGRAY),
                typedArray.getDimensionPixelSize(R.styleable.IconButton_textSize,
                        ScreenUtils.spToPx(context, 14)), typedArray.getResourceId(R.styleable
                        .IconButton_src, 0),
                typedArray.getLayoutDimension(R.styleable.IconButton_iconWidth,
                        LayoutParams.WRAP_CONTENT),
                typedArray.getLayoutDimension(R.styleable.IconButton_iconHeight,
                        LayoutParams.WRAP_CONTENT),
                typedArray.getDimensionPixelSize(R.styleable.IconButton_iconMargin,
                        ScreenUtils.dpToPx(context, 4)),
                ImageView.ScaleType.values()[typedArray.getInt(R.styleable.IconButton_scaleType,
                        3)],
                typedArray.getBoolean(R.styleable.IconButton_showBadge, false),
                typedArray.getString(R.styleable.IconButton_badgeText),
                typedArray.getColor(R.styleable.IconButton_badgeColor, Color.WHITE),
                typedArray.getDrawable(R.styleable.IconButton_badgeBackground));
        // Recycled only after initView returns, because all of its arguments are read from the
        // array first.
        typedArray.recycle();
    }

    /**
     * Builds the view tree once. Sizes and the margin are in pixels, and textSize is applied in
     * pixel units, unlike the public setTextSize.
     */
    private void initView(Context context, int orientation, @Px int innerWidth,
                          @Px int innerHeight, @Nullable CharSequence text, @ColorInt int textColor,
                          @Px int textSize, @DrawableRes int icon, @Px int iconWidth,
                          @Px int iconHeight, @Px int iconMargin, ImageView.ScaleType scaleType,
                          boolean showBadge, CharSequence badgeText, @ColorInt int badgeColor,
                          Drawable badgeBackground) {
        // Inner layout.
        mInnerLayout = new LinearLayout(context);
        // The id is required because the badge uses ALIGN_TOP and ALIGN_RIGHT rules that reference
        // this view.
        mInnerLayout.setId(R.id.inner_layout);
        mInnerLayout.setOrientation(orientation);

        // Image.
        mIconView = new ImageView(context);
        // A resource id of 0, the default when no src is given, leaves the icon empty.
        mIconView.setImageResource(icon);
        mIconView.setScaleType(scaleType);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);

        // Text.
        mTextView = new TextView(context);
        mTextView.setText(text);
        mTextView.setTextColor(textColor);
        // Uses an explicit pixel unit so that a value already converted by spToPx or
        // getDimensionPixelSize is not scaled a second time.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);

        // Add image and text.
        if (orientation == LinearLayout.HORIZONTAL) {
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            textLayoutParams.leftMargin = iconMargin;
        } else if (orientation == LinearLayout.VERTICAL) {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            textLayoutParams.topMargin = iconMargin;
        }

        mInnerLayout.addView(mIconView, layoutParams);
        mInnerLayout.addView(mTextView, textLayoutParams);

        // Add inner layout.
        RelativeLayout.LayoutParams innerLayoutParams = new RelativeLayout.LayoutParams
                (innerWidth, innerHeight);
        // Keeps the icon-and-text group centered whatever size the button itself is given.
        innerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(mInnerLayout, innerLayoutParams);

        // Adds a touch-feedback foreground only on Android M and later, where View.setForeground
        // exists, and only if XML or the style set none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getForeground() == null) {
            setForeground(ViewUtils.getSelectedItemDrawable(context));
        }

        // Add badge.
        if (showBadge) {
            addBadge(badgeText, badgeColor, badgeBackground);
        }
    }

    /**
     * The badge is a sibling of the inner layout rather than a child, so it can overhang it.
     * Negative 6dp right and top margins push it past the inner layout's top-right corner so that
     * it straddles that corner.
     */
    private void addBadge(CharSequence text, @ColorInt int color, Drawable background) {
        mTextViewBadge = new TextView(getContext());
        mTextViewBadge.setGravity(Gravity.CENTER);
        mTextViewBadge.setText(text);
        mTextViewBadge.setTextColor(color);
        // The single-argument setTextSize takes scaled pixels, so the badge text is 12sp.
        mTextViewBadge.setTextSize(12);
        // A null background falls back to the bundled badge drawable.
        mTextViewBadge.setBackground(background == null ? getResources().getDrawable(R.drawable
                .bg_iconbutton_badge) : background);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, mInnerLayout.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, mInnerLayout.getId());
        layoutParams.rightMargin = -ScreenUtils.dpToPx(getContext(), 6);
        layoutParams.topMargin = -ScreenUtils.dpToPx(getContext(), 6);
        addView(mTextViewBadge, layoutParams);
    }

    @NonNull
    public ImageView getIconView() {
        return mIconView;
    }

    @NonNull
    public IconButton setOrientation(int orientation) {
        mInnerLayout.setOrientation(orientation);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIconView
                .getLayoutParams();
        LinearLayout.LayoutParams textLayoutParams = (LinearLayout.LayoutParams) mTextView
                .getLayoutParams();

        // Only one of the two margins is non-zero at a time, so the larger one is the current gap.
        // For example, a horizontal leftMargin of 8px with topMargin 0 gives 8, which becomes the
        // topMargin when switching to vertical.
        final int margin = Math.max(textLayoutParams.topMargin, textLayoutParams.leftMargin);
        if (orientation == LinearLayout.HORIZONTAL) {
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            textLayoutParams.topMargin = 0;
            textLayoutParams.leftMargin = margin;
        } else if (orientation == LinearLayout.VERTICAL) {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            textLayoutParams.topMargin = margin;
            textLayoutParams.leftMargin = 0;
        }
        return this;
    }

    @NonNull
    public IconButton setInnerLayoutSize(@Px int width, @Px int height) {
        mInnerLayout.getLayoutParams().width = width;
        mInnerLayout.getLayoutParams().height = height;
        mInnerLayout.requestLayout();
        return this;
    }

    @NonNull
    public IconButton setText(@StringRes int text) {
        setText(getResources().getText(text));
        return this;
    }

    @NonNull
    public IconButton setText(@Nullable CharSequence text) {
        mTextView.setText(text);
        return this;
    }

    @NonNull
    public IconButton setTextColor(@ColorInt int color) {
        mTextView.setTextColor(color);
        return this;
    }

    @NonNull
    public IconButton setTextSize(int textSize) {
        mTextView.setTextSize(textSize);
        return this;
    }

    @NonNull
    public IconButton setIcon(@DrawableRes int icon) {
        setIcon(getResources().getDrawable(icon));
        return this;
    }

    @NonNull
    public IconButton setIcon(@Nullable Drawable drawable) {
        mIconView.setImageDrawable(drawable);
        return this;
    }

    @NonNull
    public IconButton setIconSize(@Px int width, @Px int height) {
        mIconView.getLayoutParams().width = width;
        mIconView.getLayoutParams().height = height;
        mIconView.requestLayout();
        return this;
    }

    @NonNull
    public IconButton setIconMargin(@Px int iconMargin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextView
                .getLayoutParams();

        if (mInnerLayout.getOrientation() == LinearLayout.HORIZONTAL) {
            layoutParams.leftMargin = iconMargin;
        } else if (mInnerLayout.getOrientation() == LinearLayout.VERTICAL) {
            layoutParams.topMargin = iconMargin;
        }
        mTextView.requestLayout();
        return this;
    }

    @NonNull
    public IconButton setScaleType(@Nullable ImageView.ScaleType scaleType) {
        mIconView.setScaleType(scaleType);
        return this;
    }

    @NonNull
    public IconButton setBadgeText(@Nullable CharSequence text) {
        if (mTextViewBadge != null) {
            mTextViewBadge.setText(text);
        }
        return this;
    }

    @NonNull
    public IconButton setBadgeColor(@ColorInt int color) {
        if (mTextViewBadge != null) {
            mTextViewBadge.setTextColor(color);
        }
        return this;
    }

    @NonNull
    public IconButton setBadgeBackground(@Nullable Drawable background) {
        if (mTextViewBadge != null) {
            mTextViewBadge.setBackground(background);
        }
        return this;
    }

    @NonNull
    public IconButton showBadge() {
        if (mTextViewBadge == null) {
            addBadge(null, Color.WHITE, getResources().getDrawable(R.drawable
                    .bg_iconbutton_badge));
        } else if (mTextViewBadge.getVisibility() != VISIBLE) {
            mTextViewBadge.setVisibility(VISIBLE);
        }
        return this;
    }

    @NonNull
    public IconButton hideBadge() {
        // Uses GONE instead of removing the view, so a later showBadge restores the same badge.
        if (mTextViewBadge != null) {
            mTextViewBadge.setVisibility(GONE);
        }
        return this;
    }
}
