/*
 * Builds a vertical list with one row per BindInfo. Each row shows the platform name with its icon
 * and a right-aligned state image, and thin dividers separate the rows. stuffContainer rebuilds
 * the whole list, getView builds one row and getIconView builds the row's label. The row and its
 * label both carry the BindInfo as their tag and share one click handler. That handler calls the
 * listener's bind when the info has a non-empty, unexpired token, and unBind otherwise.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellefen.brand.R;
import com.vellefen.brand.bean.BindInfo;
import com.vellefen.brand.util.Util;

import java.util.List;

/**
 * 分享绑定第三方的自定义布局
 */
public class BindSharePlatformView extends LinearLayout implements View.OnClickListener {

    /**
     * Fixed row height in pixels, computed once when the class is loaded.
     */
    private static final int HEIGHT = Util.dpToPix(48);
    private OnPlatformClickListener mListener;

    public BindSharePlatformView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(Util.dpToPix(8), Util.dpToPix(8), Util.dpToPix(8), Util.dpToPix(8));
    }

    public BindSharePlatformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setPadding(Util.dpToPix(8), Util.dpToPix(8), Util.dpToPix(8), Util.dpToPix(8));
    }

    public BindSharePlatformView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        setPadding(Util.dpToPix(8), Util.dpToPix(8), Util.dpToPix(8), Util.dpToPix(8));
    }

    /**
     * Clears existing children first, so a repeat call replaces the list rather than appending to
     * it. A divider goes only between rows: three infos give row, divider, row, divider, row. An
     * empty list leaves the view empty, and a null list throws on size().
     */
    public void stuffContainer(List<BindInfo> info) {
        removeAllViews();
        int size = info.size();
        for (int i = 0; i < size; i++) {
            View v = getView(info.get(i));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, HEIGHT);
            addView(v, lp);
            if (i != (size - 1)) {
                View sp = new View(getContext());
                LinearLayout.LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, Util.dpToPix(1));
                sp.setBackgroundResource(R.drawable.timeline_group_sp);
                addView(sp, lp2);
            }
        }
    }

    private View getView(BindInfo info) {
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setBackgroundResource(R.drawable.listpress_press_selector);
        rl.setPadding(0, 0, 0, 0);
        rl.setOnClickListener(this);
        rl.setTag(info);

        TextView tv = getIconView(info);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        rl.addView(tv, lp);

        ImageView iv = new ImageView(getContext());
        iv.setId(iv.hashCode());
        iv.setImageResource(R.drawable.bind_share_platform_selector);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        lp2.setMargins(0, 0, Util.dpToPix(8), 0);
        rl.addView(iv, lp2);

        // The state image is selected only when the token is non-empty and not expired, which is
        // the same test onClick uses to choose bind over unBind.
        if (TextUtils.isEmpty(info.getToken()) || info.isExpires()) {
            iv.setSelected(false);
        } else {
            iv.setSelected(true);
        }

        // Only the row whose name equals this exact string gets an extra text view, offset 46dp
        // from the right edge beside the state image. Its text stays empty unless the binding is
        // current.
        if (info.getName().equals("新浪微博")) {
            TextView tv2 = new TextView(getContext());
            tv2.setTextColor(Color.rgb(77, 77, 77));
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp3.addRule(RelativeLayout.CENTER_VERTICAL);
            lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp3.setMargins(0, 0, Util.dpToPix(46), 0);
            rl.addView(tv2, lp3);
            if (!TextUtils.isEmpty(info.getToken()) && !info.isExpires()) {
                tv2.setText(info.getPlatformName());
            }
        }

        return rl;
    }

    /**
     * Picks the icon by exact name match against five names, and any other name gets text only.
     * setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to a 25dp
     * square before it is called.
     */
    private TextView getIconView(BindInfo info) {
        TextView tv = new TextView(getContext());
        // The label has its own listener and the same tag, so a tap on the text reaches onClick
        // with the same BindInfo as a tap on the row.
        tv.setOnClickListener(this);
        tv.setTag(info);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(16);
        tv.setSelected(false);
        tv.setSingleLine(true);
        tv.setText(info.getName());
        tv.setTextColor(Color.rgb(77, 77, 77));
        Drawable drawable = null;
        if (info.getName().equals("新浪微博")) {
            drawable = getResources().getDrawable(R.drawable.icon_sina_press);
        } else if (info.getName().equals("QQ空间")) {
            drawable = getResources().getDrawable(R.drawable.icon_qzone_press);
        } else if (info.getName().equals("微信朋友圈")) {
            drawable = getResources().getDrawable(R.drawable.icon_weixin_press);
        } else if (info.getName().equals("Twitter")) {
            drawable = getResources().getDrawable(R.drawable.icon_twitter_press);
        } else if (info.getName().equals("Facebook")) {
            drawable = getResources().getDrawable(R.drawable.icon_facebook_press);
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, Util.dpToPix(25), Util.dpToPix(25));
            tv.setCompoundDrawables(drawable, null, null, null);
            tv.setCompoundDrawablePadding(Util.dpToPix(8));
        }
        return tv;
    }

    public void setPlatformClickListener(OnPlatformClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks on a view without a BindInfo tag, or made before a listener is set, are dropped.
        BindInfo info = (BindInfo) v.getTag();
        if (info != null && mListener != null) {
            if (!TextUtils.isEmpty(info.getToken()) && !info.isExpires()) {
                mListener.bind(info.getType());
            } else {
                mListener.unBind(info.getType());
            }
        }
    }

    public interface OnPlatformClickListener {
        void bind(int type);

        void unBind(int type);
    }
}
