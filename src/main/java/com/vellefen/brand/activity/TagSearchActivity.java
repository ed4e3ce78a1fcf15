/*
 * Lets the user search for or choose a tag and returns it to the caller, along with the point
 * coordinates and category type it was started with. An empty query shows recent picks from
 * HistoryProvider plus the user's own tags through UserTagProvider. A typed query, debounced by
 * 400 ms, goes to the server through TagSearchProvider. Both providers build a list of PlusTag
 * rows with heading rows mixed in, hand it to TagSearchAdapter and hide the shared progress view.
 * Picking a row puts the tag's JSON in the result intent and finishes; picked existing tags are
 * saved to a five-entry history in SharedPreferences.
 */
package com.vellefen.brand.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestManager;
import com.vellefen.brand.api.UIRequestResponse;
import com.vellefen.brand.bean.PlusTag;
import com.vellefen.volley.VolleyManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagSearchActivity extends BaseActivity {
	/**
	 * Intent extra keys read on start and written back in the result.
	 */
	public final static String CATEGORY_TYPE = "category_type";
	public final static String POINT_X = "point_x";
	public final static String POINT_Y = "point_y";
	public final static String TAG_NAME = "tag_name";
	private static final String TAG =TagSearchActivity.class.getSimpleName();
	private EditText tag_search_keyword;
	private ListView tag_search_list;
	private HistoryProvider tagSearchHistoryProvider;
	private TagSearchAdapter tagSearchAdapter;
	private TagSearchProvider tagSearchProvider;

	private View brand_progress;
	private String key;
	private ImageView tag_search_input_clear; 
	private UserTagProvider userTagProvider;
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_search);
		Intent in = getIntent();
		final int x = in.getIntExtra(POINT_X, 0);
		final int y = in.getIntExtra(POINT_Y, 0);
		type = in.getStringExtra(CATEGORY_TYPE);
		initView();
		
		tagSearchProvider=new TagSearchProvider(new WeakReference<View>(brand_progress));
		tagSearchHistoryProvider=new HistoryProvider();		
		tagSearchAdapter=new TagSearchAdapter(tagSearchHistoryProvider);
		userTagProvider=new UserTagProvider(this, tagSearchHistoryProvider, tagSearchAdapter,new WeakReference<View>(brand_progress));
		
		tag_search_list.setAdapter(tagSearchAdapter);
		
		loadKey(null);
		
		tag_search_keyword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit cancels the pending message and schedules a new one 400 ms later, so a
				// query runs only once typing pauses that long.
				handler.removeMessages(20140509);
				handler.sendEmptyMessageDelayed(20140509,  400);
			}
			// Reads the trimmed text into the key field, toggles the clear button and loads; empty
			// text brings back the default list.
			private Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					key = tag_search_keyword.getText().toString().trim();
					if(key.length()==0){
						tag_search_input_clear.setVisibility(View.INVISIBLE);
					}else{
						tag_search_input_clear.setVisibility(View.VISIBLE);
					}
					loadKey(key);
				}
			};
		});
		
		tag_search_input_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tag_search_keyword.setText("");
			}
		});
		
		tag_search_keyword.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter hides the keyboard and reloads the last debounced key; returning false
				// leaves the event to the default handling.
				if(keyCode==KeyEvent.KEYCODE_ENTER){
					InputMethodManager inputMeng=(InputMethodManager)TagSearchActivity.this.getSystemService(TagSearchActivity.INPUT_METHOD_SERVICE);
					inputMeng.hideSoftInputFromWindow(tag_search_keyword.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
					loadKey(key);
					return false;
				}
				return false;
			}
		});
		
		tag_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PlusTag plusTag = tagSearchAdapter.getItem(position);
				
				// Rows whose tag type is -233 are headings and ignore clicks.
				if(plusTag.getTag_type()==-233)return ;
				String tag_name = plusTag.getTag();
				// An id of -1 marks the create-new-tag row: the text after the full-width colon
				// becomes the tag name, so "创建新标签：abc" gives "abc". The logo is cleared and the
				// row is not added to history. Without the colon, indexOf gives -1 and the whole
				// text is kept.
				if(plusTag.getTag_id()==-1){
					tag_name = tag_name.substring(tag_name.indexOf("：")+1);
					plusTag.setTag(tag_name);
					plusTag.setLogo("");
				}else{
					tagSearchHistoryProvider.recordTag(plusTag);
				}
				
				// Returns the start coordinates and category type unchanged, alongside the chosen
				// tag as JSON.
				Intent data = new Intent();
				data.putExtra(POINT_X, x);
				data.putExtra(POINT_Y, y);
				data.putExtra(CATEGORY_TYPE, type);
				data.putExtra(TAG_NAME, plusTag.toJson());
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		
		});
	}


	/**
	 * Pending requests are cleared through RequestManager and the progress view is shown before
	 * each load; each provider callback hides it. A null or empty key, as in onCreate, selects the
	 * user-tag list instead of a search.
	 */
	private void loadKey(String key) {
		RequestManager.clearRequest();
		brand_progress.setVisibility(View.VISIBLE);
		if(TextUtils.isEmpty(key))
			userTagProvider.loadData();
		else
			tagSearchProvider.load(key);
	}

	private void initView() {
		tag_search_keyword=(EditText)findViewById(R.id.tag_search_keyword);
		tag_search_list=(ListView)findViewById(R.id.tag_search_list);
		brand_progress = findViewById(R.id.tag_search_processbar);
		tag_search_input_clear = (ImageView)findViewById(R.id.tag_search_input_clear);
		
		// Color 0 is fully transparent, so the window shows no background of its own.
		getWindow().getDecorView().setBackgroundDrawable(null);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * Every exit, including back, plays the search_grow/search_shrink transition.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.search_grow, R.anim.search_shrink);
	}
	
	/**
	 * Routed through finish so back uses the same transition.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Runs a keyword search and shows the results under a "搜索结果" heading. The progress view is
	 * held weakly, so a callback arriving after the view is gone skips hiding it.
	 */
	private class TagSearchProvider{
		private WeakReference<View> progress;
		
		public TagSearchProvider(WeakReference<View> progress) {
			this.progress=progress;
		}
		
		private void hideProgress() {
			if(null!=progress.get())
				progress.get().setVisibility(View.GONE);
		}

		public void  load(final String key){
			RequestImplements.getInstance().searchDragTag(key, new Request(TagSearchActivity.this,
					new UIRequestResponse(new UIRequestResponse.UICallback() {

						@Override
						public void onSuccess(String t) {
							hideProgress();
							List<PlusTag> plusTags=new ArrayList<PlusTag>();
							PlusTag headLine=new PlusTag("搜索结果");
							plusTags.add(headLine);
							// Tracks whether any result equals the key ignoring case; if none
							// does, a create-new-tag row with id -1 is inserted at index 1, right
							// under the heading. For key "abc", results "ABC" and "abcd" give no
							// create row, while "abcd" alone gives one.
							boolean containKey=false;
							try {
								JSONArray tags= new JSONObject(t).optJSONArray("response");
								int len = tags==null?0:tags.length();
								for(int i=0;i<len;i++){
									JSONObject j= tags.getJSONObject(i);
									if(!j.isNull("tag")&&j.optString("tag").equalsIgnoreCase(key)){
										containKey=true;
									}
									plusTags.add (new PlusTag(j));
								}
							} catch (JSONException e) {
									e.printStackTrace();
									// On bad JSON a toast is shown, but the rows parsed so far,
									// plus the create row, are still displayed.
									Toast.makeText(TagSearchActivity.this, "返回数据异常", Toast.LENGTH_LONG).show();
							}
							if(!containKey){
								String defaultTagKey="创建新标签："+key;
								PlusTag defaultTag=new PlusTag();
								defaultTag.setTag(defaultTagKey);
								defaultTag.setTag_id(-1L);
								plusTags.add(1, defaultTag);
							}
							tagSearchAdapter.setItems(plusTags);
							tagSearchAdapter.notifyDataSetChanged();
							
						}
						@Override
						public void onError(String error) {
							hideProgress();
							Toast.makeText(TagSearchActivity.this, error, Toast.LENGTH_LONG).show();
						}}))
						);
		}
	}
	
	/**
	 * 历史纪录偏好文件
	 */
	public static class HistoryProvider{
		/**
		 * Recent picks keyed by tag name, capped at size entries. They are mirrored as one JSON
		 * object under "tag_search_history" in a preferences file opened with MODE_MULTI_PROCESS.
		 * The activity builds its own provider, which loads history on construction.
		 */
		int size=5;
		Map<String,PlusTag> history=new LinkedHashMap<String,PlusTag>();
		private final SharedPreferences sharedPreferences = 
				VellefenPlusApplication.mContext.getSharedPreferences("com.vellefen.brand.tagsearchhistory", Context.MODE_MULTI_PROCESS);
		
		public HistoryProvider() {loadHistory();}
		
		
		/**
		 * Re-reads and re-parses the stored JSON on every call rather than trusting the in-memory
		 * map, and returns a fresh list of its values; the default "{}" yields an empty list.
		 */
		public List<PlusTag> loadHistory(){
			String json = sharedPreferences.getString("tag_search_history", "{}");
			parseJson(json);
			return new ArrayList<PlusTag>(history.values());
		}
		
		
		
		/**
		 * 记录历史纪录
		 */
		public void recordTag(PlusTag plusTag){
			// A tag already in history is not re-saved, so its stored time stays as first recorded
			// even though the passed object's time is set here.
			plusTag.setTime(new Date().getTime());
			if(!history.containsKey(plusTag.getTag())){
				// At the cap, keys are sorted by stored time ascending and the first, the oldest
				// pick, is removed: with five entries, a sixth new tag evicts the one picked
				// earliest.
				if(history.size()>=size){
					List<String> sortKeys=new ArrayList<String>(history.keySet());
					//升序排序
					Collections.sort(sortKeys, new Comparator<String>() {
						@Override
						public int compare(String lkey, String rkey) {
							if(lkey.equals(rkey)) return 0;
							PlusTag lTag=history.get(lkey);
							PlusTag rTag=history.get(rkey);
							return lTag.getTime()>rTag.getTime()?1:-1;
						}
					});
					//删除第一条记录
					history.remove(sortKeys.get(0));
				}
				// The whole map is written back with commit, which writes synchronously.
				history.put(plusTag.getTag(), plusTag);
				String json = turnJson();
				sharedPreferences.edit().putString("tag_search_history", json).commit();
			}
		}
		
		
		/**
		 * Builds one JSON object mapping each tag name to that tag's JSON form.
		 */
		private String turnJson() {
			JSONObject jsonRoot=new JSONObject();
			try {
				Iterator<Map.Entry<String, PlusTag>> hit = history.entrySet().iterator();
				while(hit.hasNext()){
					Map.Entry<String, PlusTag> entry= hit.next();
					PlusTag plusTag = entry.getValue();
					jsonRoot.put(entry.getKey(), plusTag.toJsonObject());
				}
			} catch (Exception e) {}
			return jsonRoot.toString();
		}
		
		private void parseJson(String json) {
			try {
				JSONObject jsonRoot=new JSONObject(json);
				// The history map is cleared only after the string parses, so malformed JSON
				// leaves the previous entries in place; each key maps to the PlusTag built from
				// its object.
				history.clear();
				Iterator<String> it = jsonRoot.keys();
				while(it.hasNext()){
					String key=it.next();
					JSONObject jsonObject = jsonRoot.optJSONObject(key);
					PlusTag plusTag=new PlusTag(jsonObject);
					history.put(key, plusTag);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Holds a row's views and its in-flight image load, so a recycled row can cancel a load
	 * started for an earlier item.
	 */
	private class ViewHolder{
		TextView tags;
		ImageView icon;
		ImageLoader.ImageContainer imageRequest;
	}
	
	private class TagSearchAdapter extends BaseAdapter{
		
		private HistoryProvider historyProvider;
		private List<PlusTag> _items;

		public TagSearchAdapter(HistoryProvider tagSearchHistoryProvider) {
			this.historyProvider=tagSearchHistoryProvider;
		}
		

		public void setItems(List<PlusTag> items){
			this._items=items;
		}
		
		public void showHistory() {
			setItems(historyProvider.loadHistory());
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return _items==null?0:_items.size();
		}

		@Override
		public PlusTag getItem(int position) {
			return _items.get(position);
		}

		@Override
		public int getViewTypeCount() {
			// Two row layouts, heading rows (tag type -233, view type 0) and tag rows with an icon
			// (view type 1), so a recycled convertView always has the matching layout.
			return 2;
		}


		@Override
		public int getItemViewType(int position) {
			PlusTag plusTag=getItem(position);
			 return plusTag.getTag_type()==-233?0:1;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			if(convertView==null){
				viewHolder=new ViewHolder();
				if(getItemViewType(position)==0){
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_search_head, null);
					viewHolder.tags=(TextView) convertView.findViewById(R.id.search_head_line);
					viewHolder.tags.setTextColor(Color.WHITE);
				}else{
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_search, null);
					viewHolder.icon=(ImageView) convertView.findViewById(R.id.search_tag_icon);
					viewHolder.tags=(TextView) convertView.findViewById(R.id.search_tag_name);
					viewHolder.tags.setTextColor(Color.WHITE);
				}
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			
			final PlusTag item = getItem(position);
			viewHolder.tags.setText(item.getTag());
			
			if(getItemViewType(position)!=0){
				final ImageView logo = viewHolder.icon;
				// A recycled row may still have a load running for its previous item; cancelling
				// it keeps that image from landing in this row.
				if (viewHolder.imageRequest != null) {
					viewHolder.imageRequest.cancelRequest();
					viewHolder.imageRequest = null;
				}
				// The create-new-tag row gets a fixed icon. Rows with a logo URL show the
				// placeholder until Volley delivers the bitmap, and the error callback restores
				// the placeholder.
				if(item.getTag_id()==-1){
					viewHolder.icon.setImageResource(R.drawable.camera_icon_create);
				}else if(!TextUtils.isEmpty(item.getLogo())){
					viewHolder.icon.setImageResource(R.drawable.label_avatar_44);
					if (viewHolder.imageRequest != null) {
						viewHolder.imageRequest.cancelRequest();
					}
					viewHolder.imageRequest = VolleyManager.loadImage(item.getLogo(),
							new ImageLoader.ImageListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									logo.setImageResource(R.drawable.label_avatar_44);
								}
								@Override
								public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
									String url = response.getRequestUrl();
									Bitmap bitmap = response.getBitmap();
									if (bitmap != null && url==item.getLogo()) {
										logo.setImageBitmap(bitmap);
									}
								}
							});
				}else{
					viewHolder.icon.setImageResource(R.drawable.label_avatar_44);
				}
				
			}
			
			return convertView;
		}
		
	}

	
	/**
	 * 用户标签相关的提供者
	 */
	private class UserTagProvider{

		/**
		 * Builds the default list shown for an empty query from stored history and the user's own
		 * tags, for the user id held in StaticCache.
		 */
		private WeakReference<View> progress;
	
		private HistoryProvider mHistoryProvider;
		private TagSearchAdapter mAdapter;
		private Activity mActivity;


		public UserTagProvider(Activity mActivity, HistoryProvider mHistoryProvider, TagSearchAdapter mAdapter, WeakReference<View> progress) {
			this.mActivity=mActivity;
			this.mHistoryProvider=mHistoryProvider;
			this.mAdapter=mAdapter;
			this.progress=progress;
		}
		
		private void hideProgress() {
			if(null!=progress.get())
				progress.get().setVisibility(View.GONE);
		}

		
		/**
		 * 加载用户标签
		 * 
		 */
		public void loadData() {
			String mUserId = StaticCache.getUserId();
			RequestImplements.getInstance().getMyBrandTagList(mUserId,new Request(mActivity,	new UIRequestResponse(new UIRequestResponse.UICallback() {
						@Override
						public void onSuccess(String json) {
							List<PlusTag> result=new ArrayList<PlusTag>();
							// On success the list is a "最近搜索" heading plus history when history is
							// non-empty, then a "个人标签" heading plus parsed tags when the body is
							// non-empty.
							List<PlusTag> history = mHistoryProvider.loadHistory();
							if(history.size()>0){
								result.add(new PlusTag("最近搜索"));
								result.addAll(history);
							}
							hideProgress();
							if(!TextUtils.isEmpty(json)){
								result.add(new PlusTag("个人标签"));
								try {
									JSONArray jsonArray=new JSONObject(json).optJSONArray("response");
									if (jsonArray!=null&&jsonArray.length()>0) {
										int len=jsonArray.length();
										for(int i=0;i<len;i++){
											PlusTag plusTag=new PlusTag(jsonArray.optJSONObject(i));
											result.add(plusTag);
										}
									}
								}catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// If neither part added anything, a lone "个人标签" heading is shown so
							// the list is not blank.
							if(result.size()==0){
								result.add(new PlusTag("个人标签"));
							}
							mAdapter.setItems(result);
							mAdapter.notifyDataSetChanged();
						}
		
						
						@Override
						public void onError(String s) {
							Toast.makeText(mActivity, s, Toast.LENGTH_LONG).show();
							// On failure the "最近搜索" heading is always shown, followed by whatever
							// history is stored, even if none.
							List<PlusTag> result=new ArrayList<PlusTag>();
							result.add(new PlusTag("最近搜索"));
							result.addAll(mHistoryProvider.loadHistory());
							mAdapter.setItems(result);
							mAdapter.notifyDataSetChanged();
							hideProgress();
						}
					})));
		}
	}
}
