/*
 * Binds a list of direct messages to chat rows in a ListView. Each message's dmType picks the row
 * layout: 0 uses the receiver layout and any other value uses the sender layout. Each row caches
 * its child views in a ViewHolder stored as the view's tag, and reuses them when the list recycles
 * the row. While binding, the adapter loads the sender's avatar through VolleyManager and first
 * cancels that row's earlier request. It also wires taps: links in the content open a web view or
 * a profile by name, and the avatar opens the sender's profile by id.
 */
package com.vellefen.brand.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.vellefen.brand.R;
import com.vellefen.brand.TextClickListener;
import com.vellefen.brand.activity.ProfileBrandActivity;
import com.vellefen.brand.activity.WebviewActivity;
import com.vellefen.brand.bean.DirectMessage;
import com.vellefen.brand.util.Util;
import com.vellefen.volley.VolleyManager;

import java.util.ArrayList;

public class MessageChatAdapter extends BaseAdapter {
	/**
	 * Must match the number of distinct values getItemViewType returns; the list keeps one pool of
	 * recycled rows per type, and every type value has to lie in 0..1.
	 */
	private final int VIEW_TYPE_COUNT = 2;
	/**
	 * Replaced wholesale by setDirectMessages and returned as the same object by
	 * getDirectMessages, so callers can edit it in place; the list view only redraws after
	 * notifyDataSetChanged.
	 */
	private ArrayList<DirectMessage> directMessages;
	private LayoutInflater mInflater;
	private Activity context;

	public MessageChatAdapter(Activity context) {
		this.context = context;
		directMessages = new ArrayList<DirectMessage>();
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Treats a null list, reachable through setDirectMessages(null), as empty.
		return directMessages != null ? directMessages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return directMessages != null ? directMessages.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	public ArrayList<DirectMessage> getDirectMessages() {
		return directMessages;
	}

	public void setDirectMessages(ArrayList<DirectMessage> directMessages) {
		// Keeps the caller's list itself rather than a copy, and triggers no refresh.
		this.directMessages = directMessages;
	}

	@Override
	public int getItemViewType(int position) {
		// dmType drives both the layout choice in getView and view recycling, so it must be 0 or 1
		// given VIEW_TYPE_COUNT.
		return directMessages.get(position).dmType;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Because the list recycles rows per view type, a non-null convertView here was built from
		// the same layout that this branch needs.
		if (getItemViewType(position) == 0) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.messagechat_listview_item_reciever, null);
				viewHolder.msgAvatar = (ImageView) convertView
						.findViewById(R.id.msg_avatar);
				viewHolder.msgContent = (TextView) convertView
						.findViewById(R.id.content);
				viewHolder.msgTime = (TextView) convertView
						.findViewById(R.id.time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Final so the click listeners below can capture this row's message.
			final DirectMessage message = directMessages.get(position);
			message.setTextClickListener(new TextClickListener() {

				@Override
				public void onName(String string) {
					// A value starting with http opens WebviewActivity with a url extra; otherwise
					// a leading @ is dropped, so @abc becomes abc, and ProfileBrandActivity opens
					// with user_name.
					if (string.startsWith("http")) {
						Intent intent = new Intent(context,
								WebviewActivity.class);
						intent.putExtra("url", string);
						context.startActivity(intent);
					} else {
						if(string.startsWith("@")){
							string = string.substring(1);
						}
						Intent intent = new Intent(context,
								ProfileBrandActivity.class);// 用户界面
						Bundle bundle = new Bundle();
						bundle.putString("user_name",
								string);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			});
			String url = Util.adapterNoteUrl(message.getSender().getAvatar(),0);
			// Cancels the avatar request still pending for the recycled row, so a late response
			// for an earlier message cannot land in this row's ImageView.
			if (viewHolder.tag != null)
				viewHolder.tag.cancelRequest();
			// Keeps the new request's container so the next bind of this row can cancel it.
			viewHolder.tag = VolleyManager.loadImage(url,
					VolleyManager.getImageListener(viewHolder.msgAvatar,
							1));
			// Lets clickable spans in the content text react to taps; without it they render but
			// do nothing.
			viewHolder.msgContent.setMovementMethod(LinkMovementMethod
					.getInstance());
			viewHolder.msgContent.setText(message.getContent());
			viewHolder.msgTime.setText(Util.parseDate(message.getCreatedAt(),
					true));
			// The avatar opens the profile by the sender's user_id, unlike text taps, which pass
			// user_name.
			viewHolder.msgAvatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProfileBrandActivity.class);// 用户界面
					Bundle bundle = new Bundle();
					bundle.putString("user_id", message.getSender()
							.getUserId());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		} else {
			// Sender branch: same binding steps as above, but built from the sender layout.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.messagechat_listview_item_sender, null);
				viewHolder.msgAvatar = (ImageView) convertView
						.findViewById(R.id.msg_avatar);
				viewHolder.msgContent = (TextView) convertView
						.findViewById(R.id.content);
				viewHolder.msgTime = (TextView) convertView
						.findViewById(R.id.time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final DirectMessage message = directMessages.get(position);
			message.setTextClickListener(new TextClickListener() {

				@Override
				public void onName(String string) {
					if (string.startsWith("http")) {
						Intent intent = new Intent(context,
								WebviewActivity.class);
						intent.putExtra("url", string);
						context.startActivity(intent);
					} else {
						if(string.startsWith("@")){
							string = string.substring(1);
						}
						Intent intent = new Intent(context,
								ProfileBrandActivity.class);// 用户界面
						Bundle bundle = new Bundle();
						bundle.putString("user_name",
								string);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			});
			String url = Util.adapterNoteUrl(message.getSender().getAvatar(),0);
			if (viewHolder.tag != null)
				viewHolder.tag.cancelRequest();
			viewHolder.tag = VolleyManager.loadImage(url,
					VolleyManager.getImageListener(viewHolder.msgAvatar,
							1));
			viewHolder.msgContent.setMovementMethod(LinkMovementMethod
					.getInstance());
			viewHolder.msgContent.setText(message.getContent());
			viewHolder.msgTime.setText(Util.parseDate(message.getCreatedAt(),
					true));
			viewHolder.msgAvatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProfileBrandActivity.class);// 用户界面
					Bundle bundle = new Bundle();
					bundle.putString("user_id", message.getSender()
							.getUserId());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter; one lives in each row view's tag.
	 */
	private static class ViewHolder {
		private ImageView msgAvatar;
		private TextView msgContent;
		private TextView msgTime;
		/**
		 * The in-flight avatar request for this row, or null before the first load.
		 */
		private ImageLoader.ImageContainer tag;
	}

}
