/*
 * Builds a horizontal strip of filter previews from a list of ShaderString entries. Each entry
 * becomes either a view inflated from itemResource or a FilterItem, and it is tagged with the
 * shader's name. A click on a child looks that name up again in ShaderManager and passes the
 * result to the PreviewItemClickListener. setItemResource and setSelectable matter only if they
 * are called before addPreviewLocationList. addPreviewLocationList does nothing while a list is
 * already held.
 */
package com.vellefen.cameralib.gl.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vellefen.cameralib.R;
import com.vellefen.cameralib.gl.ShaderManager;
import com.vellefen.cameralib.gl.ShaderString;

import java.util.List;

public class FiltersLayout extends LinearLayout implements View.OnClickListener {
    private PreviewItemClickListener mItemSelectedListener;
    private int selectedItem = 0;
    private int itemResource = 0;
    private boolean selected = true;
    private Context mContext;

    /**
     * Display density, read once in the constructor and used to convert dp margins to pixels.
     */
    private final float density;

    public FiltersLayout(Context context) {
        super(context);
        mContext = context;
        final Resources resources = getResources();
        density = resources.getDisplayMetrics().density;

        initializeLayout(context);
    }

    public void setSelectable(boolean b) {
        selected = b;
    }

    public void setItemResource(int resource) {
        itemResource = resource;
    }

    private List<ShaderString> mPreviewList;

    public void addPreviewLocationList(List<ShaderString> previews, int marginPx) {
        // This guard means items are added only once for each held list. destory resets
        // mPreviewList to null.
        if (mPreviewList == null) {
            this.mPreviewList = previews;
            // Converts dp to pixels with rounding: a margin of 4 at density 2.0 gives (int)(8.5) =
            // 8.
            int margin = (int) (marginPx * density + 0.5);
            // The same LayoutParams object is passed to every addView below, so all children share
            // weight 1 and this left margin.
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            lp.leftMargin = margin;
            int ii = 0;
            for (ShaderString preview : mPreviewList) {
                View temp;

                if (itemResource != 0) {
                    // The view is inflated with a null root, so the root's own XML layout
                    // attributes are not used. The shared lp applies instead.
                    temp = inflate(mContext, itemResource, null);
                    temp.setTag(preview.getName());
                } else {
                    temp = new FilterItem(mContext, preview.getBitmap(), preview.getName());
                    temp.setTag(preview.getName());
                    // This centers the children vertically in the strip, and it is set only on the
                    // FilterItem path.
                    setGravity(Gravity.CENTER_VERTICAL);
                }
                temp.setOnClickListener(this);
                addView(temp, ii++, lp);
            }
            if (selected) {
                // Marks the first child as selected, so a selector background can highlight it.
                getChildAt(0).setSelected(true);
            }
            this.requestLayout();
            this.invalidate();
        }
    }

    public interface PreviewItemClickListener {
        void onPreviewSelected(ShaderString previewLocation, View v);
    }

    public void setPreviewItemClickListener(PreviewItemClickListener listener) {
        mItemSelectedListener = listener;
    }

    /**
     * The clicked view's name, from the FilterItem or else from the view's tag, is looked up in
     * ShaderManager. Clicks are dropped while no listener is set.
     */
    @Override
    public void onClick(View v) {
        if (mItemSelectedListener != null) {
            FilterItem item = v instanceof FilterItem ? (FilterItem) v : null;
            String name = item != null ? item.name : (String) v.getTag();
            ShaderString shader = ShaderManager.getShaderManager(mContext).getShader(name);
            mItemSelectedListener.onPreviewSelected(shader, v);
        }
    }

    public int getSelectedPostiton() {
        return selectedItem;
    }

    public void destory() {
        if (mPreviewList != null) {
            for (int ii = 0; ii < mPreviewList.size(); ii++) {
            }
            mPreviewList = null;
        }
    }

    private void initializeLayout(Context context) {
        setBackgroundResource(R.drawable.image_bg_1);
    }


}
