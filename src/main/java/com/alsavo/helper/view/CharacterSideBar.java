/*
 * Draws "#" and A–Z in equal vertical slots and turns touches into character callbacks.
 * onTouchEvent maps the finger's y to a slot index. onTouch reports that index only when it
 * differs from mOldPosition, which a finger-up resets to -1.
 */
package com.alsavo.helper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.alsavo.helper.util.ScreenUtils;

/**
 * 绘制字符的侧边栏
 */
public final class CharacterSideBar extends View {

    // 字符
    private static final String[] mCharacters = new String[]{
            "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z"
    };

    public CharacterSideBar(Context context) {
        super(context);

        // Field initializers run before this body, so mPaint already exists here.
        mPaint.setColor(Color.BLACK);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setTextSize(ScreenUtils.dpToPx(context, 10));
    }

    // 画笔
    private final Paint mPaint = new Paint();
    // 旧位置
    private int mOldPosition = -1;
    // 单个字符被按下的监听器
    private OnCharacterTouchListener mOnCharacterTouchListener;

    /**
     * Called with the character under the finger each time the touched slot changes.
     */
    public interface OnCharacterTouchListener {
        void onCharacterTouched(String character);
    }

    @SuppressWarnings("WeakerAccess")
    public void setOnCharacterTouchListener(final OnCharacterTouchListener listener) {
        mOnCharacterTouchListener = listener;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // 侧边栏的高度
        int height = getHeight();
        // 侧边栏的宽度
        int width = getWidth();
        // 每个字符的高度
        int unitHeight = height / mCharacters.length;

        // 绘制每一个字符
        for (int i = 0; i < mCharacters.length; ++i) {
            // Each slot is floor(height / 27) px and the baseline sits at the slot's bottom. With
            // a height of 540, "A" (index 1) is drawn at y = 40, and x centres the glyph.
            float x = width / 2 - mPaint.measureText(mCharacters[i]) / 2;
            float y = unitHeight * i + unitHeight;
            canvas.drawText(mCharacters[i], x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 侧边栏的高度
        float height = getHeight();
        // 点击了第几个字符
        int index = (int) (event.getY() / height * mCharacters.length);

        // 防止数组越界
        if (index >= mCharacters.length) {
            // A y of 100 in a 540 px bar maps to 100 / 540 * 27 = 5, which is "E". Moves keep
            // arriving after the finger leaves the view, so the index is clamped to the first or
            // last character.
            index = mCharacters.length - 1;
        }
        if (index < 0) {
            index = 0;
        }

        // 根据event类型进行分支
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // 手指按下
                onTouch(index);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 手指移动
                onTouch(index);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // 重置旧位置
                mOldPosition = -1;
                break;
            }
            default:
                break;
        }

        // Returning true claims the gesture so move and up events keep arriving.
        return true;
    }

    /**
     * 根据触摸的字符下标触发监听器的方法
     */
    private void onTouch(int index) {
        // 和旧位置不同时才触发回调
        if (index != mOldPosition) {
            if (mOnCharacterTouchListener != null) {
                mOnCharacterTouchListener.onCharacterTouched(mCharacters[index]);
            }
            mOldPosition = index;
        }
    }
}
