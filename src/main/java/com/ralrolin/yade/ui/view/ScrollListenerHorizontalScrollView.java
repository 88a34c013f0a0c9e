/*
 * Reports scroll state for a horizontal scroller: touch moves report TOUCH_SCROLL, and lifting or
 * cancelling a touch starts a poll on the supplied Handler. The poll reads the scroll offset every
 * 50 ms, reporting FLING while it still changes and IDLE once two reads match. setHandler must be
 * called before any touch reaches the view, since both touch paths and the poll use that handler.
 * Every offset change also fires onScrolled, separately from the state reports.
 */
package com.ralrolin.yade.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Desc : 监听滚动状态
 */
public class ScrollListenerHorizontalScrollView extends HorizontalScrollView {

    private Handler handler;

    private ScrollStateListener listener;

    // 滚动状态的枚举
    public enum ScrollType {
        IDLE,
        TOUCH_SCROLL,
        FLING
    }

    // 上次滚动的x
    private int lastScrollX = -9999999;
    // 滚动状态
    private ScrollType scrollType = ScrollType.IDLE;
    // 每隔多少毫秒监听滚动状态
    private int flingInterval = 50;

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 滚动改变监听器
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrolled();
        }
    }

    // 移动时给定TouchScroll类型，抬起后检测是Fling还是已停止
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Reported on every move event, so the listener sees TOUCH_SCROLL repeatedly
                // during one drag.
                scrollType = ScrollType.TOUCH_SCROLL;
                if (listener != null) {
                    listener.onScrollStateChanged(scrollType);
                }
                // A new move cancels pending stop checks, and polling restarts only on ACTION_UP or
                // ACTION_CANCEL.
                handler.removeCallbacks(scrollStopChecker);
                Log.d("scroll", "ACTION_MOVE。。。。。");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.post(scrollStopChecker);
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setOnScrollStateChangedListener(ScrollStateListener listener) {
        this.listener = listener;
    }

    private Runnable scrollStopChecker = new Runnable() {
        @Override
        public void run() {
            // Example: a read of 120 at the lift, then reads of 180 and 180 give FLING, FLING,
            // then IDLE at 100 ms.
            int newPosition = getScrollX();
            if (lastScrollX == newPosition) {
                //has stopped
                Log.d("scroll", "停止滚动");
                scrollType = ScrollType.IDLE;
                if (listener != null) {
                    listener.onScrollStateChanged(scrollType);
                }
                //发送idle状态后移除监听线程
                handler.removeCallbacks(scrollStopChecker);
            } else {
                //still scrolling
                Log.d("scroll", "Fling。。。。。。");
                scrollType = ScrollType.FLING;
                if (listener != null) {
                    listener.onScrollStateChanged(scrollType);
                }
                lastScrollX = getScrollX();
                handler.postDelayed(scrollStopChecker, flingInterval);
            }
        }
    };

    public interface ScrollStateListener {
        void onScrolled();
        void onScrollStateChanged(ScrollType scrollType);
    }
}
