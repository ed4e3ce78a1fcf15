/*
 * Wraps a full-screen, transparent Dialog that holds a centered 280dp white panel with a heading,
 * four share icons, an action button and a cancel button. The icons and the action button pass
 * their Integer tag to whichever listeners are set. Along with it goes the Note and view or the
 * Sticker stored by the matching show call. show(Note, View) also labels the action button delete
 * or report by comparing the note's author id with the current user id. Tapping the root layout or
 * the cancel button dismisses the dialog.
 */
package com.vellefen.brand.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.bean.Sticker;
import com.vellefen.brand.util.Util;

import java.util.ArrayList;

/**
 * 更多对话框（自定义）
 */
public class BrandMoreDialog implements View.OnClickListener {

    /**
     * 分享到新浪
     */
    public static final int SINA = 0;

    /**
     * 分享到微信朋友圈
     */
    public static final int WEICAT = 1;

    /**
     * 分享到空间
     */
    public static final int QQZONE = 2;

    /**
     * 分享到instagram
     */
    public static final int INSTAGRAM = 3;

    /**
     * 删除
     */
    public static final int DELETE = 4;

    /**
     * 举报
     */
    public static final int REPORT = 5;
    /**
     * Number of share icons built. getView's switch tags positions 0 to 3 only, so a larger value
     * would add icons with no tag, and onClick ignores those.
     */
    private static final int SIZE = 4;
    private static final String NAME = "name";
    private static final String IMAGE = "image";
    /**
     * Side length of each icon image, and the horizontal gap between icons in a row.
     */
    private final int WIDTH = Util.dpToPix(55);
    private final int MARGIN = Util.dpToPix(34);
    private RelativeLayout rootRelativeLayout;
    private Dialog mDialog;
    private ArrayList<RelativeLayout> mIcons;
    private TextView mCancelBtn, mOptionBtn;
    private View sp1;
    private OnIconClickListener mListener;
    private Note mNote;
    private View mBitmapView;
    private Sticker mSticker;
    private OnIconClickListenerForSticker mListenerForSticker;

    /**
     * The window is given the full screen size and a transparent background, so the root layout
     * covers the screen around the centered panel.
     */
    public BrandMoreDialog(Context mContext) {
        mDialog = new Dialog(mContext, R.style.fullscreendialog);
        mDialog.setCanceledOnTouchOutside(true);

        Window window = mDialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        window.setGravity(Gravity.CENTER);
        window.setLayout(VellefenPlusApplication.screenWidth, VellefenPlusApplication.screenHeight);

        rootRelativeLayout = initView(mContext);
        mDialog.setContentView(rootRelativeLayout);
    }

    private RelativeLayout initView(Context context) {
        mIcons = new ArrayList<RelativeLayout>();
        RelativeLayout rl = new RelativeLayout(context);
        // The root carries the cancel listener, so a tap that lands on it dismisses the dialog.
        rl.setOnClickListener(new CancelClickListener());
        rl.setPadding(0, 0, 0, Util.dpToPix(16));

        RelativeLayout rl0 = new RelativeLayout(context);
        LayoutParams rl0lp = new LayoutParams(Util.dpToPix(280), LayoutParams.WRAP_CONTENT);
        rl0lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl0.setBackgroundColor(Color.WHITE);
        rl.addView(rl0, rl0lp);

        TextView topTv = new TextView(context);
        topTv.setTextColor(Color.rgb(153, 153, 153));
        topTv.setTextSize(12);
        topTv.setText(R.string.share_to);
        topTv.setId(topTv.hashCode());
        LayoutParams topTvlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topTvlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        topTvlp.setMargins(0, Util.dpToPix(14), 0, Util.dpToPix(14));
        rl0.addView(topTv, topTvlp);

        // Each view gets an id from its hashCode so that later relative rules can point at it
        // through getChildAt(last).getId().
        for (int i = 0; i < SIZE; i++) {
            RelativeLayout view = getView(context, i);
            view.setId(view.hashCode());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // Positions where i % 3 is 0 start a new row below the last child, so rows hold three
            // icons. With four icons, 0 sits below the heading, 1 and 2 go to its right, and 3
            // starts a second row below icon 2 with a 24dp top gap.
            if (i % 3 == 0) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.BELOW, rl0.getChildAt(rl0.getChildCount() - 1).getId());
                if (i == 0) {
                    lp.setMargins(Util.dpToPix(24), 0, 0, 0);
                } else {
                    lp.setMargins(Util.dpToPix(24), Util.dpToPix(24), 0, 0);
                }
            } else {
                lp.addRule(RelativeLayout.RIGHT_OF, rl0.getChildAt(rl0.getChildCount() - 1).getId());
                lp.addRule(RelativeLayout.ALIGN_TOP, rl0.getChildAt(rl0.getChildCount() - 1).getId());
                lp.setMargins(MARGIN, 0, 0, 0);
            }

