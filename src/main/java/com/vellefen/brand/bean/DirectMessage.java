/*
 * Models a direct message parsed from JSON into sender, recipient, timestamp and rich-text
 * content. The text goes through RenderingUtil link, mention and trend rendering, then htmlFormat,
 * which turns each link into a ClickSpan, then expression conversion. ClickSpans read the shared
 * listener field at click time. distinguishDMType classifies the message against the logged-in
 * user id in StaticCache.
 */
package com.vellefen.brand.bean;

import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.TextClickListener;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.util.RenderingUtil;

import org.json.JSONObject;

public class DirectMessage {
	
	/**
	 * Values of dmType; the field starts at 0, so a message counts as RECIPIENT until
	 * distinguishDMType runs.
	 */
	public static final int RECIPIENT = 0;
	public static final int SENDER = 1;
	
	private String id;
	private User sender; //消息来源,即发私信的用户
	private User reciever; //消息接收者，eg.当前登录用户发消息给其他用户，那么接收者就是其他用户
	private long createdAt;
	private transient SpannableStringBuilder content;
	public int dmType;
	
	private transient TextClickListener mListener;
	
	public DirectMessage(){}
	
	public DirectMessage(JSONObject js){
		if(js != null){
			id = js.optString("id");
			// Each user is parsed from its JSON object, then copied into a new User holding only
			// id, name and avatar.
			User u_s = new User(js.optJSONObject("sender"));
			sender = new User(u_s.getUserId(), u_s.getName(), u_s.getAvatar());
			User u_r = new User(js.optJSONObject("reciever"));
			reciever = new User(u_r.getUserId(), u_r.getName(), u_r.getAvatar());
			createdAt = js.optLong("created_at");
			
			String con = js.optString("text");
			String s;
			// For a message sent by the current user, the recipient's linked name is formatted
			// into the dm_label string; otherwise the sender's linked name and " : " come first.
			// Example: sender N and text "hi" give "<a href='N'>N</a> : hi", and that link becomes
			// a ClickSpan reporting "N".
			if(sender.getUserId().equals(StaticCache.mUserId)){
				s = "<a href='" + reciever.getName() + "'>" + reciever.getName() + "</a>"; 
				String dm = VellefenPlusApplication.mContext.getResources().getString(R.string.dm_label);
				con = String.format(dm, s) + con;
			}else{
				s = "<a href='" + sender.getName() + "'>" + sender.getName() + "</a>";
				con = s + " : " + con;
			}
			
			// The three renderers work on the combined string in turn, and htmlFormat then parses
			// the result once.
			con = RenderingUtil.getInstance().renderHttpText(con);
			con = RenderingUtil.getInstance().renderMentionText(con);
			con = RenderingUtil.getInstance().renderTrendText(con);
			Spanned valueSpan = htmlFormat(con);
			content = RenderingUtil.convetExpression(valueSpan);
			
		}
	}
	
	/**
	 * Builds the content from the message text alone, without the name prefix of the one-argument
	 * constructor.
	 */
	public DirectMessage(JSONObject js, int tag){
		if(js != null){
			id = js.optString("id");
			User u_s = new User(js.optJSONObject("sender"));
			sender = new User(u_s.getUserId(), u_s.getName(), u_s.getAvatar());
			User u_r = new User(js.optJSONObject("reciever"));
			reciever = new User(u_r.getUserId(), u_r.getName(), u_r.getAvatar());
			createdAt = js.optLong("created_at");
			
			String con = js.optString("text");
			
			con = RenderingUtil.getInstance().renderHttpText(con);
			con = RenderingUtil.getInstance().renderMentionText(con);
			con = RenderingUtil.getInstance().renderTrendText(con);
			Spanned valueSpan = htmlFormat(con);
			content = RenderingUtil.convetExpression(valueSpan);
		}
		
	}
	
	/**
	 * When Html.fromHtml yields a SpannableStringBuilder, each URLSpan is replaced by a ClickSpan
	 * with the same range and href; any other result is returned as parsed.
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
	
	public void setTextClickListener(TextClickListener listener){
		mListener = listener;
	}
	
	/**
	 * Bold and without underline, colored from the html_name_color resource at each draw; a click
	 * hands the href to onName when a listener is set.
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
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public User getSender() {
		return sender;
	}
	public void setSender(User sender) {
		this.sender = sender;
	}
	public User getReciever() {
		return reciever;
	}
	public void setReciever(User reciever) {
		this.reciever = reciever;
	}
	public long getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}
	public Spanned getContent() {
		return content;
	}
	public void setContent(SpannableStringBuilder content) {
		this.content = content;
	}
	
	/**
	 * Compares the sender id with StaticCache.mUserId, so the sender must be set first.
	 */
	public void distinguishDMType(){
		if(sender.getUserId().equals(StaticCache.mUserId)){
			dmType = SENDER;
		}else{
			dmType = RECIPIENT;
		}
	}
}
