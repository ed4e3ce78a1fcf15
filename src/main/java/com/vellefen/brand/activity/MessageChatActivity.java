/*
 * Shows a direct-message conversation with one user, whose id and name arrive as intent extras,
 * and lets the signed-in user pull to load older messages, compose text with emoji, send, and
 * clear the thread. Each network call goes through RequestImplements with a RequestResponse
 * callback. The callbacks fill the shared mDirectMessages list and post a what code to handler,
 * which updates the adapter, scrolls the list and ends the pull-to-refresh state. onCreate reads
 * the extras before the first load, because that load and the title need the user id and name. An
 * emoji panel takes turns with the soft keyboard, and an options popup leads to onName, whose
 * success empties the local list.
 */
package com.vellefen.brand.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.ExpressionViewClickListener;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.TextClickListener;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.adapter.MessageChatAdapter;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.DirectMessage;
import com.vellefen.brand.bean.User;
import com.vellefen.brand.util.RenderingUtil;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.ExpressionView;
import com.vellefen.brand.view.HorizontalLinearView;
import com.vellefen.brand.view.pull.refresh.PullToRefreshBase;
import com.vellefen.brand.view.pull.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MessageChatActivity extends BaseGestureActivity implements ExpressionViewClickListener,TextClickListener{
	/**
	 * Looked up in initView. It hides the keyboard before the emoji panel opens and toggles it
	 * back in onKeyboardClick.
	 */
	InputMethodManager imm;
	/**
	 * These what codes are posted to handler by the request callbacks. Each one picks a branch of
	 * handleMessage.
	 */
	public static final int REQUEST_FINISHED = 10002;
	public static final int SOCKET_TIMEOUT = 10003;
	public static final int REQUEST_FAIL = 10004;
	public static final int SENDMESSAGE_SUCCESS = 10005;
	public static final int DM_DELETE_ALL_SUCCEED = 10006;
	public static final int DM_DELETE_FAILED = 10007;
	private ImageView mBack;
	private ImageView mOptions;
	private ListView mListView;
	private EditText mEditText;
	private ExpressionView mExpressionView;
	private ImageView mExpressionImageview;
	private TextView mSendButton;
	private String mUserId;
	private String mUserName;
	private TextView mUserNameTextView;
	private MessageChatAdapter mAdapter;
	/**
	 * Holds the messages in display order, oldest first if the server pages newest first. It is
	 * replaced, not just changed, in loadMore, so the adapter must be given the list again after
	 * each load.
	 */
	private ArrayList<DirectMessage> mDirectMessages = new ArrayList<>();
	private PullToRefreshListView mListViewContainer;
	private PopupWindow mPopupWindow;
	private HorizontalLinearView mPopupView;
	/**
	 * Popup option labels read from resources. onName treats the first entry as the
	 * clear-conversation option.
	 */
	private String[] strings;
	/**
	 * A plain Handler binds to the thread that creates the activity, so every branch below runs
	 * there and can touch views, whichever thread the request callbacks use.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DM_DELETE_ALL_SUCCEED:
				if(mAdapter != null){
					// The list is cleared in place, so the adapter and later sends keep working on
					// the same instance.
					mDirectMessages.clear();
					mAdapter.setDirectMessages(mDirectMessages);
					mAdapter.notifyDataSetChanged();
				} 
				break;
			case REQUEST_FINISHED:
				if (mAdapter != null) {
					// Callbacks append each page in server order, and reversing here puts the list
					// in display order. After loadMore this reversal also undoes the copy it made
					// in server order.
					Collections.reverse(mDirectMessages);
					mAdapter.setDirectMessages(mDirectMessages);
					mAdapter.notifyDataSetChanged();
					mListView.setSelection(mListView.getBottom());
					// Ending the refresh here lets the same code finish both the first load and a
					// pull-to-load.
					mListViewContainer.onRefreshComplete();
				}
				break;
			case SOCKET_TIMEOUT:
				Toast.makeText(MessageChatActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				mListViewContainer.onRefreshComplete();
				break;
			case REQUEST_FAIL:
				Toast.makeText(MessageChatActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
				mListViewContainer.onRefreshComplete();
				break;
			case SENDMESSAGE_SUCCESS:
				Toast.makeText(MessageChatActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
				// The new message was already appended by sendNewMessage, so here the adapter is
				// only refreshed and the view scrolled to the bottom.
				mEditText.setText("");
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
					mListView.setSelection(mListView.getBottom());
				}
				break;
			case DM_DELETE_FAILED :
				Toast.makeText(MessageChatActivity.this, "清空失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// With the emoji panel open, Back only closes the panel. super is skipped, so the activity
		// stays, and false is returned.
		if(keyCode == KeyEvent.KEYCODE_BACK && mExpressionView !=null && mExpressionView.getVisibility()!=View.GONE){
			mExpressionView.setVisibility(View.GONE);
			return flag;
		}else{
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagechat_activity_layout);
		strings=VellefenPlusApplication.mContext.getResources().getStringArray(R.array.messagechat_options);
		// Must run before initView and initData, which use mUserName and mUserId.
		getUserName();
		initView();
		initListener();
		initData();
		// The empty string for the cached notification content is written with commit, which
		// returns once the write is done.
		resetDmCount();
	}

	private void resetDmCount() {
		SharedPreferences preferences = getSharedPreferences("pinco_notify_cache_count_key",0);
		preferences.edit().putString("pinco_notify_cache_content", "").commit();
		// Asks the server to reset the unread count for this conversation, passing type 9. All
		// three callbacks ignore the outcome.
		RequestImplements.getInstance().resetNotifyCounte(StaticCache.mUserId, mUserId, 9, new Request(this, new RequestResponse() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
            }
        }));
		
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.messagechat_activity_back);
		mOptions = (ImageView) findViewById(R.id.messagechat_activity_options);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		mUserNameTextView = (TextView) findViewById(R.id.messagechat_activity_title_name);
		mExpressionImageview = (ImageView) findViewById(R.id.expression_imageview);
		mSendButton = (TextView) findViewById(R.id.send_imageview);
		mEditText = (EditText) findViewById(R.id.send_edittext);
		mExpressionView = (ExpressionView) findViewById(R.id.send_expression_layout);
		// The listener field is set up in its initializer before onCreate runs, so it is not null
		// when registered here. It hides the panel after the first layout.
		ViewTreeObserver observer = mExpressionView.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(mGlobalLayoutListener);
		mListViewContainer = (PullToRefreshListView) findViewById(R.id.messagechat_listview);
		mListView = mListViewContainer.getRefreshableView();
		mAdapter = new MessageChatAdapter(this);
		mListView.setAdapter(mAdapter);
	}
	@Override
	protected void onStop() {
		super.onStop();
		
	}
	private void initListener() {
		mListViewContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// With nothing loaded there is no id to page from, so the spinner is just stopped
				// after one second and loadMore, which reads element 0, is never called on an
				// empty list.
				if(mDirectMessages==null||mDirectMessages.size()==0){
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListViewContainer.onRefreshComplete();
						}
					}, 1000);
				}else{
					loadMore();
				}
				
			}
		});
		
		mExpressionView.setExpressClickListener(this);
		mBack.setOnClickListener(new MyOnClickListener());
		mOptions.setOnClickListener(new MyOnClickListener());
		mExpressionImageview.setOnClickListener(new MyOnClickListener());
		mSendButton.setOnClickListener(new MyOnClickListener());
		mEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mExpressionView!=null&&mExpressionView.getVisibility()!=View.GONE){ //关闭表情盘
					mExpressionView.setVisibility(View.GONE);
					mListView.setSelection(mListView.getBottom());
				}
			}
		});
		mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {	
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(mExpressionView!=null&&mExpressionView.getVisibility()!=View.GONE){ //关闭表情盘
					mExpressionView.setVisibility(View.GONE);
					mListView.setSelection(mListView.getBottom());
				}
			}
		});
	}
	private void loadMore() {
		// Element 0 is the first item in display order, which is the last item of the server's
		// page. Its id is sent as the max id, so the next page starts there. Example: the server
		// sends A,B,C, the screen shows C,B,A, and C's id goes out.
		String maxidString = mDirectMessages.get(0).getId();
		ArrayList<DirectMessage> newDirectMessages = new ArrayList<>();
		int length = mDirectMessages.size();
		// The list is copied back to server order so the older page can be appended at the end.
		// REQUEST_FINISHED then reverses the whole list once. With C,B,A shown, the copy is A,B,C,
		// the page D,E makes A,B,C,D,E, and E,D,C,B,A is shown.
		for(int i=length-1;i>=0;i--){
			newDirectMessages.add(mDirectMessages.get(i));
		}
        mDirectMessages = newDirectMessages;
		RequestImplements.getInstance().directmessageTimeline(StaticCache.mUserId,
				mUserId, "20", "0", maxidString,
				new Request(MessageChatActivity.this, new RequestResponse() {
					// One Message is taken when the callback object is built and sent at most
					// once, because only one of the three callbacks runs per request.
					Message msg = handler.obtainMessage();

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONArray jsonArray = jsonObject.getJSONArray("response");
							int length = jsonArray.length();
							// An empty page still sends REQUEST_FINISHED. That reverses the
							// server-order copy back to display order and stops the spinner.
							if(length==0){
								msg.what = REQUEST_FINISHED;
								handler.sendMessage(msg);
								return;
							}
							JSONObject jsonObject2;
							for (int i = 0; i < length; i++) {
								
								jsonObject2 = jsonArray.getJSONObject(i);
								DirectMessage directMessage = new DirectMessage(jsonObject2,0);
								directMessage.distinguishDMType();
								mDirectMessages.add(directMessage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						msg.what = REQUEST_FINISHED;
						handler.sendMessage(msg);
					}

					@Override
					public void onSocketTimeout() {
						msg.what = SOCKET_TIMEOUT;
						handler.sendMessage(msg);
						// The extra REQUEST_FINISHED reverses the copy back to display order and
						// sets it on the adapter. SOCKET_TIMEOUT alone would leave mDirectMessages
						// in server order.
						handler.sendEmptyMessage(REQUEST_FINISHED);
					}

					@Override
					public void onError() {
						msg.what = REQUEST_FAIL;
						handler.sendMessage(msg);
						handler.sendEmptyMessage(REQUEST_FINISHED);
					}
				}));
	
	}
	private void initData() {
		mUserNameTextView.setText(mUserName);
		// The max id "0" asks for the newest page. Its items are appended to the still-empty list
		// and reversed on REQUEST_FINISHED.
		RequestImplements.getInstance().directmessageTimeline(StaticCache.mUserId,mUserId, "20", "0", "0",
				new Request(MessageChatActivity.this, new RequestResponse() {
					Message msg = handler.obtainMessage();
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONArray jsonArray = jsonObject.getJSONArray("response");
							int length = jsonArray.length();
							JSONObject jsonObject2;
							for (int i = 0; i < length; i++) {
								jsonObject2 = jsonArray.getJSONObject(i);
								DirectMessage directMessage = new DirectMessage(jsonObject2,0);
								directMessage.distinguishDMType();
								mDirectMessages.add(directMessage);
							}
						} catch (JSONException e) {
							// If parsing fails partway, the items parsed so far stay in the list
							// and REQUEST_FINISHED is still sent.
							e.printStackTrace();
						}
						msg.what = REQUEST_FINISHED;
						handler.sendMessage(msg);
					}
					@Override
					public void onSocketTimeout() {
						msg.what = SOCKET_TIMEOUT;
						handler.sendMessage(msg);
					}
					@Override
					public void onError() {
						msg.what = REQUEST_FAIL;
						handler.sendMessage(msg);
					}
				}));
	}

	private void getUserName() {
		Intent intent = getIntent();
		mUserName = intent.getStringExtra("user_name");
		mUserId = intent.getStringExtra("user_id");
	}

	public class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.messagechat_activity_back:
				MessageChatActivity.this.finish();
				overridePendingTransition(R.anim.activity_finish_enter_ani,R.anim.activity_finish_exit_ani);
				break;
			case R.id.messagechat_activity_options:
				if(mPopupView==null){
					mPopupView=new HorizontalLinearView(MessageChatActivity.this);
					mPopupView.setClickListener(MessageChatActivity.this);
					mPopupView.stuffContainer(strings);
				}
				// The popup view is built once and reused, but a new half-screen-wide PopupWindow
				// is made on every tap. A transparent background, being outside-touchable and
				// focusable let a tap outside or Back dismiss it.
				mPopupWindow = new PopupWindow(mPopupView,VellefenPlusApplication.screenWidth/2,ViewGroup.LayoutParams.WRAP_CONTENT);
				mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.setFocusable(true);
		        // Shown below the options icon, shifted 135 dp left and 4 dp down.
		        mPopupWindow.showAsDropDown(mOptions,Util.dpToPix(-135),Util.dpToPix(4));            
				mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {			
					@Override
					public void onDismiss() {
					}
				});
				break;
	
			case R.id.expression_imageview:
				//隐藏软键盘
				imm.hideSoftInputFromWindow(MessageChatActivity.this.mEditText.getWindowToken(), 0);
				// The panel opens 111 ms after the keyboard-hide request instead of at the same
				// moment. The check avoids setting a visibility that is already VISIBLE.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(MessageChatActivity.this.mExpressionView .getVisibility() != View.VISIBLE){
				    		 MessageChatActivity.this.mExpressionView.setVisibility(View.VISIBLE);
				    	}
					}
				}, 111);
				break;
			case R.id.send_imageview:
				// Only an empty string is refused. Whitespace-only text is sent as is.
				if(mEditText.getText().toString().length()!=0){
					sendNewMessage(mEditText.getText().toString());
				}else{
					Toast.makeText(MessageChatActivity.this, "内容不能为空...", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}
	
	
	public void sendNewMessage(final String result){
		RequestImplements.getInstance().createDirectmessage(StaticCache.mUserId,mUserId,
				result,new Request(this, new RequestResponse() {
					Message msg = handler.obtainMessage();
					@Override
					public void onSuccess(String str) {
							String response="";
							try {
								JSONObject json=new JSONObject(str);
								// If the reply cannot be parsed, response stays empty and the
								// message is handled as sent.
								response=json.getString("response");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// "-1" means the server refused the message. The input is cleared on
							// the UI thread and nothing is added to the list.
							if(response.equals("-1")){
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(MessageChatActivity.this, "不能与该用户私信交流...", Toast.LENGTH_SHORT).show();
										mEditText.setText("");
									}
								});
								return;
							}
							DirectMessage directMessage= new DirectMessage();
							String string = result;
							// The raw text goes through link, mention and topic rendering, then
							// becomes HTML spans with clickable links, then gets emoji images. The
							// result is stored as the content of the local message.
							string = RenderingUtil.getInstance().renderHttpText(string);
							string = RenderingUtil.getInstance().renderMentionText(string);
							string = RenderingUtil.getInstance().renderTrendText(string);
							directMessage.setContent(RenderingUtil.convetExpression(htmlFormat(string)));
							// The creation time is in seconds, not the milliseconds that
							// currentTimeMillis returns.
							long curTime=System.currentTimeMillis()/1000;
							directMessage.setCreatedAt(curTime);
							User user = new User();
							user.setUserId(StaticCache.mUserId);
							user.setAvatar(StaticCache.mAvatar);
							directMessage.setSender(user);
							directMessage.distinguishDMType();
							// The message is appended at the end of the list, which is its bottom
							// in display order. It is added locally, not reloaded from the server.
							mDirectMessages.add(directMessage);
							msg.what =SENDMESSAGE_SUCCESS;
							handler.sendMessage(msg);
					}
					@Override
					public void onSocketTimeout() {
						
					}

					@Override
					public void onError() {
						
					}
				}));
	}
	/**
	 * Replaces each URLSpan from Html.fromHtml with a ClickSpan for the same range, which sets its
	 * own colour and click handling. If fromHtml returns some other Spanned type, it comes back
	 * unchanged.
	 */
	private Spanned htmlFormat(String string){
        Spanned span = Html.fromHtml(string);
        if(span instanceof SpannableStringBuilder){
            URLSpan[] urls = span.getSpans(0, span.length(),URLSpan.class);
            for(URLSpan urlSpan: urls) {
                ClickSpan myURLSpan = new ClickSpan(urlSpan.getURL());
                ((Spannable)span).setSpan(myURLSpan,span.getSpanStart(urlSpan),span.getSpanEnd(urlSpan),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ((SpannableStringBuilder) span).removeSpan(urlSpan);
            }
        }
        return span;
	}
	private class ClickSpan extends ClickableSpan{
        /**
         * The link target. onClick removes a leading "@" from it, so later clicks use the bare
         * name, which gives the same result.
         */
        private String string;
        public ClickSpan(String string){
            this.string = string;
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(VellefenPlusApplication.mContext.getResources().getColor(R.color.html_name_color));
            ds.setTypeface(Typeface.DEFAULT_BOLD);
            ds.setUnderlineText(false);
        }
        @Override
        public void onClick(View widget) {
            // Targets that start with "http" open in WebviewActivity. Anything else is taken as a
            // user name and opens ProfileBrandActivity. Example: "@abc" opens the profile for
            // "abc".
            if(string.startsWith("http")){
                Intent intent = new Intent(MessageChatActivity.this,WebviewActivity.class);
                intent.putExtra("url",string);
                startActivity(intent);
            }else{
            	//去除@
            	if(string.startsWith("@")){
            		string=string.substring(1);
            	}
                Intent intent = new Intent(MessageChatActivity.this,
                        ProfileBrandActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("user_name", string);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

	@Override
	public void onKeyboardClick() {
		mExpressionView.setVisibility(View.GONE);
		// Closes the panel and toggles the soft keyboard, which is normally hidden while the panel
		// is open.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
		mListView.setSelection(mListView.getBottom());
	}

	@Override
	public void onDeleteClick() {
		removeEmoji();
	}

	@Override
	public void onEmojiClick(String emojiName, String emojiKey) {
		Editable editable = mEditText.getText();
		int location = mEditText.getSelectionStart();
		// If the cursor is not at the end, the emoji is inserted at the cursor. Otherwise it is
		// appended, which lands in the same place.
		if (location != mEditText.getText().toString().length()) {
			editable.insert(location, appendEmoji(emojiName, emojiKey));
		} else {
			editable.append(appendEmoji(emojiName, emojiKey));
		}
	}
	
	@Override
	public void onTxtClick(String txt) {
		Editable editable = mEditText.getText();
		int location = mEditText.getSelectionStart();
		if (location != mEditText.getText().toString().length()) {
			editable.insert(location, txt);
		} else {
			editable.append(txt);
		}
	}
	
	
	
	private SpannableStringBuilder appendEmoji(String emojiName, String emojiKey) {
		// The token keeps the bracketed name as text, so the sent message carries "[name]" even
		// where the image span is shown.
		String emoijStr = "[" + emojiName + "]";
		SpannableStringBuilder spannableString = new SpannableStringBuilder(emoijStr);
		// The drawable is looked up by emojiKey in this package. A result of 0 means it was not
		// found, and then the plain "[name]" text is returned without an image.
		int resId=this.getResources().getIdentifier(emojiKey, "drawable", "com.vellefen.brand");
		if (resId != 0) {
			Drawable drawable = this.getResources().getDrawable(resId);
			// Each emoji image is drawn at 20 by 20 dp, aligned to the text bottom.
			drawable.setBounds(0, 0, Util.dpToPix(20), Util.dpToPix(20));
			ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
			spannableString.setSpan(imageSpan, 0, emoijStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/**
	 * Deletes backwards from the cursor. If the text before the cursor ends in ']' and an
	 * ImageSpan ends there in the last "[...]", that token is removed. Otherwise one character is
	 * removed. For example, "hi[smile]" with the cursor at the end deletes characters 2 to 9 and
	 * leaves "hi". With the cursor at 0, nothing happens.
	 */
	private void removeEmoji() {
		Editable editable = mEditText.getText();
		int location = mEditText.getSelectionStart();
		String content = editable.toString().substring(0, location);
		boolean deleteSucceed = false;
		int length = content.length();
		if (content != null && length > 0&& content.charAt(length - 1) == ']') {
			int startPos = content.lastIndexOf('[');
			int endPos = content.lastIndexOf(']') + 1;
			if (endPos > startPos) {
				// Only the last ImageSpan found in the token range is checked. It must end exactly
				// at the closing bracket before the token and its span are removed.
				ImageSpan spans[] = editable.getSpans(startPos, endPos,ImageSpan.class);
				if (spans != null && spans.length > 0
						&& editable.getSpanEnd(spans[spans.length - 1]) == endPos) {
					// 置空
					editable.delete(startPos, endPos);
					editable.removeSpan(spans[spans.length - 1]);
					deleteSucceed = true;
				}
			}
		}
		if (!deleteSucceed && content != null && content.length() > 0) {
			Editable editable1 = mEditText.getText();
			// length is the cursor position, so this removes the one character just before the
			// cursor.
			editable1.delete(length - 1, length);
		}
	}
	 //首次布局后隐藏表情盘
	private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @TargetApi(16)
        @SuppressWarnings("deprecation")
        public void onGlobalLayout() {
        	// Runs once, after the first layout, then unregisters itself. API 16 renamed the
        	// removal method, so both forms are kept.
        	MessageChatActivity.this.mExpressionView.setVisibility(View.GONE);
        	if (Build.VERSION.SDK_INT >= 16) {  
        		MessageChatActivity.this.mExpressionView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
	        } else { 
	        	MessageChatActivity.this.mExpressionView.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
	        }  
        }
    };

    

	@Override
	protected void onPause() {
		super.onPause();
		// The page name passed to onPageEnd must match the one passed to onPageStart in onResume,
		// so the analytics pair up.
		MobclickAgent.onPageEnd("私信页");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("私信页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onName(String name) {
		if(name.equals(strings[0])){
			// The popup closes and the toast shows before the request is sent. The list is emptied
			// only when DM_DELETE_ALL_SUCCEED arrives.
			mPopupWindow.dismiss();
			Toast.makeText( this, "数据已经清空了", Toast.LENGTH_SHORT).show();
			RequestImplements.getInstance().deleteAllMessage(mUserId, new Request(this,new RequestResponse() {
				
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject json=new JSONObject(result);
						JSONObject meta=json.optJSONObject("meta");
						Message msg=handler.obtainMessage();
						// A code other than 200, or a reply that cannot be parsed, reports a
						// failure.
						if(meta.optInt("code")==200){
							msg.what=MessageChatActivity.DM_DELETE_ALL_SUCCEED;
						}else{
							msg.what=MessageChatActivity.DM_DELETE_FAILED;
						}
						handler.sendMessage(msg);
					} catch (Exception e2) {
						handler.sendEmptyMessage(MessageChatActivity.DM_DELETE_FAILED);
					}
					
				}
				
				@Override
				public void onSocketTimeout() {
					Message msg=handler.obtainMessage();
					msg.what=MessageChatActivity.DM_DELETE_FAILED;
					handler.sendMessage(msg);
				}
				
				@Override
				public void onError() {
					Message msg=handler.obtainMessage();
					msg.what=MessageChatActivity.DM_DELETE_FAILED;
					handler.sendMessage(msg);
				}
			}));
		}
	}
	
}
