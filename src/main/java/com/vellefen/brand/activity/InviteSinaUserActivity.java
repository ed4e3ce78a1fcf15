/*
 * Lets the user pick Sina Weibo friends and posts one status that mentions the chosen friends. On
 * creation it checks the stored Sina token. If the token is missing or expired, it shows a bind
 * button that opens BindSharePlatformActivity; otherwise it fetches the friend list and loads it
 * into the adapter on the UI thread. Selections live in mSelectUserMap, keyed by user id, which
 * the adapter reads to draw check marks and toggles on row clicks. The finish button builds the
 * mention text from that map and shows a confirm dialog that uploads the status.
 */
package com.vellefen.brand.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.api.WeiboClient;
import com.vellefen.brand.bean.User;
import com.vellefen.brand.util.Util;
import com.vellefen.volley.VolleyManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请新浪微博好友
 *
 */
public class InviteSinaUserActivity extends BaseGestureActivity implements View.OnClickListener{

	public static final int REQUEST_CODE = 10086;
	
	private ImageView		mBack;
	private TextView		mFinish;
	private ListView		mListView;
	private InviteSinaUserAdapter mAdapter;
	private Button			mBindSina;
	/**
	 * After the first successful load the adapter holds this same list object, because setData
	 * stores the reference it is given.
	 */
	private List<User>		mUserList=new ArrayList<User>();
	private LayoutInflater	mInflater;
	/**
	 * Keyed by Sina user id, so each friend appears in it at most once no matter how often the row
	 * is clicked.
	 */
	private Map<String,User> mSelectUserMap=new HashMap<String,User>();
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitesinauser_activity_layout);
		
		mInflater=LayoutInflater.from(this);
		
		mBack=(ImageView)findViewById(R.id.invite_back);
		mBack.setOnClickListener(this);
		mFinish=(TextView)findViewById(R.id.invite_finish);
		mFinish.setOnClickListener(this);
		mListView=(ListView)findViewById(R.id.user_select_listview);
		mBindSina=(Button)findViewById(R.id.user_select_bind_sina);
		mBindSina.setOnClickListener(this);
		
		mAdapter=new InviteSinaUserAdapter();
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setAdapter(mAdapter);
		
		getSinaFriendsList();
	}
	
	public class InviteSinaUserAdapter extends BaseAdapter{
		
		private List<User> list=new ArrayList<User>();
		
		public void setData(List<User> list){
			this.list=list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list!=null?list.size():0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the User; callers read users through the closure in
			// getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=mInflater.inflate(R.layout.send_note_withuser_pop_item, null);
				holder.avatar=(ImageView)convertView.findViewById(R.id.send_note_with_pop_item_avatar);
				holder.name=(TextView)convertView.findViewById(R.id.send_note_with_pop_item_name);
				holder.box=(ImageView)convertView.findViewById(R.id.send_note_with_pop_item_checkbox_image);
				holder.label=(TextView)convertView.findViewById(R.id.send_note_with_pop_item_label);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			final User user=list.get(position);
			
			// The check image comes from the map on every bind. Recycled row views therefore show
			// the right state for whichever user they now display.
			if(mSelectUserMap.get(user.getUserId())!=null){
				holder.box.setImageResource(R.drawable.login_btn_share_select);
			}else{
				holder.box.setImageResource(R.drawable.invite_icon_unselect);
			}
			String avater=Util.adapterNoteUrl(user.getAvatar(), 0);
			if(holder.tag!=null){
				holder.tag.cancelRequest();
			}
			VolleyManager.loadImage(avater, VolleyManager.getImageListener(holder.avatar, 1));
			holder.name.setText(user.getName());
			holder.label.setVisibility(View.GONE);
			
			// The listener is replaced on each bind so it always captures the row's current user.
			// Toggling presence in the map and then calling notifyDataSetChanged redraws the check
			// image.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mSelectUserMap.get(user.getUserId())==null){
						mSelectUserMap.put(user.getUserId(), user);
					}else{
						mSelectUserMap.remove(user.getUserId());
					}
					InviteSinaUserAdapter.this.notifyDataSetChanged();
				}
			});
			return convertView;
		}
		
		class ViewHolder{
			ImageView	avatar;
			TextView	name;
			ImageView	box;
			TextView	label;
			ImageLoader.ImageContainer	tag;
		}
		
	}

	private void getSinaFriendsList(){
		//新浪用户没有绑定
		if(TextUtils.isEmpty(StaticCache.mCurrentAccount.getSinaAccessToken())||
				Util.isExpires(StaticCache.mCurrentAccount.getSinaExpiresTime())){
			mBindSina.setVisibility(View.VISIBLE);
			return;
		}
		
		// A stored id equal to the text "null" is sent as 0.
		long sinaId=0;
		if(StaticCache.mSinaId.equals("null")){
			sinaId=0;
		}else{
			sinaId=Long.parseLong(StaticCache.mSinaId);
		}
		RequestImplements.getInstance().getSinaFriends(sinaId, StaticCache.SINA_ACCESS_TOKEN,
				20, 0, false , new Request(this, new RequestResponse() {
					@Override
					public void onSuccess(String result) {
						if(mUserList!=null){
							try {
								// A reply without a "users" array returns early and leaves the
								// current list and adapter as they were. optString gives an empty
								// string for any missing field.
								JSONArray array = new JSONObject(result).optJSONArray("users");
								if (array == null) {
									return;
								}
								int length = array.length();
								// The list is cleared only after a usable array is found, so a
								// failed parse keeps the old entries.
								mUserList.clear();
								for (int i = 0; i < length; i++) {
									JSONObject user = array.getJSONObject(i);
									String avatar = user.optString("profile_image_url");
									String userName = user.optString("name");
									String userId=user.optString("id");
									
									User mUser=new User();
									mUser.setAvatar(avatar);
									mUser.setName(userName);
									mUser.setUserId(userId);
									
									mUserList.add(mUser);
								}
								
								// The callback is not assumed to run on the UI thread, so the
								// adapter update is posted there.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mAdapter.setData(mUserList);
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					@Override
					public void onSocketTimeout() {
					}
					@Override
					public void onError() {
					}
				}));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.invite_back:
			finish();
			overridePendingTransition(R.anim.activity_finish_enter_ani, R.anim.activity_finish_exit_ani);
			break;
		case R.id.invite_finish:
			//发条新浪微博
			StringBuffer strFix=new StringBuffer();
			String text=getResources().getString(R.string.send_sina_text);
			if(StaticCache.mCurrentAccount!=null){
				strFix.append(text).append(StaticCache.mName);
			}

			// With nothing selected, no dialog is shown.
			if(mSelectUserMap.size()!=0){
				// The mentions share a 140-character budget with the tail. For example, a
				// 40-character tail leaves 100, and each entry adds its name length plus 2 for "@"
				// and ",". Entries stop at the first name that would pass the budget. Which names
				// fit depends on HashMap iteration order, not on the order of selection.
				int remainLength=140-strFix.length();
				StringBuffer atNameStr=new StringBuffer();
				for(Map.Entry<String, User> entry:mSelectUserMap.entrySet()){
					String name=entry.getValue().getName();
					if(atNameStr.length()+name.length()+2>remainLength){
						break;
					}
					atNameStr.append("@").append(entry.getValue().getName()).append(",");
				}
				// Replaces the last comma with a space before the tail is added, which gives
				// "@a,@b " followed by the tail.
				atNameStr.deleteCharAt(atNameStr.length()-1).append(" ");
				showSendWeiboDialog(atNameStr.append(strFix).toString());
			}
			break;
		case R.id.user_select_bind_sina:
			// The request code is REQUEST_CODE; onActivityResult only forwards to super.
			Intent intent1=new Intent(this,BindSharePlatformActivity.class);
			startActivityForResult(intent1, REQUEST_CODE);
			break;
		}
	}
	
	public void showSendWeiboDialog(final String message) {
		View view = mInflater.inflate(R.layout.send_weibo_dialog, null);
		final Dialog dialog = new Dialog(this,R.style.fullscreendialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);

		TextView content=(TextView)view.findViewById(R.id.send_weibo_content);
		content.setText(message);
		// The dialog's window is then given a fixed size of 258 × 245 dp with a transparent
		// background, so the layout's own drawable forms the visible box.
		view.measure(0, 0);

		Window window = dialog.getWindow();
		window.setLayout(Util.dpToPix(258), Util.dpToPix(245));
		window.setWindowAnimations(R.style.take_photo_dialog_animation);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView cancle = (TextView) view.findViewById(R.id.send_weibo_but_cancle);
		TextView ok = (TextView) view.findViewById(R.id.send_weibo_but_ok);
		
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				dialog.dismiss();
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// 发送
				try {
					// The message is uploaded with the current account's Sina token. Both
					// callbacks post a toast through runOnUiThread; the Thread wrapper is only
					// used as a Runnable and is never started.
					WeiboClient.upLoadStatuses(null, message, StaticCache.mCurrentAccount.getSinaAccessToken(), new AsyncHttpResponseHandler() {
				        @Override
				        public void onSuccess(String response) {
				        	InviteSinaUserActivity.this.runOnUiThread(new Thread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(InviteSinaUserActivity.this, "邀请发送成功", Toast.LENGTH_SHORT).show();
								}
					        }));
				        }
				        @Override
				        public void onFailure(Throwable error, String content) {
				        	InviteSinaUserActivity.this.runOnUiThread(new Thread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(InviteSinaUserActivity.this, "邀请发送失败", Toast.LENGTH_SHORT).show();
								}
					        }));
				        }
				        });
				} catch (IOException e) {
					e.printStackTrace();
					// An IOException from starting the upload is reported at once, on the click's
					// own thread.
					Toast.makeText(InviteSinaUserActivity.this, "邀请发送失败", Toast.LENGTH_SHORT).show();
				}
			}
		});

		dialog.show();
	}
	
}
