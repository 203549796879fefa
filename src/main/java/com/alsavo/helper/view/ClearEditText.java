/*
 * A text field that shows a clear icon in the right compound slot only while it is focused and
 * non-empty, and empties the text when that icon is tapped. Focus and text changes both go through
 * setClearIconVisible, which swaps the right drawable while keeping the other three.
 */
package com.alsavo.helper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alsavo.helper.R;

/**
 * 可以显示清除按钮的EditText
 */
public class ClearEditText extends TextInputEditText implements View.OnFocusChangeListener {

    // 清除按钮
    private Drawable mClearDrawable;
    // 清除按钮是否已经初始化
    private boolean hasInit;
    // 是否获得焦点
    private boolean hasFocus;

    @SuppressWarnings({"WeakerAccess", "deprecation"})
    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 未设置右侧Drawable时，使用默认的清除图标
        mClearDrawable = getCompoundDrawables()[2];
        // Index 2 is the right drawable, so an icon set in the layout is used; the bundled icon is
        // only the default.
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.ic_input_clear);
        }

        // 初始化清除按钮
        setClearIconVisible(false);
        // 设置焦点改变的监听器
        setOnFocusChangeListener(this);
    }

    /**
     * 设置清除按钮的显隐
     *
     * @param visible 是否显示清除按钮
     */
    private void setClearIconVisible(boolean visible) {
        // 手动对清除按钮进行初始化
        if (visible && !hasInit) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set once to
            // its intrinsic size the first time it is shown.
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
            hasInit = true;
        }

        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // 记录是否有焦点
        this.hasFocus = hasFocus;
        // 以下只在获得焦点时才能显示清除按钮
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // 以下只在获得焦点时才能显示清除按钮
        if (hasFocus) {
            // While unfocused, text changes leave the icon hidden.
            setClearIconVisible(text.length() > 0);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings({"WeakerAccess", "unused"})
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 只在获得焦点，且输入框内容不为空时，才能响应删除按钮
        if (event.getAction() == MotionEvent.ACTION_UP && hasFocus && getText().length() > 0) {
            // 获取清除按钮的高度
            int height = mClearDrawable.getIntrinsicHeight();
            // 判断是否点击到了清除按钮
            if (event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()
                    && event.getY() > (getHeight() - height) / 2 && event.getY() < (getHeight() + height) / 2) {
                // The field clears only for a release between the text area's right edge and the
                // right padding, within the icon's height centred vertically.
                setText("");
            }
        }
        // The event still reaches the superclass, so cursor and selection handling run.
        return super.onTouchEvent(event);
    }
}
