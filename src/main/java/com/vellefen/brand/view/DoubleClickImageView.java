/*
 * Tells single taps apart from double taps on an ImageView. A GestureDetector is fed from the
 * view's own touch listener and passes the detected gestures to the GestureListener below. The
 * GestureListener forwards each gesture to an optional DoubleClickListener.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class DoubleClickImageView extends ImageView {
    private DoubleClickListener mListener;
    private GestureDetector mGestureDetector;
    private GestureListener mGestureListener;

    public DoubleClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoubleClickImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DoubleClickImageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mGestureListener = new GestureListener(context);
        mGestureDetector = new GestureDetector(context, mGestureListener);
        // SimpleOnGestureListener does not consume ACTION_DOWN, so the view's own onTouchEvent
        // does. Being long-clickable makes it consume the press, so the rest of the gesture keeps
        // reaching the detector.
        this.setLongClickable(true);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    public void setDoubleClickeListener(DoubleClickListener l) {
        mListener = l;
    }

    public interface DoubleClickListener {
        public void onDoubleClick();

        public void onSimpleClick();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        public GestureListener(Context context) {

        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mListener != null) {
                mListener.onDoubleClick();
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mListener != null) {
                mListener.onSimpleClick();
            }
            return super.onSingleTapConfirmed(e);
        }
    }
}