            rl0.addView(view, lp);
            mIcons.add(view);
        }

        mOptionBtn = new TextView(context);
        mOptionBtn.setBackgroundResource(R.drawable.listpress_press_selector);
        mOptionBtn.setOnClickListener(this);
        mOptionBtn.setId(mOptionBtn.hashCode());
        mOptionBtn.setGravity(Gravity.CENTER);
        mOptionBtn.setTextSize(17);
        mOptionBtn.setTextColor(Color.rgb(255, 0, 0));
        LayoutParams btnlp = new LayoutParams(LayoutParams.MATCH_PARENT, Util.dpToPix(48));
        // Anchored below the last child added so far, which is the last icon.
        btnlp.addRule(RelativeLayout.BELOW, rl0.getChildAt(rl0.getChildCount() - 1).getId());
        btnlp.setMargins(0, Util.dpToPix(24), 0, 0);
        rl0.addView(mOptionBtn, btnlp);

        mCancelBtn = new TextView(context);
        mCancelBtn.setOnClickListener(new CancelClickListener());
        mCancelBtn.setBackgroundResource(R.drawable.listpress_press_selector);
        mCancelBtn.setText(R.string.cancel);
        mCancelBtn.setId(mCancelBtn.hashCode());
        mCancelBtn.setGravity(Gravity.CENTER);
        mCancelBtn.setTextSize(17);
        mCancelBtn.setTextColor(Color.rgb(51, 51, 51));
        LayoutParams canbtnlp = new LayoutParams(LayoutParams.MATCH_PARENT, Util.dpToPix(48));
        canbtnlp.addRule(RelativeLayout.BELOW, mOptionBtn.getId());
        rl0.addView(mCancelBtn, canbtnlp);

        View sp0 = new View(context);
        sp0.setBackgroundResource(R.drawable.camera_send_line1);
        LayoutParams sp0lp = new LayoutParams(LayoutParams.MATCH_PARENT, Util.dpToPix(1));
        // Divider above the option button. Its -24dp bottom margin shifts it 24dp lower than ABOVE
        // alone would place it.
        sp0lp.addRule(RelativeLayout.ABOVE, mOptionBtn.getId());
        sp0lp.setMargins(0, 0, 0, Util.dpToPix(-24));
        rl0.addView(sp0, sp0lp);

        sp1 = new View(context);
        sp1.setBackgroundResource(R.drawable.camera_send_line);
        sp1.setPadding(0, 0, 0, 0);
        LayoutParams sp1lp = new LayoutParams(LayoutParams.MATCH_PARENT, Util.dpToPix(1));
        sp1lp.addRule(RelativeLayout.ABOVE, mCancelBtn.getId());
        sp1lp.setMargins(0, 0, 0, 0);
        rl0.addView(sp1, sp1lp);

        return rl;
    }

    /**
     * Hides the action button and its divider sp1, which sits above the cancel button. The literal
     * 3 autoboxes to an Integer equal to INSTAGRAM, and findViewWithTag compares with equals, so
     * the Instagram icon is hidden too.
     */
    public void hiddenMptionBtn() {
        mOptionBtn.setVisibility(View.GONE);
        sp1.setVisibility(View.GONE);
        if(rootRelativeLayout.findViewWithTag(3) != null){
            rootRelativeLayout.findViewWithTag(3).setVisibility(View.GONE);
        }
    }


    /**
     * Builds one icon: an image with its name label centered beneath it. The String tags on the
     * image and label never collide with the Integer tags that onClick reads.
     */
    private RelativeLayout getView(Context context, int position) {
        RelativeLayout rl = new RelativeLayout(context);
        rl.setOnClickListener(this);

        ImageView iv = new ImageView(context);
        iv.setId(iv.hashCode());
        iv.setTag(IMAGE);
        LayoutParams ivlp = new LayoutParams(WIDTH, WIDTH);
        rl.addView(iv, ivlp);

        TextView tv = new TextView(context);
        tv.setTextColor(Color.rgb(186, 186, 186));
        tv.setTextSize(11);
        tv.setTag(NAME);
        tv.setGravity(Gravity.CENTER);
        LayoutParams tvlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvlp.addRule(RelativeLayout.ALIGN_LEFT, iv.getId());
        tvlp.addRule(RelativeLayout.ALIGN_RIGHT, iv.getId());
        tvlp.addRule(RelativeLayout.BELOW, iv.getId());
        tvlp.setMargins(0, Util.dpToPix(6), 0, 0);
        rl.addView(tv, tvlp);

        // The Integer tag set here is the value onClick passes to the listeners, so each position
        // maps to one of the public share constants.
        switch (position) {
            case 0:
                rl.setTag(SINA);
                iv.setImageResource(R.drawable.more_icon_sina_selector);
                tv.setText(R.string.more_action_sina);
                break;
            case 1:
                rl.setTag(WEICAT);
                iv.setImageResource(R.drawable.more_icon_weicat_selector);
                tv.setText(R.string.more_action_weicat);
                break;
            case 2:
                rl.setTag(QQZONE);
                iv.setImageResource(R.drawable.more_icon_qqzone_selector);
                tv.setText(R.string.more_action_qqzone);
                break;
            case 3:
                rl.setTag(INSTAGRAM);
                iv.setImageResource(R.drawable.more_icon_instagram_selector);
                tv.setText(R.string.more_action_instagram);
                break;
        }

        return rl;
    }

    /**
     * The shown content lives in fields that persist between calls. show(Sticker) and show() keep
     * mNote and mBitmapView from an earlier call, and this overload keeps any earlier mSticker.
     */
    public void show(Note n,View bmpView) {
        if (mDialog != null) {
            mDialog.show();
            mNote = n;
            mBitmapView = bmpView;
            matchActualStatus(n);
        }
    }
    //show sticker class
    public void show(Sticker s) {
        if (mDialog != null) {
            mDialog.show();
            mSticker = s;
        }
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void hidden() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * When the note or its author is null, the button keeps its previous text and tag. On a first
     * show that means no tag, so clicks on it are ignored.
     */
    private void matchActualStatus(Note note) {
        if (note != null && note.getAuthor() != null) {
            if (StaticCache.mUserId.equals(note.getAuthor().getUserId())) {
                mOptionBtn.setText(R.string.delete);
                mOptionBtn.setTag(DELETE);
            } else {
                mOptionBtn.setText(R.string.report);
                mOptionBtn.setTag(REPORT);
            }
        }
    }

    public void setOnIconClickListener(OnIconClickListener listener) {
        mListener = listener;
    }
    public void setOnIconClickListenerForSticker(OnIconClickListenerForSticker listener) {
        mListenerForSticker = listener;
    }
    @Override
    public void onClick(View v) {
        // If both listeners are set, both receive the click. The clicked view's tag must be an
        // Integer, meaning one of the public action constants. A view without a tag is ignored.
        if (v.getTag() == null) {
            return;
        }
        if (mListener != null) {
            // Only the icons and the option button have this listener, and their tags are the
            // Integer constants, so the cast holds once the null check has passed.
            int position = (Integer) v.getTag();
            mListener.onClick(position, mNote,mBitmapView);
        }
        if (mListenerForSticker != null) {
            int position = (Integer) v.getTag();
            mListenerForSticker.onClick(position, mSticker);
        }
    }
    public interface OnIconClickListener {
        void onClick(int position, Note note, View view);
    }
    public interface OnIconClickListenerForSticker {
        void onClick(int position, Sticker sticker);
    }

    /**
     * Shared by the root layout and the cancel button, both of which dismiss the dialog through
     * hidden().
     */
    private class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            hidden();
        }
    }
}
