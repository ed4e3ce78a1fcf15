/*
 * Shows a list of stickers, each row with a header image, a remaining-time label, a title prefixed
 * by "#" and a description. setData replaces the backing list in place but does not refresh the
 * list, so callers must call notifyDataSetChanged afterwards. getView reuses row views through a
 * ViewHolder and cancels any image request still pending for a recycled row. Tapping a row opens
 * StickerNotesActivity with that row's sticker.
 */
package com.vellefen.brand.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.activity.StickerNotesActivity;
import com.vellefen.brand.bean.Sticker;
import com.vellefen.brand.util.Util;
import com.vellefen.volley.VolleyManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StickerListAdapter extends BaseAdapter {

    private Context mContext;
    //象征性的代表天，小时，分钟
    long day = 24 * 60 * 60 * 1000;
    long hour = 60 * 60 * 1000;
    long minute = 60 * 1000;
    private List<Sticker>mStickers = null;

    /**
     * Copies the given stickers into the adapter's own list, so later changes to the caller's list
     * do not reach the adapter; a null argument makes addAll throw.
     */
    public void setData(List<Sticker> stickers){
        mStickers.clear();
        mStickers.addAll(stickers);
    }

    public StickerListAdapter(Context mContext) {
        this.mContext = mContext;
        mStickers = new ArrayList<Sticker>();
    }

    @Override
    public int getCount() {
        return mStickers!=null?mStickers.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the sticker.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Sticker mSticker = mStickers.get(position);

        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sticker_list_item_layout, null);
            holder.mStickerBg = (ImageView) convertView.findViewById(R.id.sticker_bg);
            holder.mTimeTextView = (TextView) convertView.findViewById(R.id.sticker_time);
            convertView.setTag(holder);

            holder.mStickerTitle = (TextView) convertView.findViewById(R.id.sticker_title);
            holder.mStickerContent = (TextView) convertView.findViewById(R.id.sticker_content);

            // Sizes the image once per inflated view: width is screen width minus 24dp, and height
            // keeps a 336:120 ratio, so a 1008-pixel width gives 360 pixels. The casts require the
            // context to be an Activity.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(VellefenPlusApplication.getScreenWidth((Activity) mContext) - Util.dpToPix(24), (VellefenPlusApplication.getScreenWidth((Activity) mContext) - Util.dpToPix(24))*120/336);
            layoutParams.setMargins(0, Util.dpToPix(12), 0, Util.dpToPix(12));
            layoutParams.gravity = Gravity.CENTER;
            holder.mStickerBg.setLayoutParams(layoutParams);
            holder.mStickerBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row may still have a load pending for its previous sticker; cancelling it
        // stops that image from landing in this row's ImageView.
        if (holder.imageTag != null) {
            holder.imageTag.cancelRequest();
        }
        holder.imageTag = VolleyManager.loadImage(mSticker.getHeaderUrl(), VolleyManager.getImageListener(holder.mStickerBg, 8));
        String timeString = parseDate(mSticker.getLimitedTime());
        holder.mTimeTextView.setText(timeString);
        // Day counts use dark grey; hour, minute and empty texts use the highlight colour.
        if(timeString.endsWith("天")){
            holder.mTimeTextView.setTextColor(Color.rgb(77, 77, 77));
        }else{
            holder.mTimeTextView.setTextColor(Color.rgb(247, 81, 109));
        }

        holder.mStickerTitle.setText("#" + mSticker.getTitle());
        holder.mStickerContent.setText(mSticker.getAdDesc());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StickerNotesActivity.class);
                Bundle bundle = new Bundle();
                // The sticker is passed whole under the "sticker" key, so StickerNotesActivity
                // must read it back with that key.
                bundle.putSerializable("sticker", mSticker);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder{
        ImageView mStickerBg;
        TextView mTimeTextView;
        TextView mStickerTitle;
        TextView mStickerContent;
        ImageLoader.ImageContainer imageTag;
    }

    //根据截止时间（秒）给出剩余时间文本
    private String parseDate(long time) {
        // The deadline is in seconds and is scaled to milliseconds before the current time is
        // subtracted.
        Date date = new Date(time*1000);
        Date currendDate = new Date();
        long target = date.getTime() - currendDate.getTime();
        String text = "";
        // Each branch uses a strict greater-than, so exactly 24 hours left falls to the hour
        // branch and shows 0 hours. A minute or less, or a past deadline, returns an empty string.
        // For example, 90,000,000 ms left is 25 hours and gives 1 day, while 5,400,000 ms gives 1
        // hour.
        if (target > day) {//天
            int d = (int) (target / day);
            text = "还剩" + d + "天";
        } else if (target > hour) {//小时
            int h = (int) ((target % day) / hour);
            int i = (int) ((target % day % hour) / minute);//分钟
            text = "还剩" + h + "小时";
        } else if (target > minute) {//分钟
            int m = (int) ((target % day % hour) / minute);
            text = "还剩" + m + "分钟";
        }
        return text;
    }

}
