package com.vellefen.brand.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.vellefen.brand.DirectMessageListClickListener;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.bean.DirectMessage;
import com.vellefen.brand.bean.User;
import com.vellefen.brand.util.Util;
import com.vellefen.volley.VolleyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the conversation list: one row per conversation with its latest message. A row shows the
 * other person's avatar, and a tap opens the chat with that person.
 */
public class DirectMessageAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<DirectMessage> mDirectMessages;
	private DirectMessageListClickListener mListener;

	public DirectMessageAdapter(Activity activity) {
		mActivity = activity;
		mDirectMessages = new ArrayList<DirectMessage>();
	}

	public void setDMListClickListener(DirectMessageListClickListener listener) {
		mListener = listener;
	}

	/**
	 * A null list keeps the current rows; otherwise the messages are copied. Callers call
	 * notifyDataSetChanged themselves.
	 */
	public void setData(List<DirectMessage> messages) {
		if (messages != null) {
			mDirectMessages.clear();
			mDirectMessages.addAll(messages);
		}
	}

	@Override
	public int getCount() {
		return mDirectMessages != null ? mDirectMessages.size() : 0;
	}

	@Override
	public DirectMessage getItem(int position) {
		return mDirectMessages.get(position);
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
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.direct_message_list_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.direct_message_list_item_avatar);
			holder.content = (TextView) convertView.findViewById(R.id.direct_message_list_item_content);
			holder.time = (TextView) convertView.findViewById(R.id.direct_message_list_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DirectMessage message = getItem(position);
		// The other side of the conversation: the receiver when the signed-in user sent the
		// latest message, the sender otherwise.
		final User other = message.getSender().getUserId().equals(StaticCache.mUserId)
				? message.getReciever() : message.getSender();
		if (holder.tag != null) {
			holder.tag.cancelRequest();
		}
		holder.tag = VolleyManager.loadImage(Util.adapterNoteUrl(other.getAvatar(), 0),
				VolleyManager.getImageListener(holder.avatar, 1));
		holder.content.setText(message.getContent());
		holder.time.setText(Util.parseDate(message.getCreatedAt(), true));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onDMListClick(other.getUserId(), other.getName());
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView avatar;
		TextView content;
		TextView time;
		ImageLoader.ImageContainer tag;
	}
}
