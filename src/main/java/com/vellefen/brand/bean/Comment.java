/*
 * Models a comment read from a JSON object and turns its content into styled, clickable rich text.
 * The content goes through RenderingUtil mention rendering, then HTML parsing in htmlFormat, where
 * each link becomes a ClickSpan, then expression conversion. A ClickSpan reads the shared listener
 * field only when it is clicked, so a TextClickListener set after parsing still gets the link
 * targets. Custom serialization keeps only the plain text of the content.
 */
package com.vellefen.brand.bean;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.vellefen.brand.TextClickListener;
import com.vellefen.brand.util.RenderingUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class Comment implements Serializable{
	private static final long serialVersionUID = 2732942125055119296L;

	private String noteId;
	private String id;
	private String name;
	private String avatar;
	/**
	 * Transient because a Spannable is not serializable; writeObject and readObject carry its text
	 * instead.
	 */
	private transient Spannable content;
	private long createTime;
	private String userId;
	
	/**
	 * Shared by every ClickSpan of this comment and read at click time; setClickListener and
	 * setTextClickListener both assign it.
	 */
	private transient TextClickListener mListener;
	
	public Comment(){}
	
	public Comment(JSONObject js){
		if(js != null){
			noteId = js.optString("note_id");
			id = js.optString("id");
			name = js.optString("name");
			avatar = js.optString("avatar");
			userId = js.optString("user_id");
			
			// Runs mention rendering, HTML parsing and expression conversion; unlike the
			// four-argument constructor, no newline rendering is applied.
			String con = js.optString("content");
			con = RenderingUtil.getInstance().renderMentionText(con);
			this.content = RenderingUtil.convetExpression(htmlFormat(con));
			createTime = js.optLong("init_time");
		}
	}
	
	public Comment(String name, String avatar, String content, long initTime){
		this.name = name;
		this.avatar = avatar;
		String con = RenderingUtil.getInstance().renderMentionText(content);
		con = RenderingUtil.getInstance().renderNewline(con);
		this.content = RenderingUtil.convetExpression(htmlFormat(con));
		this.createTime = initTime;
	}
	
	public void setClickListener(TextClickListener listener){
		mListener = listener;
	}
	/**
	 * When parsing yields a SpannableStringBuilder, each URLSpan is replaced by a ClickSpan with
	 * the same range and href, so a tap goes to the listener instead of opening a URL.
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
     * Drawn bold in a fixed RGB color without underline; a click passes the stored href to onName,
     * or does nothing when no listener is set.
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
    		ds.setColor(Color.rgb(17, 217, 191));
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
    
	public void setTextClickListener(TextClickListener listener){
		mListener = listener;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getNoteId() {
		return noteId;
	}
	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public Spannable getContent() {
		return content;
	}
	/**
	 * Skips HTML parsing, so links in this text get no ClickSpan.
	 */
	public void setContent(String content) {
		String con = RenderingUtil.getInstance().renderMentionText(content);
		this.content = RenderingUtil.convetExpression(con);
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	@Override
	public String toString() {
		return "content = " + content;
	}

	/**
	 * Default fields go first, then the content as a plain string or null; readObject must read
	 * them back in this order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(content == null ? null : content.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		String con = (String) in.readObject();
		// Only the text is restored; click spans from htmlFormat are not rebuilt.
		content = con == null ? null : RenderingUtil.convetExpression(con);
	}
	
}
