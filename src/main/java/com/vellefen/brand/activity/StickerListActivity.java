/*
 * Shows a scrolling list of stickers from the server: first a page of up to 100 from the last 90
 * days, then more pages as the user nears the bottom. getStickers and loadMoreStickers send
 * requests whose callbacks fill the shared mStickers list and then post a STICKER message. The
 * handler pushes that list to the adapter, clears the loading flag and hides the footer. The
 * loading flag gates onScrollStateChanged so that a page request is not started while another is
 * pending. A socket timeout resends the same request with the same callback.
 */
package com.vellefen.brand.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.vellefen.brand.R;
import com.vellefen.brand.adapter.StickerListAdapter;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.Sticker;
import com.vellefen.brand.util.CacheFileManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerListActivity extends BaseGestureActivity implements AbsListView.OnScrollListener {

	/**
	 * Message code posted on success, parse failure and error alike, so refreshing the list and
	 * ending the loading state happen in one place.
	 */
	private static final int STICKER=1;
	
	private ImageView mStickerBack;
	private ListView mStickerListView;
	private List<Sticker> mStickers;
	private StickerListAdapter mStickerListAdapter;
	/**
	 * Starts true so scrolling cannot request a further page before the first load has reached the
	 * handler.
	 */
	private boolean loading=true;
	private int sticker_count=100;
	private LayoutInflater inflater;
	private View mFootView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sticker_list_activity);
		inflater=LayoutInflater.from(this);
		
		mStickerBack=(ImageView)findViewById(R.id.sticker_list_activity_back_btn);
		mStickerBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mStickerListView=(ListView)findViewById(R.id.sticker_list_activity_listview);
		mStickers=new ArrayList<Sticker>();
		mStickerListAdapter=new StickerListAdapter(this);
		// The footer is added before setAdapter, which ListView requires on older platform
		// versions; it serves as the loading indicator.
		mFootView=inflater.inflate(R.layout.listview_foot_view, null);
		mStickerListView.addFooterView(mFootView);
		mStickerListView.setOnScrollListener(this);
		mStickerListView.setAdapter(mStickerListAdapter);
		mStickerListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		getStickers();
		
	}
	// discover界面的sticker_item
	private void getStickers() {
			RequestResponse stickersResponse=new RequestResponse() {
			@Override
			public void onSuccess(String json) {
				System.out.println("houdong"+json);
				try {
					// Clearing first makes a successful first load replace the list instead of
					// appending to it.
					mStickers.clear();
					// The raw response is cached under "discover_sticker" before parsing, so it is
					// stored even when parsing then fails.
					CacheFileManager.getInstance().cacheDataToFile("discover_sticker", json);
					JSONObject complexStickers=new JSONObject(json);
					JSONArray SimpleStickers=complexStickers.optJSONArray("response");
					// A missing "response" array is treated as an empty page.
					int length=SimpleStickers==null?0:SimpleStickers.length();
					for(int i=0;i<length;i++){
						Sticker sticker=new Sticker(SimpleStickers.optJSONObject(i));
						mStickers.add(sticker);
					}
				handler.sendMessage(handler.obtainMessage(STICKER));
				} catch (JSONException e) {
					
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(STICKER));
				}	
			}
			@Override
			public void onSocketTimeout() {
				// Retries by sending the same request again with this callback, so repeated
				// timeouts keep retrying until the activity is finishing.
				if(isFinishing()) return;
				long time = (System.currentTimeMillis()/1000)-(60*60*24*90);
				RequestImplements.getInstance().getStickers(String.valueOf(time),"","", sticker_count, new Request(StickerListActivity.this, this));
			}

			@Override
			public void onError() {
				handler.sendMessage(handler.obtainMessage(STICKER));
			}
		};
		// Seconds since the epoch minus 60*60*24*90 = 7,776,000 seconds, that is 90 days back.
		long time = (System.currentTimeMillis()/1000)-(60*60*24*90);//三个月前来获取sticker
		RequestImplements.getInstance().getStickers(String.valueOf(time),"","", sticker_count,new Request(this,stickersResponse));
	}
		
	 /**
	  * Created with the activity on the main thread, so adapter updates run there whichever thread
	  * delivered the request callback.
	  */
	 private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				
				case STICKER:
					mStickerListAdapter.setData(mStickers);
					mStickerListAdapter.notifyDataSetChanged();
					loading=false;
					if(mFootView.getVisibility()!=View.INVISIBLE)
					mFootView.setVisibility(View.INVISIBLE);
					break;
			}					
			}
		};
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Flings are skipped; a page is requested once the last visible position is within five of
		// getCount(), which includes the footer. With 100 stickers the count is 101, so this fires
		// at position 96 or later.
		if(scrollState!=SCROLL_STATE_FLING&&view.getLastVisiblePosition()>=view.getCount()-5&&!loading){
			loadMoreStickers();
			if(mFootView.getVisibility()!=View.VISIBLE)
				mFootView.setVisibility(View.VISIBLE);
		}
	}

	private void loadMoreStickers() {
		if(mStickers!=null&&mStickers.size()>0&&!loading){
			// The last sticker's tag id is sent as maxId for the next page.
			final String maxId=mStickers.get(mStickers.size()-1).getTagId();
			RequestResponse tagsTitleResponse=new RequestResponse() {
				@Override
				public void onSuccess(String json) {
		    		try {
				JSONObject complexStickers=new JSONObject(json);
				JSONArray SimpleStickers=complexStickers.optJSONArray("response");
				int length=SimpleStickers.length();
				List<Sticker> stickers=new ArrayList<Sticker>();
				for(int i=0;i<length;i++){
					Sticker sticker=new Sticker(SimpleStickers.optJSONObject(i));
					stickers.add(sticker);
				}
				// New items are appended, keeping the existing rows and the cursor taken from the
				// last one.
				mStickers.addAll(stickers);
				handler.sendMessage(handler.obtainMessage(STICKER));
		    	} catch (JSONException e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(STICKER));
				}
	    		
				}
				@Override
				public void onSocketTimeout() {
					if(isFinishing()) return;
					// Unlike the first load, later pages use the current time.
					long time = System.currentTimeMillis()/1000;
					RequestImplements.getInstance().getStickers(String.valueOf(time),"",maxId, sticker_count, new Request(StickerListActivity.this, this));
				}
				@Override
				public void onError() {
					handler.sendMessage(handler.obtainMessage(STICKER));
					
				}
			};
			long time = System.currentTimeMillis()/1000;
			RequestImplements.getInstance().getStickers(String.valueOf(time),"",maxId, sticker_count, new Request(this, tagsTitleResponse));
			// Set after sending; the handler's STICKER message clears it again on success, parse
			// failure or error.
			loading=true;
    	}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		
	}

}
