/*
 * Backs a list of users with recycled rows: setData copies users into the adapter's own list, and
 * getView binds each row's avatar, text, follow button and badge through a cached ViewHolder. The
 * showSingleName flag picks between a name-only layout and a name-plus-stats layout, and redraws
 * when rows exist. Row clicks and follow clicks go to the UserListClickListener. A follow click
 * also marks the user followed locally and refreshes the list, so that user's button disappears.
 */
package com.vellefen.brand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.UserListClickListener;
import com.vellefen.brand.bean.User;
import com.vellefen.brand.util.Util;
import com.vellefen.volley.VolleyManager;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends BaseAdapter {
	private Context context;
	private List<User> users;
	private UserListClickListener listener;
	/**
	 * Format string from resources with two placeholders, filled in getView with the photo count,
	 * then the follower count.
	 */
	private String desc;
	private boolean showSingleName = false;

	public UserListAdapter(Context context) {
		this.context = context;
		users = new ArrayList<User>();
		desc = context.getResources().getString(R.string.user_list_desc);
	}

	/**
	 * Redraws only when rows exist, since an empty list shows nothing to update.
	 */
	public void setShowSingleName(boolean showSingleName) {
		this.showSingleName = showSingleName;
		if (users != null && users.size() > 0)
			notifyDataSetChanged();
	}

	/**
	 * A null list is ignored and the current rows stay; otherwise the contents are copied into the
	 * adapter's own list.
	 */
	public void setData(List<User> users) {
		if (users != null) {
			this.users.clear();
			this.users.addAll(users);
		}
	}

	public void setUserListClickListener(UserListClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return users != null ? users.size() : 0;
	}

	/**
	 * Returns the position boxed as an Integer, not the User at that position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows inflate the layout, look up each child once, set fixed text colours and store
		// the holder as the view's tag; recycled rows reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.user_list_activity_listview_item, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.user_list_activity_list_item_avatar);
			holder.mVipLable = (ImageView) convertView
					.findViewById(R.id.user_list_activity_list_item_vipfalg);
			holder.followBtn = (TextView) convertView
					.findViewById(R.id.user_list_activity_list_item_follow);
			holder.name = (TextView) convertView
					.findViewById(R.id.user_list_activity_list_item_name);
			holder.desc = (TextView) convertView
					.findViewById(R.id.user_list_activity_list_item_desc);
			holder.singleName = (TextView) convertView
					.findViewById(R.id.user_list_activity_list_item_single_name);
			holder.name.setTextColor(Util.getColorById(
					R.color.pinco_userlist_item_name, context.getApplicationContext()));
			holder.singleName.setTextColor(Util.getColorById(
					R.color.pinco_userlist_item_name, context.getApplicationContext()));
			holder.desc.setTextColor(Util.getColorById(
					R.color.pinco_userlist_item_desc, context.getApplicationContext()));
			holder.followBtn.setTextColor(Util.getColorById(R.color.white, context.getApplicationContext()));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A position past the list returns the row without binding it.
		if (position < users.size()) {
			final User user = users.get(position);
			// A recycled row may still be loading the avatar of its previous user; cancelling that
			// load stops the old image from landing on this row.
			if (holder.tag != null) {
				holder.tag.cancelRequest();
			}
			holder.tag = VolleyManager.loadImage(Util.adapterNoteUrl(
					user.getAvatar(), 0), VolleyManager.getImageListener(
					holder.avatar, 1));
			if (showSingleName) {
				holder.singleName.setVisibility(View.VISIBLE);
				holder.name.setVisibility(View.GONE);
				holder.desc.setVisibility(View.GONE);
				holder.singleName.setText(user.getName());
			} else {
				holder.singleName.setVisibility(View.GONE);
				holder.name.setVisibility(View.VISIBLE);
				holder.desc.setVisibility(View.VISIBLE);
				holder.name.setText(user.getName());
				holder.desc.setText(String.format(desc,
						String.valueOf(user.getPhotoCount()),
						String.valueOf(user.getFollowerCount())));
			}
			// The follow button is hidden when the followed flag is 1 or when the row's user id
			// equals StaticCache.mUserId.
			if (user.getFollowed() == 1
					|| user.getUserId().equals(StaticCache.mUserId)) {
				holder.followBtn.setVisibility(View.GONE);
			} else {
				holder.followBtn.setVisibility(View.VISIBLE);
				holder.followBtn.setText(R.string.following);
				holder.followBtn
						.setBackgroundResource(R.drawable.profile_button_follow_selector);
			}
			// Padding is set on every bind because setting a background resource can replace a
			// view's padding with the drawable's own.
			int padding12 = Util.dpToPix(12);
			int padding4 = Util.dpToPix(4);
			holder.followBtn.setPadding(padding12, padding4, padding12,
					padding4);
			// Flags 1 to 3 each pick a badge drawable; any other value hides the badge and clears
			// its image, so a recycled row shows no leftover badge.
			switch (user.getVipFlag()) {
			case 1:// 黄V
				holder.mVipLable.setVisibility(View.VISIBLE);
				holder.mVipLable
						.setImageResource(R.drawable.profile_icon_vip_yellow_s);
				break;
			case 2:// 蓝V
				holder.mVipLable.setVisibility(View.VISIBLE);
				holder.mVipLable
						.setImageResource(R.drawable.profile_icon_vip_blue_s);
				break;
			case 3:// 达人
				holder.mVipLable.setVisibility(View.VISIBLE);
				holder.mVipLable
						.setImageResource(R.drawable.profile_icon_daren_s);
				break;
			default:
				holder.mVipLable.setVisibility(View.GONE);
				holder.mVipLable.setImageResource(0);
				break;
			}

			// Both listeners are set on every bind so they capture this row's user and position,
			// not those from the view's earlier use.
			holder.followBtn.setOnClickListener(new FollowClickListener(
					position, user));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAvatarClick(user.getUserId());
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches a row's child views plus its pending avatar request, so binding skips findViewById
	 * and can cancel stale loads.
	 */
	private class ViewHolder {
		ImageView avatar;
		ImageView mVipLable;
		TextView followBtn;
		TextView name;
		TextView desc;
		TextView singleName;
		ImageLoader.ImageContainer tag;
	}

	/**
	 * Tells the listener the position, then sets followed to 1 and refreshes, so the next bind
	 * hides the button; with no listener set, nothing happens.
	 */
	private class FollowClickListener implements View.OnClickListener {
		private int position;
		private User user;

		public FollowClickListener(int position, User user) {
			this.position = position;
			this.user = user;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onFollowClick(position);
				user.setFollowed(1);
				users.set(position, user);
				notifyDataSetChanged();
			}
		}
	}
}
