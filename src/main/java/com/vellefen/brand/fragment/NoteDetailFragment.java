/*
 * Shows one note's detail page: a header with the author, a square tagged photo, description,
 * sticker, likers and comment count, then the note's comments as list rows, with a comment input
 * and emoji panel below. setArguments picks the note from NoteDetailUtil before any view exists.
 * onCreateView builds the views, fills them from that cached note, and then reloads the note by
 * id, refilling the page through the main-thread handler. Likes, new comments and deletions change
 * mNote and the views at once and send their requests alongside. Showing or hiding the emoji panel
 * calls setCanNext on the host, which must be a NoteDetailActivity.
 */
package com.vellefen.brand.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

import com.android.volley.toolbox.ImageLoader;
import com.vellefen.brand.ExpressionViewClickListener;
import com.vellefen.brand.LikerAvatarClickListener;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.TextClickListener;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.activity.NoteDetailActivity;
import com.vellefen.brand.activity.ProfileBrandActivity;
import com.vellefen.brand.activity.StickerNotesActivity;
import com.vellefen.brand.activity.TagBrandActivity;
import com.vellefen.brand.activity.UserListActivity;
import com.vellefen.brand.activity.WebviewActivity;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.Comment;
import com.vellefen.brand.bean.DragModel;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.util.NoteDetailUtil;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.ExpressionView;
import com.vellefen.brand.view.ImageWithTagRelativeLayout;
import com.vellefen.brand.view.LikeAnimation;
import com.vellefen.brand.view.LikerAvatarLayout;
import com.vellefen.brand.view.YesOrNoDialog;
import com.vellefen.volley.VolleyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callbacks of the header image, text spans, emoji panel, liker avatars and list
 * scrolling, so all of those events act on this fragment's shared note and view fields.
 */
