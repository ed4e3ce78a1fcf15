/*
 * Shows a full-screen dialog where the user picks tags for a note from a paged list of their
 * existing tags, a search box that queries the server on the keyboard's search action, and a row
 * of chosen-tag chips. Network responses fill mTags or mSearchTags and post a message to a
 * main-looper handler. That handler points the adapter at one of those lists and clears the
 * loading flag, which keeps paging and searching from overlapping. Chosen tags are kept by name in
 * mTagNames and shown as chips in mChooseTags. The finish button sends the chosen names with the
 * note id and closes the dialog.
 */
package com.vellefen.brand.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.bean.Tag;
import com.vellefen.brand.util.Util;
import com.vellefen.volley.VolleyManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog is its own listener for the finish button, text changes, the IME search action and
 * chip clicks from the chosen-tags layout.
 */
@SuppressLint("HandlerLeak")
public class AddTagDialog implements View.OnClickListener,TextWatcher,TextView.OnEditorActionListener,AutomaticallWrapLayout2.CallBack {

	private Dialog mDialog;
	private Activity mActivity;
	private AutomaticallWrapLayout2 mChooseTags;
	private TextView mSearchLabel;
	private EditText mInput;
	private ListView mListView;
	private TagsAdapter mAdapter;
	private Button mFinishBtn;

	/**
	 * Names of the chosen tags. Checkbox state, toggling and the finish request all match tags by
	 * name, not by id.
	 */
	private List<String> mTagNames;
	/**
	 * Every loaded page, in server order. The adapter holds this same list rather than a copy, so
	 * clearing or appending here shows on the next notify.
	 */
	private List<Tag> mTags;
	/**
	 * Tags picked from create rows, kept so that a chip click can find the tag id to pass to
	 * deleteTag.
	 */
	private List<Tag> mNoteTags;
	/**
	 * Results of the latest search, plus a trailing create row when no result's name equals the
	 * key exactly.
	 */
	private List<Tag> mSearchTags;
	private View mFootView;
	private Note mNote;

	/**
	 * True while a page or search request is in flight. It starts true because the constructor
	 * begins the first load, and paging, search and the scroll listener all check it.
	 */
	private boolean loading = true;
	/**
	 * True while the input holds text, so a search result that arrives after the input was cleared
	 * is not shown.
	 */
	private boolean searching = false;

	
	private static final int LOAD_RESPONSE = 1;
	private static final int SEARCH_RESPONSE = 2;

	/**
	 * Responses post here so that adapter and view changes run on the main thread, whichever
	 * thread calls the response.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_RESPONSE:
				mAdapter.setData(mTags);
				mAdapter.notifyDataSetChanged();
				loading = false;
				mFootView.setVisibility(View.INVISIBLE);
				break;
			case SEARCH_RESPONSE:
				// If the input was emptied meanwhile, the full list that afterTextChanged restored
				// stays on screen.
				if(searching){
					mAdapter.setData(mSearchTags);
					mAdapter.notifyDataSetChanged();
				}
				loading = false;
				mSearchLabel.setVisibility(View.INVISIBLE);
			default:
				break;
			}
		}
	};
	
	/**
	 * initView must run before loadTags because it creates mTags, mAdapter and mFootView, which
	 * the load callbacks and the handler use. loadTags("") then asks for the first page.
	 */
	public AddTagDialog(Activity activity,Note note){
		this.mActivity = activity;
		mDialog = new Dialog(mActivity,R.style.fullscreendialog);
		Window mWindow = mDialog.getWindow();
		mWindow.setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setWindowAnimations(R.style.fullscreendialog_animation);
		// Keeps the keyboard closed when the dialog opens, even if the search input takes focus.
		mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mDialog.setContentView(initView(mActivity));
		mTagNames = new ArrayList<String>();
		mNoteTags = new ArrayList<Tag>();
		mNote = note;
		loadTags("");
		
	}
	
	public void show(){
		if(mDialog != null){
			mDialog.show();
		}
	}
	
