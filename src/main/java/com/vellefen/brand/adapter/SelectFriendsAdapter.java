/*
 * Binds each user of a shared list to a recycled row showing avatar and name. On a tap, it starts
 * MessageChatActivity with that user's name and id as extras, then finishes the host activity. A
 * ViewHolder stored as the row's view tag keeps the row's views and its current avatar load, so a
 * reused row first cancels that load before starting the one for its new user.
 */
package com.vellefen.brand.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.vellefen.brand.R;
import com.vellefen.brand.activity.MessageChatActivity;
import com.vellefen.brand.bean.User;
import com.vellefen.brand.util.Util;
import com.vellefen.volley.VolleyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the people a direct message can go to. Picking one opens the chat with them in place of
 * the picking screen.
 */
public class SelectFriendsAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<User> mUsers;

	public SelectFriendsAdapter(Activity activity) {
		mActivity = activity;
		mUsers = new ArrayList<User>();
	}

	/**
	 * Keeps the caller's list by reference, so later pages added to it show after
	 * notifyDataSetChanged.
	 */
	public void setUserList(ArrayList<User> users) {
		mUsers = users;
	}

	@Override
	public int getCount() {
		// A null list from setUserList shows as empty instead of throwing.
		return mUsers != null ? mUsers.size() : 0;
	}

	@Override
	public User getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.selectfriends_listview_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.selectfriends_listview_item_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.selectfriends_listview_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final User user = getItem(position);
		// A recycled row may still be loading the previous user's avatar; cancelling it keeps that
		// image from landing on this row.
		if (holder.tag != null) {
			holder.tag.cancelRequest();
		}
		holder.tag = VolleyManager.loadImage(Util.adapterNoteUrl(user.getAvatar(), 0),
				VolleyManager.getImageListener(holder.avatar, 1));
		holder.name.setText(user.getName());
		// Set again on every bind so the listener captures the user now shown, not the one the
		// recycled row held before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, MessageChatActivity.class);
				intent.putExtra("user_name", user.getName());
				intent.putExtra("user_id", user.getUserId());
				mActivity.startActivity(intent);
				mActivity.finish();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView avatar;
		TextView name;
		/**
		 * The avatar request started by the last bind, or null before the first.
		 */
		ImageLoader.ImageContainer tag;
	}
}
