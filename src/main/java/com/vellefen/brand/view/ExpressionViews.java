/*
 * Builds the grid pages shown by the expression panel: emoji pages from the keys of the
 * ExpressionList singleton, and text pages from the lines of a UTF-8 raw resource. Each list is
 * split into fixed-size pages by ceiling division, and one grid with its own adapter is made per
 * page, each adapter copying only its page's slice. getEmojiViews and getTxtViews fill in the page
 * counts and shared list fields, so the count getters mean something only after the matching call.
 * Taps on a cell go out through the callback passed to that call.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellefen.brand.R;
import com.vellefen.brand.util.ExpressionList;
import com.vellefen.brand.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ExpressionViews {
	private Context mContext;
	private List<View> mEMojiViews;
	private List<View> mTxtViews;
	/**
	 * 21 emojis per page fill 7 columns by three rows.
	 */
	private static final int EMOJI_PAGE_SIZE = 21;
	/**
	 * 12 text items per page fill 4 columns by three rows.
	 */
	private static final int TXT_PAGE_SIZE = 12;
	/**
	 * Static and set in getEmojiViews; the emoji adapters read it in getView to turn keys into
	 * drawable names.
	 */
	private static ExpressionList mExpressionList;
	/**
	 * Text lines loaded by getTxtExpression; the text adapters slice it by page.
	 */
	private List<String> mTxtName;
	/**
	 * Both counts stay 0 until the matching get...Views call runs.
	 */
	private int mEMojiPageNum = 0;
	private int mTxtPageNum = 0;
	
	public ExpressionViews(Context context) {
		mContext = context;
	}
	
	public int getEMojiPageNum() {
		return mEMojiPageNum;
	}
	
	public int getTxtPageNum() {
		return mTxtPageNum;
	}
	
	public List<View> getEmojiViews(EMojiClickCallBack callBack) {
		mExpressionList = ExpressionList.getInstance();
		mEMojiViews = new ArrayList<View>();	
		//计算可以分几页
		mEMojiPageNum = 
				mExpressionList.size() % EMOJI_PAGE_SIZE > 0 ?
						(mExpressionList.size() / EMOJI_PAGE_SIZE) + 1 
						: (mExpressionList.size() / EMOJI_PAGE_SIZE);
		int space = Util.dpToPix(15);
		// With 50 keys, 50 % 21 = 8 > 0, so 50 / 21 + 1 = 3 pages of 21, 21 and 8; an empty list
		// gives 0 pages and no grids.
		for (int i = 0; i < mEMojiPageNum; i++) {
			EmojiGridView view = new EmojiGridView(mContext);
			view.setNumColumns(7);
			view.setGravity(Gravity.CENTER);
			view.setVerticalSpacing(space);
			// Each adapter gets the full key list and keeps only the indices for page i.
			PhotoUpdataEMojiAdapter adapter = new PhotoUpdataEMojiAdapter(mContext, i, mExpressionList.getKeyList(), callBack);
			view.setAdapter(adapter);
			mEMojiViews.add(view);
		}
		return mEMojiViews;
	}
	
	private void getTxtExpression() {
		InputStream input =  mContext.getResources().openRawResource(R.raw.txt_emotions);
		InputStreamReader inputReader = null;
		try {
			inputReader = new InputStreamReader(input, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader bufferReader = new BufferedReader(inputReader);
		String line = "";
		try {
			// Each line of the raw file, blank ones included, becomes one text entry, in file
			// order.
			while ((line = bufferReader.readLine()) != null) {
				mTxtName.add(line);	
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the buffered reader also closes the wrapped stream.
				bufferReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public List<View> getTxtViews(TxtClickCallBack callBack) {
		mTxtViews = new ArrayList<View>();
		// mTxtName must exist before getTxtExpression appends to it and before the adapters that
		// read it are built.
		mTxtName = new ArrayList<String>();
		getTxtExpression();
		// With 30 lines, 30 % 12 = 6 > 0, so 30 / 12 + 1 = 3 pages of 12, 12 and 6.
		mTxtPageNum = 
				mTxtName.size() % TXT_PAGE_SIZE > 0 ?
						(mTxtName.size() / TXT_PAGE_SIZE) + 1 
						: (mTxtName.size() / TXT_PAGE_SIZE);
		for (int i = 0; i < mTxtPageNum; i++) {
			EmojiGridView view = new EmojiGridView(mContext);
			view.setNumColumns(4);
			PhotoUpdataTxtAdapter adapter = new PhotoUpdataTxtAdapter(mContext, i, callBack);
			view.setAdapter(adapter);
			mTxtViews.add(view);
		}
		return mTxtViews;
	}
	
	/**
	 * Adapter for one emoji page; it holds that page's keys and resolves each key to a drawable
	 * when a cell is drawn.
	 */
	private class PhotoUpdataEMojiAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		private EMojiClickCallBack mCallBack;
		private List<String> mKeys;
		
		public PhotoUpdataEMojiAdapter(Context context, int pageNum,  List<String> keys, EMojiClickCallBack callBack) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mCallBack = callBack;
			mKeys = new ArrayList<String>();
			// Page 1 covers keys 21 through 41; the size check trims the last page.
			for (int i = pageNum*EMOJI_PAGE_SIZE; i < (pageNum+1)*EMOJI_PAGE_SIZE && i < keys.size(); i++) {
				mKeys.add(keys.get(i));
			}
		}
		
		@Override
		public int getCount() {
			return mKeys != null ? mKeys.size() : 0;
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
			final ViewHolder viewholder;
			// Inflates a cell only when none is recycled; the holder stored in the tag avoids
			// repeating the child lookup.
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.emoji_view_item, null);
				viewholder.emoji = (ImageView) convertView.findViewById(R.id.send_note_express_emoji);
				viewholder.emoji.setVisibility(View.VISIBLE);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			final String key = mKeys.get(position);
			// value_s is taken as a drawable name in the app package, and getIdentifier turns it
			// into a resource id.
			final String value_s = mExpressionList.getValue_s(key);
			int id = mContext.getResources().getIdentifier(value_s,
					"drawable", "com.vellefen.brand");
			
			viewholder.emoji.setImageResource(id);
			convertView.setBackgroundColor(Color.argb(0, 0, 0, 0));
			// The listener is set on every call, so a recycled cell reports its new key rather
			// than the one it had before.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mCallBack.emojiCallBack(key, value_s);
				} 
			});
			
			return convertView;
		}
		
		class ViewHolder{
			ImageView emoji;
		}

	}
	
	/**
	 * Adapter for one text page; it reads the outer mTxtName, so it can only be built after
	 * getTxtViews has loaded the lines.
	 */
	private class PhotoUpdataTxtAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		private TxtClickCallBack mCallBack;
		private List<String> mTxts;
		
		public PhotoUpdataTxtAdapter(Context context, int pageNum,  TxtClickCallBack callBack) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mCallBack = callBack;
			mTxts = new ArrayList<String>();
			for (int i = pageNum*TXT_PAGE_SIZE; i < (pageNum+1)*TXT_PAGE_SIZE && i < mTxtName.size(); i++) {
				mTxts.add(mTxtName.get(i));
			}
		}
		
		@Override
		public int getCount() {
			return mTxts != null ? mTxts.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewholder;
			if (convertView == null) {
				viewholder = new ViewHolder();
				// Uses the same cell layout as the emoji pages; only the text child is made
				// visible here.
				convertView = mInflater.inflate(R.layout.emoji_view_item, null);
				viewholder.txt = (TextView) convertView.findViewById(R.id.send_note_express_txt);
				viewholder.txt.setVisibility(View.VISIBLE);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			final String string = mTxts.get(position);
			viewholder.txt.setText(string);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mCallBack.txtCallBack(string);
				} 
			});
			
			return convertView;
		}
		
		class ViewHolder{
			TextView txt;
		}

	}

	public interface EMojiClickCallBack {
		public void emojiCallBack(String key, String value);
	}
	
	public interface TxtClickCallBack {
		public void txtCallBack(String string);
	}
}
