package com.vellefen.brand.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:自适应流式布局
 */
public class AutomaticallWrapLayout2  extends RelativeLayout implements View.OnClickListener {
    /**
     * The wrap layout keeps its own tag list so that the whole view tree can be rebuilt from it.
     * Duplicate strings are never stored.
     */
    private List<String> mTags;
    private int CONTAINER_WIDTH = 0;
    private int current_width;
    private int margin = Util.dpToPix(10);
    private CallBack mCallBack;


    public AutomaticallWrapLayout2(Context context) {
        super(context);
        mTags = new ArrayList<String>();
    }

    public AutomaticallWrapLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTags = new ArrayList<String>();
    }

    public AutomaticallWrapLayout2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTags = new ArrayList<String>();
    }

    /**
     * 设置container的宽度
     *
     * @param width container宽度
     */
    public void setContainerWidth(int width) {
        CONTAINER_WIDTH = width;
    }

    /**
     * 添加tag
     *
     * @param tag
     */
    public void add(String tag) {
        // If no width was set before the first add, the row width defaults to the screen width
        // minus 26dp.
        if (CONTAINER_WIDTH == 0) {
            CONTAINER_WIDTH = VellefenPlusApplication.screenWidth - Util.dpToPix(26);
        }
        // A duplicate tag is ignored. Otherwise every view is dropped and all tags are laid out
        // again in insertion order.
        if (mTags.indexOf(tag) == -1) {
            mTags.add(tag);
            removeAllViews();
            computerLayout(mTags);
        }
    }

    /**
     * 通过计算tag的长度循环布局
     *
     * @param tags tags
     */
    private void computerLayout(List<String> tags) {
        for (String tag : tags) {
            CustomTextView tv = new CustomTextView(getContext());
            // Each tag view needs an id so the next tag can anchor RIGHT_OF, ALIGN_TOP or BELOW to
            // it.
            tv.setId(tv.hashCode());
            tv.setBackgroundResource(R.drawable.tag_btn_selector);
            tv.setPadding(margin, 0, margin, 0);
            tv.setSingleLine(true);
            tv.setTag(tag);
            tv.setOnClickListener(this);
            tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (getChildCount() > 0) {
                // A tag fits on the current row when the space left exceeds its text width plus
                // three margins. With a container of 300, used 200, text 50 and margin 10, 100 >
                // 80 fits, and the used width becomes 200 + 50 + 30 = 280.
                if ((CONTAINER_WIDTH - current_width) > (tv.getCustomTextWidth(tag) + (margin * 3))) {
                    current_width += (tv.getCustomTextWidth(tag) + (margin * 3));
                    lp.addRule(ALIGN_TOP, getChildAt(getChildCount() - 1).getId());
                    lp.addRule(RIGHT_OF, getChildAt(getChildCount() - 1).getId());
                    lp.setMargins(margin, 0, 0, 0);
                } else {
                    // A wrapped tag sits below the previous tag and starts a new running row
                    // width: its text plus the two side paddings.
                    lp.addRule(BELOW, getChildAt(getChildCount() - 1).getId());
                    lp.setMargins(0, Util.dpToPix(6), 0, 0);
                    current_width = tv.getCustomTextWidth(tag) + (margin * 2);
                }
                addView(tv, lp);
            } else {
                // The first tag resets the running width, since it always begins a fresh layout,
                // and counts its text plus the two side paddings.
                current_width = 0;
                addView(tv, lp);
                current_width += tv.getCustomTextWidth(tag) + (margin * 2);
            }
        }
    }

    public void setContianerWidth(int width) {
        CONTAINER_WIDTH = width;
    }

    /**
     * 移除tag
     *
     * @param tag
     */
    public void removeTagView(String tag) {
        if (findViewWithTag(tag) != null) {
            removeView(findViewWithTag(tag));
            for (int i = 0; i < mTags.size(); i++) {
                if (mTags.get(i).equals(tag)) {
                    mTags.remove(i);
                    break;
                }
            }
            // Removing a tag rebuilds the whole layout, so the remaining tags reflow from the
            // first row.
            current_width = 0;
            removeAllViews();
            computerLayout(mTags);
        }
    }

    /**
     * 移除所有tag
     */
    public void removeAllTag() {
        removeAllViews();
        if (mTags != null) {
            mTags.clear();
        }
        current_width = 0;
    }

    @Override
    public void onClick(View v) {
        if (mCallBack != null) {
            String tag = (String) v.getTag();
            mCallBack.onClick(tag);
        }
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {
        void onClick(String tag);
    }
}
