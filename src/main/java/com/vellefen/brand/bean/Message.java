/*
 * Models a notification parsed from JSON, with optional sender, recipient, note, comment, reply,
 * tag and topic objects. buildDescritpion then turns the numeric action into two rich texts: a
 * main description, usually opening with the sender's name as a link, and a secondary reply line.
 * Both pass through htmlFormat, which turns each link into a ClickSpan that reports its href to
 * the shared listener. setTextClickListener also hands the listener to the nested comment.
 */
package com.vellefen.brand.bean;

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
import com.vellefen.brand.util.RenderingUtil;

import org.json.JSONObject;

public class Message {
	private String messageId;
	private User fromUser;
	private Note note;
	private Comment comment;
	private Topic topic;
	private int action;
	private int status;
	private long initTime;
	private Spanned description;
	private Spanned replyDescription;
	private User toUser;
	private Tag tag;
	private Reply reply;
	private TextClickListener mListener;
	
	/**
	 * Id and text of a reply attached to the message.
	 */
	private class Reply{
		public String id;
		public String content;
		public Reply(JSONObject js){
			id = js.optString("id");
			content = js.optString("content");
		}
	}
	public Message(){}
	
	public Message(JSONObject js){
		if(js != null){
			messageId = js.optString("id");
			action = js.optInt("action");
			initTime = js.optLong("init_time");
			// isNull is true for a missing key as well as a JSON null, so each nested object stays
			// null unless present.
			if(!js.isNull("from"))
				fromUser = new User(js.optJSONObject("from"));
			
			if(!js.isNull("to"))
				toUser = new User(js.optJSONObject("to"));
			
			if(!js.isNull("note"))
				note = new Note(js.optJSONObject("note"));
			
			if(!js.isNull("comment"))
				comment = new Comment(js.optJSONObject("comment"));
			
			if(!js.isNull("reply")){
				reply = new Reply(js.optJSONObject("reply"));
			}
			
			if(!js.isNull("tag")){
				tag = new Tag(js.optJSONObject("tag"));
			}
			
			if(!js.isNull("topic")){
				topic = new Topic(js.optJSONObject("topic"));
			}
			
			// Runs last because the description reads the nested objects parsed above.
			buildDescritpion(action, js);
		}
	}
	
	private void buildDescritpion(int action, JSONObject js){
		Spanned descr;
		// context becomes the main description and the local reply the secondary line; that local
		// shadows the reply field, which case 6 reaches through this.reply.
		String context="";
		String reply = "";
		String s;
		switch(action){
			case 1 : //添加关注
			{	
				s = link(fromUser);
				String add_follow = VellefenPlusApplication.mContext.getResources().getString(R.string.message_add_follow); 
				context = String.format(add_follow, s);
			}
			break; 
			case 2 : //喜欢note
			{	
				s = link(fromUser);
				String like_note = VellefenPlusApplication.mContext.getResources().getString(R.string.message_like_note); 
				context = String.format(like_note, s);
			}
			break;
			case 3 : //xxx在你的图片里 
			{	
				s = link(fromUser);
				String with = VellefenPlusApplication.mContext.getResources().getString(R.string.message_with); 
				context = String.format(with, s);
			}
			break;
			case 4 : //你的图片进入加推荐列表 
			{	
				context = VellefenPlusApplication.mContext.getResources().getString(R.string.message_recommend_hot);
			}
			break;
			case 5 : //xxx评论你的图片
			{	
				s = link(fromUser);
				// Actions 5 and 13 expect a comment, 6 both a comment and a reply, 18 a topic, and
				// every linked case a from user.
				s += " : " + comment.getContent().toString();
				context = s;
				reply = VellefenPlusApplication.mContext.getResources().getString(R.string.message_comment_note);
			}
			break;
			case 6 : //xxx回复评论
			{	
				s = link(fromUser);
				s += " : " + this.reply.content;
				context = s;
				// Concatenating the comment content keeps only its text, which htmlFormat then
				// parses again as markup.
				reply = VellefenPlusApplication.mContext.getResources().getString(R.string.message_reply_comment) + comment.getContent();
			} 
			break; 
			case 10 : //新浪好友加入微格
			{	
				s = link(fromUser);
				String join = VellefenPlusApplication.mContext.getResources().getString(R.string.message_sina_friends_join_plus);
				context = String.format(join, s); 
			}
			break;
			case 13 : //xxx在你的note中分享了                                   
			{	
				s = link(fromUser);
				s += " : " + comment.getContent().toString();
				context = s;
				String in_your = VellefenPlusApplication.mContext.getResources().getString(R.string.message_with);
				// The message_with template is filled with an empty name here.
				reply = String.format(in_your, "");
			} 
			break;
			case 18 : //你的note被推荐到热门话题
			{
				s = topic.getTopicName();
				String recomment = VellefenPlusApplication.mContext.getResources().getString(R.string.message_your_photo_recommend_topic_hot);
				context = String.format(recomment, s);
			}
			break;
			case 20 : //xxx加入你的标签
			{	
				s = link(fromUser);
				String join = VellefenPlusApplication.mContext.getResources().getString(R.string.message_join_mine_tag); 
				context = String.format(join, s);
			}
			break;
			// Other action codes leave both strings as initialized.
			default: break;
		}
		// Mention rendering is applied to the main text only; the secondary line goes straight to
		// HTML parsing.
		context = RenderingUtil.getInstance().renderMentionText(context);
		descr = RenderingUtil.convetExpression(htmlFormat(context));
		this.description = descr;
		this.replyDescription = RenderingUtil.convetExpression(htmlFormat(reply));
	}
	
