/*
 * Wraps one content view with a header label above it and a footer label below it, shifting all
 * three by a signed offset during layout. dispatchTouchEvent turns vertical drags into that offset
 * when the content is at its edge. On release it either snaps back, or locks at the threshold,
 * enters the refreshing or loading state and calls the listener. The owner must then call
 * refreshFinish or loadmoreFinish, which shows a result and resets after 500 ms; until then drags
 * are ignored.
 */
package com.pelberio.zypg.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的布局。XML 里唯一的子 View 是内容；内容实现了 Pullable 时问它能否拉动，
 * 否则看它是否已滚到顶部/底部。拉过阈值后松手触发 onRefresh / onLoadMore，
 * 调用 refreshFinish / loadmoreFinish 后复位。
 */
public class PullToRefreshLayout extends RelativeLayout {
    // 状态
    private static final int INIT = 0;
    /**
     * INIT is the only state that accepts drags. REFRESHING and LOADING wait for the finish calls,
     * and DONE lasts while the result text is shown.
     */
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;
    private static final int DONE = 3;

    private int mState = INIT;
    private OnRefreshListener mListener;
    /**
     * Both switches start enabled and are changed through setCanPull.
     */
    private boolean mCanPullDown = true;
    private boolean mCanPullUp = true;
    /** 内容的偏移：大于 0 为下拉，小于 0 为上拉 */
    private float mOffset;
    /**
     * Y of the previous event; each move is measured from here, not from the down position.
     */
    private float mLastY;
    /**
     * 60dp in pixels, for example 180px at density 3. Pulling this far arms the action, and each
     * label gets a third of it as top and bottom padding.
     */
    private final float mThreshold;
    private View mContent;
    private TextView mHeader;
    private TextView mFooter;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThreshold = 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the labels are added, so the XML child is index 0 and the two labels come
        // after it.
        mContent = getChildAt(0);
        mHeader = createStateText("下拉刷新");
        mFooter = createStateText("上拉加载更多");
    }

    private TextView createStateText(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, (int) (mThreshold / 3), 0, (int) (mThreshold / 3));
        // The labels are added without placement rules because onLayout positions them explicitly
        // on every pass.
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** 是否允许下拉刷新、上拉加载 */
    public void setCanPull(boolean canPullDown, boolean canPullUp) {
        mCanPullDown = canPullDown;
        mCanPullUp = canPullUp;
    }

    private boolean contentCanPullDown() {
        if (mContent instanceof Pullable) {
            return ((Pullable) mContent).canPullDown();
        }
        // Without Pullable, pulling down is allowed once the content cannot scroll further up,
        // meaning it is showing its top.
        return !mContent.canScrollVertically(-1);
    }

    private boolean contentCanPullUp() {
        if (mContent instanceof Pullable) {
            return ((Pullable) mContent).canPullUp();
        }
        return !mContent.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement is halved to give resistance, and mLastY advances on every move, so dy
                // is the change since the previous event.
                float dy = (ev.getY() - mLastY) / 2;
                mLastY = ev.getY();
                if (mState != INIT) {
                    break;
                }
                // Once an offset exists, the drag keeps its direction: dragging back shrinks it,
                // and clamping stops at 0 instead of crossing into the other mode. A new pull
                // starts only from zero with the content at the matching edge.
                if (mOffset > 0 || (mOffset == 0 && dy > 0 && mCanPullDown && contentCanPullDown())) {
                    mOffset = Math.max(0, mOffset + dy);
                } else if (mOffset < 0 || (mOffset == 0 && dy < 0 && mCanPullUp && contentCanPullUp())) {
                    mOffset = Math.min(0, mOffset + dy);
                } else {
                    break;
                }
                // Each label switches to its release prompt once the offset reaches the threshold
                // in its direction.
                mHeader.setText(mOffset >= mThreshold ? "释放立即刷新" : "下拉刷新");
                mFooter.setText(-mOffset >= mThreshold ? "释放立即加载" : "上拉加载更多");
                requestLayout();
                // 拉动时内容不再响应这次手势（取消按下、长按）
                ev.setAction(MotionEvent.ACTION_CANCEL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState != INIT) {
                    break;
                }
                // Past the threshold the offset is pinned to exactly the threshold, so the label
                // stays in view while the listener works; releasing at 250px with a 180px
                // threshold leaves 180px.
                if (mOffset >= mThreshold) {
                    mState = REFRESHING;
                    mOffset = mThreshold;
                    mHeader.setText("正在刷新...");
                    requestLayout();
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (-mOffset >= mThreshold) {
                    mState = LOADING;
                    mOffset = -mThreshold;
                    mFooter.setText("正在加载...");
                    requestLayout();
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                } else if (mOffset != 0) {
                    mOffset = 0;
                    requestLayout();
                }
                break;
        }
        // The event, possibly turned into a cancel, still reaches the children, and returning true
        // keeps the whole gesture coming to this layout.
        super.dispatchTouchEvent(ev);
        return true;
    }

    /** 刷新结束，result 为 0 表示成功 */
    public void refreshFinish(int result) {
        mHeader.setText(result == 0 ? "刷新成功" : "刷新失败");
        finish();
    }

    /** 加载结束，result 为 0 表示成功 */
    public void loadmoreFinish(int result) {
        mFooter.setText(result == 0 ? "加载成功" : "加载失败");
        finish();
    }

    /** 显示结果片刻后复位 */
    private void finish() {
        // DONE blocks new pulls while the result text stays up for 500 ms.
        mState = DONE;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = INIT;
                mOffset = 0;
                mHeader.setText("下拉刷新");
                mFooter.setText("上拉加载更多");
                requestLayout();
            }
        }, 500);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Content and labels move together: a positive offset opens a gap at the top that the
        // header fills, and a negative offset brings the footer up from the bottom.
        int offset = (int) mOffset;
        int w = r - l;
        int h = b - t;
        mContent.layout(0, offset, w, h + offset);
        mHeader.layout(0, offset - mHeader.getMeasuredHeight(), w, offset);
        mFooter.layout(0, h + offset, w, h + offset + mFooter.getMeasuredHeight());
    }

    /**
     * Both callbacks run from dispatchTouchEvent and receive this layout, so the handler can call
     * the matching finish method when its work completes.
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
