/*
 * Turns raw post text into display form: bracketed tokens become inline emoticon images in a
 * SpannableStringBuilder, and #topic#, @mention, http(s) links and newlines become <a> and <br>
 * markup in plain strings. convetExpression is static and reads the application context, while the
 * other methods run on the shared instance and cache their compiled Pattern in a field on first
 * use. The string methods call find() under a length+1 counter, and find() always fails before the
 * counter runs out because each match uses at least one character.
 */
package com.vellefen.brand.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.vellefen.brand.VellefenPlusApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 用来解析文本的正则表达式工具
 */
public class RenderingUtil {
	
	private RenderingUtil(){}
	public static RenderingUtil instance = new RenderingUtil();
	public static RenderingUtil getInstance(){
		if(instance == null){
			instance = new RenderingUtil();
		}
		return instance;
	}
	/**
	 * 解析表情
	 */
	public static SpannableStringBuilder convetExpression(CharSequence content ){
		// Matches '[' then the shortest run of non-whitespace up to ']': "[smile]" gives "smile"
		// once the brackets are cut off, and "[a b]" is not matched.
		String regex = "\\[(\\S+?)\\]";
		Pattern p = Pattern.compile(regex);
		Resources res = VellefenPlusApplication.mContext.getResources();
		Matcher m = p.matcher(content);
		SpannableStringBuilder sBuilder = new SpannableStringBuilder(content);
		while (m.find()) { //如果有多个表情,循环解析
			String emo = m.group();
			emo = emo.substring(1,emo.length()-1);
			try {
				String emoString = ExpressionList.getInstance().getValue(emo);
				// The name from ExpressionList plus "_s" is looked up as a drawable in the
				// com.vellefen.brand package. An id of 0 means there is no such resource, and the
				// token then stays as text.
				int emoID = res.getIdentifier(emoString+ "_s", "drawable","com.vellefen.brand"); //表情的id
				if (emoID != 0) {
					Drawable draw = res.getDrawable(emoID);
					draw.setBounds(0, 0, Util.dpToPix(15), Util.dpToPix(15));
					ImageSpan span = new ImageSpan(draw,	ImageSpan.ALIGN_BOTTOM);
					//新建一个span,结合drawable信息和要显示的文字
					sBuilder.setSpan(span,m.start(),m.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
					//把span和文字结合
				}
			} catch (Exception e) {
				// Any exception ends the scan: spans already set are kept, and later tokens stay
				// as text.
				return sBuilder;
			}
		}
		return sBuilder;
	}
	
	
	
	/**
	 * 解析话题
	 */
	private Pattern trendPattern ;
	//标点符号字符范围
	private String getPunctuation(){
		return "`~!@#\\$%\\^&*()=+\\[\\]{}\\|/\\?<>,\\.:\\u00D7\\u00B7\\u2014-\\u2026\\u3001-\\u3011\\uFE30-\\uFFE5";
	}
	
	private Pattern getTrendPattern(){
		if(trendPattern == null){
			String regex = "#[\\s|，|,|\\w|\\u4e00-\\u9fa5]+#";
			trendPattern = Pattern.compile(regex);
		}
		return trendPattern;
	}
	public String renderTrendText(String text){
		Matcher matcher = getTrendPattern().matcher(text);
		List<String> trendList = new ArrayList<String>();
		int maxMatch = text.length();//最多循环次数
		while(maxMatch-->=0){
			if(matcher.find()){
				// Only distinct topics are kept because String.replace rewrites every occurrence.
				// "#a# x #a#" gives one entry, and both copies become <a href="#a#">#a#</a>.
				if(trendList.indexOf(matcher.group()) == -1){
					trendList.add(matcher.group());
				}
			}else{
				break;
			}
		}
		for(int i=0 ; i<trendList.size() ;i++){
			text = text.replace(trendList.get(i), "<a href=\""+trendList.get(i)+"\">"+ trendList.get(i) +"</a>");
		}
		return text;
		
	}
	
	
	/**
	 * 解析@提及
	 */
	private Pattern mentionPattern;
	private Pattern getMentionPattern(){
		if(mentionPattern == null){
			String regex = String.format("@[^@\\s]+",getPunctuation());
			mentionPattern = Pattern.compile(regex);
		}
		return mentionPattern;
	}
	public synchronized String renderMentionText(String text){
		if(!TextUtils.isEmpty(text)){
			List<String> mentionList = new ArrayList<String>();
			Matcher matcher = getMentionPattern().matcher(text);
			//按匹配位置逐个替换内容
			StringBuffer sb = new StringBuffer();
			int maxMatch = text.length(); //最多循环比较次数
			while(maxMatch-- >=0){
				if(matcher.find()){
					if(mentionList.indexOf(matcher.group()) == -1){ //匹配的数组里面不存在，就添加,可以避免解析方法调用多次的问题
						mentionList.add(matcher.group());
					}
					// quoteReplacement keeps '$' and '\' in a name literal. Each match, repeats
					// included, is replaced where it stands, and "@bob@amy" splits into "@bob" and
					// "@amy" because '@' ends a run.
					matcher.appendReplacement(sb, Matcher.quoteReplacement("<a href='"+matcher.group()+"'>" +matcher.group()+"</a>"));
				}else{
					break;
				}
			}
			matcher.appendTail(sb);
			text = sb.toString();
			return text;
		}
		return "";
	}
	
	
	/**
	 * 匹配http
	 */
	private Pattern httpPattern;

	private Pattern getWebPattern(){
		if(httpPattern == null){
			httpPattern = Pattern.compile("http[s]*://[^\\s]+");
		}
		return httpPattern;
	}

	public String renderHttpText(String text){
		if(!TextUtils.isEmpty(text)){
			Matcher matcher = getWebPattern().matcher(text);
			StringBuffer sb = new StringBuffer();
			int maxMatch = text.length();
			while(maxMatch-->=0){
				if(matcher.find()){
					String matchString = matcher.group();
					matcher.appendReplacement(sb, Matcher.quoteReplacement("<a href='"+matchString+"'>"+matchString+"</a>"));
				}else{
					break;
				}
			}
			matcher.appendTail(sb);
			text = sb.toString();
			return text;
		}
		return "";
	}
	
	/**
	 *匹配换行符
	 */
	private Pattern newlinePattern;
	private Pattern getNewLine(){
		if(newlinePattern == null)
			newlinePattern = Pattern.compile("\n");
		return newlinePattern;
	}
	public String renderNewline(String text){
		if(!TextUtils.isEmpty(text)){
			Matcher matcher = getNewLine().matcher(text);
			int maxMatch = text.length();
			while(maxMatch-- >=0){
				if(matcher.find()){
					String matchString = matcher.group();
					// The first find() replaces every "\n" at once, so "a\nb\nc" becomes
					// "a<br>b<br>c". The matcher still scans the old string, and its later finds
					// change nothing. '\r' is left as it is.
					text = text.replace(matchString,"<br>");
				}else{
					break;
				}
			}
			return text;
		}
		return "";
	}

}
