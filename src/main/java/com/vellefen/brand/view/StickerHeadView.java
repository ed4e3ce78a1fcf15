/*
 * Builds, entirely in code, a header for a sticker campaign: a cropped banner image, a
 * description, a countdown line, a full-width take-photo button and a two-icon mode bar, plus two
 * side-by-side buttons that are created but left hidden. Each child is placed by RelativeLayout
 * rules that refer to the ids of children added before it. stuffContainer fills the image, text
 * and countdown from a Sticker. Every clickable child carries an Integer tag that onClick maps to
 * one StickerHeadClickListener callback. The mode-bar and select methods change state from
 * outside.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.bean.Sticker;
import com.vellefen.brand.util.Util;
import com.vellefen.volley.VolleyManager;

import java.util.Date;

public class StickerHeadView extends RelativeLayout implements View.OnClickListener {

    /**
     * Computed once when the class is initialized, so screenWidth must already be set by then, and
     * later changes to it are not picked up.
     */
    private static final int MARGIN = Util.dpToPix(12);
    /**
     * Two buttons share one row, with a margin left of each and one on the right. For a 1080 px
     * screen and a 36 px MARGIN this gives (1080 - 108) / 2 = 486 px per button.
     */
    private static final int WIDTH = (VellefenPlusApplication.screenWidth - MARGIN * 3) / 2;

    /**
     * Click tags stored with setTag. onClick unboxes them and switches on these values, so every
     * clickable child must get one of them.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int SMALL = 2;
    private static final int LARGE = 3;
    private static final int TAKE_PHOTO = 4;

    /**
     * May stay null, in which case onClick ignores every click.
     */
    private StickerHeadClickListener mListener;

    private ImageView mImage;
    private TextView mDesc;
    private TextView mLeftBtn;
    private RelativeLayout mRightBtn;
    private TextView mTimeView;
    private Button mTakeBtn;
    private ImageView mSmallBtn;
    private ImageView mBigBtn;
    private LinearLayout mModeLayout;
    private LinearLayout mTimeLayout;

    /**
     * Millisecond lengths used by parseDate. The int products, at most 86,400,000, fit in an int
     * before being widened to long.
     */
    private final long  day = 24 * 60 * 60 * 1000;
    private final long  hour = 60 * 60 * 1000;
    private final long  minute = 60 * 1000;

    public StickerHeadView(Context context) {
        super(context);
        init(context);
    }

    public StickerHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * Creates and attaches the children in dependency order. Each view gets its id from its
     * hashCode before any later LayoutParams rule such as BELOW or RIGHT_OF reads that id.
     */
    private void init(Context context) {

        mImage = new ImageView(context);
        mImage.setId(mImage.hashCode());
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The banner height is 23/36 of the screen width, so a 1080 px wide screen gives 1080 * 23
        // / 36 = 690 px.
        int height = VellefenPlusApplication.screenWidth * 23 / 36;
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        addView(mImage, imageParams);

        mDesc = new TextView(context);
        mDesc.setId(mDesc.hashCode());
        mDesc.setTextColor(Color.rgb(76, 76, 76));
        mDesc.setText("");
        LayoutParams descParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        descParams.addRule(RelativeLayout.BELOW, mImage.getId());
        descParams.setMargins(MARGIN, Util.dpToPix(14), MARGIN, 0);
        addView(mDesc, descParams);

        // The left and right buttons sit in one row below the description. The right one aligns
        // its top with the left one.
        mLeftBtn = new TextView(context);
        mLeftBtn.setTag(LEFT);
        mLeftBtn.setOnClickListener(this);
        mLeftBtn.setId(mLeftBtn.hashCode());
        mLeftBtn.setTextColor(Color.WHITE);
        mLeftBtn.setTextSize(15);
        mLeftBtn.setBackgroundResource(R.drawable.common_btn_grey);
        mLeftBtn.setPadding(0, 0, 0, 0);
        LayoutParams leftParams = new LayoutParams(WIDTH, Util.dpToPix(40));
        leftParams.addRule(RelativeLayout.BELOW, mDesc.getId());
        leftParams.setMargins(MARGIN, MARGIN, 0, 0);

        addView(mLeftBtn, leftParams);

        // A RelativeLayout rather than a TextView, so that its label can be centred inside it.
        mRightBtn = new RelativeLayout(context);
        mRightBtn.setTag(RIGHT);
        mRightBtn.setOnClickListener(this);
        mRightBtn.setId(mRightBtn.hashCode());
        mRightBtn.setBackgroundResource(R.drawable.common_btn_green);
        mRightBtn.setPadding(0, 0, 0, 0);
        LayoutParams rightParams = new LayoutParams(WIDTH, Util.dpToPix(40));
        rightParams.addRule(RelativeLayout.RIGHT_OF, mLeftBtn.getId());
        rightParams.addRule(RelativeLayout.ALIGN_TOP, mLeftBtn.getId());
        rightParams.setMargins(MARGIN, 0, 0, 0);
        addView(mRightBtn, rightParams);

        TextView right = new TextView(context);
        right.setText(R.string.join_activity);
        right.setTextColor(Color.WHITE);
        right.setTextSize(15);
        RelativeLayout.LayoutParams rightParams2 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRightBtn.addView(right, rightParams2);

        // GONE takes both buttons out of layout, so the countdown row, which is also BELOW the
        // description, fills that spot. Nothing in this class shows them again.
        mLeftBtn.setVisibility(GONE);
        mRightBtn.setVisibility(GONE);

        // Countdown row, wrapped to its content and centred horizontally. The take-photo button
        // and the mode bar chain below it, so hiding it moves them up.
        mTimeLayout = new LinearLayout(context);
        mTimeLayout.setId(mTimeLayout.hashCode());
        mTimeLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams timeLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, Util.dpToPix(40));
        timeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        timeLayoutParams.addRule(RelativeLayout.BELOW, mDesc.getId());
        timeLayoutParams.setMargins(0, Util.dpToPix(8), 0, Util.dpToPix(8));
        addView(mTimeLayout, timeLayoutParams);

        TextView timeLabel = new TextView(context);
        // The label stays hidden because parseDate already puts the same word at the start of its
        // own text.
        timeLabel.setVisibility(GONE);
        timeLabel.setGravity(Gravity.CENTER_VERTICAL);
        timeLabel.setText("还剩");
        timeLabel.setTextSize(18);
        timeLabel.setTextColor(Color.rgb(76, 76, 76));
        LinearLayout.LayoutParams timeLabelParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mTimeLayout.addView(timeLabel, timeLabelParams);

        mTimeView = new TextView(context);
        mTimeView.setGravity(Gravity.CENTER_VERTICAL);
        mTimeView.setTextSize(18);
        mTimeView.setTextColor(Color.rgb(247, 81, 109));
        LinearLayout.LayoutParams timelParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mTimeLayout.addView(mTimeView, timelParams);

        // parseDate hides this button together with the countdown row when a minute or less
        // remains.
        mTakeBtn = new Button(context);
        mTakeBtn.setId(mTakeBtn.hashCode());
        mTakeBtn.setTag(TAKE_PHOTO);
        mTakeBtn.setBackgroundResource(R.drawable.login_btn_login_selector);
        mTakeBtn.setPadding(0, 0, 0, 0);
        mTakeBtn.setGravity(Gravity.CENTER);
        mTakeBtn.setTextSize(16);
        mTakeBtn.setText(R.string.join_paster);
        mTakeBtn.setOnClickListener(this);
        mTakeBtn.setTextColor(Color.rgb(255, 255, 255));
        LayoutParams takeParams = new LayoutParams(LayoutParams.MATCH_PARENT, Util.dpToPix(48));
        takeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        takeParams.addRule(RelativeLayout.BELOW, mTimeLayout.getId());
        takeParams.setMargins(Util.dpToPix(12), Util.dpToPix(12), Util.dpToPix(12), Util.dpToPix(12));
        addView(mTakeBtn, takeParams);

        // Mode bar under the take-photo button, split into two equal-weight halves that each
        // centre one icon. Its half-transparent white background lets what lies beneath show
        // through.
        mModeLayout = new LinearLayout(context);
        mModeLayout.setId(mModeLayout.hashCode());
        mModeLayout.setOrientation(LinearLayout.HORIZONTAL);
        mModeLayout.setBackgroundColor(Color.argb(128, 255, 255, 255));
        LayoutParams modeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, Util.dpToPix(44));
        modeLayoutParams.addRule(RelativeLayout.BELOW, mTakeBtn.getId());
        modeLayoutParams.setMargins(0, MARGIN, 0, 0);
        addView(mModeLayout, modeLayoutParams);

        RelativeLayout smallLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams smallLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        mModeLayout.addView(smallLayout, smallLayoutParams);

        mSmallBtn = new ImageView(context);
        mSmallBtn.setTag(SMALL);
        mSmallBtn.setOnClickListener(this);
        mSmallBtn.setImageResource(R.drawable.mode_bar_wall_icon_selector);
        RelativeLayout.LayoutParams smallBtnParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        smallBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        smallLayout.addView(mSmallBtn, smallBtnParams);

        RelativeLayout bigLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams bigLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        mModeLayout.addView(bigLayout, bigLayoutParams);

        // Separator anchored ABOVE the mode bar. RelativeLayout subtracts both the anchor's top
        // margin and this view's bottom margin, so -MARGIN cancels the bar's MARGIN top margin and
        // the line sits directly on the bar's top edge.
        View sp = new View(context);
        sp.setBackgroundResource(R.drawable.camera_send_line);
        LayoutParams spParams = new LayoutParams(LayoutParams.MATCH_PARENT, Util.dpToPix(1));
        spParams.addRule(RelativeLayout.ABOVE, mModeLayout.getId());
        spParams.setMargins(0, 0, 0, -MARGIN);
        addView(sp, spParams);

        mBigBtn = new ImageView(context);
        mBigBtn.setTag(LARGE);
        mBigBtn.setOnClickListener(this);
        mBigBtn.setImageResource(R.drawable.mode_bar_timeline_icon_selector);
        RelativeLayout.LayoutParams bigBtnParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bigBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bigLayout.addView(mBigBtn, bigBtnParams);


    }

    /**
     * Callback for the five tagged children. Each method matches exactly one tag in onClick.
     */
    public interface StickerHeadClickListener {
        void onLeftClick();
        void onRightClick();
        void onSmallClick();
        void onLargeClick();
        void onTakeClick();
    }

    /**
     * A null sticker leaves the view unchanged. Calling this again reloads the image and
     * recomputes the countdown from the current clock, but a countdown already hidden by parseDate
     * stays hidden.
     */
    public void stuffContainer(Sticker sticker) {
        if (sticker != null) {
            VolleyManager.loadImage(sticker.getBigHeaderUrl(),
                    VolleyManager.getImageListener(mImage, 8));
            mDesc.setText(sticker.getAdDesc());
            mTimeView.setText(parseDate(sticker.getLimitedTime()));
        }

    }

    /**
     * Takes an epoch time in seconds, turns it into milliseconds and reports only the largest
     * whole unit left. For example, 2 days 5 hours left gives 2 days, 3 hours 20 minutes gives 3
     * hours, and 45 minutes 30 seconds gives 45 minutes.
     */
    private String parseDate(long time) {
        Date date = new Date((long)1000 * time);
        Date currendDate = new Date();
        long target = date.getTime() - currendDate.getTime();

        String s = "";
        if (target > day) {
            int d = (int)(target / day);
            s = "还剩" + d + "天";
        } else if (target > hour) {
            // The modulo steps reduce target to the part below the next larger unit before
            // dividing.
            int h = (int) (target % day / hour);
            s = "还剩" + h + "小时";
        } else  if (target > minute) {
            int m = (int) (target % day % hour / minute);
            s = "还剩" + m + "分钟";
        } else {
            // A minute or less, including a time already past, returns an empty string and, as a
            // side effect, hides the countdown row and the take-photo button.
            mTimeLayout.setVisibility(GONE);
            mTakeBtn.setVisibility(GONE);
        }

        return s;
    }

    public void showModeBar() {
        mModeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the bar's space, so the views around it do not shift.
     */
    public void hiddenModeBar() {
        mModeLayout.setVisibility(View.INVISIBLE);
    }

    public void setHeadClickListener(StickerHeadClickListener listener) {
        mListener = listener;
    }

    /**
     * Selection is exclusive between the two icons, and their selector drawables draw the chosen
     * state.
     */
    public void selectSmall() {
        mSmallBtn.setSelected(true);
        mBigBtn.setSelected(false);
    }

    public void selectLarge() {
        mSmallBtn.setSelected(false);
        mBigBtn.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // Every view registered with this listener has an Integer tag, so the unboxing cast holds.
        // A tag outside the five constants falls to default and does nothing.
        int tag = (Integer) v.getTag();
        if (mListener != null) {
            switch (tag) {
                case LEFT:
                    mListener.onLeftClick();
                    break;
                case RIGHT:
                    mListener.onRightClick();
                    break;
                case SMALL:
                    mListener.onSmallClick();
                    break;
                case LARGE:
                    mListener.onLargeClick();
                    break;
                case TAKE_PHOTO:
                    mListener.onTakeClick();
                    break;
                default:
                    break;
            }
        }
    }
}
