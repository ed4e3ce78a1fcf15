/*
 * Shows a horizontal strip of six notification groups, each an icon followed by a count. In
 * left-to-right order they are like, follow, mention, comment, direct message and topic. init
 * builds every group hidden and records it in mLayouts. Each show method reveals its group with
 * the number when that number is positive and hides it otherwise. Each hidden method hides one
 * group, and hiddenAllLayout hides them all. Every path that sets a group to GONE also empties its
 * text.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellefen.brand.R;
import com.vellefen.brand.util.Util;

import java.util.ArrayList;
import java.util.List;

public class NotifyView extends LinearLayout {

    /**
     * One container per notification kind, holding its icon followed by its count label.
     */
    private LinearLayout mLikeLayout;
    private LinearLayout mFollowLayout;
    private LinearLayout mMentionLayout;
    private LinearLayout mCommentLayout;
    private LinearLayout mDmLayout;
    private LinearLayout mTopicLayout;

    /**
     * Count labels; a label is empty whenever its group is GONE.
     */
    private TextView mLikeText;
    private TextView mFollowText;
    private TextView mMentionText;
    private TextView mCommentText;
    private TextView mDmText;
    private TextView mTopicText;


    /**
     * The same six groups in add order, used only by hiddenAllLayout.
     */
    private List<LinearLayout> mLayouts;

    public NotifyView(Context context) {
        super(context);
        init(context);
    }

    public NotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NotifyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Padding is applied on the left only, so the first group starts 18 dp in.
        setBackgroundResource(R.drawable.notify_layout_background_selector);
        setPadding(Util.dpToPix(18), 0 , 0, 0);

        setOrientation(HORIZONTAL);
        mLayouts = new ArrayList<>();
        // This single params object is shared by all six groups, so changing it after init would
        // move every group at once; its 16 dp right margin spaces the groups apart.
        LinearLayout.LayoutParams mParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        mParams.gravity = Gravity.CENTER_VERTICAL;

        mParams.setMargins(0, 0, Util.dpToPix(16), 0);


        // The icon and the text are both 38 dp tall so they line up, and the text sits 4 dp right
        // of the icon; both params objects are shared by every group.
        LinearLayout.LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, Util.dpToPix(38));
        LinearLayout.LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, Util.dpToPix(38));
        textParams.setMargins(Util.dpToPix(4), 0, 0, 0);

        // like
        mLikeLayout = new LinearLayout(context);
        // The group starts GONE, so it takes no width in the strip until showLikeLayout gets a
        // positive count.
        mLikeLayout.setVisibility(GONE);
        mLikeLayout.setOrientation(HORIZONTAL);
        ImageView likeView = getIcon(R.drawable.icon_notify_like);
        mLikeLayout.addView(likeView, iconParams);
        mLikeText = new TextView(context);
        mLikeText.setTextColor(Color.rgb(255,255,255));
        mLikeText.setTextSize(16);
        mLikeText.setGravity(Gravity.CENTER);
        mLikeLayout.addView(mLikeText, textParams);
        // Adding to mLayouts and to this view in the same order keeps the list order equal to the
        // on-screen order.
        mLayouts.add(mLikeLayout);
        addView(mLikeLayout, mParams);

        //关注
        mFollowLayout = new LinearLayout(context);
        // The follow group is built the same way as the like group, with its own icon.
        mFollowLayout.setVisibility(GONE);
        mFollowLayout.setOrientation(HORIZONTAL);
        ImageView followView = getIcon(R.drawable.icon_notify_follow);
        mFollowLayout.addView(followView, iconParams);
        mFollowText = new TextView(context);
        mFollowText.setTextColor(Color.rgb(255,255,255));
        mFollowText.setTextSize(16);
        mFollowText.setGravity(Gravity.CENTER);
        mFollowLayout.addView(mFollowText, textParams);
        mLayouts.add(mFollowLayout);
        addView(mFollowLayout, mParams);
        //at
        mMentionLayout = new LinearLayout(context);
        // The mention group starts hidden like the others.
        mMentionLayout.setVisibility(GONE);

        mMentionLayout.setOrientation(HORIZONTAL);
        ImageView mentionView = getIcon(R.drawable.icon_notify_at);
        mMentionLayout.addView(mentionView, iconParams);
        mMentionText = new TextView(context);
        mMentionText.setTextColor(Color.rgb(255,255,255));
        mMentionText.setTextSize(16);
        mMentionText.setGravity(Gravity.CENTER);
        mMentionLayout.addView(mMentionText, textParams);
        mLayouts.add(mMentionLayout);
        addView(mMentionLayout, mParams);

        //评论
        mCommentLayout = new LinearLayout(context);
        // The comment group starts hidden like the others.
        mCommentLayout.setVisibility(GONE);

        mCommentLayout.setOrientation(HORIZONTAL);
        ImageView commentView = getIcon(R.drawable.icon_notify_comment);
        mCommentLayout.addView(commentView, iconParams);
        mCommentText = new TextView(context);
        mCommentText.setTextColor(Color.rgb(255,255,255));
        mCommentText.setTextSize(16);
        mCommentText.setGravity(Gravity.CENTER);
        mCommentLayout.addView(mCommentText, textParams);
        mLayouts.add(mCommentLayout);
        addView(mCommentLayout, mParams);

        //私信
        mDmLayout = new LinearLayout(context);
        // The direct-message group starts hidden like the others.
        mDmLayout.setVisibility(GONE);

        mDmLayout.setOrientation(HORIZONTAL);
        ImageView dmView = getIcon(R.drawable.icon_notify_dm);
        mDmLayout.addView(dmView, iconParams);
        mDmText = new TextView(context);
        mDmText.setTextColor(Color.rgb(255,255,255));
        mDmText.setTextSize(16);
        mDmText.setGravity(Gravity.CENTER);
        mDmLayout.addView(mDmText, textParams);
        mLayouts.add(mDmLayout);
        addView(mDmLayout, mParams);
        //活动
        mTopicLayout = new LinearLayout(context);
        // The topic group is the last one added, so it appears at the right end of the strip.
        mTopicLayout.setVisibility(GONE);

        mTopicLayout.setOrientation(HORIZONTAL);
        ImageView topicView = getIcon(R.drawable.icon_notify_taghot);
        mTopicLayout.addView(topicView, iconParams);
        mTopicText = new TextView(context);
        mTopicText.setTextColor(Color.rgb(255,255,255));
        mTopicText.setTextSize(16);
        mTopicText.setGravity(Gravity.CENTER);
        mTopicLayout.addView(mTopicText, textParams);
        mLayouts.add(mTopicLayout);
        addView(mTopicLayout, mParams);
    }

    /**
     * getContext returns the context passed to super, which is the same one init uses for the
     * other views.
     */
    private ImageView getIcon(int resId) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(resId);
        return icon;
    }

    /**
     * showLikeLayout(3) makes the group visible and shows "3"; a later showLikeLayout(0) sets it
     * GONE and empties the text.
     */
    public void showLikeLayout(int number) {
        if (number > 0) {
            // The check skips setVisibility when the group is already visible, so only the text
            // changes on repeat calls.
            if (mLikeLayout.getVisibility() != View.VISIBLE) {
                mLikeLayout.setVisibility(View.VISIBLE);
            }
            mLikeText.setText(String.valueOf(number));
        }else {
            // The text is cleared only when the group actually turns GONE; a group that is already
            // GONE has empty text, because every path that hides a group clears it.
            if(mLikeLayout.getVisibility() != GONE){
                mLikeLayout.setVisibility(GONE);
                mLikeText.setText("");
            }
        }
    }

    /**
     * Has the same effect as showLikeLayout with a count of zero or less.
     */
    public void hiddenLikeLayout() {
        if (mLikeLayout.getVisibility() != View.GONE) {
            mLikeLayout.setVisibility(View.GONE);
            mLikeText.setText("");
        }
    }

    /**
     * Works like showLikeLayout: a positive number shows the follow group with that count, and
     * zero or less hides it and clears its label.
     */
    public void showFollowLayout(int number) {
        if (number > 0) {
            if (mFollowLayout.getVisibility() != View.VISIBLE) {
                mFollowLayout.setVisibility(View.VISIBLE);
            }
            mFollowText.setText(String.valueOf(number));
        }else {
            if(mFollowLayout.getVisibility() != GONE){
                mFollowLayout.setVisibility(GONE);
                mFollowText.setText("");
            }
        }
    }

    /**
     * Hides the follow group and clears its count, and does nothing if it is already GONE.
     */
    public void hiddenFollowLayout() {
        if (mFollowLayout.getVisibility() != View.GONE) {
            mFollowLayout.setVisibility(View.GONE);
            mFollowText.setText("");
        }
    }

    /**
     * Works like showLikeLayout, for the mention group.
     */
    public void showMentionLayout(int number) {
        if (number > 0) {
            if (mMentionLayout.getVisibility() != View.VISIBLE) {
                mMentionLayout.setVisibility(View.VISIBLE);
            }
            mMentionText.setText(String.valueOf(number));
        }else {
            if(mMentionLayout.getVisibility() != GONE){
                mMentionLayout.setVisibility(GONE);
                mMentionText.setText("");
            }
        }
    }

    /**
     * Hides the mention group and empties its label if it is showing.
     */
    public void hiddenMentionLayout() {
        if (mMentionLayout.getVisibility() != View.GONE) {
            mMentionLayout.setVisibility(View.GONE);
            mMentionText.setText("");
        }
    }

    /**
     * Works like showLikeLayout, for the comment group.
     */
    public void showCommentLayout(int number) {
        if (number > 0) {
            if (mCommentLayout.getVisibility() != View.VISIBLE) {
                mCommentLayout.setVisibility(View.VISIBLE);
            }
            mCommentText.setText(String.valueOf(number));
        }else {
            if(mCommentLayout.getVisibility() != GONE){
                mCommentLayout.setVisibility(GONE);
                mCommentText.setText("");
            }
        }
    }

    /**
     * Hides the comment group and empties its label if it is showing.
     */
    public void hiddenCommentLayout() {
        if (mCommentLayout.getVisibility() != View.GONE) {
            mCommentLayout.setVisibility(View.GONE);
            mCommentText.setText("");
        }
    }

    /**
     * Works like showLikeLayout, for the direct-message group.
     */
    public void showDmLayout(int number) {
        if (number > 0) {
            if (mDmLayout.getVisibility() != View.VISIBLE) {
                mDmLayout.setVisibility(View.VISIBLE);
            }
            mDmText.setText(String.valueOf(number));
        }else {
            if(mDmLayout.getVisibility() != GONE){
                mDmLayout.setVisibility(GONE);
                mDmText.setText("");
            }
        }
    }

    /**
     * Hides the direct-message group and empties its label if it is showing.
     */
    public void hiddenDmLayout() {
        if (mDmLayout.getVisibility() != View.GONE) {
            mDmLayout.setVisibility(View.GONE);
            mDmText.setText("");
        }
    }
    /**
     * Works like showLikeLayout, for the topic group.
     */
    public void showTopicLayout(int number) {
        if (number > 0) {
            if (mTopicLayout.getVisibility() != View.VISIBLE) {
                mTopicLayout.setVisibility(View.VISIBLE);
            }
            mTopicText.setText(String.valueOf(number));
        }else {
            if(mTopicLayout.getVisibility() != GONE){
                mTopicLayout.setVisibility(GONE);
                mTopicText.setText("");
            }
        }
    }

    /**
     * Hides the topic group and empties its label if it is showing.
     */
    public void hiddenTopicLayout() {
        if (mTopicLayout.getVisibility() != View.GONE) {
            mTopicLayout.setVisibility(View.GONE);
            mTopicText.setText("");
        }
    }
    /**
     * 隐藏所有的Layout
     */
    public void hiddenAllLayout() {
        // Going through mLayouts reaches all six groups without naming each field.
        for (LinearLayout mLayout : mLayouts) {
            if (mLayout.getVisibility() != GONE) {
                mLayout.setVisibility(GONE);
            }
        }
        // Clears every label, whether or not its group was already hidden.
        clearNumber();
    }

    /**
     * 清除所有的number
     */
    private void clearNumber() {
        // These run in a different order from the layout, but all six labels are cleared.
        mMentionText.setText("");
        mLikeText.setText("");
        mDmText.setText("");
        mCommentText.setText("");
        mFollowText.setText("");
        mTopicText.setText("");

    }
}
