/*
 * A ViewPager that, unless setOpen(true) was called, takes touch control from its parent in two
 * cases: whenever it is past the first page, and on the first page once a leftward move is seen.
 * An up event on the first page releases control again.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BrandViewPager extends ViewPager {

    private boolean isOpen;
    private float startX;

    public BrandViewPager(Context context) {
        super(context);
        isOpen = false;
    }

    public BrandViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        isOpen = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isOpen) {
            if (getCurrentItem() > 0) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveX = event.getX();
                        // A negative difference means the finger moved left, toward the next page.
                        // startX is updated on every move, so each event is compared with the one
                        // before it: 200 then 190 gives -10, and the pager keeps the gesture.
                        if (moveX - startX < 0) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        startX = moveX;
                        break;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
