/*
 * Draws a vertical picker of text rows supplied by a WheelAdapter and turns drags and flings into
 * a changing current index. Touch moves feed pixel deltas into doScroll, which adds them to
 * mOffset and moves mCurrentItem by whole rows once the offset passes half a row, notifying
 * listeners through changeCurrentItem. On release a Scroller fling or a short snap animation
 * starts, and computeScroll replays the scroller's positions as deltas through the same doScroll.
 * An adapter must be set before measuring or drawing, because onMeasure and onDraw read it
 * directly.
 */
package com.pelberio.zypg.teacher.datepic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示 5 项文字，中间一项为当前项；手指拖动滚动，松手（或惯性滚动停下）后对齐到最近的一项。
 */
public class WheelView extends View {
    /**
     * Five rows make up the measured height; onDraw also paints one extra row beyond each edge so
     * partly scrolled rows show.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter mAdapter;
    /**
     * Index of the row drawn at the center; it is changed only through changeCurrentItem, so
     * listeners see every change.
     */
    private int mCurrentItem;
    private boolean mCyclic;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row height in pixels, fixed at construction as 2.2 times the text size; for example 18sp at
     * density 2 gives 36px text and a 79px row.
     */
    private final int mItemHeight;
    /** 拖动偏移，大于 0 表示内容向下移动 */
    private float mOffset;
    /**
     * Where the gesture started, used only for the touch-slop test.
     */
    private float mDownY;
    private float mLastY;
    /**
     * True from the moment a drag passes the touch slop until the settle animation in
     * computeScroll ends; on release it decides whether a fling or snap starts at all.
     */
    private boolean mScrolling;
    private final Scroller mScroller;
    /**
     * The scroller reports absolute positions starting at 0, so computeScroll turns them into
     * deltas against the last position already applied.
     */
    private int mLastScrollerY;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFling;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = (int) (mPaint.getTextSize() * 2.2f);
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    /** 设置数据；当前项超出新数据范围时移到最后一项 */
    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // Keeps the current index if it still fits the new count, otherwise moves it to the last
        // item; for example index 30 with a new 30-item adapter becomes 29.
        setCurrentItem(Math.min(mCurrentItem, adapter.getItemsCount() - 1));
        // Width depends on the adapter's longest text, so the view is measured again.
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        // Discards any partial drag so a programmatic change lands exactly on a row.
        mOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private void changeCurrentItem(int index) {
        // Skips notifying when the index is unchanged, which happens on most doScroll calls that
        // move less than half a row.
        if (index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        for (OnWheelChangedListener l : mChangingListeners) {
            l.onChanged(this, old, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One text-size width per character plus one spare; for example 36px text and a maximum
        // length of 3 gives 144px, which resolveSize may still override from the parent's spec.
        int width = (int) (mPaint.getTextSize() * (mAdapter.getMaximumLength() + 1));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // 中间选中项的底色
        mPaint.setColor(0xFFF2F2F2);
        canvas.drawRect(0, cy - mItemHeight / 2f, getWidth(), cy + mItemHeight / 2f, mPaint);

        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Ascent is negative, so this offset places the glyphs' vertical center on the row's y.
        float baseline = -(fm.ascent + fm.descent) / 2;
        int count = mAdapter.getItemsCount();
        // half is 3, so rows -3 to 3 are drawn: seven rows, the outermost two only visible while
        // the wheel is offset.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (mCyclic) {
                // Wraps into range in both directions; for example current 0, i = -2, count 12
                // gives -2 and then 10.
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // Row i sits i row heights from the center, shifted by the current drag offset.
            float y = cy + i * mItemHeight + mOffset;
            // Only the row within half a row of the center gets the selected color.
            mPaint.setColor(Math.abs(y - cy) < mItemHeight / 2f ? 0xFF333333 : 0xFFAAAAAA);
            canvas.drawText(mAdapter.getItem(index), cx, y + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                // Stopping any running fling lets a touch catch the moving wheel; the parent is
                // told not to intercept so it cannot take the vertical drag.
                mScroller.forceFinished(true);
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within the slop are not applied, because mLastY keeps advancing below even
                // before scrolling starts.
                if (!mScrolling && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mScrolling = true;
                }
                if (mScrolling) {
                    doScroll(event.getY() - mLastY);
                }
                // Updated on every move, so the first applied delta covers only the latest move,
                // not the distance from the down point.
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrolling) {
                    // Velocity in pixels per second.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    // The fling and snap both start the scroller at 0, so the applied position is
                    // reset to match.
                    mLastScrollerY = 0;
                    if (Math.abs(velocity) > mMinFling) {
                        // The ±100000 bounds leave the fling limited only by its velocity; in
                        // non-cyclic mode doScroll stops it at the first or last row.
                        mScroller.fling(0, 0, 0, velocity, 0, 0, -100000, 100000);
                        invalidate();
                    } else {
                        // A slow release only aligns to the nearest row.
                        snap();
                    }
                }
                // The tracker is released after each gesture and obtained again on the next event.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }

    /** 滚动 dy 像素，越过半项时换当前项 */
    private void doScroll(float dy) {
        int count = mAdapter.getItemsCount();
        mOffset += dy;
        // Rounding moves rows once past half a row; for example an 80px row and offset 50 gives 1
        // step, leaving offset -30 and bringing the previous item to the center.
        int steps = Math.round(mOffset / mItemHeight);
        if (!mCyclic) {
            // Clamps so the target stays within 0 to count - 1; for example at item 0 with offset
            // 50 the step is clamped to 0.
            steps = Math.max(mCurrentItem - count + 1, Math.min(mCurrentItem, steps));
        }
        mOffset -= steps * mItemHeight;
        int target = mCurrentItem - steps;
        if (mCyclic) {
            target = (target % count + count) % count;
        } else if ((target == 0 && mOffset > 0) || (target == count - 1 && mOffset < 0)) {
            // 到头了
            mOffset = 0;
            // Ending the fling here keeps computeScroll from pushing further past the first or
            // last row.
            mScroller.forceFinished(true);
        }
        // A large delta that crosses several rows fires a single callback from the old index
        // straight to the target.
        changeCurrentItem(target);
        invalidate();
    }

    /** 对齐到最近的一项 */
    private void snap() {
        mLastScrollerY = 0;
        // Scrolls by minus the offset over 200 ms; for example offset -30 scrolls 30px forward,
        // which doScroll brings back to 0.
        mScroller.startScroll(0, 0, 0, -Math.round(mOffset), 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // False when no fling or snap is running.
        if (!mScroller.computeScrollOffset()) {
            return;
        }
        int y = mScroller.getCurrY();
        // Routing the delta through doScroll gives animated motion the same row changes and edge
        // stops as dragging.
        doScroll(y - mLastScrollerY);
        mLastScrollerY = y;
        if (mScroller.isFinished()) {
            // A fling can stop between rows, so another snap aligns it; leftovers under 1px are
            // dropped instead.
            if (Math.abs(mOffset) >= 1) {
                snap();
            } else {
                mOffset = 0;
                mScrolling = false;
            }
        }
        // Requests the next frame so computeScroll keeps running until the scroller finishes.
        invalidate();
    }
}
