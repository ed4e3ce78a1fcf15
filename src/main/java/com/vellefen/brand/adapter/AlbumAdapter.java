/*
 * Shows one row per album, each with the album title, its image count and a cropped thumbnail of
 * its last image. A tap hands the title and image list to an optional AlbumClickListener. Albums
 * are copied in through setData and bound row by row in getView, which reuses recycled rows
 * through a ViewHolder kept in the view tag.
 */
package com.vellefen.brand.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vellefen.brand.R;
import com.vellefen.brand.album.AlbumClickListener;
import com.vellefen.brand.album.ImageEntities;
import com.vellefen.brand.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<ImageEntities> mAlbums;
    /**
     * Light grey fill that every row shows in its thumbnail until Picasso finishes loading.
     */
    private final ColorDrawable mDefaultDrawable;

    private AlbumClickListener mListener;

    public AlbumAdapter(Activity activity) {
        mActivity = activity;
        mAlbums = new ArrayList<ImageEntities>();
        mDefaultDrawable = new ColorDrawable(Color.rgb(230, 230, 230));
    }

    public void setAlbumClickListener(AlbumClickListener listener){
        mListener = listener;
    }
    
    /**
     * Replaces the album list with a copy of the given entries, and a null argument leaves the
     * current list untouched. It does not call notifyDataSetChanged, so the caller must do that
     * for the list to redraw.
     */
    public void setData(List<ImageEntities> entities) {
        if (entities != null) {
            mAlbums.clear();
            mAlbums.addAll(entities);
        }
    }

    @Override
    public int getCount() {
        return mAlbums != null ? mAlbums.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated only once, and its child views are cached in the tag so recycled
        // rows skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.albums_adapter_list_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.albums_adapter_image);
            holder.name = (TextView) convertView.findViewById(R.id.albums_adapter_name);
            holder.number = (TextView) convertView.findViewById(R.id.albums_adapter_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A row whose position is past the end of the list is returned without being bound.
        if (position < mAlbums.size()) {
            final ImageEntities entities = mAlbums.get(position);
            holder.name.setText(entities.getTitle());
            holder.number.setText(String.valueOf(entities.getListImageEntity().size()));
            // The cover is the album's last image, read from its file path and center-cropped into
            // a square of 80 dp, which Util.dpToPix converts to pixels.
            Picasso.with(mActivity).load(
                    new File(entities.getListImageEntity().get(entities.getListImageEntity().size()-1).getPath()))
                    .centerCrop()
                    .placeholder(mDefaultDrawable)
                    .resize(Util.dpToPix(80), Util.dpToPix(80))
                    .into(holder.image);
            // The click listener is replaced on every bind, so a recycled row always reports the
            // album it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        mListener.onClick(entities.getTitle(), entities.getListImageEntity());
                    }
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView number;
    }
}
