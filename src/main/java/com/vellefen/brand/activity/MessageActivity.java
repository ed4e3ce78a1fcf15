/*
 * Shows a three-tab notification screen in a ViewPager, where each tab is a pull-to-refresh list
 * with its own adapter and backing list, and tab 2 holds direct messages. onCreate reads per-tab
 * unread counts from the intent, builds the views, then starts CacheTask. CacheTask loads three
 * cached JSON files off the UI thread, hands them to the adapters, picks the starting tab and
 * starts that tab's refresh one second later. A refresh clears the tab's list and requests a first
 * page of 20 with offset "", appending the parsed items and caching the raw response. Responses
 * reach the UI through the handler, which rebinds the adapter and switches the footer between its
 * loading and empty states. Scrolling near the end of a list requests the next page, using the
 * last item's id as the offset, and the per-tab loading flags keep these requests from
 * overlapping.
 */
package com.vellefen.brand.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellefen.brand.DirectMessageListClickListener;
import com.vellefen.brand.MessageClickListener;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.adapter.DirectMessageAdapter;
import com.vellefen.brand.adapter.MessageAdapter;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.DirectMessage;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.bean.Topic;
import com.vellefen.brand.bean.User;
import com.vellefen.brand.util.CacheFileManager;
import com.vellefen.brand.util.LogUtil;
import com.vellefen.brand.util.NoteDetailUtil;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.BrandViewPager;
import com.vellefen.brand.view.pull.refresh.PullToRefreshBase;
import com.vellefen.brand.view.pull.refresh.PullToRefreshListView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MessageActivity extends BaseGestureActivity implements View.OnClickListener,ViewPager.OnPageChangeListener,DirectMessageListClickListener,MessageClickListener{
	private BrandViewPager mViewPager;
	private ImageView mBack;
	
	private MessageAdapter mMessageAdapter;
	private View mFootView1;
	private RelativeLayout mFootLoadingView1;
	private LinearLayout mFootBlankView1;
	private ImageView mBlankLogo1;
	private TextView mBlankDescribe1;
	private TextView mAddFriend1;
	/**
	 * Pages in ViewPager order: index 0 is the first tab, 1 the second, 2 the direct-message tab.
	 * The handler, CacheTask and onPageSelected all address lists by these indexes.
	 */
	private List<PullToRefreshListView> mListViews;
	private RelativeLayout mLikeMessageBtn;
	private RelativeLayout mMessageBtn;
	private ListView mMessageListView;
	private ListView mLikeMessageListView;
	/**
	 * All three flags start true, so scroll paging stays blocked until the first response for that
	 * tab reaches the handler.
	 */
	private boolean messageLoading = true;
	private boolean likeLoading = true;
	private boolean dmLoading = true;
	private TextView mMessageLabel;
	private TextView mLikeMessageLabel;
	private TextView mLikeMessageNum;
	private View mMessageselected;
	private View mLikeMessageSelected;
	private MessageAdapter mLikeAdapter;
	private List<com.vellefen.brand.bean.Message> mLikeMessages;
	private List<com.vellefen.brand.bean.Message> mMessages;
	private TextView mMessageNum;
	/**
	 * Three unread counts from the intent. Index 1 feeds the tab 0 badge, index 0 feeds the tab 1
	 * badge and index 2 feeds the direct-message badge.
	 */
	private int[] mMessageTypeCount;
	private RelativeLayout mDmBtn;
	private TextView mDmLabel;
	private TextView mDmNum;
	private View mDmSelected;
	private List<DirectMessage> mDirectMessages;
	private DirectMessageAdapter mDirectMessageAdapter;
	private ListView mDmListView;
	/**
	 * Message.what codes the network callbacks post to the handler, one per tab.
	 */
	private static final int ALL_RESPONSE     = 1;
	private static final int MENTION_RESPONSE = 2;
	private static final int DM_RESPONSE      = 3;
	private View mFootView2;
	private RelativeLayout mFootLoadingView2;
	private LinearLayout mFootBlankView2;
	private ImageView mBlankLogo2;
	private TextView mBlankDescribe2;
	private TextView mAddFriend2;
	private View mFootView3;
	private RelativeLayout mFootLoadingView3;
	private LinearLayout mFootBlankView3;
	private ImageView mBlankLogo3;
	private TextView mBlankDescribe3;
	private TextView mAddFriend3;
	/**
	 * A Handler built with no looper argument binds to the thread that creates the activity.
	 * Posting here puts adapter and footer updates on that thread, whichever thread the request
	 * callbacks run on.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case ALL_RESPONSE:
				mMessageAdapter.setData(mMessages);
				mMessageAdapter.notifyDataSetChanged();
				// Ends the pull-to-refresh animation and clears the loading flag, so scroll paging
				// for tab 0 can fire again.
				mListViews.get(0).onRefreshComplete();
				messageLoading = false;
				
				if(mFootLoadingView1!=null) {
					mFootLoadingView1.setVisibility(View.INVISIBLE);
				}
				// An empty or null list shows the blank footer with its logo and text. A non-empty
				// list hides it.
				if(mMessages!=null&&mMessages.size()!=0) {
					mFootBlankView1.setVisibility(View.GONE);
				} else {
					mFootBlankView1.setVisibility(View.VISIBLE);
				}
				break;
			case MENTION_RESPONSE:
				mLikeAdapter.setData(mLikeMessages);
				mLikeAdapter.notifyDataSetChanged();
				mListViews.get(1).onRefreshComplete();
				likeLoading = false;
				
				if(mFootLoadingView2!=null) {
					mFootLoadingView2.setVisibility(View.INVISIBLE);
				}
				if(mLikeMessages!=null&&mLikeMessages.size()!=0) {
					mFootBlankView2.setVisibility(View.GONE);
				} else {
					mFootBlankView2.setVisibility(View.VISIBLE);
				}
				break;
			case DM_RESPONSE:
				// The direct-message case does the same steps as the other two, but clears the
				// loading flag before rebinding the adapter.
				dmLoading = false;
				mListViews.get(2).onRefreshComplete();
				mDirectMessageAdapter.setData(mDirectMessages);
				mDirectMessageAdapter.notifyDataSetChanged();
				
				if(mFootLoadingView3!=null) {
					mFootLoadingView3.setVisibility(View.INVISIBLE);
				}
				if(mDirectMessages!=null&&mDirectMessages.size()!=0) {
					mFootBlankView3.setVisibility(View.GONE);
				} else {
					mFootBlankView3.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};
	/**
	 * True when the intent reported unread direct messages. A direct-message refresh sets it to
	 * false, and it is returned as "message_result" when the screen closes.
	 */
	private boolean showDM = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity_layout);
		
		// Missing extras, or extras without the array, leave the counts at zero. With zero counts
		// the badges stay hidden, showDM stays false and the last branch below opens tab 0.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null) {
			mMessageTypeCount = bundle.getIntArray("message_type_count");
		}
		if(mMessageTypeCount==null) {
			mMessageTypeCount = new int[3];
		}
		if(mMessageTypeCount[2]>0) {
			showDM = true;
		}
		
		// initView reads mMessageTypeCount for the badges, so the counts must be set first. The
		// list views it creates must exist before the adapters are attached below.
		initView();
		mMessages = new ArrayList<com.vellefen.brand.bean.Message>();
		mMessageAdapter = new MessageAdapter(MessageActivity.this);
		mMessageAdapter.setClickListener(this);
		mMessageListView.setAdapter(mMessageAdapter);
		
		mLikeMessages = new ArrayList<com.vellefen.brand.bean.Message>();
		mLikeAdapter = new MessageAdapter(MessageActivity.this);
		mLikeAdapter.setClickListener(this);
		mLikeMessageListView.setAdapter(mLikeAdapter);
		
		mDirectMessages = new ArrayList<DirectMessage>();
		mDirectMessageAdapter = new DirectMessageAdapter(MessageActivity.this);
		mDirectMessageAdapter.setDMListClickListener(this);
		mDmListView.setAdapter(mDirectMessageAdapter);
		
		// Starts with tab 0 highlighted. CacheTask's onPostExecute re-highlights whichever tab it
		// opens.
		mMessageBtn.setSelected(true);
		mMessageLabel.setSelected(true);
		mLikeMessageBtn.setSelected(false);
		mLikeMessageLabel.setSelected(false);
		mDmBtn.setSelected(false);
		mDmLabel.setSelected(false);
		mMessageselected.setVisibility(View.VISIBLE);
		mLikeMessageSelected.setVisibility(View.GONE);
		mDmSelected.setVisibility(View.GONE);
		
		// open the tab that has unread items, mentions first
		if(mMessageTypeCount[1]>0) {
			// Example: counts {0,3,0} open tab 0, {2,0,1} open tab 2, {2,0,0} open tab 1, and
			// {0,0,0} fall through to tab 0.
			new CacheTask(0).execute();
		} else if(mMessageTypeCount[2]>0) {
			new CacheTask(2).execute();
		} else if(mMessageTypeCount[0]>0) {
			new CacheTask(1).execute();
		} else {
			new CacheTask(0).execute();
		}
	}
	
	/**
	 * Reads all three caches whatever tab is chosen. current is the pager index to open and
	 * refresh after the cached data is bound.
	 */
	private class CacheTask extends AsyncTask<Void, Void, Void>{
		private int current = 0;
		/**
		 * These lists belong to the task. They are filled on the background thread and only handed
		 * to the adapters in onPostExecute on the UI thread.
		 */
		private List<com.vellefen.brand.bean.Message> likeMessages = new ArrayList<com.vellefen.brand.bean.Message>();
		private List<com.vellefen.brand.bean.Message> mentionMessages = new ArrayList<com.vellefen.brand.bean.Message>();
		private List<DirectMessage> dms = new ArrayList<DirectMessage>();
		
		public CacheTask(int current) {
			this.current = current;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Each cache is read in its own try, so a missing or unreadable file for one tab does
			// not stop the other two from loading.
			try {
				initLikeMessageCache();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				initMentionCache();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				initDmCache();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Only the adapters receive the cached lists. mMessages, mLikeMessages and
			// mDirectMessages stay empty and are filled by network responses alone, so paging and
			// the empty checks in onPageSelected ignore cached rows.
			mMessageAdapter.setData(mentionMessages);
			mMessageAdapter.notifyDataSetChanged();
			mLikeAdapter.setData(likeMessages);
			mLikeAdapter.notifyDataSetChanged();
			mDirectMessageAdapter.setData(dms);
			mDirectMessageAdapter.notifyDataSetChanged();
			
			// Each case starts the pull-to-refresh of the matching list, which triggers that
			// list's OnRefreshListener and its network load.
			Runnable runnable = null;
			switch (current) {
			case 0:
				runnable = new Runnable() {
					@Override
					public void run() {
						mListViews.get(0).startRefresh();
					}
				};
				break;
			case 1:
				runnable = new Runnable() {
					@Override
					public void run() {
						mListViews.get(1).startRefresh();
					}
				};
				break;
			case 2:
				runnable = new Runnable() {
					@Override
					public void run() {
						mListViews.get(2).startRefresh();
					}
				};
				break;
			default:
				break;
			}
			
			mViewPager.setCurrentItem(current);
			// Called directly so the tab highlight and gestureCanBack match the chosen tab even
			// when no page-change callback arrives, as when current is already 0.
			changeCurrentSelected(current);
			// The refresh starts 1000 ms after the cached rows are shown, so cached content is
			// visible while the first network page loads.
			handler.postDelayed(runnable, 1000);
		}
		
		private void initLikeMessageCache() throws FileNotFoundException, IOException {
			// Reads the raw response that loadLikeData last wrote under "like_message". Its
			// "response" array is parsed one Message per element.
			String data = CacheFileManager.getInstance().loadCacheDataFromFile("like_message");
			try {
				// Text that is not valid JSON is caught below and logged. Elements parsed before
				// the failure stay in the list.
				JSONObject json = new JSONObject(data);
				
				JSONArray iterate = json.optJSONArray("response");
				for(int i=0; i<iterate.length(); i++) {
					com.vellefen.brand.bean.Message message = new com.vellefen.brand.bean.Message(iterate.optJSONObject(i));
					likeMessages.add(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		private void initMentionCache() throws FileNotFoundException, IOException {
			// "mention_message" is the file written by loadMessageData, so these rows go to the
			// tab 0 adapter in onPostExecute.
			String data = CacheFileManager.getInstance().loadCacheDataFromFile("mention_message");
			try {
				JSONObject json = new JSONObject(data);
				JSONArray iterate = json.optJSONArray("response");
				for(int i=0; i<iterate.length(); i++) {
					com.vellefen.brand.bean.Message message = new com.vellefen.brand.bean.Message(iterate.optJSONObject(i));
					mentionMessages.add(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		private void initDmCache() throws FileNotFoundException, IOException {
			// "dm" is written by loadDmData. Each array element becomes a DirectMessage.
			String data = CacheFileManager.getInstance().loadCacheDataFromFile("dm");
			try {
				JSONObject json = new JSONObject(data);
				JSONArray iterate = json.optJSONArray("response");
				for(int i=0; i<iterate.length(); i++) {
					DirectMessage directMessage = new DirectMessage(iterate.optJSONObject(i));
					dms.add(directMessage);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Requests 20 items after offset. The empty offset used by refresh asks for the first page,
	 * and loadMoreMessageData passes the last item's id. Results are appended, so callers clear
	 * mMessages before a fresh load.
	 */
	private void loadMessageData(String offset) {
		messageLoading = true;
		RequestResponse response = new RequestResponse() {
			@Override
			public void onSuccess(String result) {
				LogUtil.w("message_activity","all = "+ result);
				// The raw response text is cached before parsing, so the next CacheTask run shows
				// it even if parsing here fails.
				CacheFileManager.getInstance().cacheDataToFile("mention_message", result);
				try {
					JSONObject json = new JSONObject(result);
					JSONArray iterate = json.optJSONArray("response");
					for(int i=0; i<iterate.length(); i++) {
						com.vellefen.brand.bean.Message message = new com.vellefen.brand.bean.Message(iterate.optJSONObject(i));
						mMessages.add(message);
					}
					// Posted only after the whole array is parsed. A JSONException skips this
					// post, and messageLoading then stays true.
					handler.sendMessage(handler.obtainMessage(ALL_RESPONSE));
				} catch(JSONException e) {
					e.printStackTrace();
				}
			}
			// On error the list is shown as it stands. The refresh completes, messageLoading is
			// cleared and scroll paging for this list works again.
			@Override
			public void onError() {
				handler.sendMessage(handler.obtainMessage(ALL_RESPONSE));
			}
			
			@Override
			public void onSocketTimeout() {
				// Resends the identical request with this same callback, so every timeout starts
				// another attempt with the same offset.
				RequestImplements.getInstance().notifyAllMessage(20, offset, new Request(MessageActivity.this, this));
			}
		};
		RequestImplements.getInstance().notifyAllMessage(20, offset, new Request(this,response));
	}
	
	/**
	 * Second tab's loader. It follows the same pattern as loadMessageData, caching under
	 * "like_message" and posting MENTION_RESPONSE.
	 */
	private void loadLikeData(String offset) {
		likeLoading = true;
		RequestResponse response = new RequestResponse() {
			@Override
			public void onSuccess(String result) {
				LogUtil.w("message_activity","mention = "+ result);
				CacheFileManager.getInstance().cacheDataToFile("like_message", result);
				try {
					JSONObject json = new JSONObject(result);
					JSONArray iterate = json.optJSONArray("response");
					for(int i=0; i<iterate.length(); i++) {
						com.vellefen.brand.bean.Message message = new com.vellefen.brand.bean.Message(iterate.optJSONObject(i));
						mLikeMessages.add(message);
					}
					// As in tab 0, a parse failure skips this post, so likeLoading and the refresh
					// animation are left as they were.
					handler.sendMessage(handler.obtainMessage(MENTION_RESPONSE));
				} catch(JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError() {
				handler.sendMessage(handler.obtainMessage(MENTION_RESPONSE));
			}
			@Override
			public void onSocketTimeout() {
				// Each timeout reissues the same request with this callback.
				RequestImplements.getInstance().notifyMentionMessage(20, offset, new Request(MessageActivity.this, this));
			}
		};
		RequestImplements.getInstance().notifyMentionMessage(20, offset, new Request(this,response));
	}
	
	/**
	 * Direct-message loader. It pages with DirectMessage ids, caches under "dm" and posts
	 * DM_RESPONSE.
	 */
	private void loadDmData(String offset) {
		dmLoading = true;
		RequestResponse response = new RequestResponse() {
			@Override
			public void onSuccess(String result) {
				LogUtil.w("message_activity","dm = "+ result);
				CacheFileManager.getInstance().cacheDataToFile("dm", result);
				try {
					JSONObject json = new JSONObject(result);
					JSONArray iterate = json.optJSONArray("response");
					for(int i=0; i<iterate.length(); i++) {
						DirectMessage directMessage = new DirectMessage(iterate.optJSONObject(i));
						mDirectMessages.add(directMessage);
					}
					handler.sendMessage(handler.obtainMessage(DM_RESPONSE));
				} catch(JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError() {
				handler.sendMessage(handler.obtainMessage(DM_RESPONSE));
			}
			@Override
			public void onSocketTimeout() {
				RequestImplements.getInstance().directMessageList(20, offset, new Request(MessageActivity.this, this));
			}
		};
		RequestImplements.getInstance().directMessageList(20, offset, new Request(this,response));
	}
	
	/**
	 * Builds each tab the same way: create a PullToRefreshListView, take its inner ListView,
	 * attach a scroll listener and footer, then add the container to mListViews. The order of the
	 * adds sets the page indexes.
	 */
	private void initView() {
		mBack = (ImageView) findViewById(R.id.message_activity_title_back);
		mBack.setOnClickListener(this);
		
		mViewPager = (BrandViewPager) findViewById(R.id.message_activity_viewpager);
		mMessageLabel = (TextView) findViewById(R.id.message_activity_all_message_label);
		mMessageBtn = (RelativeLayout) findViewById(R.id.message_activity_all_message_btn);
		mMessageBtn.setOnClickListener(this);
		mMessageNum = (TextView) findViewById(R.id.message_activity_all_message_number);
		if(mMessageTypeCount[1]>0) {
			mMessageNum.setVisibility(View.VISIBLE);
			mMessageNum.setText(String.valueOf(mMessageTypeCount[1]));
		}
		mMessageselected = findViewById(R.id.message_activity_all_message_selecteed);
		mLikeMessageLabel = (TextView) findViewById(R.id.message_activity_my_message_label);
		mLikeMessageBtn = (RelativeLayout) findViewById(R.id.message_activity_my_message_btn);
		mLikeMessageBtn.setOnClickListener(this);
		mLikeMessageNum = (TextView) findViewById(R.id.message_activity_my_message_number);
		if(mMessageTypeCount[0]>0) {
			mLikeMessageNum.setVisibility(View.VISIBLE);
			mLikeMessageNum.setText(String.valueOf(mMessageTypeCount[0]));
		}
		mLikeMessageSelected = findViewById(R.id.message_activity_my_message_selecteed);
		mDmLabel = (TextView) findViewById(R.id.message_activity_dm_label);
		mDmBtn = (RelativeLayout) findViewById(R.id.message_activity_dm_btn);
		mDmBtn.setOnClickListener(this);
		mDmNum = (TextView) findViewById(R.id.message_activity_dm_number);
		if(mMessageTypeCount[2]>0) {
			mDmNum.setVisibility(View.VISIBLE);
			mDmNum.setText(String.valueOf(mMessageTypeCount[2]));
		}
		mDmSelected = findViewById(R.id.message_activity_dm_selecteed);
		
		mListViews = new ArrayList<PullToRefreshListView>();
		PullToRefreshListView mMessageListViewContainer = new PullToRefreshListView(this);
		mMessageListViewContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clears the cached notification content in preferences and asks the server to
				// reset counts for this user. It then hides the tab 0 badge before reloading.
				SharedPreferences sp = getSharedPreferences("pinco_notify_cache_count_key", Context.MODE_PRIVATE);
				sp.edit().putString("pinco_notify_cache_content", "").commit();
				
				RequestImplements.getInstance().resetNotifyCounte(StaticCache.mUserId, StaticCache.mUserId, 0, new Request(MessageActivity.this, null));
				mMessageNum.setVisibility(View.INVISIBLE);
				
				// Cleared before loading because onSuccess appends to mMessages. Without this,
				// each refresh would duplicate the list.
				mMessages.clear();
				loadMessageData("");
			}
		});
		mMessageListView = mMessageListViewContainer.getRefreshableView();
		mMessageListView.setOnScrollListener(new MessageSrcollListener());
		mMessageListView.setDividerHeight(0);
		// A fully transparent divider and selector, together with zero divider height, hide the
		// row separators and the press highlight.
		mMessageListView.setDivider(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		mMessageListView.setSelector(new ColorDrawable(0));
		initFoot1();
		// Footers and headers are added here, before onCreate calls setAdapter. Older Android
		// versions reject addFooterView after an adapter is set.
		mMessageListView.addFooterView(mFootView1);
		mListViews.add(mMessageListViewContainer);
		
		PullToRefreshListView mLikeMessageListViewContainer = new PullToRefreshListView(this);
		mLikeMessageListViewContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Runs the same preference clear and server reset as tab 0's refresh, but hides
				// the tab 1 badge.
				resetMessageCount();
				
				mLikeMessages.clear();
				loadLikeData("");
			}
		});
		mLikeMessageListView = mLikeMessageListViewContainer.getRefreshableView();
		mLikeMessageListView.setDivider(new ColorDrawable(0));
		mLikeMessageListView.setDividerHeight(0);
		mLikeMessageListView.setSelector(new ColorDrawable(0));
		mLikeMessageListView.setOnScrollListener(new LikeSrcollListener());
		initFoot2();
		mLikeMessageListView.addFooterView(mFootView2);
		mListViews.add(mLikeMessageListViewContainer);
		
		PullToRefreshListView mDMMessageListViewContainer = new PullToRefreshListView(this);
		mDMMessageListViewContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				resetDmCount();
				// After a direct-message refresh the screen reports no pending direct messages in
				// its back result.
				showDM = false;
				mDirectMessages.clear();
				loadDmData("");
			}
		});
		mDmListView = mDMMessageListViewContainer.getRefreshableView();
		mDmListView.setDivider(new ColorDrawable(0));
		mDmListView.setDividerHeight(0);
		mDmListView.setSelector(new ColorDrawable(0));
		mDmListView.setOnScrollListener(new DmSrcollListener());
		// The header counts as a list item, so getCount for this list includes it as well as the
		// footer.
		mDmListView.addHeaderView(getDmHeadView());
		initFoot3();
		mDmListView.addFooterView(mFootView3);
		mListViews.add(mDMMessageListViewContainer);
		
		mViewPager.setAdapter(new ViewPagerAdapter(mListViews));
		mViewPager.setOnPageChangeListener(this);
		// A limit of 2 keeps all three pages attached, so lists and scroll positions survive
		// switching tabs.
		mViewPager.setOffscreenPageLimit(2);
	}
	
	/**
	 * The footer serves two roles: a loading row shown by the scroll listener and hidden by the
	 * handler, and a blank-state block the handler shows when the list is empty.
	 */
	private void initFoot1() {
		mFootView1 = LayoutInflater.from(this).inflate(R.layout.blank_tag_brand, null);
		mFootLoadingView1 = (RelativeLayout) mFootView1.findViewById(R.id.listview_foot_container);
		mFootLoadingView1.setVisibility(View.INVISIBLE);
		mFootBlankView1 = (LinearLayout) mFootView1.findViewById(R.id.blank_tag_brand_layout);
		mBlankLogo1 = (ImageView) mFootBlankView1.findViewById(R.id.blank_logo);
		mBlankLogo1.setImageResource(R.drawable.empty_none_mes);
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mBlankLogo1.getLayoutParams();
		// Pushes the empty-state logo 75 dp down from the top of the footer. Util.dpToPix converts
		// each value to pixels.
		params.setMargins(Util.dpToPix(0), Util.dpToPix(75), Util.dpToPix(0), Util.dpToPix(0));
		mBlankLogo1.setLayoutParams(params);
		mBlankDescribe1 = (TextView) mFootBlankView1.findViewById(R.id.blank_describe);
		mBlankDescribe1.setText(R.string.message_blank_string);
		mAddFriend1 = (TextView) mFootBlankView1.findViewById(R.id.send_photo);
		mAddFriend1.setVisibility(View.GONE);
	}
	
	private void initFoot2() {
		mFootView2 = LayoutInflater.from(this).inflate(R.layout.blank_tag_brand, null);
		mFootLoadingView2 = (RelativeLayout) mFootView2.findViewById(R.id.listview_foot_container);
		mFootLoadingView2.setVisibility(View.INVISIBLE);
		mFootBlankView2 = (LinearLayout) mFootView2.findViewById(R.id.blank_tag_brand_layout);
		mBlankLogo2 = (ImageView) mFootBlankView2.findViewById(R.id.blank_logo);
		mBlankLogo2.setImageResource(R.drawable.empty_none_like);
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mBlankLogo2.getLayoutParams();
		params.setMargins(Util.dpToPix(0), Util.dpToPix(75), Util.dpToPix(0), Util.dpToPix(0));
		mBlankLogo2.setLayoutParams(params);
		mBlankDescribe2 = (TextView) mFootBlankView2.findViewById(R.id.blank_describe);
		mBlankDescribe2.setText(R.string.message_like_blank_string);
		mAddFriend2 = (TextView) mFootBlankView2.findViewById(R.id.send_photo);
		mAddFriend2.setVisibility(View.GONE);
	}
	
	private void initFoot3() {
		mFootView3 = LayoutInflater.from(this).inflate(R.layout.blank_tag_brand, null);
		mFootLoadingView3 = (RelativeLayout) mFootView3.findViewById(R.id.listview_foot_container);
		mFootLoadingView3.setVisibility(View.INVISIBLE);
		mFootBlankView3 = (LinearLayout) mFootView3.findViewById(R.id.blank_tag_brand_layout);
		mBlankLogo3 = (ImageView) mFootBlankView3.findViewById(R.id.blank_logo);
		mBlankLogo3.setImageResource(R.drawable.empty_none_like);
		// The direct-message empty state hides its logo and shows only the text.
		mBlankLogo3.setVisibility(View.INVISIBLE);
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mBlankLogo3.getLayoutParams();
		params.setMargins(Util.dpToPix(0), Util.dpToPix(75), Util.dpToPix(0), Util.dpToPix(0));
		mBlankLogo3.setLayoutParams(params);
		mBlankDescribe3 = (TextView) mFootBlankView3.findViewById(R.id.blank_describe);
		mBlankDescribe3.setText(R.string.blank_nothing);
		mAddFriend3 = (TextView) mFootBlankView3.findViewById(R.id.send_photo);
		mAddFriend3.setVisibility(View.GONE);
	}
	
	/**
	 * Builds the direct-message list header in code: a 48 dp row with an icon and label centred
	 * together, a press-state background, and a 1 dp separator along the bottom. Tapping the row
	 * opens SelectFriendsActivity.
	 */
	@TargetApi(16)
	private View getDmHeadView() {
		RelativeLayout head = new RelativeLayout(this);
		
		RelativeLayout headLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dpToPix(48));
		head.addView(headLayout, layoutParams);
		
		RelativeLayout headContainer = new RelativeLayout(this);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		headLayout.addView(headContainer, containerParams);
		
		ImageView icon = new ImageView(this);
		// The icon needs an id so the label's RIGHT_OF rule can refer to it. Its hash code is used
		// as that id, and it only has to differ from the other ids inside headContainer.
		icon.setId(icon.hashCode());
		icon.setImageResource(R.drawable.dm_icon_new);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		headContainer.addView(icon, iconParams);
		
		TextView label = new TextView(this);
		label.setTextSize(16);
		label.setText("发私信     ");
		label.setTextColor(Color.rgb(77, 77, 77));
		headLayout.setBackgroundResource(R.drawable.listpress_press_selector);
		headLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MessageActivity.this,SelectFriendsActivity.class);
				startActivity(intent);
			}
		});
		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		labelParams.setMargins(Util.dpToPix(12), 0, 0, 0);
		labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		labelParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());
		headContainer.addView(label, labelParams);
		
		View sp = new View(this);
		Drawable spDrawable = getResources().getDrawable(R.drawable.timeline_group_sp);
		// View.setBackground exists only from API 16 up. API 16 and below take the older
		// setBackgroundDrawable path.
		if(Build.VERSION.SDK_INT<=16) {
			sp.setBackgroundDrawable(spDrawable);
		} else {
			sp.setBackground(spDrawable);
		}
		RelativeLayout.LayoutParams spParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dpToPix(1));
		spParams.setMargins(Util.dpToPix(10), 0, Util.dpToPix(10), 0);
		spParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		headLayout.addView(sp, spParams);
		
		return head;
	}
	
	/**
	 * Tab 0's scroll listener. onScroll is unused, and paging is decided in onScrollStateChanged.
	 */
	private class MessageSrcollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// load the next page when close to the end of the list
			if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING && view.getLastVisiblePosition() >= view.getCount()-5) {
				loadMoreMessageData();
			}
			// A touch scroll shows the loading footer, which stays visible until the handler hides
			// it after a response.
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				if(mFootLoadingView1.getVisibility()!=View.VISIBLE) {
					mFootLoadingView1.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}
	
	private class LikeSrcollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Same threshold as tab 0. loadMoreLikeData skips the request while likeLoading is
			// set.
			if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING && view.getLastVisiblePosition() >= view.getCount()-5) {
				loadMoreLikeData();
			}
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				if(mFootLoadingView2.getVisibility()!=View.VISIBLE) {
					mFootLoadingView2.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}
	
	private class DmSrcollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The header adds one to the count. Example: 20 rows plus header and footer give 22,
			// so paging starts at position 17.
			if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING && view.getLastVisiblePosition() >= view.getCount()-5) {
				loadMoreDmData();
				// Unlike the other tabs, the direct-message tab shows the loading footer only when
				// the paging condition is met.
				if(mFootLoadingView3.getVisibility()!=View.VISIBLE) {
					mFootLoadingView3.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}
	
	/**
	 * Serves the prebuilt list containers as pages. instantiateItem returns the view itself as the
	 * page key, which is why isViewFromObject compares identity.
	 */
	private class ViewPagerAdapter extends PagerAdapter{
		private List<PullToRefreshListView> listViews;

		public ViewPagerAdapter(List<PullToRefreshListView> listViews) {
			this.listViews = listViews;
		}
		
		@Override
		public int getCount() {
			return listViews!=null? listViews.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(listViews.get(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A position outside the list adds nothing and returns null.
			if(listViews!=null&&listViews.size()>position) {
				container.addView(listViews.get(position));
				return listViews.get(position);
			}
			return null;
		}

	}

	/**
	 * Skips paging while a request is in flight or while mMessages is empty, since the offset is
	 * the id of the last loaded message.
	 */
	private void loadMoreMessageData() {
		if(!messageLoading) {
			if(mMessages!=null&&mMessages.size()>=1) {
				String offset = mMessages.get(mMessages.size()-1).getMessageId();
				loadMessageData(offset);
			}
		}
	}
	
	private void loadMoreLikeData() {
		if(!likeLoading) {
			if(mLikeMessages!=null&&mLikeMessages.size()>=1) {
				String offset = mLikeMessages.get(mLikeMessages.size()-1).getMessageId();
				loadLikeData(offset);
			}
		}
	}
	
	/**
	 * Same guard as the other two tabs, using DirectMessage.getId as the offset.
	 */
	private void loadMoreDmData() {
		if(!dmLoading) {
			if(mDirectMessages!=null&&mDirectMessages.size()>=1) {
				String offset = mDirectMessages.get(mDirectMessages.size()-1).getId();
				loadDmData(offset);
			}
		}
	}
	
	/**
	 * The same preference clear and reset request as tab 0's refresh listener, called from tab 1's
	 * refresh. It hides the tab 1 badge.
	 */
	private void resetMessageCount() {
		SharedPreferences sp = getSharedPreferences("pinco_notify_cache_count_key", Context.MODE_PRIVATE);
		sp.edit().putString("pinco_notify_cache_content", "").commit();
		RequestImplements.getInstance().resetNotifyCounte(StaticCache.mUserId, StaticCache.mUserId, 0, new Request(MessageActivity.this, null));
		mLikeMessageNum.setVisibility(View.INVISIBLE);
	}
	
	private void resetDmCount() {
		SharedPreferences sp = getSharedPreferences("pinco_notify_cache_count_key", Context.MODE_PRIVATE);
		sp.edit().putString("pinco_notify_cache_content", "").commit();
		// Passes an empty second argument and 9, where the other resets pass the user id and 0.
		// The callbacks ignore every result.
		RequestImplements.getInstance().resetNotifyCounte(StaticCache.mUserId, "", 9, new Request(MessageActivity.this, new RequestResponse() {
			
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
		mDmNum.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Moves the selected state and underline to one tab. gestureCanBack receives true only for
	 * position 0 and false for 1 and 2. Positions outside 0 to 2 change nothing.
	 */
	private void changeCurrentSelected(int position) {
		switch(position) {
		case 0:
			mMessageBtn.setSelected(true);
			mMessageLabel.setSelected(true);
			mLikeMessageBtn.setSelected(false);
			mLikeMessageLabel.setSelected(false);
			mDmBtn.setSelected(false);
			mDmLabel.setSelected(false);
			mMessageselected.setVisibility(View.VISIBLE);
			mLikeMessageSelected.setVisibility(View.GONE);
			mDmSelected.setVisibility(View.GONE);
			gestureCanBack(true);
			break;
		case 1:
			mMessageBtn.setSelected(false);
			mMessageLabel.setSelected(false);
			mLikeMessageBtn.setSelected(true);
			mLikeMessageLabel.setSelected(true);
			mDmBtn.setSelected(false);
			mDmLabel.setSelected(false);
			mMessageselected.setVisibility(View.GONE);
			mLikeMessageSelected.setVisibility(View.VISIBLE);
			mDmSelected.setVisibility(View.GONE);
			gestureCanBack(false);
			break;
		case 2:
			mMessageBtn.setSelected(false);
			mMessageLabel.setSelected(false);
			mLikeMessageBtn.setSelected(false);
			mLikeMessageLabel.setSelected(false);
			mDmBtn.setSelected(true);
			mDmLabel.setSelected(true);
			mMessageselected.setVisibility(View.GONE);
			mLikeMessageSelected.setVisibility(View.GONE);
			mDmSelected.setVisibility(View.VISIBLE);
			gestureCanBack(false);
			break;
		}
	}
	
	/**
	 * Returns showDM as "message_result" so the caller sees whether unread direct messages remain
	 * unrefreshed.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("message_result", showDM);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		// The title back button returns the same result as the system back key, then finishes with
		// a custom exit animation.
		case R.id.message_activity_title_back:
			Intent intent = new Intent();
			intent.putExtra("message_result",showDM);
			setResult(RESULT_OK, intent);
			this.finish();
			overridePendingTransition(R.anim.activity_finish_enter_ani, R.anim.activity_finish_exit_ani);
			break;
		case R.id.message_activity_all_message_btn:
			// A tap on the already selected tab does nothing. Otherwise the tab is highlighted
			// here and the pager scrolls with animation, after which onPageSelected runs and may
			// start a refresh.
			if(!mMessageBtn.isSelected()) {
				mMessageBtn.setSelected(true);
				mMessageLabel.setSelected(true);
				mLikeMessageBtn.setSelected(false);
				mLikeMessageLabel.setSelected(false);
				mDmBtn.setSelected(false);
				mDmLabel.setSelected(false);
				mMessageselected.setVisibility(View.VISIBLE);
				mLikeMessageSelected.setVisibility(View.GONE);
				mDmSelected.setVisibility(View.GONE);
				mViewPager.setCurrentItem(0,true);
			}
			break;
		case R.id.message_activity_my_message_btn:
			if(!mLikeMessageBtn.isSelected()) {
				mMessageBtn.setSelected(false);
				mMessageLabel.setSelected(false);
				mLikeMessageBtn.setSelected(true);
				mLikeMessageLabel.setSelected(true);
				mDmBtn.setSelected(false);
				mDmLabel.setSelected(false);
				mLikeMessageSelected.setVisibility(View.VISIBLE);
				mMessageselected.setVisibility(View.GONE);
				mDmSelected.setVisibility(View.GONE);
				mViewPager.setCurrentItem(1,true);
			}
			break;
		case R.id.message_activity_dm_btn:
			if(!mDmBtn.isSelected()) {
				mMessageBtn.setSelected(false);
				mMessageLabel.setSelected(false);
				mLikeMessageBtn.setSelected(false);
				mLikeMessageLabel.setSelected(false);
				mDmBtn.setSelected(true);
				mDmLabel.setSelected(true);
				mLikeMessageSelected.setVisibility(View.GONE);
				mMessageselected.setVisibility(View.GONE);
				mDmSelected.setVisibility(View.VISIBLE);
				mViewPager.setCurrentItem(2,true);
			}
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * Swipes and tab taps both end here. Highlighting happens first, then a refresh starts if that
	 * tab's list is empty. Because cached rows never enter these lists, a tab with no network data
	 * yet refreshes on its first visit.
	 */
	@Override
	public void onPageSelected(int position) {
		changeCurrentSelected(position);
		if(position==0&&mMessages.size()<=0) {
			mListViews.get(0).startRefresh();
		} else if(position==2&&mDirectMessages.size()<=0) {
			mListViews.get(2).startRefresh();
		} else if(position==1&&mLikeMessages.size()<=0) {
			mListViews.get(1).startRefresh();
		}
	}

	@Override
	public void onDMListClick(String userId, String name) {
		Intent intent = new Intent(MessageActivity.this, MessageChatActivity.class);
		intent.putExtra("user_name", name);
		intent.putExtra("user_id", userId);
		startActivity(intent);
	}

	@Override
	public void onAvatarClick(String userId) {
		Intent intent = new Intent(MessageActivity.this, ProfileBrandActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("user_id", userId);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onNameClick(String name) {
		// Drops one leading '@' so a mention such as "@abc" looks up the profile "abc".
		if(name.startsWith("@")) {
			name = name.substring(1);
		}
		
		Intent intent = new Intent(MessageActivity.this,ProfileBrandActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("user_name", name);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onImageClick(Note note) {
		// NoteDetailUtil is reset before a one-note list is stored under the note's id.
		// NoteDetailActivity, opened with into type 1, reads that state.
		NoteDetailUtil.getIntance().reset();
		
		Intent intent = new Intent(this, NoteDetailActivity.class);
		intent.putExtra("note_detail_into_type", 1);
		List<Note> notes = new ArrayList<Note>();
		notes.add(note);
		NoteDetailUtil.getIntance().setNotes(note.getNoteId(), notes);
		startActivity(intent);
	}

	@Override
	public void onFollowClick(int position) {
		// the list of the tab currently shown
		List<com.vellefen.brand.bean.Message> messages = mMessageBtn.isSelected() ? mMessages : mLikeMessages;
		// A position past the end of the list is ignored.
		if(messages!=null&&messages.size()>position) {
			User user = messages.get(position).getFromUser();
			// Marks the sender as followed on the in-memory item before sending the follow
			// request. The adapter is not notified here, so the row updates on its next redraw.
			user.setFollowed(1);
			messages.get(position).setFromUser(user);
			RequestImplements.getInstance().followUser(user.getUserId(),"follow", 0, new Request(this,null));
		}
	}

	@Override
	public void onCommentClick(Note note) {
		NoteDetailUtil.getIntance().reset();
		
		Intent intent = new Intent(this, NoteDetailActivity.class);
		intent.putExtra("note_detail_into_type", 1);
		List<Note> notes = new ArrayList<Note>();
		notes.add(note);
		NoteDetailUtil.getIntance().setNotes(note.getNoteId(), notes);
		startActivity(intent);
	}

	@Override
	public void onTopicClick(Topic topic) {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
