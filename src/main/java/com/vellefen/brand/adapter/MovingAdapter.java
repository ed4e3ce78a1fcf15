/*
 * Feeds a ListView with Moving entries, and each entry's action code decides how its row is
 * filled. Follow, like, hot-recommendation, comment and party-recommendation rows each get their
 * own avatar and MovingNotesView content. Any other code gets a default avatar with the content
 * hidden. Entries are copied into the adapter's own list by setData. Every tap in a row is
 * forwarded to one optional MovingClickListener and dropped when none is set: a name in the name
 * text, the avatar, or a note, avatar or topic inside the content.
 */
package com.vellefen.brand.adapter;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.vellefen.brand.MovingClickListener;
import com.vellefen.brand.R;
import com.vellefen.brand.TextClickListener;
import com.vellefen.brand.bean.Moving;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.bean.Topic;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.MovingNotesView;
import com.vellefen.volley.VolleyManager;

import java.util.ArrayList;
import java.util.List;

public class MovingAdapter extends BaseAdapter {
	
	/**
	 * Action codes compared with Moving.getAction() in getView.
	 */
	private static final int FOLLOW = 1;
	private static final int LIKE = 2;
	private static final int WITH = 3;
	private static final int RECOMMEND_HOT = 4;
	private static final int COMMENT = 5;
	private static final int RECOMMEND_PARTY = 18;
	
	private Activity mActivity;
	private List<Moving> mMovings;
	/**
	 * Optional; each callback below checks it for null, so taps are ignored until
	 * setMovingClickListener is called.
	 */
	private MovingClickListener mListener;
	
	public MovingAdapter(Activity activity){
		mActivity = activity;
		mMovings = new ArrayList<Moving>();
	}
	
	public void setMovingClickListener(MovingClickListener l){
		mListener = l;
	}
	
	/**
	 * A null argument leaves the current items untouched; otherwise the list is cleared and
	 * refilled from d, so later adds or removes on d do not reach the adapter.
	 */
	public void setData(List<Moving> d){
		if(d != null){
			mMovings.clear();
			mMovings.addAll(d);
		}
	}

	@Override
	public int getCount() {
		return mMovings != null ? mMovings.size() : 0;
	}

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
		
		ViewHolder holder = null;
		// Only one layout is used, so any recycled row already holds a ViewHolder in its tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.moving_list_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.moving_list_item_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.moving_list_item_name);
			holder.time = (TextView) convertView.findViewById(R.id.moving_list_item_time);
			holder.content = (MovingNotesView) convertView.findViewById(R.id.moving_list_item_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Moving moving = mMovings.get(position);
		// Reset on each bind; mListener is read at tap time, so a listener set later still
		// receives the names.
		moving.setTextClickListener(new TextClickListener() {
			@Override
			public void onName(String name) {
				if(mListener != null){
					mListener.onNameClick(name);
				}
			}
		});
		
		
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null){
					// Passes the sender's user id; avatar taps inside the content go to the same
					// onAvatarClick.
					mListener.onAvatarClick(moving.getFromUser().getUserId());
				}
			}
		});
		
		// Actions with no case here, WITH included, fall to default, which shows the default avatar
		// and hides the content.
		switch (moving.getAction()) {
		// Follow, like, hot-recommendation and comment rows all cancel the row's earlier avatar
		// request and load the sender's avatar; they differ only in what MovingNotesView is filled
		// with.
		case FOLLOW:
			if(holder != null && holder.tag != null){
				holder.tag.cancelRequest();
			}
			if(holder != null){
				holder.tag = VolleyManager.loadImage(Util.adapterNoteUrl(
						moving.getFromUser().getAvatar(), 0), 
						VolleyManager.getImageListener(holder.avatar, 1));
			}
			holder.content.stuffFollow(moving.getUsers());
			break;
		case LIKE:
			if(holder != null && holder.tag != null){
				holder.tag.cancelRequest();
			}
			if(holder != null){
				holder.tag = VolleyManager.loadImage(Util.adapterNoteUrl(
					moving.getFromUser().getAvatar(), 0), 
					VolleyManager.getImageListener(holder.avatar, 1));
			}
			holder.content.stuffLikes(moving.getNotes());
			break;
		case RECOMMEND_HOT:
			if(holder != null && holder.tag != null){
				holder.tag.cancelRequest();
			}
			if(holder != null){
				holder.tag = VolleyManager.loadImage(Util.adapterNoteUrl(
					moving.getFromUser().getAvatar(), 0), 
					VolleyManager.getImageListener(holder.avatar, 1));
			}
			holder.content.stuffRecommendHot(moving.getNote());
			break;
		case COMMENT:
			if(holder != null && holder.tag != null){
				holder.tag.cancelRequest();
			}
			if(holder != null){
				holder.tag = VolleyManager.loadImage(Util.adapterNoteUrl(
					moving.getFromUser().getAvatar(),0), 
					VolleyManager.getImageListener(holder.avatar, 1));
			}
			holder.content.stuffComment(moving.getComment(), moving.getNote());
			break;
		
		// Uses a fixed icon instead of an avatar; the pending request is still cancelled so a late
		// image from the row's earlier entry cannot replace the icon.
		case RECOMMEND_PARTY:
			if(holder != null && holder.tag != null){
				holder.tag.cancelRequest();
			}
			holder.avatar.setImageResource(R.drawable.notify_icon_hotpic);
			holder.content.stuffRecommendParty(moving.getTopic(), moving.getNote());
			break;

		default:
			// Also clears tag, so later binds skip cancelling an already cancelled container.
			if(holder.tag != null){
				holder.tag.cancelRequest();
				holder.tag = null;
			}
			holder.avatar.setImageResource(R.drawable.default_avatar_44);
			holder.content.setVisibility(View.GONE);
			break;
		}
		
		// Set after the switch so that, for every action, taps inside the content are routed to
		// mListener.
		holder.content.setMovingClickListener(new MovingNotesView.MovingNoteClickListener() {
			
			@Override
			public void onNoteClick(Note note) {
				if(mListener != null){
					mListener.onImageClick(note);
				}
			}

			@Override
			public void onAvatarClick(String uid) {
				if(mListener != null){
					mListener.onAvatarClick(uid);
				}
			}

			@Override
			public void onTopicClick(Topic topic) {
				if(mListener != null){
					mListener.onTopicClick(topic);
				}
			}
		});
		
		holder.time.setText(moving.getTime());
		// Needed for the clickable spans in the description to respond to taps.
		holder.name.setMovementMethod(LinkMovementMethod.getInstance());
		holder.name.setText(moving.getDescription());
		// Passing null still makes the row view clickable under View.setOnClickListener, with no
		// handler attached.
		convertView.setOnClickListener(null);
		return convertView;
	}
	
	private class ViewHolder{
		ImageView avatar;
		TextView name;
		MovingNotesView content;
		TextView time;
		/**
		 * Avatar request from this row's last bind, cancelled before the next one.
		 */
		ImageLoader.ImageContainer tag;
	}
}
