/*
 * Extends ViewPager with timed auto-advance and touch handling suited to a pager placed inside a
 * vertically scrolling parent. start() creates a self-rescheduling Task on the main looper that
 * moves one page forward every time seconds. pause, resume and touch events toggle a flag that
 * skips advancing but keeps the schedule running. stop() sets a flag that ends the schedule on the
 * next tick. totalPage is captured when the adapter is set and is used to wrap the page index.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DiscoverHeadViewPager extends ViewPager {
    /**
     * Bound to the main looper, so the Task always changes pages on the UI thread, whichever
     * thread calls start().
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean close = false;
    private boolean pause = false;
    private int totalPage = 0;
    private Task mTask;

    /**
     * The interval is in seconds. It is read at every reschedule, so setTime takes effect after
     * the tick already pending.
     */
    private int time = 4;
    private float startX;
    private float startY;

    public DiscoverHeadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoverHeadViewPager(Context context) {
        super(context);
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // The count is taken once here, so later changes to the adapter's count are not seen by
        // next().
        this.totalPage = adapter.getCount();
    }

    /**
     * Only the first call creates a task, and later calls do nothing, even after stop().
     */
    public void start() {
        if (mTask == null) {
            mTask = new Task();
            // Run directly, so the first advance happens right away and later ones follow every
            // time seconds.
            mTask.run();
        }
    }

    public void stop() {
        close = true;
    }

    public void pause() {
        pause = true;
    }

    public void resume() {
        pause = false;
    }

    private class Task implements Runnable {

        @Override
        public void run() {
            if (!close) {
                if (!pause) {
                    next();
                }
                // Rescheduling continues while paused, so resume() needs no new start().
                mHandler.postDelayed(this, time * 1000);
            } else {
                mHandler.removeCallbacks(this);
            }
        }
    }

    /**
     * Wraps the index at totalPage and does nothing when there are no pages. For example, with
     * totalPage Integer.MAX_VALUE, 499 becomes 500.
     */
    private void next() {
        int current = getCurrentItem();
        current++;
        if (totalPage > 0) {
            setCurrentItem((current % totalPage), true);
        }
    }

    /**
     * A press pauses auto-scroll and claims the gesture from the parent. On a move, control goes
     * back to the parent only when the vertical travel beats the horizontal by more than 10 px.
     * For example, dx 5 and dy 20 gives 15, so the parent may scroll. Up or cancel resumes
     * auto-scroll. Every event still reaches ViewPager itself.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pause = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                startX = ev.getX();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float endX = ev.getX();
                float endY = ev.getY();
                float dx = Math.abs(endX - startX);
                float dy = Math.abs(endY - startY);
                if (dy - dx > 10) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pause = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
