/*
 * EditText that shows a clear icon in the right compound-drawable slot while it is focused and not
 * empty, and empties the text when a touch is released over that icon. The focus callback and the
 * text-change callback both recompute whether the icon is visible, so it follows either kind of
 * change.
 */
package com.pelberio.zypg.teacher.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示“×”，点一下清空内容。
 */
public class ClearEditText extends EditText {
    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bounds are set by hand because setCompoundDrawables draws the drawable at exactly the
        // bounds it already has.
        mClearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is a square 1.5 times the text size, so 48px text gives a 72px icon.
        int size = (int) (getTextSize() * 1.5f);
        mClearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(isFocused() && length() > 0);
    }

    /** 显示或隐藏右侧的清除图标 */
    private void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        // The left, top and bottom drawables are passed back unchanged, so only the right slot is
        // replaced.
        setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 父类构造时也会回调这里，此时 mClearDrawable 还是 null，图标自然不显示
        setClearIconVisible(isFocused() && text.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch must be released while the icon is showing, inside the strip that starts where
        // the total right padding begins (that padding includes the drawable and its gap) and ends
        // where the plain right padding begins.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            setText("");
        }
        // The event is still passed to the superclass, so normal cursor and focus handling runs
        // after a clear.
        return super.onTouchEvent(event);
    }
}
