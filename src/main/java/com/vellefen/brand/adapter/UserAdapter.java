/*
 * Shows a list of User rows for finding friends, in one of two modes chosen by type. Type 0 shows
 * the user's description and a common-friends count; type 1 shows gender and location plus a Sina
 * name. Each row loads the avatar through Volley, shows a follow button only while followed is 0,
 * and opens ProfileBrandActivity with the user id when tapped. Follow taps, singly or through
 * followedAll, mark users followed locally at once and send requests whose response callbacks do
 * nothing.
 */
package com.vellefen.brand.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.vellefen.brand.R;
import com.vellefen.brand.activity.ProfileBrandActivity;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.User;
import com.vellefen.brand.util.Util;
import com.vellefen.volley.VolleyManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class UserAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private ArrayList<User> userList;

	private Activity context;
	/**
	 * 0 or 1 selects which texts a row shows; any other value leaves number and description as
	 * they were.
	 */
	private int type;
	private RequestResponse mRequestResponse;
	
	public UserAdapter(final Activity context,int type) {
		this.context = context;
		userList = new ArrayList<User>();
		mInflater = LayoutInflater.from(this.context);
		this.type = type;
		// Shared by every follow request; success, timeout and error are all ignored, because the
		// followed flag is already set locally.
		mRequestResponse = new RequestResponse() {
			

			@Override
			public void onSuccess(String obj) {

			}
			
			@Override
			public void onSocketTimeout() {
			}
			
			@Override
			public void onError() {
			}
		};
	}

	@Override
	public int getCount() {
		return userList != null ? userList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return userList != null ? userList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<User> getUserList() {
		return userList;
	}

	/**
	 * Keeps the caller's list object itself, not a copy, and does not refresh the view.
	 */
	public void setUserList(ArrayList<User> userList) {
		this.userList = userList;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.addfriends_listview_item, null);
			
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.addfriends_item_avatar);
			holder.name = (TextView) convertView
					.findViewById(R.id.addfriends_item_name);
			holder.number = (TextView) convertView
					.findViewById(R.id.addfriends_item_number);
			holder.description = (TextView) convertView
					.findViewById(R.id.addfriends_item_desc);
			holder.follow = (TextView) convertView
					.findViewById(R.id.addfriends_item_follow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final User user = userList.get(position);
		String url = Util.adapterNoteUrl(user.getAvatar(), 0);
		
		// Cancels the avatar load left from the row's previous user, so a late image can't land on
		// this one.
		if (holder.tag != null) {
			holder.tag.cancelRequest();
		}
		 holder.tag = VolleyManager.loadImage(url,
	                VolleyManager.getImageListener(holder.avatar, 1));
		
		
		holder.name.setText(user.getName());
		

		String sex = "";
		
		// Gender must not be null. "m" and "f" map to a label, and any other value leaves sex
		// empty.
		if(user.getGender().equals( "m")){
		        sex = "男";
		}else if(user.getGender().equals( "f")){
		        sex = "女";
		}
		// type 1 is sina friend
		if (type == 0) {
			holder.number.setText(user.getDescription());
		} else if (type == 1) {
			// Trimming twice drops the gap when a part is missing. For example, sex "" and
			// location " Beijing " give " Beijing", which trims to "Beijing".
			holder.number.setText((sex+ " " + user.getLocation().trim()).trim());
		}
		if (type == 0) {
			holder.description.setText(String.format(context.getResources().getString(R.string.addfriends_friendscount),user.getCommonCount()));
		} else if (type == 1) {
			holder.description.setText("微博好友 " + user.getSinaName());
		}
		if (user.getFollowed() == 0) {
			holder.follow.setVisibility(View.VISIBLE);
		} else {
			holder.follow.setVisibility(View.GONE);
		}
		holder.follow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The user is marked followed before any reply, and the list redraws so the button
				// hides.
				RequestImplements.getInstance().followUser(user.getUserId(),"follow",0,new Request(context, mRequestResponse));
				user.setFollowed(1);
				notifyDataSetChanged();
			}
		});
		// A tap on the row opens the profile with the user id under the key "user_id".
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, ProfileBrandActivity.class);
				Bundle bun = new Bundle();
				bun.putString("user_id", user.getUserId());
				it.putExtras(bun);
				context.startActivity(it);
			}
		});
		return convertView;
	}
	
	/**
	 * follow all friend in this list
	 */
	public void followedAll(){
		// Collects the id of every user not yet followed into one JSON array and marks each one
		// followed as it goes. With 5 users of whom 2 are followed, 3 ids are sent in a single
		// batch request.
		int length = userList.size();
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < length; i++) {
			try {
				if(userList.get(i).getFollowed() == 0){
					jsonArray.put(jsonArray.length(), userList.get(i).getUserId());
					userList.get(i).setFollowed(1);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				// A failed put stops the loop, so users after it are neither sent nor marked.
				break;
			}
		}
		// If everyone was already followed, no request is sent and the list is not redrawn.
		if(jsonArray.length() > 0){
			RequestImplements.getInstance().followBatch(jsonArray.toString(),new Request(context, mRequestResponse));
			this.notifyDataSetChanged();
		}
	}

	private static class ViewHolder {
		/**
		 * Pending avatar load for this row, kept so the next bind can cancel it.
		 */
		ImageLoader.ImageContainer tag;
		/** 头像 */
		ImageView avatar;
		/** 名字 */
		TextView name;
		/** 描述/性别与地区 */
		TextView number;
		/** 描述 */
		TextView description;
		/** 关注btn */
		TextView follow;
	}


}
