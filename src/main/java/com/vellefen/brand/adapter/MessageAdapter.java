/*
 * Turns notification messages into list rows. The message's action code picks one of two row
 * layouts, and views are reused by that type through a holder. Taps on a name in the description,
 * the avatar, the follow button, the note picture and the row itself are passed to the
 * MessageClickListener. Each bind cancels the image requests still pending on a recycled row
 * before starting new ones. Each bind also rebuilds every listener, because the message, user,
 * note and position they capture change when a row is reused.
 */
package com.vellefen.brand.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.vellefen.brand.MessageClickListener;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.TextClickListener;
import com.vellefen.brand.bean.Message;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.bean.User;
import com.vellefen.brand.util.Util;
import com.vellefen.volley.VolleyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows notification messages. Follow and friend-joined messages use the follow row, with a
 * follow button; every other action uses the photo row, with the note's picture.
 */
public class MessageAdapter extends BaseAdapter {

	/**
	 * Action codes the adapter branches on. Any other code falls into the photo row, where a row
	 * tap opens the note.
	 */
	private static final int FOLLOW = 1;
	private static final int RECOMMEND_HOT = 4;
	private static final int COMMENT = 5;
	private static final int REPLY = 6;
	private static final int SINA_FRIEND_JOIN = 10;
	private static final int SHARE_IN_NOTE = 13;
	private static final int RECOMMEND_TOPIC_HOT = 18;

	/**
	 * Type values must run from 0 to getViewTypeCount() - 1, because ListView uses them to pick
	 * its recycle bins.
	 */
	private static final int TYPE_FOLLOW = 0;
	private static final int TYPE_PHOTO = 1;

	private Activity mActivity;
	private List<Message> mMessages;
	private MessageClickListener mListener;

	public MessageAdapter(Activity activity) {
		mActivity = activity;
		mMessages = new ArrayList<Message>();
	}

	public void setClickListener(MessageClickListener listener) {
		mListener = listener;
	}

	/**
	 * A null list keeps the current messages. Otherwise they are copied in the caller's order, so
	 * a position here is the same position in the caller's list. Callers call
	 * notifyDataSetChanged themselves.
	 */
	public void setData(List<Message> messages) {
		if (messages != null) {
			mMessages.clear();
			mMessages.addAll(messages);
		}
	}

	@Override
	public int getCount() {
		return mMessages != null ? mMessages.size() : 0;
	}

