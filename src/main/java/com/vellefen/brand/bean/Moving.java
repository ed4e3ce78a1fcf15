package com.vellefen.brand.bean;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.vellefen.brand.R;
import com.vellefen.brand.TextClickListener;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One entry of the friends' activity feed: who did what (action 1 follow, 2 like, 4 photo
 * recommended to hot, 5 comment, 18 photo recommended to a topic), to whom or on which notes.
 * Its description is built from the action, with the names as links for the TextClickListener.
 */
public class Moving {
	private String id;
	private int action;
	private long initTime;
	private User fromUser;
	private List<User> users;
	private List<Note> notes;
	private Note note;
	private Comment comment;
	private Topic topic;
	private Spanned description;
	private TextClickListener mListener;

	/**
	 * Nested objects are built only for present, non-null keys; the lists are never null. The
	 * single note falls back to the first of "notes".
	 */
	public Moving(JSONObject js) {
		users = new ArrayList<User>();
		notes = new ArrayList<Note>();
		if (js != null) {
			id = js.optString("id");
			action = js.optInt("action");
			initTime = js.optLong("init_time");
			if (!js.isNull("from"))
				fromUser = new User(js.optJSONObject("from"));
			JSONArray array = js.optJSONArray("users");
			for (int i = 0; array != null && i < array.length(); i++) {
				users.add(new User(array.optJSONObject(i)));
			}
			array = js.optJSONArray("notes");
			for (int i = 0; array != null && i < array.length(); i++) {
				notes.add(new Note(array.optJSONObject(i)));
			}
			if (!js.isNull("note"))
				note = new Note(js.optJSONObject("note"));
			else if (notes.size() > 0)
				note = notes.get(0);
			if (!js.isNull("comment"))
				comment = new Comment(js.optJSONObject("comment"));
			if (!js.isNull("topic"))
				topic = new Topic(js.optJSONObject("topic"));
		}
		description = buildDescription();
	}

	private String link(User user) {
		if (user == null)
			return "";
		String name = TextUtils.htmlEncode(String.valueOf(user.getName()));
		return "<a href='" + name + "'>" + name + "</a>";
	}

	private Spanned buildDescription() {
		Resources res = VellefenPlusApplication.mContext.getResources();
		String from = link(fromUser);
		String context = "";
		switch (action) {
			case 1: // 关注
				if (users.size() == 1)
					context = String.format(res.getString(R.string.moving_follow_user), from, link(users.get(0)));
				else
					context = String.format(res.getString(R.string.moving_follow_users), from, users.size());
				break;
			case 2: // 喜欢
				if (notes.size() > 1)
					context = String.format(res.getString(R.string.moving_like_notes_desc), from, notes.size());
				else
					context = String.format(res.getString(R.string.moving_like_note_desc), from);
				break;
			case 4: // 照片进入热门
				context = String.format(res.getString(R.string.moving_recommend_hot), from);
				break;
			case 5: // 评论
				context = String.format(res.getString(R.string.moving_comment), from);
				break;
			case 18: // 照片被推荐到话题
				context = String.format(res.getString(R.string.moving_recommend_party),
						topic != null ? topic.getTopicName() : "");
				break;
			default:
				context = from;
				break;
		}
		return htmlFormat(context);
	}

	private Spanned htmlFormat(String content) {
		Spanned con = Html.fromHtml(content);
		if (con instanceof SpannableStringBuilder) {
			URLSpan[] urls = con.getSpans(0, con.length(), URLSpan.class);
			for (URLSpan u : urls) {
				((Spannable) con).setSpan(new ClickSpan(u.getURL()), con.getSpanStart(u), con.getSpanEnd(u),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				((SpannableStringBuilder) con).removeSpan(u);
			}
		}
		return con;
	}

	private class ClickSpan extends ClickableSpan {
		private String string;

		public ClickSpan(String str) {
			string = str;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(VellefenPlusApplication.mContext.getResources().getColor(R.color.html_name_color));
			ds.setTypeface(Typeface.DEFAULT_BOLD);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			if (mListener != null)
				mListener.onName(string);
		}
	}

	/**
	 * The listener is passed on to the comment so its links respond too.
	 */
	public void setTextClickListener(TextClickListener listener) {
		mListener = listener;
		if (comment != null)
			comment.setClickListener(listener);
	}

	public String getId() {
		return id;
	}

	public int getAction() {
		return action;
	}

	/**
	 * The entry's time as Util.parseDate shows it.
	 */
	public String getTime() {
		return Util.parseDate(initTime, true);
	}

	public User getFromUser() {
		return fromUser;
	}

	public List<User> getUsers() {
		return users;
	}

	public List<Note> getNotes() {
		return notes;
	}

	public Note getNote() {
		return note;
	}

	/**
	 * The comment's rendered content, or "" when the entry has none.
	 */
	public CharSequence getComment() {
		return comment != null ? comment.getContent() : "";
	}

	public Topic getTopic() {
		return topic;
	}

	public Spanned getDescription() {
		return description;
	}
}
