/*
 * ScrollView that, once it is scrolled to the top, turns further downward drags into growth of a
 * header, which is the first child of its single child. onInterceptTouchEvent claims downward
 * moves made at the top. onTouchEvent then tracks the pull, calling pullDown on the attached
 * HomeFragment when a pull starts and refresh when it is released. On release the header animates
 * back and its original layout height is restored.
 */
package com.pelberio.zypg.teacher.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.pelberio.zypg.teacher.fragments.HomeFragment;

/**
 * 头部可下拉放大的 ScrollView：滚到顶部后继续下拉，头部（第一个子布局的第一个子 View）变高；
 * 下拉开始时调用 HomeFragment.pullDown()，松手时调用 refresh()，头部动画回弹。
 */
public class HeadZoomScrollView extends ScrollView {
    private HomeFragment mHomeFragment;
    /**
     * System touch slop in pixels; smaller movements are treated as taps or jitter.
     */
    private final int mTouchSlop;
    private float mStartY;
    private boolean mPulling;
    private View mHeader;
    /**
     * Header height measured at the first pull; it is the base for growth and the target of the
     * bounce-back animation.
     */
    private int mHeaderHeight;
    /**
     * Original layout-param height, which may be WRAP_CONTENT; it is put back when the bounce-back
     * ends.
     */
    private int mHeaderLpHeight;

    public HeadZoomScrollView(Context context) {
        this(context, null);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHomeFragment(HomeFragment homeFragment) {
        mHomeFragment = homeFragment;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mStartY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && getScrollY() == 0
                && ev.getY() - mStartY > mTouchSlop) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!mPulling && getScrollY() > 0) {
                    // 还没滚到顶部，起点跟着手指走
                    mStartY = ev.getY();
                    break;
                }
                // Finger travel is halved to give the pull some resistance.
                float dy = (ev.getY() - mStartY) / 2;
                if (!mPulling && dy > mTouchSlop / 2f) {
                    startPull();
                }
                if (mPulling) {
                    // Growth is clamped to between zero and half the header height: with a 400px
                    // header, a 300px drag gives dy 150 and a 550px header, and any longer drag
                    // stops at 600.
                    setHeaderHeight(mHeaderHeight + (int) Math.min(Math.max(dy, 0), mHeaderHeight / 2f));
                    // Returning without calling super keeps the ScrollView itself from scrolling
                    // while the header grows.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    release();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startPull() {
        mPulling = true;
        if (mHeader == null) {
            // 第一次下拉时记下头部原来的高度
            mHeader = ((ViewGroup) getChildAt(0)).getChildAt(0);
            mHeaderHeight = mHeader.getHeight();
            mHeaderLpHeight = mHeader.getLayoutParams().height;
        }
        if (mHomeFragment != null) {
            mHomeFragment.pullDown();
        }
    }

    private void release() {
        mPulling = false;
        if (mHomeFragment != null) {
            mHomeFragment.refresh();
        }
        final int lpHeight = mHeaderLpHeight;
        // Animates from the current pulled height back to the measured height over 200 ms.
        ValueAnimator anim = ValueAnimator.ofInt(mHeader.getLayoutParams().height, mHeaderHeight).setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // 回弹结束后恢复原来的布局高度（可能是 wrap_content）
                setHeaderHeight(animation.getAnimatedFraction() >= 1f ? lpHeight : value);
            }
        });
        anim.start();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        lp.height = height;
        mHeader.setLayoutParams(lp);
    }
}
