/*
 * Lists the notes tagged with one topic in a ListView whose header is a TopicHeadView, requesting
 * them through RequestImplements.tagNotes with the topic name as the query. loadData and
 * loadMoreData parse each response into Note objects, regroup them into rows of three with
 * cutList, and store both the rows and the flat list. They then message the handler, which hands
 * both lists to the PhotosAdapter and clears the loading flag. The scroll listener uses that flag
 * to start loadMoreData near the end of the list, and it also swaps between the header's mode bar
 * and the activity's own one.
 */
package com.vellefen.brand.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellefen.brand.NoteClickListener;
import com.vellefen.brand.R;
import com.vellefen.brand.adapter.PhotosAdapter;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.DragModel;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.bean.PlusTag;
import com.vellefen.brand.bean.Sticker;
import com.vellefen.brand.bean.Topic;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.PhotoWallView;
import com.vellefen.brand.view.TopicHeadView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class TopicActivity extends BaseGestureActivity implements View.OnClickListener,AbsListView.OnScrollListener,
																  PhotoWallView.OnClickListener,NoteClickListener,TopicHeadView.TopicHeadClickListener{
	
	private Topic mTopic;																  
	private TextView mTitleName;
	private LinearLayout mModeLayout;
	private ImageView mSmallBtn;
	private ImageView mLargeBtn;
	private ListView mListView;
	/**
	 * Bar height in pixels; onScroll compares the header's bottom edge against it.
	 */
	private static final int MODE_BAR_HEIGHT = Util.dpToPix(44);
	private TopicHeadView mHeadView;
	/**
	 * Notes grouped in rows of up to three for the adapter; mNotes holds the same notes flat, and
	 * its last entry supplies the paging id.
	 */
	private List<List<Note>> mNoteList;
	private List<Note> mNotes;
	private PhotosAdapter mAdapter;
	/**
	 * Starts true so scroll events cannot trigger loadMoreData before the first response; it is
	 * set true again before each request and cleared by the handler or by onError.
	 */
	private boolean loading = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_activity_layout);
		
		findViewById(R.id.topic_activity_back_btn).setOnClickListener(this);
		mTitleName = (TextView)findViewById(R.id.topic_activity_name);
		mModeLayout = (LinearLayout)findViewById(R.id.topic_activity_mode_layout);
		mSmallBtn = (ImageView)findViewById(R.id.topic_activity_small_btn);
		mSmallBtn.setOnClickListener(this);
		mLargeBtn = (ImageView)findViewById(R.id.topic_activity_large_btn);
		mLargeBtn.setOnClickListener(this);
		mListView = (ListView)findViewById(R.id.topic_activity_listview);
		mListView.setOnScrollListener(this);
		
		// The Topic arrives as the serializable "topic" extra; its name is read right away and is
		// the query for every request below.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mTopic = (Topic)bundle.getSerializable("topic");
		}
		mTitleName.setText(mTopic.getTopicName());
		mHeadView = new TopicHeadView(this);
		mHeadView.setTopicHeadClickListener(this);
		// The header is added before setAdapter, since older ListView versions accept headers only
		// before an adapter is set.
		mListView.addHeaderView(mHeadView);
		mAdapter = new PhotosAdapter(this);
		mAdapter.setOnClickListener(this, this);
		mListView.setAdapter(mAdapter);
		mNoteList = new ArrayList<List<Note>>();
		mNotes = new ArrayList<Note>();
		mHeadView.stuffContainer(mTopic);
		
		loadData();
	}
	
	/**
	 * Created with the no-argument constructor while the activity is built, so it runs on that
	 * thread's looper; every message, whatever its content, republishes both lists to the adapter
	 * and ends the loading state.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loading = false;
			mAdapter.setData(mNoteList, mNotes);
			mAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Requests the first page of 20 notes with an empty maxId and replaces whatever lists were
	 * held before.
	 */
	private void loadData() {
		loading = true;
		RequestResponse response = new RequestResponse() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jObject = new JSONObject(result);
					JSONArray array = jObject.optJSONArray("response");
					List<Note> timelineList = new ArrayList<Note>();
					if (array != null) {
						int length = array.length();
						for (int i = 0; i < length; i++) {
							Note timeline = new Note(array.optJSONObject(i));
							timelineList.add(timeline);
						}
						// cutList trims timelineList in place, so mNotes gets the trimmed list and
						// its last note is the last one shown in a row.
						mNoteList = cutList(timelineList);
						mNotes = timelineList;
						Message msg = handler.obtainMessage();
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onSocketTimeout() {
				// A socket timeout resends the same query with this same callback, so a later
				// success still lands in onSuccess above.
				RequestImplements.getInstance().tagNotes("", mTopic.getTopicName(), 20, "", new Request(TopicActivity.this, this));
			}
			@Override
			public void onError() {
				// The flag is reset through the handler, on the same thread that reads it in
				// onScrollStateChanged.
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						loading = false;
					}
				});
			}
		};
		RequestImplements.getInstance().tagNotes("", mTopic.getTopicName(), 20, "", new Request(TopicActivity.this, response));
	}
	/**
	 * Fetches the page after the last held note, using its id as maxId; nothing is requested
	 * unless more than one note is held.
	 */
	private void loadMoreData() {
		if (mNotes != null && mNotes.size() > 1) {
			final String maxId = mNotes.get(mNotes.size() - 1).getNoteId();
			loading = true;
			RequestResponse response = new RequestResponse() {
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject jObject = new JSONObject(result);
						JSONArray array = jObject.optJSONArray("response");
						List<Note> notes = new ArrayList<Note>();
						if (array != null) {
							int length = array.length();
							for (int i = 0; i < length; i++) {
								Note timeline = new Note(array.optJSONObject(i));
								notes.add(timeline);
							}
							mNoteList.addAll(cutList(notes));
							mNotes.addAll(notes);
							Message msg = handler.obtainMessage();
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onSocketTimeout() {
					RequestImplements.getInstance().tagNotes("", mTopic.getTopicName(), 20, maxId, new Request(TopicActivity.this, this));
				}
				@Override
				public void onError() {
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							loading = false;
						}
					});
				}
			};
			RequestImplements.getInstance().tagNotes("", mTopic.getTopicName(), 20, maxId, new Request(TopicActivity.this, response));
		}
	}
	
	/**
	 * Removes the trailing size % 3 notes from the given list itself when it holds more than
	 * three, then slices it into consecutive groups of three, stopping at the first empty group.
	 * For 10 notes, one is removed, leaving rows 0-2, 3-5 and 6-8, and the loop stops at i = 3
	 * because j starts at 9. A list of up to three notes is kept whole as one row, so 2 notes give
	 * a single row of 2. Null input returns null.
	 */
	private List<List<Note>> cutList(List<Note> notes){
		if (notes != null) {
			List<List<Note>> list = new ArrayList<List<Note>>();
			int length = notes.size();
			if (length > 3) {
				int num =length % 3;
				for (int i = 0; i < num; i++) {
					notes.remove(length - i - 1);
				}
			}
			length = notes.size();
			for (int i = 0; i < length; i++) {
				List<Note> temp = new ArrayList<Note>();
				for (int j = i * 3; j < length; j++) {
					if (j < (i + 1) * 3) {
						temp.add(notes.get(j));
					} else {
						break;
					}
				}
				if (temp.size() > 0) {
					list.add(temp);
				} else {
					break;
				}
			}
			return list;
		} else
			return null;
	}
	
	/**
	 * 滚动监听
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Item 0 is the header: while it is first on screen and its bottom sits at or above
		// MODE_BAR_HEIGHT, the activity's own bar replaces the header's. Once any later item is
		// first, the activity's bar stays shown.
		if (mModeLayout != null && view.getChildAt(0) != null) {
			if (firstVisibleItem == 0) {
				if (view.getChildAt(0).getBottom() <= MODE_BAR_HEIGHT) {
					mModeLayout.setVisibility(View.VISIBLE);
					mHeadView.hiddenModeBar();
				} else {
					mModeLayout.setVisibility(View.GONE);
					mHeadView.showModeBar();
				}
			} else {
				mModeLayout.setVisibility(View.VISIBLE);
				mHeadView.hiddenModeBar();
			}
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when no fling is in progress and no request is pending. getCount
		// includes the header, so with 30 rows the count is 31 and a last visible position of 26
		// or more starts loading.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING && !loading) {
			// 滚动到接近末尾时自动加载更多
			if ((view.getLastVisiblePosition()) >= (view.getCount() - 5)) {
				loadMoreData();
			}
		}
	}
	@Override
	public void onImageClick(String url) {
		
	}
	@Override
	public void onAvatarClick(String userId) {
		
	}
	@Override
	public void onLikeClick(int position, String noteId, String action) {
		
	}
	@Override
	public void onLikerMoreBtnClick(Note note) {
		// Opens the liker list for this note, passing the note id and its author's user id.
		Intent mIntent=new Intent(TopicActivity.this,UserListActivity.class);
		Bundle mBundle=new Bundle();
		mBundle.putString("note_id", note.getNoteId());
		mBundle.putString("user_id", note.getAuthor().getUserId());
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
	}
	@Override
	public void onCommentClick(String noteId, String photourl) {
		
	}
	@Override
	public void onAllCommentClick(String noteId, String photourl) {
		
	}
	@Override
	public void onMoreClick(View v, Note note) {
		
	}
	@Override
	public void onNameClick(String name) {
		
	}
	@Override
	public void onLocationClick(PlusTag dragModel) {
		Intent intent = new Intent(TopicActivity.this,TagBrandActivity.class);
		intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE_HIDE);
		intent.putExtra("Tag",dragModel);
		startActivity(intent);
	}
	@Override
	public void onLogoTagClick(DragModel dragModel) {
		
	}
	@Override
	public void onStickerClick(Sticker sticker) {
		Intent intent = new Intent(TopicActivity.this, StickerNotesActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("sticker", sticker);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	@Override
	public void onClick(Note note) {
		
	}
	@Override
	public void onLeftClick() {
		Toast.makeText(TopicActivity.this, "left", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onRightClick() {
		Toast.makeText(TopicActivity.this, "right", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onSmallClick() {
		mAdapter.setMode(PhotosAdapter.SMALL);
	}
	@Override
	public void onLargeClick() {
		mAdapter.setMode(PhotosAdapter.BIG);
	}
	
	@Override
	public void onClick(View v) {
		// The small and large buttons set the adapter mode just as the header's onSmallClick and
		// onLargeClick do; back closes the screen with the custom finish animation.
		switch(v.getId()){
		case R.id.topic_activity_back_btn:
			finish();
			overridePendingTransition(R.anim.activity_finish_enter_ani, R.anim.activity_finish_exit_ani);
			break;
		case R.id.topic_activity_small_btn:
			mAdapter.setMode(PhotosAdapter.SMALL);
			break;
		case R.id.topic_activity_large_btn:
			mAdapter.setMode(PhotosAdapter.BIG);
			break;
		}
	}
}
