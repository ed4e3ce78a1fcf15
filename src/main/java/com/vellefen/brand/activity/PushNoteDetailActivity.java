/*
 * Shows a single note opened from a pushed link: it reads the note id from the launching Intent's
 * data URI, fetches the note, and fills a list whose header holds the photo, tags, author, likes
 * and sticker and whose rows hold comments. mNote stays null until the fetch parses, so most
 * handlers check it before acting. Likes and comments are applied to mNote and the views at once,
 * while the matching requests run without waiting for the result. A successful comment post calls
 * loadNoteInfo again, which rebuilds the header and rows from the server's copy. The bottom option
 * bar, comment input and emoji panel swap visibility, and back presses unwind them one step at a
 * time.
 */
package com.vellefen.brand.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.DeleteNoteListener;
import com.vellefen.brand.ExpressionViewClickListener;
import com.vellefen.brand.LikerAvatarClickListener;
import com.vellefen.brand.R;
import com.vellefen.brand.ShareResultListener;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.TextClickListener;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.Comment;
import com.vellefen.brand.bean.DragModel;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.util.MoreActionUtil;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.BrandMoreDialog;
import com.vellefen.brand.view.ExpressionView;
import com.vellefen.brand.view.ImageWithTagRelativeLayout;
import com.vellefen.brand.view.LikeAnimation;
import com.vellefen.brand.view.LikerAvatarLayout;
import com.vellefen.brand.view.YesOrNoDialog;
import com.vellefen.volley.VolleyManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送来的Note详情
 *
 */