	/**
	 * The HTML-escaped name serves as both href and link text, so markup characters cannot break
	 * the tag: "a<b" becomes "a&lt;b". A null name becomes "null" through String.valueOf.
	 */
	private static String link(User user) {
		String name = TextUtils.htmlEncode(String.valueOf(user.getName()));
		return "<a href='" + name + "'>" + name + "</a>";
	}

	/**
	 * Swaps each URLSpan for a ClickSpan with the same range and href when parsing yields a
	 * SpannableStringBuilder.
	 */
	private Spanned htmlFormat(String content){
		Spanned con = Html.fromHtml(content);
    	if(con instanceof SpannableStringBuilder){
			URLSpan[] urls = con.getSpans(0, con.length(), URLSpan.class);
			for(URLSpan u : urls)
			{
				ClickSpan myURLSpan = new ClickSpan(u.getURL());    
				((Spannable) con).setSpan(myURLSpan, con.getSpanStart(u), con.getSpanEnd(u), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);  
				((SpannableStringBuilder)con).removeSpan(u);    
			}
    	}
    	return con;
	}

	/**
	 * Returns "" when no reply was parsed; getReplyContent does the same.
	 */
	public String getReplyId(){
		String id = "";
		if(reply != null){
			id = reply.id;
		}
		return id;
	}
	
	public String getReplyContent(){
		String replyContent = "";
		if(reply != null){
			replyContent = reply.content;
		}
		return replyContent;
	}
	
	/**
	 * Bold, without underline, colored from html_name_color; a tap passes the href to onName when
	 * a listener is set.
	 */
	private class ClickSpan extends ClickableSpan
	{ 
    	private String string;
    	public ClickSpan(String str)
		{  
    		string = str; 
    	}    
    	@Override    
	    public void updateDrawState(TextPaint ds) {       
    			ds.setColor(VellefenPlusApplication.mContext.getResources().getColor(R.color.html_name_color));       
    			ds.setTypeface(Typeface.DEFAULT_BOLD);
    			ds.setUnderlineText(false);
	    } 
    	@Override  
    	public void onClick(View widget) 
		{
    		if(mListener != null)
    			mListener.onName(string);
		} 
	}
    
	/**
	 * The comment's own link spans read the comment's listener field, so it is passed down too.
	 */
	public void setTextClickListener(TextClickListener listener){
		mListener = listener;
		if(comment != null)
			comment.setClickListener(mListener);
	}
	
	public int getAction() {
		return action;
	}
	public void setAction(int action) {
		this.action = action;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getInitTime() {
		return initTime;
	}
	public void setInitTime(long initTime) {
		this.initTime = initTime;
	}
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public User getFromUser() {
		return fromUser;
	}
	public void setFromUser(User fromUser) {
		this.fromUser = fromUser;
	}
	public Note getNote() {
		return note;
	}
	public void setNote(Note note) {
		this.note = note;
	}
	public Comment getComment() {
		return comment;
	}
	public void setComment(Comment comment) {
		this.comment = comment;
	}
	public Spanned getDescription() {
		return description;
	}
	public void setDescription(Spanned description) {
		this.description = description;
	}
	public User getToUser() {
		return toUser;
	}
	public void setToUser(User toUser) {
		this.toUser = toUser;
	}
	public Tag getTag() {
		return tag;
	}
	public void setTag(Tag tag) {
		this.tag = tag;
	}
	public Spanned getReplyDescription() {
		return replyDescription;
	}
	public void setReplyDescription(Spanned replyDescription) {
		this.replyDescription = replyDescription;
	}

}
