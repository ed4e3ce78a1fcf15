/*
 * Shows a horizontal row of up to five sharing-platform icons that the user toggles before
 * sharing. stuffContainer binds BindInfo entries to fixed icon slots and preselects the ones
 * marked shared. A click either toggles that entry in mSharePlatforms, shows a toast, or asks
 * ToBindClickListener to bind the platform. Which happens depends on the platform type, its token
 * and its expiry. Callers read the current selection through getmSharePlatforms.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellefen.brand.R;
import com.vellefen.brand.bean.BindInfo;
import com.vellefen.brand.util.Util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditNoteShareIconView extends LinearLayout implements View.OnClickListener {
    /**
     * There are exactly five slots, so any entries past the fifth are never shown.
     */
    private static final int SIZE = 5;
    private ImageView[] mIcons;
    private ToBindClickListener mListener;
    /**
     * The getter returns this live list itself, so holders see later toggles made by clicks.
     */
    private CopyOnWriteArrayList<BindInfo> mSharePlatforms;

    public EditNoteShareIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditNoteShareIconView(Context context) {
        super(context);
        init(context);
    }

    public EditNoteShareIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mSharePlatforms = new CopyOnWriteArrayList<BindInfo>();
        // A leading TextView placed before the icons; this class never sets its text.
        TextView tx = new TextView(context);
        tx.setGravity(Gravity.CLIP_VERTICAL);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        this.addView(tx, params);
        mIcons = new ImageView[SIZE];
        for (int i = 0; i < SIZE; i++) {
            ImageView iv = new ImageView(context);
            iv.setOnClickListener(this);
            // Each icon is a 27dp square with a 6dp gap on its left.
            params = new LayoutParams(Util.dpToPix(27), Util.dpToPix(27));
            params.setMargins(Util.dpToPix(6), 0, 0, 0);
            this.addView(iv, params);

            mIcons[i] = iv;
        }
    }

    public void stuffContainer(List<BindInfo> infos) {
        // A null list leaves the previous icons and selection untouched. An empty list hides every
        // slot and clears the selection.
        if (infos == null)
            return;
        // The selection is cleared first, so afterwards it holds exactly the bound entries whose
        // isShared is true.
        mSharePlatforms.clear();
        ImageView iv = null;
        for (int i = 0; i < SIZE; i++) {
            iv = mIcons[i];
            if (i < infos.size()) {
                BindInfo info = infos.get(i);
                iv.setTag(info);
                iv.setVisibility(View.VISIBLE);
                // setIconResource resets the selected state, so the setSelected call made after it
                // is the one that sticks. A type other than 1, 3 or 4 leaves the slot's image as
                // it was.
                setIconResource(iv, info);
                if (info.isShared()) {
                    iv.setSelected(true);
                    mSharePlatforms.add(info);
                } else {
                    iv.setSelected(false);
                }
            } else {
                iv.setVisibility(View.GONE);
            }
        }
    }

    private void setIconResource(ImageView view, BindInfo info) {
        view.setTag(info);
        view.setSelected(false);
        // 1: Weibo, 3: WeChat, 4: QQ Zone
        switch (info.getType()) {
            case 1:
                view.setImageResource(R.drawable.compose_share_icon_sina_selector);
                break;
            case 3:
                view.setImageResource(R.drawable.compose_share_icon_weicat_selector);
                break;
            case 4:
                view.setImageResource(R.drawable.compose_share_icon_qqzone_selector);
                break;
        }
    }


    public void setToBindClickListener(ToBindClickListener l) {
        this.mListener = l;
    }

    public CopyOnWriteArrayList<BindInfo> getmSharePlatforms() {
        return mSharePlatforms;
    }

    /**
     * Clicks on a slot with no tag are ignored. Toggling uses indexOf, which relies on BindInfo's
     * equals.
     */
    @Override
    public void onClick(View v) {
        BindInfo info = (BindInfo) v.getTag();
        if(info != null){
            // Type 3 is toggled only when Util.isAppInstalled passes for "com.tencent.mm"; no token
            // is needed.
            if (info.getType() == 3) {
                if (Util.isAppInstalled("com.tencent.mm")) {
                    int index = mSharePlatforms.indexOf(info);
                    if (index == -1) {
                        mSharePlatforms.add(info);
                        v.setSelected(true);
                    } else {
                        mSharePlatforms.remove(index);
                        v.setSelected(false);
                    }
                } else {
                    Toast.makeText(getContext(), R.string.bind_expires, Toast.LENGTH_SHORT).show();
                }
            } else {
                // An entry with a token that has not expired toggles in or out of the selection.
                // With no token and not expired, the user gets the bind_expires toast and
                // onToBind, but only if a listener is set. An expired entry calls onToBind without
                // a toast.
                if (!TextUtils.isEmpty(info.getToken()) && !info.isExpires()) {
                    int index = mSharePlatforms.indexOf(info);
                    if (index == -1) {
                        mSharePlatforms.add(info);
                        v.setSelected(true);
                    } else {
                        mSharePlatforms.remove(index);
                        v.setSelected(false);
                    }
                } else {
                    if(!info.isExpires()){
                        if (mListener != null) {
                            Toast.makeText(getContext(), R.string.bind_expires, Toast.LENGTH_SHORT).show();
                            mListener.onToBind(info.getType());
                        }
                    }else {
                        if(mListener != null){
                            mListener.onToBind(info.getType());
                        }
                    }

                }
            }
        }
    }

    public interface ToBindClickListener {
        public void onToBind(int type);
    }
}