public class PushNoteDetailActivity extends BaseGestureActivity implements
        View.OnClickListener, TextClickListener, ExpressionViewClickListener,
        ImageWithTagRelativeLayout.CallBack, LikerAvatarClickListener, AbsListView.OnScrollListener,
        ShareResultListener, DeleteNoteListener {
    /**
     * Read from the "note_id" query parameter in initData and passed to every note request; stays
     * null when the Intent carries no data URI.
     */
    private String mNoteId;
    /**
     * User id the next comment replies to; the comment button sets it to the note author and a
     * tapped comment row sets it to that commenter.
     */
    private String mReplyId = "0";
    private String mReplyName = "";
    /**
     * Label above the comment rows that appears once the list is scrolled past the header;
     * onScroll swaps it with mHeadCommentLabel.
     */
    private TextView mCommentLabel;
    private TextView mHeadCommentLabel;

    private ImageView mEmojiIcon;
    private ImageView mLikeBtn, mCommentBtn, mMoreBtn, mAvatar;
    private RelativeLayout mInputCommentLayout;

    private TextView mName, mLocation, mTime, mDescription, mPasterName;

    private Button mSendBtn;
    private ExpressionView mEmojiLayout;
    private EditText mInput;

    /**
     * Null until loadNoteInfo succeeds; replaced by a new parsed Note on every reload.
     */
    private Note mNote;
    private ListView mListView;

    private NoteDetailAdapter mAdapter;

    private LinearLayout mCommentLayout, mHeadCommentLayout,
            mOptionContainerLayout, mPasterLayout;
    private LinearLayout mLikerLayout;

    private ImageWithTagRelativeLayout mImage;

    /**
     * Pending author avatar load, kept so a reload can cancel it before starting a new one.
     */
    private ImageLoader.ImageContainer mAvatarTag;

    private ImageView mLikeIcon;

    private LikerAvatarLayout mLikerAvatarLayout;
    private BrandMoreDialog mMoreDialog;

    /**
     * Static handler on the main looper; network callbacks post their view work through it.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Order matters: initData sets mNoteId before loadNoteInfo sends it, and initView must create
     * the views and mAdapter before the loaded note is written into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_detail_fragment_layout);
        initData();
        initView();
        initMoreDialog();
        loadNoteInfo();
    }

    /**
     * The note id comes only from the data URI; without one mNoteId stays null and the request is
     * still sent.
     */
    private void initData() {
        if (getIntent() != null && getIntent().getData() != null) {
            mNoteId = getIntent().getData().getQueryParameter("note_id");
            // The "notify" extra records an analytics event when the screen is opened from a
            // notification.
            boolean notify = getIntent().getBooleanExtra("notify", false);
            if (notify)
                MobclickAgent.onEvent(VellefenPlusApplication.mContext, "ERecieveRemoteNotification");
        }
    }

    /**
     * Fetches the note and hands it to stuffNoteContainer, and is called again after each
     * successful comment post so the list shows the server's copy.
     */
    private void loadNoteInfo() {
        RequestResponse response = new RequestResponse() {

            // Parsing happens in the callback, and only the view update is posted to the
            // main-looper handler so it runs on the main thread.
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The note body sits under the "response" key of the reply.
                    jsonObject = jsonObject.optJSONObject("response");
                    mNote = new Note(jsonObject);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            stuffNoteContainer(mNote);
                        }
                    });
                } catch (JSONException e) {
                    // A malformed reply shows the same failure toast as a timeout or error, and
                    // the views keep what they showed before.
                    e.printStackTrace();
                    showLoadFailed();
                }
            }

            @Override
            public void onSocketTimeout() {
                showLoadFailed();
            }

            @Override
            public void onError() {
                showLoadFailed();
            }
        };
        RequestImplements.getInstance().getNoteDetail(mNoteId,
                new Request(this, response));
    }

    /**
     * Posted through the main handler so the toast can be raised from any callback thread.
     */
    private void showLoadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PushNoteDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds the bottom bar, comment input, emoji panel and list, then attaches the header and
     * footer before setting the adapter, the order that older platform versions require for header
     * and footer views.
     */
    private void initView() {
        findViewById(R.id.note_detail_activity_title_layout)
                .setVisibility(View.VISIBLE);
        mCommentLabel = (TextView) findViewById(R.id.note_detail_activity_all_comment_label);
        mCommentLayout = (LinearLayout) findViewById(R.id.note_detail_activity_all_comment_layout);

        mOptionContainerLayout = (LinearLayout) findViewById(R.id.note_detail_activity_bottom_option_layout);

        mLikeBtn = (ImageView) findViewById(R.id.note_detail_head_option_like);
        mLikeBtn.setOnClickListener(this);
        mCommentBtn = (ImageView) findViewById(R.id.note_detail_head_option_comment);
        mCommentBtn.setOnClickListener(this);
        mMoreBtn = (ImageView) findViewById(R.id.note_detail_head_option_more);
        mMoreBtn.setOnClickListener(this);

        mInputCommentLayout = (RelativeLayout) findViewById(R.id.note_detail_activity_comment_layout);

        mListView = (ListView) findViewById(R.id.note_detail_activity_listview);
        mListView.setOnScrollListener(this);

        mEmojiIcon = (ImageView) findViewById(R.id.note_detail_activity_comment_layout_expression_icon);
        mEmojiIcon.setOnClickListener(this);
        mInput = (EditText) findViewById(R.id.note_detail_activity_comment_layout_input);
        // Any focus change on the input, gained or lost, closes the emoji panel so it and the
        // keyboard are not open together.
        mInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mEmojiLayout != null
                        && mEmojiLayout.getVisibility() != View.GONE) {
                    mEmojiLayout.setVisibility(View.GONE);
                }
            }
        });
        mInput.setOnClickListener(this);
        mSendBtn = (Button) findViewById(R.id.note_detail_activity_comment_layout_send_btn);
        mSendBtn.setOnClickListener(this);

        mEmojiLayout = (ExpressionView) findViewById(R.id.note_detail_activity_expression_layout);
        mEmojiLayout.setExpressClickListener(this);
        mListView.addHeaderView(getHeadView());

        // The footer is a blank 44dp strip, so the list always ends with that much empty space
        // after the last comment.
        LinearLayout foot = new LinearLayout(this);
        View view = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                VellefenPlusApplication.screenWidth, Util.dpToPix(44));
        foot.addView(view, params);
        mListView.addFooterView(foot);

        mAdapter = new NoteDetailAdapter();
        mListView.setAdapter(mAdapter);
    }

    /**
     * Inflates the list header and stores its views in fields; the image is sized to screenWidth
     * by screenWidth, which stuffNoteContainer relies on when placing tags.
     */
    private View getHeadView() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.note_detail_head_layout, null);

        view.findViewById(R.id.note_detail_activity_option_layout)
                .setOnClickListener(this);

        mAvatar = (ImageView) view.findViewById(R.id.note_detail_activity_avatar);

        mName = (TextView) view.findViewById(R.id.note_detail_activity_name);
        mLocation = (TextView) view.findViewById(R.id.note_detail_activity_location);
        mTime = (TextView) view.findViewById(R.id.note_detail_activity_time);
        mImage = (ImageWithTagRelativeLayout) view
                .findViewById(R.id.note_detail_head_image);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImage
                .getLayoutParams();
        params.width = VellefenPlusApplication.screenWidth;
        params.height = VellefenPlusApplication.screenWidth;
        mImage.setLayoutParams(params);
        mImage.setCallBack(this);

        mDescription = (TextView) view
                .findViewById(R.id.note_detail_head_description);

        mPasterLayout = (LinearLayout) view
                .findViewById(R.id.note_detail_head_paster_layout);
        mPasterLayout.setOnClickListener(this);
        mPasterName = (TextView) view
                .findViewById(R.id.note_detail_head_paster_name);

        mHeadCommentLayout = (LinearLayout) view
                .findViewById(R.id.note_detail_head_comment_layout);
        mHeadCommentLabel = (TextView) view
                .findViewById(R.id.note_detail_head_comment_label);

        mLikeIcon = (ImageView) view.findViewById(R.id.note_detail_head_like_icon);

        mLikerLayout = (LinearLayout) view
                .findViewById(R.id.note_detail_head_likers_layout);
        mLikerAvatarLayout = (LikerAvatarLayout) view.findViewById(R.id.note_detail_head_likers_content);
        mLikerAvatarLayout.setLikerClickListener(this);
        return view;
    }


    /**
     * Does nothing before initMoreDialog has run.
     */
    public void showMoreDialog(Note note, View view) {
        if (mMoreDialog != null) {
            mMoreDialog.show(note, view);
        }
    }

    /**
     * Creates the share and manage dialog and maps each icon tag to an action; the dialog is
     * hidden after every tag, including any tag value not listed.
     */
    private void initMoreDialog() {
        mMoreDialog = new BrandMoreDialog(this);
        mMoreDialog.setOnIconClickListener(new BrandMoreDialog.OnIconClickListener() {
            @Override
            public void onClick(int tag, Note note, View view) {
                switch (tag) {
                    case BrandMoreDialog.SINA:
                        // A token counts as bound only if it is non-empty and not the literal text
                        // "null"; otherwise the user is sent to BindSharePlatformActivity instead
                        // of sharing.
                        if (!TextUtils.isEmpty(StaticCache.mCurrentAccount.getSinaAccessToken()) &&
                                !StaticCache.mCurrentAccount.getSinaAccessToken().equals("null")) {
                            MoreActionUtil.shareToSina(PushNoteDetailActivity.this, note,
                                    Util.viewToBitMap(view, Bitmap.Config.ARGB_8888), PushNoteDetailActivity.this, true);
                        } else {
                            Intent intent = new Intent(PushNoteDetailActivity.this, BindSharePlatformActivity.class);
                            startActivity(intent);
                        }
                        break;
                    // WEICAT and INSTAGRAM first check that the target app's package is installed
                    // and show a toast if not; their bitmaps use RGB_565 while SINA uses
                    // ARGB_8888.
                    case BrandMoreDialog.WEICAT:
                        if (Util.isAppInstalled("com.tencent.mm")) {
                            MoreActionUtil.shareToWeicat(PushNoteDetailActivity.this, note,
                                    Util.viewToBitMap(view, Bitmap.Config.RGB_565), PushNoteDetailActivity.this);
                        } else {
                            Toast.makeText(PushNoteDetailActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case BrandMoreDialog.QQZONE:
                        if (!TextUtils.isEmpty(StaticCache.mCurrentAccount.getQzoneToken()) &&
                                !StaticCache.mCurrentAccount.getQzoneToken().equals("null")) {
                            MoreActionUtil.shareToQzone(PushNoteDetailActivity.this, note, view, PushNoteDetailActivity.this);
                        } else {
                            Intent intent = new Intent(PushNoteDetailActivity.this, BindSharePlatformActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case BrandMoreDialog.INSTAGRAM:
                        if (Util.isAppInstalled("com.instagram.android")) {
                            MoreActionUtil.shareToInstagram(PushNoteDetailActivity.this,
                                    Util.viewToBitMap(view, Bitmap.Config.RGB_565), true);
                        } else {
                            Toast.makeText(PushNoteDetailActivity.this, "请先安装Instagran", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // DELETE passes this activity as the listener, so onDeleteClick(Note) runs
                    // when the deletion is confirmed.
                    case BrandMoreDialog.DELETE:
                        MoreActionUtil.deleteNote(PushNoteDetailActivity.this, note, PushNoteDetailActivity.this);
                        break;
                    case BrandMoreDialog.REPORT:
                        MoreActionUtil.reportNote(PushNoteDetailActivity.this, note);
                        break;
                }
                mMoreDialog.hidden();
            }
        });
    }

    /**
     * Writes a parsed note into the header and the comment adapter; a null note leaves every view
     * unchanged.
     */
    private void stuffNoteContainer(Note note) {
        if (note != null) {
            // Cancels the previous avatar load so a reload's older request cannot finish into
            // mAvatar after the new one.
            if (mAvatarTag != null) {
                mAvatarTag.cancelRequest();
            }
            note.setTextClickListener(this);
            mAvatarTag = VolleyManager.loadImage(Util.adapterNoteUrl(note.getAuthor().getAvatar(), 0), VolleyManager.getImageListener(mAvatar, 1));
            // Tag positions arrive as fractions of the image; both axes are scaled by screenWidth
            // because the image is square, so x 0.5 and y 0.25 on a 1080 pixel screen give point
            // 540, 270.
            ArrayList<DragModel> dragModels = (ArrayList<DragModel>) note.getDragModels();
            for (DragModel dragModel : dragModels) {
                dragModel.setPointX((int) (dragModel.getX() * VellefenPlusApplication.screenWidth));
                dragModel.setPointY((int) (dragModel.getY() * VellefenPlusApplication.screenWidth));
            }
            mImage.setDragModels(dragModels);
            mImage.stuffContainer(note.getPhotoUrl(),
                    VellefenPlusApplication.screenWidth,
                    VellefenPlusApplication.screenWidth);
            mImage.renderTags();

            mName.setText(note.getAuthor().getName());
            mTime.setText(Util.parseDate(note.getCreateTime(), true));

            mDescription.setText(note.getShowDescription());
            mDescription.setMovementMethod(LinkMovementMethod.getInstance());
            if (note.getSticker() != null
                    && !TextUtils.isEmpty(note.getSticker().getTitle())) {
                mPasterLayout.setVisibility(View.VISIBLE);
                mPasterName.setText(note.getSticker().getTitle());
            } else {
                mPasterLayout.setVisibility(View.GONE);
            }
            // The like icon follows isLike, and the likers row is shown only when the count is
            // above zero.
            if (note.isLike()) {
                mLikeBtn.setImageResource(R.drawable.timeline_button_icon_like_select);
            } else {
                mLikeBtn.setImageResource(R.drawable.right_bar_like_selector);
            }
            if (note.getLikerCount() > 0) {
                mLikerLayout.setVisibility(View.VISIBLE);
                mLikerAvatarLayout.stuffContainer(note.getLikerCount(), note.getLikers());
            } else {
                mLikerLayout.setVisibility(View.GONE);
            }
            // Location shows as "city,country" only when both tags are present; otherwise it is
            // hidden.
            if (note.getCity() != null && note.getCountry() != null) {
                mLocation.setVisibility(View.VISIBLE);
                mLocation.setText(note.getCity().getTag() + ","
                        + note.getCountry().getTag());
            } else {
                mLocation.setVisibility(View.GONE);
            }

            // Both comment labels get the count, but with zero comments only the header label is
            // hidden, and the floating label keeps its last text.
            if (note.getCommentCount() > 0) {
                mHeadCommentLayout.setVisibility(View.VISIBLE);
                mHeadCommentLabel.setText(String.valueOf(note
                        .getCommentCount()) + " 条评论");
                mCommentLabel.setText(String.valueOf(note.getCommentCount())
                        + " 条评论");
            } else {
                mHeadCommentLayout.setVisibility(View.GONE);
            }
            // The adapter copies the list, so later edits to mNote's comments must also go through
            // setData or the adapter's own list.
            mAdapter.setData(mNote.getComments());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the soft keyboard only when some view has focus and is attached to a window.
     */
    public void hiddenKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            IBinder token = view.getWindowToken();
            if (token != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(token, 2);
            }
        }
    }

    /**
     * The input is focused first so getCurrentFocus finds an attached view before the keyboard
     * request is made.
     */
    private void showKeyboard() {
        mInput.requestFocus();
        View view = getCurrentFocus();
        if (view != null) {
            IBinder token = view.getWindowToken();
            if (token != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }

    }

    /**
     * Empty input sends nothing; the reply prefix is added only to non-empty text.
     */
    private void sendComment() {
        if (mInput.getText().toString().length() > 0) {
            // For example, after tapping a comment by "user1", mReplyName is "@user1 \t", so
            // typing "hi" sends "@user1 \thi".
            final String replyContent = mReplyName + mInput.getText().toString();
            RequestResponse response = new RequestResponse() {
                // Counts down across timeouts, because each resend passes this same response
                // object back in.
                private int retries = 3;

                @Override
                public void onSuccess(String result) {
                    loadNoteInfo();
                }

                @Override
                public void onSocketTimeout() {
                    if (retries-- > 0)
                        RequestImplements.getInstance().publishComment(mNoteId, replyContent, mReplyId, new Request(PushNoteDetailActivity.this, this));
                }

                @Override
                public void onError() {
                }
            };


            // The comment is shown locally right away, before the server answers. onSuccess
            // reloads the note, and onSocketTimeout resends the same content with this same
            // response object, at most three times.
            RequestImplements.getInstance().publishComment(mNoteId, replyContent, mReplyId, new Request(this, response));

            // The local copy uses the current account's name, avatar and id, with the time in
            // whole seconds, to match how comments are timestamped when parsed.
            addNewComment(replyContent);
            if(mEmojiLayout != null && mEmojiLayout.getVisibility() != View.GONE){
                mEmojiLayout.setVisibility(View.GONE);
            }
            hiddenKeyboard();
            // Clears the text and reply target only after replyContent has been captured above, so
            // the request still carries what was typed.
            resetNewComment();
            // The header label is rebuilt from the look_all_comment string format with the new
            // count.
            mNote.setCommentCount(mNote.getCommentCount() + 1);
            if (mNote.getCommentCount() > 0) {
                mHeadCommentLayout.setVisibility(View.VISIBLE);
                String format = getResources().getString(R.string.look_all_comment);
                mHeadCommentLabel.setText(String.format(format, String.valueOf(mNote.getCommentCount())));
            } else {
                mHeadCommentLayout.setVisibility(View.GONE);
            }

            // Waits 333 ms so the list has the new row before scrolling; with the header at
            // position 0, three comments put the footer at position 4, which is size plus 1.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mNote.getComments() != null) {
                        mListView.smoothScrollToPosition(mNote.getComments().size() + 1);
                    }
                }
            }, 333);
        }
    }

    /**
     * Adds to mNote's comment list, then copies the whole list into the adapter, which keeps its
     * own separate copy.
     */
    private void addNewComment(String replyContent) {
        Comment comment = new Comment(StaticCache.mName, StaticCache.mAvatar,
                replyContent, System.currentTimeMillis() / 1000);
        comment.setUserId(StaticCache.mUserId);
        mNote.getComments().add(comment);
        mAdapter.setData(mNote.getComments());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Moving focus to the input's container lets the caller choose when showKeyboard refocuses the
     * input.
     */
    private void resetNewComment() {
        mInputCommentLayout.requestFocus();
        // Callers that set a reply target must call this first, since it blanks both reply fields.
        mReplyId = "";
        mReplyName = "";
        mInput.setHint(VellefenPlusApplication.mContext.getResources().getString(
                R.string.add_comment));
        mInput.setText("");
    }

    /**
     * Returns "[name]", covered by a 20dp image span when a drawable named iconName exists in the
     * app package; when the lookup gives 0 the bracketed text is returned plain.
     */
    private SpannableStringBuilder appendEmoji(String name, String iconName) {
        String formatName = "[" + name + "]";
        SpannableStringBuilder nameBuilder = new SpannableStringBuilder(
                formatName);
        int nameRes = getResources().getIdentifier(iconName, "drawable",
                "com.vellefen.brand");

        if (nameRes != 0) {
            Drawable mDrawable = getResources().getDrawable(nameRes);
            mDrawable.setBounds(0, 0, Util.dpToPix(20), Util.dpToPix(20));
            ImageSpan imageSpan = new ImageSpan(mDrawable,
                    ImageSpan.ALIGN_BOTTOM);
            nameBuilder.setSpan(imageSpan, 0, formatName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return nameBuilder;
    }

    /**
     * Handles the emoji panel's delete key by acting on the text before the cursor.
     */
    private void removeEmoji() {
        Editable text = mInput.getText();
        // Only text before the selection start is examined, so a cursor at position 0 leaves the
        // text unchanged.
        int position = mInput.getSelectionStart();
        String content = text.toString().substring(0, position);

        int len = content.length();
        boolean result = false;
        if (content != null && len > 0
                && content.charAt(len - 1) == ']') {

            // If the text before the cursor ends in ']' and an ImageSpan of the last "[...]"
            // token ends at it, the whole token is removed in one step. Otherwise only the single
            // character before the cursor is deleted. For example, "hi[smile]" with a span becomes
            // "hi", while "a]" becomes "a".
            int keyWordStart = content.lastIndexOf('[');
            int keyWordEnd = content.lastIndexOf(']') + 1;
            if (keyWordEnd > keyWordStart) {
                ImageSpan[] spans = text.getSpans(keyWordStart, keyWordEnd,
                        ImageSpan.class);

                if (spans != null && spans.length > 0
                        && text.getSpanEnd(spans[spans.length - 1]) == keyWordEnd) {
                    text.delete(keyWordStart, keyWordEnd);
                    text.removeSpan(spans[spans.length - 1]);

                    result = true;
                }
            }
        }

        // Fallback for plain text and for brackets with no matching span.
        if (!result) {
            if (content != null && content.length() > 0) {
                mInput.getText().delete(len - 1, len);

            }
        }
    }

    /**
     * Opens the tag's brand page; tags whose type is 23 are opened with TAG_TIMELINE and every
     * other type with TAG_TIMELINE_HIDE.
     */
    @Override
    public void onTagClick(DragModel dragModel) {
        Intent intent = new Intent(this, TagBrandActivity.class);
        if (dragModel.getTag_type() == 23) {
            intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE);
        } else {
            intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE_HIDE);
        }
        intent.putExtra("Tag", dragModel);
        startActivity(intent);
    }

    @Override
    public void onImageClick(String url) {
    }

    /**
     * A double tap on the image only ever adds a like, never removes one; the heart animation
     * plays whether or not a like was added.
     */
    @Override
    public void onDoubleClick() {
        if (mNote != null) {
            if (!mNote.isLike()) {
                // The request has no response handler, so the local like stays even if the server
                // call fails.
                RequestImplements.getInstance().toLikeNote(mNoteId,
                        "like",
                        new Request(this, null));
                mNote.addLiker();
                mLikerAvatarLayout.stuffContainer(mNote.getLikerCount(), mNote.getLikers());
                if (mNote.isLike()) {
                    mLikeBtn.setImageResource(R.drawable.timeline_button_icon_like_select);
                } else {
                    mLikeBtn.setImageResource(R.drawable.right_bar_like_selector);
                }
                if (mNote.getLikerCount() > 0) {
                    mLikerLayout.setVisibility(View.VISIBLE);
                } else {
                    mLikerLayout.setVisibility(View.GONE);
                }
            }
            new LikeAnimation().startAnimation(mLikeIcon);
        }
    }

    /**
     * Closes the emoji panel and brings the keyboard back on the input.
     */
    @Override
    public void onKeyboardClick() {
        mEmojiLayout.setVisibility(View.GONE);
        showKeyboard();
    }

    @Override
    public void onDeleteClick() {
        removeEmoji();
    }

    /**
     * Inserts the emoji at the cursor, or appends it when the cursor is at the end of the text.
     */
    @Override
    public void onEmojiClick(String name, String iconName) {
        Editable editable = mInput.getText();
        int location = mInput.getSelectionStart();
        if (location != mInput.getText().toString().length()) {
            editable.insert(location, appendEmoji(name, iconName));
        } else {
            editable.append(appendEmoji(name, iconName));
        }
    }

    /**
     * Same insert-or-append rule as onEmojiClick, for plain text from the panel.
     */
    @Override
    public void onTxtClick(String txt) {
        Editable editable = mInput.getText();
        int location = mInput.getSelectionStart();
        if (location != mInput.getText().toString().length()) {
            editable.insert(location, txt);
        } else {
            editable.append(txt);
        }
    }

    /**
     * Handles taps on links in descriptions and comments; text starting with "http" opens
     * WebviewActivity, anything else is a user name.
     */
    @Override
    public void onName(String name) {
        if (name.startsWith("http")) {
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("url", name);
            startActivity(intent);
        } else {
            // A leading "@" is dropped, so "@abc" opens the profile of "abc".
            if (name.startsWith("@")) {
                name = name.substring(1);
            }
            Intent intent = new Intent(this, ProfileBrandActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("user_name", name);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Routes taps on the header, bottom bar, input, emoji icon and send button by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.note_detail_head_option_like: // 喜欢
            {
                // Toggles the like locally first, then sends "like" or "unlike" with no response
                // handler, and redraws the likers from mNote.
                if (mNote != null && mLikerAvatarLayout != null) {
                    if (mNote.isLike()) {
                        mNote.removeLiker();
                        RequestImplements.getInstance().toLikeNote(mNoteId,
                                "unlike",
                                new Request(this, null));
                    } else {
                        mNote.addLiker();
                        RequestImplements.getInstance().toLikeNote(mNoteId,
                                "like",
                                new Request(this, null));
                    }
                    mLikerAvatarLayout.stuffContainer(mNote.getLikerCount(), mNote.getLikers());
                    if (mNote.isLike()) {
                        mLikeBtn.setImageResource(R.drawable.timeline_button_icon_like_select);
                    } else {
                        mLikeBtn.setImageResource(R.drawable.right_bar_like_selector);
                    }
                    if (mNote.getLikerCount() > 0) {
                        mLikerLayout.setVisibility(View.VISIBLE);
                    } else {
                        mLikerLayout.setVisibility(View.GONE);
                    }
                }
            }
            break;
            // Hides the bottom bar to make room for the input; back brings it again through
            // onBackPressed.
            case R.id.note_detail_head_option_comment: // 评论
            {
                if (mNote != null && mNote.getAuthor() != null) {
                    mOptionContainerLayout.setVisibility(View.GONE);
                    resetNewComment();
                    // Set after resetNewComment, which would otherwise blank it.
                    mReplyId = mNote.getAuthor().getUserId();
                    mReplyName = "";
                    mInput.setHint("");
                    showKeyboard();
                }
            }
            break;
            case R.id.note_detail_head_option_more: // 更多
            {
                if (mNote != null && mImage != null) {
                    showMoreDialog(mNote, mImage);
                }
            }
            break;
            // Tapping the input closes the emoji panel, since the keyboard comes up instead.
            case R.id.note_detail_activity_comment_layout_input:
                if(mEmojiLayout.getVisibility() != View.GONE){
                    mEmojiLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.note_detail_activity_option_layout: {
                if (mNote != null && mNote.getAuthor() != null) {
                    Intent intent = new Intent(this, ProfileBrandActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", mNote.getAuthor().getUserId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
            break;
            // Hides the keyboard at once and shows the emoji panel 111 ms later.
            case R.id.note_detail_activity_comment_layout_expression_icon: {
                hiddenKeyboard();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mEmojiLayout.getVisibility() != View.VISIBLE) {
                            mEmojiLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, 111);
            }
            break;
            case R.id.note_detail_head_paster_layout: {
                if (mNote != null && mNote.getSticker() != null) {
                    Intent intent = new Intent(this, StickerNotesActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("sticker", mNote.getSticker());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
            break;
            // Sending before the note has loaded is ignored, since sendComment updates mNote.
            case R.id.note_detail_activity_comment_layout_send_btn: {
                if(mNote != null)
                    sendComment();
            }
            break;
        }
    }

    @Override
    public void onLikerAvatarClick(String userId) {
        Intent intent = new Intent(PushNoteDetailActivity.this, ProfileBrandActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Opens the full liker list for this note as a LIKER type UserListActivity.
     */
    @Override
    public void onMoereBtnClick() {
        if (mNote != null && mNote.getAuthor() != null) {
            Intent intent = new Intent(this, UserListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", UserListActivity.LIKER);
            bundle.putString("note_id", mNote.getNoteId());
            bundle.putString("user_id", mNote.getAuthor().getUserId());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * True only when the emoji panel exists and is VISIBLE; INVISIBLE or GONE both count as
     * hidden.
     */
    public boolean expressionIsVisiable() {
        return mEmojiLayout != null && mEmojiLayout.getVisibility() == View.VISIBLE;
    }

    public void hiddenExpressionView() {
        if (mEmojiLayout != null) {
            mEmojiLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the bottom option bar exists and is VISIBLE.
     */
    public boolean optionLayoutIsVisiable() {
        boolean result = false;
        if (mOptionContainerLayout != null) {
            if (mOptionContainerLayout.getVisibility() == View.VISIBLE) {
                result = true;
            }
        }

        return result;
    }

    public void showOptionLayout() {
        if (mOptionContainerLayout != null) {
            mOptionContainerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Swaps the two comment labels by scroll position, only once the note is loaded and has
     * comments.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (mNote != null && mNote.getCommentCount() > 0
                && mCommentLayout != null && mHeadCommentLayout != null) {
            // Position 0 is the header; while its bottom is still more than 30dp below the top of
            // the list, its own label shows and the floating one hides.
            if (firstVisibleItem == 0) {
                View v = view.getChildAt(0);
                if (v.getBottom() > Util.dpToPix(30)) {
                    mCommentLayout.setVisibility(View.INVISIBLE);
                    mHeadCommentLayout.setVisibility(View.VISIBLE);
                } else {
                    mCommentLayout.setVisibility(View.VISIBLE);
                    mHeadCommentLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                mHeadCommentLayout.setVisibility(View.INVISIBLE);
                mCommentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps share type 1 to 4 to a success message; any other type shows a toast with no text.
     */
    @Override
    public void onSuccess(int type) {
        String infoString = "";
        switch (type) {
            case 1:
                infoString = "新浪微博分享成功";
                break;
            case 2:
                infoString = "微信分享成功";
                break;
            case 3:
                infoString = "朋友圈分享成功";
                break;
            case 4:
                infoString = "QQ空间分享成功";
                break;
        }
        Toast.makeText(this, infoString, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same type mapping as onSuccess, for failures; the info argument is not shown.
     */
    @Override
    public void onFailed(int type, String info) {
        String infoString = "";
        switch (type) {
            case 1:
                infoString = "新浪微博分享失败";
                break;
            case 2:
                infoString = "微信分享失败";
                break;
            case 3:
                infoString = "朋友圈分享失败";
                break;
            case 4:
                infoString = "QQ空间分享失败";
                break;
        }
        Toast.makeText(this, infoString, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the delete with no response handler, then goes through onBackPressed rather than
     * finishing directly.
     */
    @Override
    public void onDeleteClick(Note note) {
        RequestImplements.getInstance().deleteNote(note.getNoteId(), new Request(this, null));
        onBackPressed();
    }

    @Override
    public void onCancelClick() {

    }

    /**
     * Back unwinds step by step: first it closes the emoji panel, then it brings back a hidden
     * option bar, and only when both are in their normal state does it leave, with no transition
     * animation.
     */
    @Override
    public void onBackPressed() {

        if (expressionIsVisiable()) {
            hiddenExpressionView();
        } else if (!optionLayoutIsVisiable()) {
            showOptionLayout();
        } else {
            super.onBackPressed();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Feeds the comment rows; position 0 of the ListView is the header, so adapter position n is
     * list position n plus 1.
     */
    private class NoteDetailAdapter extends BaseAdapter {

        private List<Comment> comments = new ArrayList<Comment>();

        public NoteDetailAdapter() {
        }

        /**
         * Copies into the adapter's own list; a null list leaves the current rows in place.
         */
        public void setData(List<Comment> comments) {
            if (comments != null) {
                this.comments.clear();
                this.comments.addAll(comments);
            }
        }

        @Override
        public int getCount() {
            return comments != null ? comments.size() : 0;
        }

        /**
         * Returns the position rather than a Comment; rows read from the comments list directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        /**
         * Reuses a row's ViewHolder, fills it from the comment at this position, and wires avatar,
         * tap and long-press handlers for that comment.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PushNoteDetailActivity.this).inflate(R.layout.note_detail_list_item, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.note_detail_list_item_avatar);
                holder.name = (TextView) convertView.findViewById(R.id.note_detail_list_item_name);
                holder.content = (TextView) convertView.findViewById(R.id.note_detail_list_item_content);
                holder.time = (TextView) convertView.findViewById(R.id.note_detail_list_item_time);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position < comments.size()) {
                final Comment comment = comments.get(position);
                comment.setTextClickListener(PushNoteDetailActivity.this);
                // A reused row cancels its previous avatar load so an old image cannot land on the
                // new comment.
                if (holder.tag != null) {
                    holder.tag.cancelRequest();
                }
                holder.tag = VolleyManager.loadImage(Util.adapterNoteUrl(comment.getAvatar(), 0), VolleyManager.getImageListener(holder.avatar, 1));
                holder.name.setText(comment.getName());
                holder.content.setMovementMethod(LinkMovementMethod.getInstance());
                holder.content.setText(comment.getContent());
                holder.time.setText(Util.parseDate(comment.getCreateTime(), true));
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PushNoteDetailActivity.this, ProfileBrandActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", comment.getUserId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                // Tapping a row sets up a reply to that comment's author, shows the "@name" prefix
                // as the input hint and opens the keyboard.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        resetNewComment();
                        mReplyId = comment.getUserId();
                        mReplyName = "@" + comment.getName() + " \t";
                        mInput.setHint(mReplyName);
                        showKeyboard();
                    }
                });

                // only the comment's author or the note's author may delete it
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The long press is consumed with true whether or not the dialog is shown.
                        if (StaticCache.mUserId.equals(comment.getUserId()) ||
                                StaticCache.mUserId.equals(mNote.getAuthor().getUserId())) {
                            final YesOrNoDialog dialog = new YesOrNoDialog(PushNoteDetailActivity.this, "", VellefenPlusApplication.mContext.getString(R.string.delete_comment),
                                    VellefenPlusApplication.mContext.getString(R.string.yes),
                                    VellefenPlusApplication.mContext.getString(R.string.no),
                                    2);
                            dialog.setYesOrNoListener(new YesOrNoDialog.YesOrNoListener() {
                                @Override
                                public void onYesListener() {
                                    // The row is removed by its position from both mNote's list
                                    // and the adapter's copy, since setData made them separate
                                    // lists.
                                    mNote.getComments().remove(position);
                                    comments.remove(position);
                                    notifyDataSetChanged();
                                    dialog.dismiss();
                                    // The delete request is sent after the row is already gone,
                                    // and the count is lowered locally without waiting for the
                                    // server.
                                    RequestImplements.getInstance().deleteComment(comment.getId(), new Request(PushNoteDetailActivity.this));
                                    mNote.setCommentCount(mNote.getCommentCount() - 1);
                                    if (mNote.getCommentCount() > 0) {
                                        mHeadCommentLayout.setVisibility(View.VISIBLE);
                                        String format = getResources().getString(R.string.look_all_comment);
                                        mHeadCommentLabel.setText(String.format(format, String.valueOf(mNote.getCommentCount())));
                                    } else {
                                        mHeadCommentLayout.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onNoListener() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                        return true;
                    }
                });
            }

            return convertView;
        }

        /**
         * Caches a row's views and its pending avatar request.
         */
        private class ViewHolder {
            ImageView avatar;
            TextView name;
            TextView content;
            TextView time;
            /**
             * Pending avatar load for this row, cancelled when the row is reused.
             */
            ImageLoader.ImageContainer tag;
        }
    }
}