	@Override
	public Message getItem(int position) {
		return mMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types match the two TYPE_ values. A convertView handed back by ListView is therefore
		// of the same type as its position, and the holder fields for that layout are set.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		int action = getItem(position).getAction();
		// For example, action 10 gives TYPE_FOLLOW and action 5 gives TYPE_PHOTO.
		return action == FOLLOW || action == SINA_FRIEND_JOIN ? TYPE_FOLLOW : TYPE_PHOTO;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			if (getItemViewType(position) == TYPE_FOLLOW) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.message_follow_item, null);
				holder.avatar = (ImageView) convertView.findViewById(R.id.message_follow_item_avatar);
				holder.content = (TextView) convertView.findViewById(R.id.message_follow_item_content);
				holder.time = (TextView) convertView.findViewById(R.id.message_follow_item_time);
				// Follow rows leave reply and image null, and photo rows leave followBtn null.
				// Later steps touch only the fields of their own row type.
				holder.followBtn = (TextView) convertView.findViewById(R.id.message_follow_item_follow);
			} else {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.message_photo_item, null);
				holder.avatar = (ImageView) convertView.findViewById(R.id.message_photo_item_avatar);
				holder.content = (TextView) convertView.findViewById(R.id.message_photo_item_content);
				holder.reply = (TextView) convertView.findViewById(R.id.message_photo_item_reply);
				holder.time = (TextView) convertView.findViewById(R.id.message_photo_item_time);
				holder.image = (ImageView) convertView.findViewById(R.id.message_photo_item_image);
			}
			// Needed so the name links in the description respond to taps.
			holder.content.setMovementMethod(LinkMovementMethod.getInstance());
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Message message = getItem(position);
		final User fromUser = message.getFromUser();
		final Note note = message.getNote();
		// The listener is set on the message itself on every bind, so a tap on a name link in its
		// description reports that name.
		message.setTextClickListener(new TextClickListener() {
			@Override
			public void onName(String name) {
				if (mListener != null) {
					mListener.onNameClick(name);
				}
			}
		});

		// A recycled row may still be loading the picture of its earlier message.
		if (holder.avatarTag != null) {
			holder.avatarTag.cancelRequest();
			holder.avatarTag = null;
		}
		// Recommendations come from the app, not from a person, so they show the fixed icon.
		if (message.getAction() == RECOMMEND_HOT || message.getAction() == RECOMMEND_TOPIC_HOT
				|| fromUser == null) {
			holder.avatar.setImageResource(R.drawable.notify_icon_hotpic);
			// Cleared so that a recycled row's fixed icon does not open the user of an earlier
			// message.
			holder.avatar.setOnClickListener(null);
		} else {
			// A message without a user was already sent to the fixed icon above, so fromUser is
			// non-null here.
			holder.avatarTag = VolleyManager.loadImage(Util.adapterNoteUrl(fromUser.getAvatar(), 0),
					VolleyManager.getImageListener(holder.avatar, 1));
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onAvatarClick(fromUser.getUserId());
					}
				}
			});
		}
		holder.content.setText(message.getDescription());
		holder.time.setText(Util.parseDate(message.getInitTime(), true));

		if (getItemViewType(position) == TYPE_FOLLOW) {
			// Hidden for people already followed and for the signed-in user.
			if (fromUser == null || fromUser.getFollowed() == 1
					|| fromUser.getUserId().equals(StaticCache.mUserId)) {
				holder.followBtn.setVisibility(View.GONE);
			} else {
				holder.followBtn.setVisibility(View.VISIBLE);
				// The button is reset on every bind because a recycled follow row may have had it
				// hidden.
				holder.followBtn.setText(R.string.following);
				holder.followBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							// Passes the position rather than the user, so the listener looks the
							// user up in its own list. This works because setData keeps the
							// caller's order. Marking the user followed and redrawing hides the
							// button at once, before anything else updates.
							mListener.onFollowClick(position);
							fromUser.setFollowed(1);
							notifyDataSetChanged();
						}
					}
				});
			}
			// A tap on a follow row opens the sender's profile, the same as the avatar. Rows
			// without a user ignore the tap.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null && fromUser != null) {
						mListener.onAvatarClick(fromUser.getUserId());
					}
				}
			});
		} else {
			CharSequence reply = message.getReplyDescription();
			// Hidden when the reply text is null or empty.
			holder.reply.setVisibility(TextUtils.isEmpty(reply) ? View.GONE : View.VISIBLE);
			holder.reply.setText(reply);
			// The note picture has its own pending request, cancelled separately from the
			// avatar's.
			if (holder.imageTag != null) {
				holder.imageTag.cancelRequest();
				holder.imageTag = null;
			}
			if (note != null) {
				holder.image.setVisibility(View.VISIBLE);
				holder.imageTag = VolleyManager.loadImage(Util.adapterNoteUrl(note.getPhotoUrl(), 1),
						VolleyManager.getImageListener(holder.image, 3));
				holder.image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onImageClick(note);
						}
					}
				});
			} else {
				// INVISIBLE rather than GONE keeps the picture's space in the row, and the click
				// listener is cleared so a tap opens no earlier note.
				holder.image.setVisibility(View.INVISIBLE);
				holder.image.setOnClickListener(null);
			}
			// A comment or reply row opens the note at its comments; any other row opens the note.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rows without a note, or with no listener set, do nothing on tap.
					if (mListener == null || note == null) {
						return;
					}
					int action = message.getAction();
					if (action == COMMENT || action == REPLY || action == SHARE_IN_NOTE) {
						mListener.onCommentClick(note);
					} else {
						mListener.onImageClick(note);
					}
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView avatar;
		TextView content;
		TextView reply;
		TextView time;
		TextView followBtn;
		ImageView image;
		/**
		 * Pending requests for this row, kept so the next bind can cancel them.
		 */
		ImageLoader.ImageContainer avatarTag;
		ImageLoader.ImageContainer imageTag;
	}
}
