/*
 * Builds a full-width bar pinned to the bottom of its parent, with a cancel image at the left edge
 * and a finish image at the right, both centered vertically. The host passes a
 * BottomBar.OnClickListener through setListener. A tap on the right image calls onClickFinish, and
 * a tap on the left image calls onClickCancel. The listener is read at tap time, so setListener
 * has to be called before the first tap.
 */
package com.vellefen.cameralib.gl.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellefen.cameralib.R;

public class BottomBar extends RelativeLayout {
    private ImageView cancelImageview;
    private ImageView successImageview;
    private OnClickListener listener;

    public BottomBar(Context context) {
        super(context);
        initializeLayout(context);
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    private void initializeLayout(Context context) {
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.alignWithParent = true;
        // RelativeLayout treats -1 as its TRUE value, so this turns on a rule that has no anchor
        // view.
        lp.addRule(ALIGN_PARENT_BOTTOM, -1);
        // These params take effect only when the parent is a RelativeLayout. PhotoFilterLayout is
        // one, and it adds the bar without passing params of its own.
        setLayoutParams(lp);
        setBackgroundResource(R.drawable.cam_bar_bg);
        cancelImageview = new ImageView(context);
        successImageview = new ImageView(context);
        cancelImageview.setImageResource(R.drawable.cam_button_1_1);

        lp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.alignWithParent = true;
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        lp.addRule(CENTER_VERTICAL, -1);
        // The 5 px margins are raw pixels and are not scaled by screen density.
        lp.leftMargin = 5;
        cancelImageview.setLayoutParams(lp);
        addView(cancelImageview);

        successImageview.setImageResource(R.drawable.cam_button_5_1);

        lp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.alignWithParent = true;
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        lp.addRule(CENTER_VERTICAL, -1);
        lp.rightMargin = 5;
        successImageview.setLayoutParams(lp);
        addView(successImageview);


        successImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickFinish();
            }
        });

        cancelImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickCancel();
            }
        });
    }


    /**
     * The host implements this pair of callbacks, and each one runs from the click handler of its
     * image.
     */
    public interface OnClickListener {
        void onClickFinish();

        void onClickCancel();
    }
}