	private View initView(Context context){
		View v = LayoutInflater.from(context).inflate(R.layout.edit_note_tag_dialog_layout,null);
		mChooseTags = (AutomaticallWrapLayout2) v.findViewById(R.id.edit_note_tag_dialog_choose_tag);
		mChooseTags.setCallBack(this);
		mSearchLabel = (TextView) v.findViewById(R.id.edit_note_tag_dialog_progress_label);
		mInput = (EditText) v.findViewById(R.id.edit_note_tag_dialog_search_input);
		mInput.setOnEditorActionListener(this);
		mInput.addTextChangedListener(this);
		mListView = (ListView) v.findViewById(R.id.edit_note_tag_dialog_list);
		// The footer is the list's last row. The scroll listener shows it while a page loads, and
		// LOAD_RESPONSE hides it again.
		mFootView = LayoutInflater.from(context).inflate(R.layout.listview_foot_view,null);
		mListView.addFooterView(mFootView);
		mFinishBtn = (Button) v.findViewById(R.id.edit_note_tag_dialog_bottom_button);
		mFinishBtn.setOnClickListener(this);
		mTags = new ArrayList<Tag>();
		mSearchTags = new ArrayList<Tag>();
		mAdapter = new TagsAdapter();
		mListView.setOnScrollListener(new TagScrollListener());
		mListView.setAdapter(mAdapter);
		return v;
	}
	
	/**
	 * Does nothing when no view in the dialog has focus or the focused view has no window token.
	 */
	private void hiddenKeyboard(){
		View currentFocusedView = mDialog.getCurrentFocus();
		if (null != currentFocusedView) {
			IBinder iBinder = currentFocusedView.getWindowToken();
			if (null != iBinder) {
				InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Requests the current user's tag list with maxId as the paging cursor. A null or empty maxId
	 * marks the first page, which replaces mTags; any other cursor appends to it.
	 */
	private void loadTags(final String maxId){
		loading = true;
		RequestResponse response = new RequestResponse() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					JSONArray array = json.optJSONArray("response");
					// The first page clears the old list before parsing, so a reload does not
					// duplicate tags.
					if(maxId == null || maxId.length() <= 0){
						mTags.clear();
					}
					for(int i = 0;i < array.length();i++){
						JSONObject object = array.optJSONObject(i);
						if(object != null){
							Tag tag = new Tag(object);
							// skip tag types 10, 11 and 12 and tags without a note photo
							if(tag.getTagType() != Tag.LOCATION_ADDRESS 
									&& tag.getTagType() != Tag.LOCATION_CITY
									&& tag.getTagType() != Tag.LOCATION_COUNTRY
									&& tag.getNote() != null
									&& !TextUtils.isEmpty(tag.getNote().getPhotoUrl())){
								mTags.add(tag);
							}
						}
					}
					handler.sendMessage(handler.obtainMessage(LOAD_RESPONSE));
				} catch (JSONException e) {
					e.printStackTrace();
					onError();
				}
			}

			@Override
			public void onSocketTimeout() {
				// Sends the identical request again, reusing this same callback, each time the
				// socket times out.
				RequestImplements.getInstance().getUserTagList(StaticCache.mUserId, StaticCache.mUserId, maxId, 20, 1, new Request(mActivity, this));
			}

			@Override
			public void onError() {
				// The list stays as it was, and loading is cleared.
				handler.sendMessage(handler.obtainMessage(LOAD_RESPONSE));
			}
		};
		RequestImplements.getInstance().getUserTagList(StaticCache.mUserId, StaticCache.mUserId, maxId, 20, 1, new Request(mActivity, response));
	}
	
	/**
	 * The cursor is the id of the last loaded tag. For example, if 20 tags are loaded, the 20th
	 * tag's id is passed and the next page is appended after it. Nothing happens while a request
	 * is in flight or before any tag has loaded.
	 */
	private void loadMoreTags(){
		if(!loading && mTags.size() > 0){
			loading = true;
			String maxId = mTags.get(mTags.size() - 1).getTagId();
			loadTags(maxId);
		}
	}
	