public class NoteDetailFragment extends BaseFragment implements View.OnClickListener,
        TextClickListener, ExpressionViewClickListener,
        ImageWithTagRelativeLayout.CallBack, LikerAvatarClickListener, AbsListView.OnScrollListener {
    /**
     * Static handler on the main looper, shared by every instance; loadNoteInfo posts its view
     * refresh through it instead of touching views in the response callback, and the delayed entry
     * actions and post-send scroll are queued on it.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private ListView mListView;
    private View mFootView;
    private RelativeLayout mInputCommentLayout;
    private ExpressionView mEmojiLayout;
    private NoteDetailAdapter mAdapter;
    private ImageView mAvatar;
    private ImageWithTagRelativeLayout mImage;
    private TextView mName;
    private TextView mTime;
    private TextView mDescription;
    private TextView mLocation;
    private View mFootLoadingView, mFootBlankView;
    private ImageView mBlankLogo;
    private TextView mBlankDescribe, mAddFriend;
    private LinearLayout mPasterLayout;
    private TextView mPasterName;
    private LinearLayout mHeadCommentLayout;
    private TextView mHeadCommentLabel;
    private ImageView mLikeIcon;
    private LinearLayout mLikerLayout;
    private LikerAvatarLayout mLikerAvatarLayout;
    private EditText mInput;
    private ImageView mEmojiIcon;
    private Button mSendBtn;
    private String mReplyId = "0", mReplyName = "";
    /**
     * Copied from mNote in setArguments and used for every request; loadNoteInfo replaces mNote
     * but leaves this id as it is.
     */
    private String mNoteId;
    private ImageView mLikeBtn, mCommentBtn, mMoreBtn;
    private LinearLayout mOptionContainerLayout, mCommentLayout;
    private TextView mCommentLabel;
    /**
     * Starts as the cached note chosen in setArguments, is replaced by the parsed server copy in
     * loadNoteInfo, and is changed locally by likes and comments between reloads.
     */
    private Note mNote;
    /**
     * Pending avatar load for the header; it is cancelled before a new load so an earlier response
     * cannot land on the avatar after a refresh.
     */
    private ImageLoader.ImageContainer mAvatarTag;
    /**
     * Read from the "note_detail_into_type" argument, default 1; onCreateView acts only on 2 and
     * 3.
     */
    private int into_type = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("nihao1");
        View rootView = inflater.inflate(R.layout.note_detail_fragment_layout, null);
        // initView must run first because stuffNoteContainer writes into the header views and the
        // adapter it creates. Without a cached note mNoteId is also unset, so nothing is filled or
        // requested and the page stays empty.
        initView(rootView);
        if (mNote != null) {
            stuffNoteContainer(mNote);
            loadNoteInfo();
        }


        // Both cases run 666 ms later on the main handler. Type 2 hides the bottom option bar and
        // opens the keyboard on the input; type 3 scrolls to list position 1, the first comment
        // row after the header, placing it 30 dp above the list's top edge. Any other value does
        // nothing.
        switch (into_type) {
            case 2:
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mOptionContainerLayout.setVisibility(View.GONE);
                        showKeyboard();
                    }
                }, 666);
                break;

            case 3:
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mListView.smoothScrollToPositionFromTop(1, Util.dpToPix(-30));
                    }
                }, 666);
                break;

            default:
                break;
        }
        return rootView;
    }

    /**
     * Builds the first footer from the blank_tag_brand layout: its loading part is hidden for
     * good, and its blank part shows the no-comments text only while the note has no comments;
     * stuffNoteContainer toggles that again later. The logo and the send-photo button of that
     * layout are hidden. The check calls getComments().size() directly, so the note's list must
     * not be null.
     */
    private void initFoot() {
        mFootView = LayoutInflater.from(getActivity()).inflate(R.layout.blank_tag_brand, null);
        mFootLoadingView = (RelativeLayout) mFootView.findViewById(R.id.listview_foot_container);
        mFootLoadingView.setVisibility(View.GONE);
        mFootBlankView = (LinearLayout) mFootView.findViewById(R.id.blank_tag_brand_layout);
        if (mNote != null && mNote.getComments().size() > 0) {
            mFootBlankView.setVisibility(View.GONE);
        } else {
            mFootBlankView.setVisibility(View.VISIBLE);
        }
        mBlankLogo = (ImageView) mFootBlankView.findViewById(R.id.blank_logo);
        mBlankLogo.setVisibility(View.GONE);
        mBlankDescribe = (TextView) mFootBlankView.findViewById(R.id.blank_describe);
        mBlankDescribe.setText(R.string.commend_blank_string);
        LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) mBlankDescribe.getLayoutParams();// 取控件textView当前的布局参数
        // Adds 30 dp above and below the no-comments text, with no side margins.
        lps.setMargins(Util.dpToPix(0), Util.dpToPix(30), Util.dpToPix(0), Util.dpToPix(30));
        mBlankDescribe.setLayoutParams(lps);
        mAddFriend = (TextView) mFootBlankView.findViewById(R.id.send_photo);
        mAddFriend.setVisibility(View.GONE);
    }

    /**
     * Requests the note by mNoteId, parses the "response" object into a new Note, replaces mNote
     * and then posts stuffNoteContainer to the main handler. A JSON error is only printed and the
     * page keeps its old data; timeouts and errors are ignored. sendComment also calls this after
     * a successful publish, so the server's comment list replaces the locally added one.
     */
    private void loadNoteInfo() {
        RequestResponse response = new RequestResponse() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result).optJSONObject("response");
                    mNote = new Note(jsonObject);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            stuffNoteContainer(mNote);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSocketTimeout() {
            }

            @Override
            public void onError() {

            }
        };
        RequestImplements.getInstance().getNoteDetail(mNoteId, new Request(getActivity(), response));
    }

    /**
     * Chooses the note before any view is built: position -1 takes NoteDetailUtil's left note, 1
     * the right note, and anything else the current note, including a missing key (default 0) or a
     * null bundle. For example position 1 gives getRightNote. A null bundle leaves into_type at 1.
     */
    @Override
    public void setArguments(Bundle bundle) {
        System.out.println("nihao");
        super.setArguments(bundle);
        int current = 0;
        if (bundle != null) {
            current = bundle.getInt("position", 0);
            into_type = bundle.getInt("note_detail_into_type", 1);
        }
        if (current == -1) {
            mNote = NoteDetailUtil.getIntance().getLeftNote();
        } else if (current == 1) {
            mNote = NoteDetailUtil.getIntance().getRightNote();
        } else {
            mNote = NoteDetailUtil.getIntance().getCurrentNote();
        }
        // mNoteId is set only when a note was found, so a later loadNoteInfo would send a null id.
        if (mNote != null) {
            mNoteId = mNote.getNoteId();
        }
    }

    /**
     * Looks up the views and wires their listeners, then adds the header and both footers before
     * setAdapter, which older ListView versions require. List position 0 is the header, comment
     * rows follow, then the blank footer and the spacer.
     */
    private void initView(View rootView) {
        mCommentLabel = (TextView) rootView.findViewById(R.id.note_detail_activity_all_comment_label);
        mCommentLayout = (LinearLayout) rootView.findViewById(R.id.note_detail_activity_all_comment_layout);
        mOptionContainerLayout = (LinearLayout) rootView.findViewById(R.id.note_detail_activity_bottom_option_layout);
        mLikeBtn = (ImageView) rootView.findViewById(R.id.note_detail_head_option_like);
        mLikeBtn.setOnClickListener(this);
        mCommentBtn = (ImageView) rootView.findViewById(R.id.note_detail_head_option_comment);
        mCommentBtn.setOnClickListener(this);
        mMoreBtn = (ImageView) rootView.findViewById(R.id.note_detail_head_option_more);
        mMoreBtn.setOnClickListener(this);
        mInputCommentLayout = (RelativeLayout) rootView.findViewById(R.id.note_detail_activity_comment_layout);
        mListView = (ListView) rootView.findViewById(R.id.note_detail_activity_listview);
        mListView.setOnScrollListener(this);
        mEmojiIcon = (ImageView) rootView.findViewById(R.id.note_detail_activity_comment_layout_expression_icon);
        mEmojiIcon.setOnClickListener(this);
        mInput = (EditText) rootView.findViewById(R.id.note_detail_activity_comment_layout_input);
        // Any focus change on the input, gained or lost, closes an open emoji panel and lets the
        // host activity page again through setCanNext(true).
        mInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mEmojiLayout != null && mEmojiLayout.getVisibility() != View.GONE) {
                    mEmojiLayout.setVisibility(View.GONE);
                    ((NoteDetailActivity) getActivity()).setCanNext(true);
                }
            }
        });
        mInput.setOnClickListener(this);
        mSendBtn = (Button) rootView.findViewById(R.id.note_detail_activity_comment_layout_send_btn);
        mSendBtn.setOnClickListener(this);
        mEmojiLayout = (ExpressionView) rootView.findViewById(R.id.note_detail_activity_expression_layout);
        mEmojiLayout.setExpressClickListener(this);

        mListView.addHeaderView(getHeadView());
        initFoot();
        mListView.addFooterView(mFootView);
        // Second footer: an empty view a screen wide and 44 dp tall, adding fixed space below the
        // blank footer.
        LinearLayout foot = new LinearLayout(getActivity());
        View view = new View(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(VellefenPlusApplication.screenWidth, Util.dpToPix(44));
        foot.addView(view, params);
        mListView.addFooterView(foot);

        mAdapter = new NoteDetailAdapter();
        mListView.setAdapter(mAdapter);
    }

    /**
     * Inflates the list header and keeps its views in fields for stuffNoteContainer. The photo is
     * sized to a square of screenWidth by screenWidth, which the tag coordinates in
     * stuffNoteContainer depend on; its tag, double-tap and callbacks come back to this fragment.
     */
    private View getHeadView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.note_detail_head_layout, null);
        view.findViewById(R.id.note_detail_activity_option_layout).setOnClickListener(this);
        mAvatar = (ImageView) view.findViewById(R.id.note_detail_activity_avatar);
        mName = (TextView) view.findViewById(R.id.note_detail_activity_name);
        mLocation = (TextView) view.findViewById(R.id.note_detail_activity_location);
        mTime = (TextView) view.findViewById(R.id.note_detail_activity_time);
        mImage = (ImageWithTagRelativeLayout) view.findViewById(R.id.note_detail_head_image);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImage.getLayoutParams();
        params.width = VellefenPlusApplication.screenWidth;
        params.height = VellefenPlusApplication.screenWidth;
        mImage.setLayoutParams(params);
        mImage.setCallBack(this);
        mDescription = (TextView) view.findViewById(R.id.note_detail_head_description);
        mPasterLayout = (LinearLayout) view.findViewById(R.id.note_detail_head_paster_layout);
        mPasterLayout.setOnClickListener(this);
        mPasterName = (TextView) view.findViewById(R.id.note_detail_head_paster_name);
        mHeadCommentLayout = (LinearLayout) view.findViewById(R.id.note_detail_head_comment_layout);
        mHeadCommentLabel = (TextView) view.findViewById(R.id.note_detail_head_comment_label);
        mLikeIcon = (ImageView) view.findViewById(R.id.note_detail_head_like_icon);
        mLikerLayout = (LinearLayout) view.findViewById(R.id.note_detail_head_likers_layout);
        mLikerAvatarLayout = (LikerAvatarLayout) view.findViewById(R.id.note_detail_head_likers_content);
        mLikerAvatarLayout.setLikerClickListener(this);

        return view;
    }

    /**
     * Writes the note into the header and the adapter; a null note does nothing. Both callers pass
     * mNote, so the later checks on mNote match the argument.
     */
    private void stuffNoteContainer(Note note) {
        if (note != null) {
            if (mAvatarTag != null) {
                mAvatarTag.cancelRequest();
            }
            note.setTextClickListener(this);
            // Starts the avatar load after cancelling the previous one and keeps the new container
            // so the next refresh can cancel it.
            mAvatarTag = VolleyManager.loadImage(Util.adapterNoteUrl(note.getAuthor().getAvatar(), 0), VolleyManager.getImageListener(mAvatar, 1));
            // The cast assumes getDragModels returns an ArrayList. Each tag's X and Y are
            // fractions of the photo side and are scaled by screenWidth because the photo is that
            // wide and tall; for example 0.25 on a 1080 px screen gives 270 px. The models are
            // changed in place, and a repeat call recomputes the same values from getX and getY.
            ArrayList<DragModel> dragModels = (ArrayList<DragModel>) note.getDragModels();
            for (DragModel dragModel : dragModels) {
                dragModel.setPointX((int) (dragModel.getX() * VellefenPlusApplication.screenWidth));
                dragModel.setPointY((int) (dragModel.getY() * VellefenPlusApplication.screenWidth));
            }
            mImage.setDragModels(dragModels);
            mImage.stuffContainer(note.getPhotoUrl(), VellefenPlusApplication.screenWidth, VellefenPlusApplication.screenWidth);
            mImage.renderTags();
            mName.setText(note.getAuthor().getName());
            mTime.setText(Util.parseDate(note.getCreateTime(), true));
            mDescription.setText(note.getShowDescription());
            mDescription.setMovementMethod(LinkMovementMethod.getInstance());
            // The sticker row is shown only when a sticker exists and its title is not empty.
            if (note.getSticker() != null && !TextUtils.isEmpty(note.getSticker().getTitle())) {
                mPasterLayout.setVisibility(View.VISIBLE);
                mPasterName.setText(note.getSticker().getTitle());
            } else {
                mPasterLayout.setVisibility(View.GONE);
            }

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

            // Location shows as "city,country" only when both tags exist; otherwise the row is
            // hidden.
            if (note.getCity() != null && note.getCountry() != null) {
                mLocation.setVisibility(View.VISIBLE);
                mLocation.setText(note.getCity().getTag() + "," + note.getCountry().getTag());
            } else {
                mLocation.setVisibility(View.GONE);
            }

            // When the count is 0 the header comment row is hidden, but mCommentLabel keeps
            // whatever text it had before.
            if (note.getCommentCount() > 0) {
                mHeadCommentLayout.setVisibility(View.VISIBLE);
                mHeadCommentLabel.setText(String.valueOf(note.getCommentCount()) + " 条评论");
                mCommentLabel.setText(String.valueOf(note.getCommentCount()) + " 条评论");
            } else {
                mHeadCommentLayout.setVisibility(View.GONE);
            }
            if (mNote != null && mNote.getComments().size() > 0) {
                mFootBlankView.setVisibility(View.GONE);
            } else {
                mFootBlankView.setVisibility(View.VISIBLE);
            }
            // setData copies the list and reverses it, so the note's last comment becomes the
            // first row.
            mAdapter.setData(mNote.getComments());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the soft keyboard for whatever view has focus in the activity; it does nothing when
     * the fragment is detached or no focused view or window token exists.
     */
    public void hiddenKeyboard() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            View view = fragmentActivity.getCurrentFocus();
            if (view != null) {
                IBinder windowToken = view.getWindowToken();
                if (windowToken != null) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * Focuses mInput first so getCurrentFocus returns it, then asks for the keyboard with
     * SHOW_IMPLICIT. getActivity() is used without a null check here, so this must run only while
     * the fragment is attached.
     */
    private void showKeyboard() {
        mInput.requestFocus();
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            IBinder windowToken = view.getWindowToken();
            if (windowToken != null) {
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }


    private void sendComment() {
        if (mInput.getText().toString().length() > 0) {
            // Captured as final so every retry resends the same text, even after resetNewComment
            // has cleared the input.
            final String replyContent = mReplyName + mInput.getText().toString();
            RequestResponse response = new RequestResponse() {
                private int retries = 3;

                @Override
                public void onSuccess(String result) {
                    // A successful publish reloads the whole note, so the locally added comment is
                    // replaced by the server's data.
                    loadNoteInfo();
                }

                @Override
                public void onSocketTimeout() {
                    // A timeout resubmits the same text and reply id with this same callback, at
                    // most three times.
                    if (retries-- > 0)
                        RequestImplements.getInstance().publishComment(mNoteId, replyContent, mReplyId, new Request(getActivity(), this));
                }

                @Override
                public void onError() {

                }
            };
            RequestImplements.getInstance().publishComment(mNoteId, replyContent, mReplyId, new Request(getActivity(), response));
            // The local comment uses the current user's data from StaticCache and shows before the
            // request finishes.
            addNewComment(replyContent);
            if (mEmojiLayout != null && mEmojiLayout.getVisibility() != View.GONE) {
                mEmojiLayout.setVisibility(View.GONE);
                ((NoteDetailActivity) getActivity()).setCanNext(true);
            }
            hiddenKeyboard();
            resetNewComment();
            // The local count is raised by one and the header row shows the look_all_comment text
            // formatted with the new count.
            mNote.setCommentCount(mNote.getCommentCount() + 1);
            if (mNote.getCommentCount() > 0) {
                mHeadCommentLayout.setVisibility(View.VISIBLE);
                String str0 = getResources().getString(R.string.look_all_comment);
                mHeadCommentLabel.setText(String.format(str0, String.valueOf(mNote.getCommentCount())));
            } else {
                mHeadCommentLayout.setVisibility(View.GONE);
            }

            // After 333 ms, scrolls to position size + 1; with the header at 0 and comments at 1
            // to size, that is the blank footer. For example, 3 comments scroll to position 4.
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
     * Builds a comment from StaticCache's name, avatar and user id, stamped with the current time
     * in seconds, appends it to mNote's list and rebuilds the adapter. Because setData reverses
     * the list, the appended comment appears as the top row.
     */
    private void addNewComment(String content) {
        Comment comment = new Comment(StaticCache.mName, StaticCache.mAvatar, content, System.currentTimeMillis() / 1000);
        comment.setUserId(StaticCache.mUserId);
        mNote.getComments().add(comment);
        mAdapter.setData(mNote.getComments());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Moving focus to the comment layout takes it off the input, which fires the input's focus
     * listener and closes an open emoji panel. It then clears the reply target, restores the
     * default hint and empties the input. Row taps and the comment button call this before setting
     * a new target.
     */
    private void resetNewComment() {
        mInputCommentLayout.requestFocus();
        mReplyId = "";
        mReplyName = "";
        mInput.setHint(VellefenPlusApplication.mContext.getResources().getString(R.string.add_comment));
        mInput.setText("");
    }

    /**
     * Left empty: the page's data comes from setArguments and loadNoteInfo instead.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void refresh() {

    }

    /**
     * Opens TagBrandActivity for the tapped tag, passing TAG_TIMELINE when its tag type is 23 and
     * TAG_TIMELINE_HIDE for any other type.
     */
    @Override
    public void onTagClick(DragModel dragModel) {
        Intent intent = new Intent(getActivity(), TagBrandActivity.class);
        if (dragModel.getTag_type() == 23) {
            intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE);
        } else {
            intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE_HIDE);
        }
        intent.putExtra("Tag", dragModel);
        getActivity().startActivity(intent);
    }

    @Override
    public void onImageClick(String imageUrl) {

    }

    /**
     * Double-tapping the photo only ever likes: when the note is not yet liked, it adds the
     * current user locally, sends "like" with no callback and refreshes the liker row and icon.
     * The heart animation plays in both cases, but nothing happens without a note.
     */
    @Override
    public void onDoubleClick() {
        if (mNote != null) {
            if (!mNote.isLike()) {
                RequestImplements.getInstance().toLikeNote(mNoteId, "like", new Request(getActivity(), null));
                mNote.addLiker();
                mLikerAvatarLayout
                        .stuffContainer(mNote.getLikerCount(), mNote.getLikers());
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
     * The panel's keyboard button swaps the emoji panel back for the keyboard and lets the
     * activity page again.
     */
    @Override
    public void onKeyboardClick() {
        mEmojiLayout.setVisibility(View.GONE);
        ((NoteDetailActivity) getActivity()).setCanNext(true);
        showKeyboard();
    }

    @Override
    public void onDeleteClick() {
        removeEmoji();
    }

    /**
     * Inserts the "[key]" token with its image at the cursor, or appends it when the cursor is at
     * the end of the text.
     */
    @Override
    public void onEmojiClick(String key, String value) {
        Editable editable = mInput.getText();
        int index = mInput.getSelectionStart();
        if (index != mInput.getText().toString().length()) {
            editable.insert(index, appendEmoji(key, value));
        } else {
            editable.append(appendEmoji(key, value));
        }
    }

    /**
     * Same insertion as onEmojiClick, but with plain text and no image span.
     */
    @Override
    public void onTxtClick(String txt) {
        Editable editable = mInput.getText();
        int index = mInput.getSelectionStart();
        if (index != mInput.getText().toString().length()) {
            editable.insert(index, txt);
        } else {
            editable.append(txt);
        }
    }

    @Override
    public void onName(String name) {
        if (name.startsWith("http")) {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("url", name);
            getActivity().startActivity(intent);
        } else {
            String s;
            if (name.startsWith("@")) {
                s = name.substring(1);
            } else {
                s = name;
            }
            Intent intent = new Intent(getActivity(), ProfileBrandActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("user_name", s);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Holds a reversed copy of the note's comments; getItem and getItemId both just return the
     * position.
     */
    private class NoteDetailAdapter extends BaseAdapter {
        private List<Comment> comments = new ArrayList<Comment>();

        public NoteDetailAdapter() {
        }

        /**
         * A null list leaves the current rows unchanged. Otherwise it replaces the copy and
         * reverses it, so [a, b, c] shows as rows c, b, a.
         */
        public void setData(List<Comment> comments) {
            if (comments != null) {
                this.comments.clear();
                this.comments.addAll(comments);
                Collections.reverse(this.comments);
            }
        }

        @Override
        public int getCount() {
            return comments != null ? comments.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through the ViewHolder kept in the view tag. Each bind wires the row's
         * avatar, tap and long-press handlers to the comment at that position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.note_detail_list_item, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.note_detail_list_item_avatar);
                holder.name = (TextView) convertView.findViewById(R.id.note_detail_list_item_name);
                holder.content = (TextView) convertView.findViewById(R.id.note_detail_list_item_content);
                holder.time = (TextView) convertView.findViewById(R.id.note_detail_list_item_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows beyond the copy's size are returned without being bound.
            if (position < comments.size()) {
                final Comment comment = comments.get(position);
                comment.setTextClickListener(NoteDetailFragment.this);
                // A recycled row cancels its previous avatar load first, so a late image cannot
                // appear on the wrong comment.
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
                        Intent intent = new Intent(getActivity(), ProfileBrandActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", comment.getUserId());
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                });
                // Tapping a row replies to its author: the reset runs first and clears the input,
                // then the target is set to that user. The "@name \t" prefix is only shown as the
                // hint; sendComment prepends it to the typed text.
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
                // Only the comment's author or the note's author gets the delete dialog. The
                // listener returns true in every case, which consumes the long press so no row tap
                // follows it.
                convertView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if (StaticCache.mUserId.equals(comment.getUserId())
                                || StaticCache.mUserId.equals(mNote.getAuthor().getUserId())) {
                            final YesOrNoDialog dialog = new YesOrNoDialog(getActivity(), "",
                                    VellefenPlusApplication.mContext.getString(R.string.delete_comment),
                                    VellefenPlusApplication.mContext.getString(R.string.yes),
                                    VellefenPlusApplication.mContext.getString(R.string.no),
                                    2);
                            dialog.setYesOrNoListener(new YesOrNoDialog.YesOrNoListener() {

                                @Override
                                public void onYesListener() {
                                    // the adapter list is reversed, so remove by object rather than by position
                                    mNote.getComments().remove(comment);
                                    // The adapter copy drops the entry at the position captured
                                    // when this row was bound.
                                    comments.remove(position);
                                    notifyDataSetChanged();
                                    dialog.dismiss();
                                    // The delete request has no callback, so the local removal
                                    // stays even if the server call fails.
                                    RequestImplements.getInstance().deleteComment(
                                            comment.getId(), new Request(getActivity()));
                                    // Lowers the local count; the header comment row shows the new
                                    // count while it is above 0 and hides at 0.
                                    mNote.setCommentCount(mNote.getCommentCount() - 1);
                                    if (mNote.getCommentCount() > 0) {
                                        mHeadCommentLayout.setVisibility(View.VISIBLE);
                                        String str0 = getResources().getString(R.string.look_all_comment);
                                        mHeadCommentLabel.setText(String.format(str0, String.valueOf(mNote.getCommentCount())));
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
         * tag holds the row's pending avatar load so rebinding can cancel it.
         */
        private class ViewHolder {
            ImageView avatar;
            TextView name, time, content;
            ImageLoader.ImageContainer tag;
        }
    }

    /**
     * Builds the "[key]" text and looks up a drawable named by value in the app package. When one
     * is found, a 20 dp image span covers the whole token, e.g. key "x" gives "[x]" with a span
     * over 0..3; when none is found the plain bracketed text is returned.
     */
    private SpannableStringBuilder appendEmoji(String key, String value) {
        String s = "[" + key + "]";
        SpannableStringBuilder builder = new SpannableStringBuilder(s);
        int id = getResources().getIdentifier(value, "drawable", "com.vellefen.brand");
        if (id != 0) {
            Drawable drawable = getResources().getDrawable(id);// 拿到匹配的图片
            drawable.setBounds(0, 0, Util.dpToPix(20), Util.dpToPix(20));
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            builder.setSpan(span, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Works on the text before the cursor. If it ends in "]", it takes the last "[" and "]" as the
     * token bounds; for example "hi[x]" with the cursor at 5 gives 2..5, which is deleted whole
     * when an image span ends there, leaving "hi". Otherwise only the last character before the
     * cursor is deleted, and an empty prefix deletes nothing.
     */
    private void removeEmoji() {
        Editable edit = mInput.getText();
        int index = mInput.getSelectionStart();
        boolean flag = false;
        String str = edit.toString().substring(0, index);
        int lengthOfContent = str.length();
        if (str != null && lengthOfContent > 0) {
            if (str.charAt(lengthOfContent - 1) == ']') {
                int start = str.lastIndexOf('[');
                int end = str.lastIndexOf(']') + 1;
                // The token is only treated as an emoji when an ImageSpan ends at the "]" before
                // the cursor. Any other "]" falls through to single-character deletion below.
                if (end > start) {
                    ImageSpan[] spans = edit.getSpans(start, end, ImageSpan.class);
                    if (spans != null && spans.length > 0
                            && edit.getSpanEnd(spans[spans.length - 1]) == end) {
                        edit.delete(start, end);
                        edit.removeSpan(spans[spans.length - 1]);
                        flag = true;
                    }
                }
            }
        }
        if (!flag) {
            if (str != null && str.length() > 0) {
                mInput.getText().delete(lengthOfContent - 1, lengthOfContent);
            }
        }
    }

    /**
     * Routes clicks from the header, the option buttons and the comment input by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the keyboard first, then after 111 ms shows the emoji panel and stops the
            // activity from paging with setCanNext(false). This Handler is bound to the looper of
            // the thread running the click.
            case R.id.note_detail_activity_comment_layout_expression_icon:
                hiddenKeyboard();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mEmojiLayout.getVisibility() != View.VISIBLE) {
                            mEmojiLayout.setVisibility(View.VISIBLE);
                            ((NoteDetailActivity) getActivity()).setCanNext(false);
                        }
                    }
                }, 111);
                break;
            // Tapping the input while the panel is showing closes the panel and lets the activity
            // page again.
            case R.id.note_detail_activity_comment_layout_input:
                if (mEmojiLayout.getVisibility() != View.GONE) {
                    mEmojiLayout.setVisibility(View.GONE);
                    ((NoteDetailActivity) getActivity()).setCanNext(true);
                }
                break;
            case R.id.note_detail_activity_comment_layout_send_btn:
                if (mNote != null) {
                    sendComment();
                }
                break;
            // Toggles the like locally and sends "unlike" or "like" with no callback, then redraws
            // the liker avatars, the button icon and the liker row from the updated note.
            case R.id.note_detail_head_option_like:
                if (mNote != null && mLikerAvatarLayout != null) {
                    if (mNote.isLike()) {
                        mNote.removeLiker();
                        RequestImplements.getInstance().toLikeNote(mNoteId, "unlike", new Request(getActivity(), null));
                    } else {
                        mNote.addLiker();
                        RequestImplements.getInstance().toLikeNote(mNoteId, "like", new Request(getActivity(), null));
                    }
                    mLikerAvatarLayout
                            .stuffContainer(mNote.getLikerCount(), mNote.getLikers());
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
                break;
            // Comments on the note itself: hides the bottom option bar, targets the note author
            // with no name prefix and an empty hint, then opens the keyboard.
            case R.id.note_detail_head_option_comment:
                if (mNote != null && mNote.getAuthor() != null) {
                    mOptionContainerLayout.setVisibility(View.GONE);
                    resetNewComment();
                    mReplyId = mNote.getAuthor().getUserId();
                    mReplyName = "";
                    mInput.setHint("");
                    showKeyboard();
                }
                break;
            // Passes the note and the photo view to the host activity's more dialog.
            case R.id.note_detail_head_option_more:
                if (mNote != null && mImage != null) {
                    ((NoteDetailActivity) getActivity()).showMoreDialog(mNote, mImage);
                }
                break;
            case R.id.note_detail_activity_option_layout:
                if (mNote != null && mNote.getAuthor() != null) {
                    Intent intent = new Intent(getActivity(), ProfileBrandActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", mNote.getAuthor().getUserId());
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
                break;
            // Opens StickerNotesActivity with the sticker as a serializable extra.
            case R.id.note_detail_head_paster_layout:
                if (mNote != null && mNote.getSticker() != null) {
                    Intent intent = new Intent(getActivity(), StickerNotesActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("sticker", mNote.getSticker());
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLikerAvatarClick(String userId) {
        Intent intent = new Intent(getActivity(), ProfileBrandActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    /**
     * The header's more-likers button opens UserListActivity in LIKER mode with the note id and
     * the author's user id.
     */
    @Override
    public void onMoereBtnClick() {
        if (mNote != null && mNote.getAuthor() != null) {
            Intent intent = new Intent(getActivity(), UserListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", UserListActivity.LIKER);
            bundle.putString("note_id", mNote.getNoteId());
            bundle.putString("user_id", mNote.getAuthor().getUserId());
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Lets callers check and close the emoji panel. hiddenExpressionView does not call setCanNext,
     * unlike the in-fragment paths that close the panel.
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
     * Lets callers check and restore the bottom option bar that the comment button and into_type 2
     * hide.
     */
    public boolean optionLayoutIsVisiable() {
        return mOptionContainerLayout != null ? mOptionContainerLayout.getVisibility() == View.VISIBLE : false;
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
     * Switches between the header's comment label and the floating one, only while the note has
     * comments and both views exist. When the header is first visible and its bottom is more than
     * 30 dp below the list top, the header label shows; otherwise the floating one does. For
     * example, at 3x density 30 dp is 90 px, so a header bottom at 200 px keeps the header label.
     * INVISIBLE keeps each view's space in the layout.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mNote != null && mNote.getCommentCount() > 0 && mCommentLayout != null
                && mHeadCommentLayout != null) {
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
}
