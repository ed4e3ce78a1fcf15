/*
 * Backs one grid of ChannelInfo cells with its own copy of the item list, and caches each image
 * bitmap by name. The drag grid view edits that list directly: reorderItems moves an item,
 * hoverItems slides one placeholder item in to mark a drop slot, dragInItem puts the real item
 * there and drops the placeholder, and removeHide drops it outright. Only setHideItem, removeHide
 * and notifyDataSetChanged refresh the grid, and each refresh first tells the OnEmptyListener
 * whether the list is empty.
 */
package com.vellefen.brand.widget.draggrid;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Cache;
import com.vellefen.brand.R;
import com.vellefen.brand.bean.ChannelInfo;
import com.vellefen.brand.util.Util;

import java.util.ArrayList;
import java.util.List;

public class WDragAdapter extends BaseAdapter {

    private static final String TAG = WDragAdapter.class.getSimpleName();

    private List<ChannelInfo> list; //grid中的条目
    /**
     * Position that getView draws invisible; -1 matches no position.
     */
    private int mHidePosition = -1;
    /**
     * Placeholder instance; hoverItems removes it before inserting it again, so it moves rather
     * than multiplies.
     */
    private ChannelInfo hideItem;
    private Cache mImageCache;
    private OnEmptyListener listener;

    public WDragAdapter(List<ChannelInfo> imageList, Cache imageCache) {
        // Copied so edits here leave the caller's list alone.
        this.list = new ArrayList<>(imageList);
        hideItem = new ChannelInfo();
        hideItem.type = 100;
        mImageCache = imageCache;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ChannelInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view on each call, ignoring convertView, so the INVISIBLE state of a hidden cell
        // is never carried into a reused view.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.drag_grid_item, parent, false);
        ImageView mImageView = (ImageView) view.findViewById(R.id.item_image);
        TextView mTextView = (TextView) view.findViewById(R.id.item_text);
        ChannelInfo item = getItem(position);
        mTextView.setText(item.channelName);
        String mImageName = item.getChannelImageId();
        if (mImageName != null && !mImageName.equals("cam_paster_") && item.type < 3) {
            Bitmap bitmap = mImageCache.get(mImageName);
            // On a miss the drawable is resolved from the name and its bitmap stored, so later
            // cells with the same name reuse it.
            if (bitmap == null) {
                Drawable drawable = view.getResources().getDrawable(
                        Util.getDrawableIdFromName(mImageName, parent.getContext()));
                bitmap = ((BitmapDrawable) drawable).getBitmap();
                mImageCache.set(mImageName, bitmap);
            }
            mImageView.setImageBitmap(bitmap);
        }
        if (position == mHidePosition) {
            view.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    public void reorderItems(int oldPosition, int newPosition) {
        // Remove then insert: moving 0 to 2 in [A,B,C,D] gives [B,C,A,D]. Nothing is refreshed
        // here; the caller follows with setHideItem.
        ChannelInfo temp = list.remove(oldPosition);
        list.add(newPosition, temp);
        Log.d(TAG, "reorder:" + list);
    }

    public void setHideItem(int hidePosition) {
        this.mHidePosition = hidePosition;
        notifyDataSetChanged();
    }

    public void hoverItems(int hoverPosition) {
        if (list.contains(hideItem)) {
            list.remove(hideItem);
        }
        list.add(hoverPosition, hideItem);
    }

    public void setOnEmptyListener(OnEmptyListener listener) {
        this.listener = listener;
    }

    public void dragInItem(int hoverPosition, ChannelInfo item){
        // The item is inserted ahead of the placeholder, and the placeholder is then removed, so
        // the item takes its slot: [A,P,B] with hoverPosition 1 becomes [A,X,B].
        list.add(hoverPosition, item);
        list.remove(hideItem);
    }

    public ChannelInfo dragOutItem(int mDragPosition) {
        return list.remove(mDragPosition);
    }

    public void removeHide() {
        list.remove(hideItem);
        notifyDataSetChanged();
    }

    public void addItem(ChannelInfo item) {
        list.add(item);
    }

    @Override
    public void notifyDataSetChanged() {
        // Emptiness is reported on every refresh, not only when it changes, before the grid
        // redraws.
        if (listener != null) {
            if (getCount() == 0) {
                listener.onEmpty();
            } else {
                listener.onUnEmpty();
            }
        }
        super.notifyDataSetChanged();
    }

    public List<ChannelInfo> getAllItems() {
        // Returns the live list, not a copy.
        return list;
    }
}
