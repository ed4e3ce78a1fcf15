/*
 * Fetches a blacklist through RequestImplements.getBlackList and shows it in a ListView, with a
 * footer view visible while loading. The response callback parses the "response" JSON array into
 * mUsers. It then posts UI work to a main-looper Handler, which hides the footer and copies the
 * users into UsersAdapter; on a successful but empty result it also fades in the empty label. Each
 * row loads its avatar through Volley and opens ProfileBrandActivity with the user's id and name
 * when tapped.
 */
package com.vellefen.brand.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.vellefen.brand.R;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.User;
import com.vellefen.brand.util.Util;
import com.vellefen.volley.VolleyManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackListActivity extends BaseGestureActivity implements
		View.OnClickListener {

	private ListView mListView;
	private List<User> mUsers;
	private UsersAdapter mAdapter;
	private View mFootView;
	/**
	 * Bound to the main looper, so request callbacks on any thread can post view updates here.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private TextView mNullLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.black_list_activity);
		findViewById(R.id.black_list_activity_back_btn).setOnClickListener(
				this);
		mListView = (ListView) findViewById(R.id.black_list_activity_listview);
		mFootView = LayoutInflater.from(this).inflate(
				R.layout.listview_foot_view, null);
		mListView.addFooterView(mFootView);
		mAdapter = new UsersAdapter();
		mListView.setAdapter(mAdapter);
		mNullLabel = (TextView) findViewById(R.id.black_list_activity_null_user_label);
		mNullLabel.setVisibility(View.GONE);
		loadData();
	}

	private void loadData() {
		// Replaced before each request; the callbacks append to this list and pass it to the
		// adapter.
		mUsers = new ArrayList<User>();
		RequestResponse response = new RequestResponse() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					JSONArray array = object.optJSONArray("response");
					// A missing or non-array "response" leaves count at 0, so the list stays empty
					// and the empty label is shown.
					int count = 0;
					if (array != null) {
						count = array.length();
					}
					for (int i = 0; i < count; i++) {
						User user = new User(array.optJSONObject(i));
						mUsers.add(user);
					}
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (mAdapter != null) {
								mFootView.setVisibility(View.GONE);
								mAdapter.setData(mUsers);
								mAdapter.notifyDataSetChanged();
							}
							// Only the success path reaches this check; the error paths hide the
							// footer but never show the empty label.
							if (mUsers.size() == 0) {
								Animation animation = AnimationUtils
										.loadAnimation(BlackListActivity.this,
												R.anim.alpha_0_100);
								animation
										.setAnimationListener(new Animation.AnimationListener() {

											@Override
											public void onAnimationStart(
													Animation animation) {
												// Hides the list and shows the label as the fade
												// starts, so alpha_0_100 plays on a visible label.
												mListView
														.setVisibility(View.INVISIBLE);
												mNullLabel
														.setVisibility(View.VISIBLE);
											}

											@Override
											public void onAnimationRepeat(
													Animation animation) {
											}

											@Override
											public void onAnimationEnd(
													Animation animation) {

											}
										});
								mNullLabel.startAnimation(animation);

							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					// Users parsed before the exception are still in mUsers and are shown.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (mAdapter != null) {
								mFootView.setVisibility(View.GONE);
								mAdapter.setData(mUsers);
								mAdapter.notifyDataSetChanged();
							}
						}
					});
				}
			}

			@Override
			public void onSocketTimeout() {

			}

			@Override
			public void onError() {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mAdapter != null) {
							mFootView.setVisibility(View.GONE);
							mAdapter.setData(mUsers);
							mAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		};
		RequestImplements.getInstance().getBlackList(
				new Request(this, response));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.black_list_activity_back_btn:
			this.finish();
			overridePendingTransition(R.anim.activity_finish_enter_ani,
					R.anim.activity_finish_exit_ani);
			break;
		}
	}

	private class UsersAdapter extends BaseAdapter {

		private List<User> users;

		public UsersAdapter() {
			users = new ArrayList<User>();
		}

		/**
		 * Ignores null or empty input and keeps the previous rows. Because the adapter starts
		 * empty, an empty first result leaves it at zero rows.
		 */
		public void setData(List<User> users) {
			if (users != null && users.size() > 0) {
				this.users.clear();
				this.users.addAll(users);
			}
		}

		@Override
		public int getCount() {
			return users != null && users.size() > 0 ? users.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the User; the row code reads users directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(BlackListActivity.this)
						.inflate(R.layout.black_list_item, null);
				holder = new ViewHolder();
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.black_list_item_avatar);
				holder.name = (TextView) convertView
						.findViewById(R.id.black_list_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Views for positions past the list are returned as they are, without new content.
			if (position < users.size()) {
				final User user = users.get(position);
				holder.name.setText(user.getName());
				// Cancels the recycled row's pending image request so an older avatar cannot land
				// in the reused ImageView.
				if (holder.tag != null) {
					holder.tag.cancelRequest();
				}
				holder.tag = VolleyManager.loadImage(Util.adapterNoteUrl(user
						.getAvatar(), 0), VolleyManager
						.getImageListener(holder.avatar, 1));
				// Set again on every bind so the click captures this row's user, not the one the
				// recycled view last showed.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BlackListActivity.this,
								ProfileBrandActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("user_id", user.getUserId());
						bundle.putString("user_name", user.getName());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView avatar;
			TextView name;
			/**
			 * Holds the in-flight Volley image request so it can be cancelled when the view is
			 * reused.
			 */
			ImageLoader.ImageContainer tag;
		}
	}
}
