/*
 * Lets the user write text for a photo, add emoji and text snippets, pick share platforms and send
 * the note. On send, the content and the chosen platforms are stored in the SendNote singleton.
 * Then either the activity broadcasts and finishes so another part publishes, or it publishes
 * itself. Publishing itself means uploading the photo, then sending the note with the returned id
 * and URL, then sharing to each chosen platform in turn. Network callbacks post their follow-up
 * work through the static main-looper handler. PublishShareListener counts down SendNote's share
 * list until it empties, then marks the note finished and resets SendNote.
 */
package com.vellefen.brand.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.ExpressionViewClickListener;
import com.vellefen.brand.R;
import com.vellefen.brand.SendNote;
import com.vellefen.brand.ShareResultListener;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.api.RequestUploadResponse;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.bean.BindInfo;
import com.vellefen.brand.db.DBManager;
import com.vellefen.brand.util.MoreActionUtil;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.EditNoteShareIconView;
import com.vellefen.brand.view.ExpressionView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EditNoteActivity extends BaseActivity implements View.OnClickListener, EditNoteShareIconView.ToBindClickListener,ExpressionViewClickListener{

    /**
     * Every bind activity started from onToBind uses this code, and onActivityResult matches on it
     * to rebuild the share icons.
     */
    private static final int BIND_REQUEST_CODE=1; //绑定分享
    /**
     * Static and bound to the main looper, so callbacks on any thread can post UI work, such as
     * toasts or the next step of publishing.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private ImageView mBackBtn;
    private TextView mSendBtn;
    private ImageView mImageView;
    private EditText mInput;
    private ImageView mEmojiBtn;
    private ExpressionView mEmojiLayout;
    private EditNoteShareIconView mShareIconContainer;

    /**
     * The note being composed; onClick writes the text and chosen platforms into it before
     * publishing.
     */
    private SendNote mSendNote = SendNote.getInstance();
    /**
     * Read from the "is_immediate_send" extra; this flag or SendNote's own flag makes the send
     * button publish from this screen.
     */
    private boolean isImmediateSend = false;

    /**
     * Stays null when the intent has no extras, and is "" when the key is missing; the
     * TextUtils.isEmpty check covers both.
     */
    private String mPhotoPath;

    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The icons are rebuilt for any result code, so a token saved by a bind screen shows even
        // if the user backs out.
        if (requestCode == BIND_REQUEST_CODE)
        {
            stuffShareIconContainer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_note_activity_layout);
        initView();
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            mPhotoPath = extras.getString("photo_path","");
            isImmediateSend = extras.getBoolean("is_immediate_send",false);
        }
        if(!TextUtils.isEmpty(mPhotoPath)){
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Only a preview is needed, so the photo is decoded downsampled rather than at full
            // size.
            opt.inSampleSize = 3;
            Bitmap bitmap = BitmapFactory.decodeFile(mPhotoPath,opt);
            mImageView.setImageBitmap(bitmap);
        }

        // Reports the analytics events 666 ms after creation; the runnable then drops any further
        // pending copies of itself from the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onError(EditNoteActivity.this,"E_COMPOSE_PAGE");
                MobclickAgent.onEvent(EditNoteActivity.this,"EFEdit");
                handler.removeCallbacks(this);
            }
        },666);
        // The second report is made only when SendNote itself carries the immediate-send flag, not
        // the intent extra.
        if(mSendNote.isImmediateSend()){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onError(EditNoteActivity.this,"EEditNotePage");
                    handler.removeCallbacks(this);
                }
            },1000);
        }
    }

    private void initView(){
        mBackBtn = (ImageView)findViewById(R.id.edit_note_activity_back_btn);
        mBackBtn.setOnClickListener(this);
        mSendBtn = (TextView)findViewById(R.id.edit_note_activity_send_btn);
        mSendBtn.setOnClickListener(this);
        mImageView = (ImageView)findViewById(R.id.edit_note_activity_layout_image);
        mInput = (EditText)findViewById(R.id.edit_note_activity_layout_input);
        mInput.setOnClickListener(this);
        mEmojiBtn = (ImageView)findViewById(R.id.edit_note_activity_layout_emoji_btn);
        mEmojiBtn.setOnClickListener(this);
        mEmojiLayout = (ExpressionView)findViewById(R.id.edit_note_activity_layout_emoji_view);
        mEmojiLayout.setExpressClickListener(this);
        mShareIconContainer = (EditNoteShareIconView)findViewById(R.id.edit_note_activity_layout_share_layout);
        mShareIconContainer.setToBindClickListener(this);
        // Filling the icons here means they are on screen before onCreate reads the extras.
        stuffShareIconContainer();
    }

    /**
     * Builds exactly two entries, type 1 for Sina and type 3 for the friends circle, and hands
     * them to the icon view; these type numbers are what shareNoteToPlatforms switches on. With an
     * account, the Sina entry carries its access token, its expiry and the remembered selection.
     * Without one, it gets an empty token and expiry 0.
     */
    private void stuffShareIconContainer(){
        List<BindInfo> shareList = new ArrayList<BindInfo>();
        Account account = StaticCache.mCurrentAccount;
        //如果account为空，重新取一次
        if (account == null)
        {
            // Falls back to the stored current account; StaticCache is reinitialised with whatever
            // the query returns, and the DB is closed afterwards.
            DBManager dbm = new DBManager(EditNoteActivity.this);
            account = dbm.queryCurrent();
            //重新刷一下缓存，保证是最新的
            StaticCache.init(account);
            dbm.close();
        }
        //如果还是空，只能赋值默认的状态
        if (account != null)
        {
            SharedPreferences sp = getSharedPreferences("pinco_cache_share_config",MODE_PRIVATE);
            // Defaults to true, so Sina is preselected until the send button first writes this
            // key.
            boolean isSinaShared = sp.getBoolean("pinco_cache_is_share_to_sina",true);
            BindInfo bindSina = new BindInfo("\u65b0\u6d6a\u5fae\u535a",account.getSinaAccessToken(),"",account.getSinaExpiresTime(),1);
            bindSina.setShared(isSinaShared);
            shareList.add(bindSina);
            // The friends-circle entry has no token and an expiry of -1 in both branches.
            BindInfo bindFriendsCircle = new BindInfo("\u5fae\u4fe1\u670b\u53cb\u5708","","",-1,3);
            shareList.add(bindFriendsCircle);
        }else
        {
            BindInfo bindSina = new BindInfo("\u65b0\u6d6a\u5fae\u535a","","",0,1);
            shareList.add(bindSina);
            BindInfo bindFriendsCircle = new BindInfo("\u5fae\u4fe1\u670b\u53cb\u5708","","",-1,3);
            shareList.add(bindFriendsCircle);
        }
        mShareIconContainer.stuffContainer(shareList);
    }

    /**
     * Hides the keyboard, schedules finish with RESULT_OK after 2888 ms whatever the upload's
     * outcome, and starts the upload. Its callbacks keep running after the screen closes, and they
     * show toasts through the activity context.
     */
    private void immediatePublishNote(){
        hiddenKeyboard();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EditNoteActivity.this.setResult(RESULT_OK);
                EditNoteActivity.this.finish();
                handler.removeCallbacks(this);
            }
        },2888);
        Toast.makeText(this,R.string.publish_note_publish,Toast.LENGTH_SHORT).show();
        uploadNote();
    }

    /**
     * 上传图片
     * 上传成功后发送信息即分享
     */
    private void uploadNote() {
        SendNote.getInstance().uploadPhoto(EditNoteActivity.this,new RequestUploadResponse() {
            @Override
            public void onSuccess(String result) {
                //上传图片成功
                try {
                    // Expects {"response":{"note_id":...,"photo_url":...}}. If "response" is
                    // absent or the JSON does not parse, nothing further happens: no send and no
                    // failure path.
                    JSONObject json = new JSONObject(result);
                    JSONObject response = json.optJSONObject("response");
                    if(response != null){
                        // optString gives "" for a missing key, so SendNote can get empty values
                        // here.
                        String noteId = response.optString("note_id");
                        SendNote.getInstance().setNoteId(noteId);
                        String photoUrl = response.optString("photo_url");
                        SendNote.getInstance().setPhotoUrl(photoUrl);

                        // The id and URL are stored before sendNote is posted, because the send
                        // and the later shares read them from SendNote.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                sendNote();
                                handler.removeCallbacks(this);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSocketTimeout() {
                //服务器连接超时
                publishFailed();
            }

            // Progress values are received but not shown.
            @Override
            public void onProgress(int progress) {
                //更新进度
            }

            @Override
            public void onError() {
                //上传失败
                publishFailed();
            }
        });
        // The draft is cleared as soon as the upload is started, before any callback arrives. A
        // failed upload or send saves it again.
        SendNote.getInstance().clearDraft();
    }

    /**
     * Saves the note as the draft again, which the home screen offers to send again or cancel,
     * and says that publishing failed.
     */
    private void publishFailed() {
        SendNote.getInstance().cacheSendNote();
        // The toast is posted to the main-thread handler, since this can be reached from a network
        // callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EditNoteActivity.this, R.string.publish_note_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 发送笔记，成功后分享到选择的平台
     */
    private void sendNote(){
        // Once the note is accepted, sharing is posted to the main thread. A timeout and an error
        // both go through publishFailed, which saves the draft again.
        SendNote.getInstance().sendNote(this,new RequestResponse() {
            @Override
            public void onSuccess(String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        shareNoteToPlatforms();
                    }
                });
            }

            @Override
            public void onSocketTimeout() {
                publishFailed();
            }

            @Override
            public void onError() {
                publishFailed();
            }
        });
    }

    /**
     * Starts one share per chosen platform without waiting for the previous one. Each share gets
     * its own PublishShareListener, and its result removes one entry from SendNote's list. Type 1
     * goes to Sina, 3 to the friends circle and 4 to QZone. With no platforms chosen, the finish
     * toast and reset run after 333 ms.
     */
    private void shareNoteToPlatforms(){
        CopyOnWriteArrayList<BindInfo> temp = SendNote.getInstance().getShareTypes();
        CopyOnWriteArrayList<BindInfo> shareTypes = new CopyOnWriteArrayList<BindInfo>();
        // The loop works on a copy, because listener callbacks remove entries from SendNote's own
        // list while shares are still being started.
        for (int i = 0; i < temp.size(); i++) {
            shareTypes.add(temp.get(i));
        }
        if(shareTypes!=null && shareTypes.size()>0){
            for (int i = 0,size = shareTypes.size();i<size;i++){
                BindInfo bind = shareTypes.get(i);
                switch(bind.getType()){
                    case 1:
                        // Sina gets the tags, sticker name, note id, photo URL, text and a bitmap
                        // built from the share file; the final true is passed to the share helper.
                        MoreActionUtil.shareToSina(this,
                                SendNote.getInstance().getPlusTagsWithoutAddress(),
                                SendNote.getInstance().getPasterName(),
                                SendNote.getInstance().getNoteId(),
                                SendNote.getInstance().getPhotoUrl(),
                                SendNote.getInstance().getContent(),
                                Util.getShareBitmap(SendNote.getInstance().getmShareFilePath()),
                                new PublishShareListener(),true);
                        break;
                    case 3:
                        //微信朋友圈分享
                        MoreActionUtil.shareMinePictureToFriendsCycle(Util.getShareBitmap(SendNote.getInstance().getmShareFilePath()), new PublishShareListener());
                        break;
                    case 4:
                        // QZone gets the share file path rather than a bitmap, together with the
                        // current user id.
                        MoreActionUtil.shareToQZoneUpload(this,
                                SendNote.getInstance().getmShareFilePath(),
                                "Pinco分享",
                                SendNote.getInstance().getContent(),
                                SendNote.getInstance().getNoteId(),
                                StaticCache.mUserId,
                                new PublishShareListener());
                        break;
                    default:
                        break;
                }
            }
        }else{
            // Matches the steps PublishShareListener runs once the last platform reports.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(EditNoteActivity.this,R.string.publish_note_finish,Toast.LENGTH_SHORT).show();
                    SendNote.getInstance().publishNoteFinish();
                    SendNote.getInstance().reset();
                }
            },333);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applying the exit animation here covers every way this screen closes, including the
        // delayed finish after publishing.
        overridePendingTransition(R.anim.activity_finish_enter_ani,R.anim.activity_finish_exit_ani);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.edit_note_activity_back_btn:
                finish();
                break;
            case R.id.edit_note_activity_send_btn:
                // Disabling the button stops a second tap from sending twice; nothing in this
                // class enables it again.
                v.setEnabled(false);
                mSendNote.setContent(mInput.getText().toString());
                // Stored first, because the preference loop below reads the list back from
                // mSendNote.
                mSendNote.setShareTypes(mShareIconContainer.getmSharePlatforms());
                //向SendNote中保存选择了的分享平台
                if (mSendNote.getShareTypes().size()>0)
                {
                    // Writes false for each non-Sina entry until a Sina entry writes true and
                    // stops the loop. For types [3, 1], false is written and then true, so true is
                    // stored. An empty list stores false.
                    for (int i=0;i<mSendNote.getShareTypes().size();i++)
                    {
                        //选择了分享到微博时缓存true，否则缓存false
                        BindInfo bindInfo = mSendNote.getShareTypes().get(i);
                        if (bindInfo.getType() == 1)
                        {
                            SharedPreferences sp = getSharedPreferences("pinco_cache_share_config",MODE_PRIVATE);
                            Editor editor = sp.edit();
                            editor.putBoolean("pinco_cache_is_share_to_sina",true).commit();
                            break;
                        }else
                        {
                            SharedPreferences sp = getSharedPreferences("pinco_cache_share_config",MODE_PRIVATE);
                            Editor editor = sp.edit();
                            editor.putBoolean("pinco_cache_is_share_to_sina",false).commit();
                        }
                    }
                }else
                {
                    SharedPreferences sp = getSharedPreferences("pinco_cache_share_config",MODE_PRIVATE);
                    Editor editor = sp.edit();
                    editor.putBoolean("pinco_cache_is_share_to_sina",false).commit();
                }
                // Either flag publishes from here. Otherwise a "pinco_publish_note_receiver_key"
                // broadcast hands publishing to its receiver, and the screen returns RESULT_OK at
                // once.
                if(isImmediateSend||mSendNote.isImmediateSend()){
                    if(mSendNote.isImmediateSend()){
                        MobclickAgent.onEvent(EditNoteActivity.this,"EEditNoteClickSendBtn");
                    }
                    immediatePublishNote();
                }else{
                    Intent intent = new Intent("pinco_publish_note_receiver_key");
                    sendBroadcast(intent);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.edit_note_activity_layout_input:
                // Tapping into the text field hides the emoji panel so it and the keyboard are not
                // both open.
                if(mEmojiLayout.getVisibility() != View.GONE){
                    mEmojiLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.edit_note_activity_layout_emoji_btn:
                hiddenKeyboard();
                // The 111 ms delay lets the keyboard close before the panel appears.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mEmojiLayout.setVisibility(View.VISIBLE);
                    }
                },111);
                break;
        }
    }

    @Override
    public void onToBind(int type) {
        // Only types 1 and 4 open a bind screen; any other type is ignored.
        switch (type){
            case 1:
                // When Util.isAppInstalled reports false for the Weibo package, binding opens
                // SinaSsoBindActivity with type 2. Otherwise it opens the web view with type 1.
                // Both return through BIND_REQUEST_CODE.
                if(!Util.isAppInstalled("com.sina.weibo")){
                    Intent intent = new Intent(this,SinaSsoBindActivity.class);
                    intent.putExtra("type",2);
                    startActivityForResult(intent,BIND_REQUEST_CODE);
                }else{
                    Intent intent = new Intent(this,AuthWebViewActivity.class);
                    intent.putExtra("type",1);
                    startActivityForResult(intent,BIND_REQUEST_CODE);
                }
                break;
            case 4:
                //跳到嵌入的activity里
                Intent intent = new Intent(this,AuthWebViewActivity.class);
                intent.putExtra("type",3);
                startActivityForResult(intent,BIND_REQUEST_CODE);
                break;
        }
    }

    private void hiddenKeyboard(){
        // With no focused view or no window token there is nothing to hide, so the call is
        // skipped.
        View view = getCurrentFocus();
        if(view != null){
            IBinder iBinder = view.getWindowToken();
            if(iBinder != null){
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(iBinder,InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void showKeyboard(){
        // Focus is requested first so getCurrentFocus returns the input field and the token check
        // passes.
        mInput.requestFocus();
        View view = getCurrentFocus();
        if(view != null){
            IBinder iBinder = view.getWindowToken();
            if(iBinder != null){
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mInput,InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Returns "[name]" with an ImageSpan over the whole bracketed text, so the field holds a text
     * token but shows the picture. For name "smile", the span covers chars 0..7. If no drawable
     * has that name, resId is 0 and plain text comes back.
     */
    private SpannableStringBuilder appendEmoji(String name,String drawableName){
        String emojiName = "["+name+"]";
        SpannableStringBuilder ssb = new SpannableStringBuilder(emojiName);
        int resId = getResources().getIdentifier(drawableName,"drawable","com.vellefen.brand");
        if(resId != 0){
            Drawable emojiDrawable = getResources().getDrawable(resId);
            // Fixed 20 dp square, so every emoji sits at the same size whatever the drawable's own
            // size.
            emojiDrawable.setBounds(0,0, Util.dpToPix(20),Util.dpToPix(20));
            ImageSpan is= new ImageSpan(emojiDrawable, ImageSpan.ALIGN_BOTTOM);
            ssb.setSpan(is, 0, emojiName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * Deletes one step back from the cursor. If the character before the cursor is ']' and an
     * image span from the last '[' ends at it, the whole bracketed emoji goes. For "hi[smile]"
     * with the cursor at 9, chars 2..9 are removed. Otherwise one character is deleted, and
     * nothing happens at position 0.
     */
    private void removeEmoji(){
        Editable edit = mInput.getText();
        int curPos = mInput.getSelectionStart();
        // Only the text before the cursor is examined, so emoji after the cursor are never
        // touched.
        String expression = edit.toString().substring(0, curPos);
        int currentPos = expression.length();
        boolean isDeleteImg = false;
        //判断是否是表情
        if (expression != null && currentPos > 0
                && expression.charAt(currentPos - 1) == ']') {
            int imgIndex = expression.lastIndexOf('[');
            // Because the last character is ']', endIndex equals currentPos. If there is no '[',
            // imgIndex is -1 and the span lookup starts from -1.
            int endIndex = expression.lastIndexOf(']') + 1;
            if (endIndex > imgIndex) {
                ImageSpan[] imgs = edit.getSpans(imgIndex, endIndex,
                        ImageSpan.class);
                if (imgs != null && imgs.length > 0
                        && edit.getSpanEnd(imgs[imgs.length - 1]) == endIndex) {
                    edit.delete(imgIndex, endIndex);
                    edit.removeSpan(imgs[imgs.length - 1]);
                    isDeleteImg = true;
                }
            }
        }

        // 删除文字
        if (!isDeleteImg && expression != null && expression.length() > 0) {
            // Reached for plain characters and for brackets with no matching span; removes only
            // the character before the cursor.
            mInput.getText().delete(currentPos - 1, currentPos);
        }
    }

    @Override
    public void onKeyboardClick() {
        // The keyboard button on the panel swaps the panel back for the soft keyboard.
        mEmojiLayout.setVisibility(View.GONE);
        showKeyboard();
    }

    @Override
    public void onDeleteClick() {
        removeEmoji();
    }

    @Override
    public void onEmojiClick(String name, String emoji) {
        Editable edit = mInput.getText();
        int curPos = mInput.getSelectionStart();
        // Inserts at the cursor unless it is at the end, where it appends. With "ab|cd" the emoji
        // goes between b and c.
        if(curPos != mInput.getText().toString().length()){
            edit.insert(curPos,appendEmoji(name,emoji));
        }else{
            edit.append(appendEmoji(name,emoji));
        }
    }

    @Override
    public void onTxtClick(String txt) {
        Editable edit = mInput.getText();
        int curPos = mInput.getSelectionStart();
        if (curPos != mInput.getText().toString().length()) {
            edit.insert(curPos, txt);
        } else {
            edit.append(txt);
        }
    }

    /**
     * Counts results rather than matching platforms: every success or failure removes the head of
     * SendNote's share list, whichever platform reported. When the list reaches zero, the finish
     * toast, publishNoteFinish and reset run. onSuccess runs them via the handler after 333 ms,
     * while onFailed runs them at once.
     */
    private class PublishShareListener implements ShareResultListener{

        @Override
        public void onSuccess(int requestType) {
            synchronized (this){
                // The size check keeps a late or extra callback from removing from an empty list.
                if(SendNote.getInstance().getShareTypes().size() > 0){
                    SendNote.getInstance().getShareTypes().remove(0);
                }
                if(SendNote.getInstance().getShareTypes().size() == 0){
                    //所有需要分享的平台都已处理完
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(EditNoteActivity.this,R.string.publish_note_finish,Toast.LENGTH_SHORT).show();
                            SendNote.getInstance().publishNoteFinish();
                            SendNote.getInstance().reset();
                        }
                    },333);
                }
            }
        }

        @Override
        public void onFailed(int requestType, String errorMsg) {
            synchronized (this){
                if(SendNote.getInstance().getShareTypes().size() > 0){
                    SendNote.getInstance().getShareTypes().remove(0);
                }
                // Same completion check as onSuccess, so a failed share still lets publishing
                // finish.
                if(SendNote.getInstance().getShareTypes().size() == 0){
                    //所有需要分享的平台都已处理完
                    Toast.makeText(EditNoteActivity.this,R.string.publish_note_finish,Toast.LENGTH_SHORT).show();
                    SendNote.getInstance().publishNoteFinish();
                    SendNote.getInstance().reset();
                }
            }
        }
    }
}
