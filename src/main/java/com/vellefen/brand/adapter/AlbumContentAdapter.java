/*
 * Keeps its own copy of one album's ImageEntity list and binds each cell through the ImageView
 * stored as the view's tag. Each cell is sized to a square as wide as the grid's column, and
 * Picasso loads the file cropped into it, with a light grey placeholder while it loads.
 */
package com.vellefen.brand.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.vellefen.brand.R;
import com.vellefen.brand.album.ImageEntity;
import com.vellefen.brand.album.PictureClickListener;
import com.vellefen.brand.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures of one album as square cells of the grid; a tap hands the picture's path to
 * the listener.
 */
public class AlbumContentAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<ImageEntity> mEntities;
    private final ColorDrawable mDefaultDrawable;
    private PictureClickListener mListener;

    public AlbumContentAdapter(Activity activity) {
        mActivity = activity;
        mEntities = new ArrayList<ImageEntity>();
        // One placeholder drawable is shared by every cell while Picasso loads its file.
        mDefaultDrawable = new ColorDrawable(Color.rgb(230, 230, 230));
    }

    public void setPictureClickListener(PictureClickListener listener) {
        mListener = listener;
    }

    /**
     * A null list keeps the current pictures; otherwise they are copied. The caller must call
     * notifyDataSetChanged.
     */
    public void setData(List<ImageEntity> entities) {
        if (entities != null) {
            mEntities.clear();
            // Copies the entries, so later changes to the caller's list don't reach the grid until
            // setData is called again.
            mEntities.addAll(entities);
        }
    }

    @Override
    public int getCount() {
        return mEntities != null ? mEntities.size() : 0;
    }

    @Override
    public ImageEntity getItem(int position) {
        return mEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.album_content_adapter_list_item, null);
            image = (ImageView) convertView.findViewById(R.id.album_content_adapter_image);
            convertView.setTag(image);
        } else {
            image = (ImageView) convertView.getTag();
        }
        // Each cell is as high as the grid's column is wide.
        int size = parent instanceof GridView ? ((GridView) parent).getColumnWidth() : 0;
        // The column width is 0 or less before the grid has measured, or when the parent is not a
        // GridView. In that case the cell falls back to 80 dp.
        if (size <= 0) {
            size = Util.dpToPix(80);
        }
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.width = size;
        params.height = size;
        // Set on every bind, so a recycled cell sized for an earlier width takes the current size.
        image.setLayoutParams(params);

        final String path = getItem(position).getPath();
        // resize to the cell's square makes Picasso decode no larger than the cell. centerCrop
        // needs that size to crop the middle of a picture that is not square.
        Picasso.with(mActivity).load(new File(path))
                .centerCrop()
                .placeholder(mDefaultDrawable)
                .resize(size, size)
                .into(image);
        // A new listener on each bind captures this position's path, so a recycled cell opens the
        // picture it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(path);
                }
            }
        });
        return convertView;
    }
}