	/**
	 * Replaces mSearchTags with the server's matches for key, then posts SEARCH_RESPONSE. It does
	 * not touch mTags, so clearing the input can return to the paged list unchanged.
	 */
	private void searchTags(final String key){
		loading = true;
		RequestResponse response = new RequestResponse() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					JSONArray array = json.optJSONArray("response");
					mSearchTags.clear();
					boolean exist = false;
					for(int i = 0;i < array.length();i++){
						JSONObject object = array.optJSONObject(i);
						Tag tag = new Tag(object);
						// As in loadTags, a tag without a note photo is left out: its row shows that
						// photo.
						if(tag.getNote() == null || TextUtils.isEmpty(tag.getNote().getPhotoUrl())){
							continue;
						}
						mSearchTags.add(tag);
						// The exact-match test uses equals, so it is case-sensitive: a result
						// named "Cat" does not suppress the create row for the key "cat".
						if(tag.getName().equals(key)){
							exist = true;
						}
					}
					// offer to create the searched tag when no exact match exists
					if(!exist){
						// The placeholder has an empty id, the typed key as its name, and 2 as its
						// last argument. That matches the view type getView draws with the
						// create-row layout.
						Tag tag = new Tag("", key, 2);
						mSearchTags.add(tag);
					}
					Message msg = handler.obtainMessage();
					msg.what = SEARCH_RESPONSE;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					onError();
				}
			}

			@Override
			public void onSocketTimeout() {
				RequestImplements.getInstance().searchTag(key, new Request(mActivity, this));
			}

			@Override
			public void onError() {
				// A failed search shows no results and lets the next search or page run.
				mSearchTags.clear();
				handler.sendMessage(handler.obtainMessage(SEARCH_RESPONSE));
			}
		};
		RequestImplements.getInstance().searchTag(key, new Request(mActivity, response));
	}

	@Override
	public void onClick(View v) {
		// Sends every chosen name with the note id. The response handlers are empty and the dialog
		// closes at once without waiting for the result.
		if(v.getId() == R.id.edit_note_tag_dialog_bottom_button){
			RequestImplements.getInstance().addTag(mNote.getNoteId(), mTagNames, new Request(mActivity, new RequestResponse() {
				@Override
				public void onSuccess(String result) {
					
				}
				@Override
				public void onSocketTimeout() {
					
				}
				@Override
				public void onError() {
					
				}
			}));
			mDialog.cancel();
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Searching starts only from the keyboard's search action. Typing alone never sends a
		// request.
		if(actionId == EditorInfo.IME_ACTION_SEARCH){
			// Ignored while a request is in flight or the input is empty. The method returns
			// false, so the IME's default handling also runs.
			if(!loading && !TextUtils.isEmpty(mInput.getText().toString())){
				searchTags(mInput.getText().toString());
				hiddenKeyboard();
			}
		}
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Clearing the input switches the list back to the paged tags and ends search mode.
		// Non-empty text only marks search mode and shows the progress label if a request is
		// already running.
		if(s.length() <= 0){
			mAdapter.setData(mTags);
			mAdapter.notifyDataSetChanged();
			mSearchLabel.setVisibility(View.INVISIBLE);
			searching = false;
		}else{
			searching = true;
			if(loading){
				mSearchLabel.setVisibility(View.VISIBLE);
			}else{
				mSearchLabel.setVisibility(View.INVISIBLE);
			}
		}
	}

	private class TagsAdapter extends BaseAdapter{
		
		private List<Tag> tags = new ArrayList<Tag>();
		
		public TagsAdapter(){
			
		}
		
		/**
		 * Keeps the caller's list itself, so later changes to mTags or mSearchTags show up without
		 * another setData call.
		 */
		public void setData(List<Tag> tags){
			this.tags = tags;
		}
		
		@Override
		public int getCount() {
			return tags != null ? tags.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the Tag. Rows read tags directly from the list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// A create row is view type 2 and every other tag is 0, whatever its tag type.
			return tags != null && tags.get(position).getTagType() == Tag.EDIT_NOTE_CREATE ? Tag.EDIT_NOTE_CREATE : 0;
		}
		
		@Override
		public int getViewTypeCount() {
			// The count is 3 so that view type 2, used for the create row, is a valid index below
			// the count.
			return 3;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows past the end of the current list, such as after a swap to a shorter list,
			// return convertView unchanged.
			if(position < tags.size()){
				final Tag tag = tags.get(position);
				if(getItemViewType(position) != 2){
					ViewHolder holder = null;
					if(convertView == null){
						holder = new ViewHolder();
						convertView = LayoutInflater.from(mActivity).inflate(R.layout.edit_note_tag_dialog_listview_item, null);
						holder.image = (ImageView) convertView.findViewById(R.id.edit_note_tag_dialog_listview_item_image);
						holder.box = (ImageView) convertView.findViewById(R.id.edit_note_tag_dialog_listview_item_box);
						holder.name = (TextView) convertView.findViewById(R.id.edit_note_tag_dialog_listview_item_name);
						holder.desc = (TextView) convertView.findViewById(R.id.edit_note_tag_dialog_listview_item_desc);
						convertView.setTag(holder);
					}else{
						holder = (ViewHolder) convertView.getTag();
					}
					// A recycled row may still have an image load running for the tag it showed
					// before. Cancelling it stops that image from landing on this row.
					if(holder.tag != null){
						holder.tag.cancelRequest();
					}
			    	holder.tag = VolleyManager.loadImage(Util.adapterNoteUrl(tag.getNote().getPhotoUrl(), 1), VolleyManager.getImageListener(holder.image, 3));
					holder.name.setText(tag.getName());
					String string = VellefenPlusApplication.mContext.getResources().getString(R.string.addfriends_moment);
					holder.desc.setText(String.format(string,String.valueOf(tag.getNoteCount())));
					// The checkbox reflects whether this tag's name is in mTagNames. Two tags with
					// the same name therefore share one checked state.
					if(mTagNames.indexOf(tag.getName()) != -1){
						holder.box.setImageResource(R.drawable.compose_icon_selected);
					}else{
						holder.box.setImageResource(R.drawable.compose_icon_select);
					}
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Toggles the name in both the chosen list and the chip layout, then
							// redraws so every row's checkbox updates.
							if(mTagNames.indexOf(tag.getName()) != -1){
								mTagNames.remove(tag.getName());
								mChooseTags.removeTagView(tag.getName());
							}else{
								mTagNames.add(tag.getName());
								mChooseTags.add(tag.getName());
							}
							notifyDataSetChanged();
						}
					});
				}else{
					CreateHolder createHolder = null;
					if(convertView == null){
						createHolder = new CreateHolder();
						convertView = LayoutInflater.from(mActivity).inflate(R.layout.edit_note_tag_dialog_listview_create_item, null);
						createHolder.create = (TextView) convertView.findViewById(R.id.edit_note_tag_dialog_listview_create_item_name);
						createHolder.box = (ImageView) convertView.findViewById(R.id.edit_note_tag_dialog_listview_create_item_box);
						convertView.setTag(createHolder);
					}else{
						createHolder = (CreateHolder) convertView.getTag();
					}
					String string = VellefenPlusApplication.mContext.getResources().getString(R.string.create_tag);
					createHolder.create.setText(String.format(string,tag.getName()));
					if(mTagNames.indexOf(tag.getName()) != -1){
						createHolder.box.setImageResource(R.drawable.compose_icon_selected);
					}else{
						createHolder.box.setImageResource(R.drawable.compose_icon_select);
					}
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(mTagNames.indexOf(tag.getName()) != -1){
								mTagNames.remove(tag.getName());
								mChooseTags.removeTagView(tag.getName());
								// Create-row tags are also tracked in mNoteTags so that a chip
								// click can look up their id later.
								mNoteTags.remove(tag);
							}else{
								// Selecting a create row also empties the input. The empty text
								// reaches afterTextChanged, which switches the list back to mTags.
								mTagNames.add(tag.getName());
								mChooseTags.add(tag.getName());
								mNoteTags.add(tag);
								//新增后清空输入框
								mInput.setText("");
							}
							notifyDataSetChanged();
						}
					});
				}
			}
			return convertView;
		}
		
		private class ViewHolder{
			public ImageLoader.ImageContainer tag;
			public ImageView box,image;
			public TextView name,desc;
		}
		
		private class CreateHolder{
			public TextView create;
			public ImageView box;
		}
	}
	
	/**
	 * Loads the next page when scrolling stops with the list's last row, the footer, in view.
	 */
	private class TagScrollListener implements AbsListView.OnScrollListener{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// getCount includes the footer, so the last visible position equals getCount()-1 only
			// when the footer row shows. Paging is skipped while searching, since the input is
			// then non-empty.
			if(!loading && view.getLastVisiblePosition() == view.getCount() -1 
					&& scrollState == SCROLL_STATE_IDLE && TextUtils.isEmpty(mInput.getText().toString())){
				loadMoreTags();
				// The footer acts as a loading indicator. It is shown here and hidden when
				// LOAD_RESPONSE arrives.
				if(mFootView.getVisibility() != View.VISIBLE){
					mFootView.setVisibility(View.VISIBLE);
				}
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}
	}

	/**
	 * Handles a click on a chosen chip, which deselects that name. The name is dropped from
	 * mTagNames and its chip is removed.
	 */
	@Override
	public void onClick(String tag) {
		int index = mTagNames.indexOf(tag);
		if(index < mTagNames.size()){
			mTagNames.remove(index);
		}
		// Only a chip that came from a create row has an entry in mNoteTags. For that chip,
		// deleteTag runs with the note id and the entry is removed; the first match by name is
		// used.
		for(int i = 0;i < mNoteTags.size();i++){
			String name = mNoteTags.get(i).getName();
			String tagId = mNoteTags.get(i).getTagId();
			if(name.equals(tag)){
				RequestImplements.getInstance().deleteTag(mNote.getNoteId(), tagId, new Request(mActivity));
				mNoteTags.remove(i);
				break;
			}
		}
		mChooseTags.removeTagView(tag);
		mAdapter.notifyDataSetChanged();
	}
	
	
}
