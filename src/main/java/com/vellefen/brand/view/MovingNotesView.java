/*
 * Builds, in code, a compact preview block for a feed row: six square note cells in two rows, a
 * text label beside the first cell, and a row of five user avatars followed by a view-all icon.
 * Each stuff method fills one kind of row and sets visibility so that only the parts it uses show.
 * stuffLikes uses up to six cells; stuffComment, stuffRecommendParty and stuffRecommendHot use
 * only the first cell, with or without the label; stuffFollow uses only the avatars. Image loads
 * go through VolleyManager, and the pending request for each cell or avatar is kept so a refill
 * cancels the old one before starting the next. Taps are forwarded to the listener set by
 * setMovingClickListener.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.bean.Topic;
import com.vellefen.brand.bean.User;
import com.vellefen.brand.util.Util;
import com.vellefen.volley.VolleyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片是从左到右，从上到下
 * 
 */
public class MovingNotesView extends RelativeLayout {
    private int WIDTH = 0;

    private int MARGIN = 0;

    private int AVATAR_WIDTH = 0;

    private List<RelativeLayout> mImageContainers;

    private List<ImageView> mImageViews;

    private List<View> mPresses;

    /**
     * Pending image request for each note cell, at the same index as mImageViews; an entry is null
     * until that cell is first loaded.
     */
    private List<ImageContainer> mTags;

    private List<ImageView> mAvatars;

    /**
     * Pending image request for each avatar, at the same index as mAvatars; an entry is null until
     * that avatar is first loaded.
     */
    private List<ImageContainer> mAvatarTags;

    private TextView mTextView;

    private LinearLayout mAvatarLayout;

    private ImageView mAllAvatarIcon;

    private MovingNoteClickListener mListener;

    public MovingNotesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MovingNotesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MovingNotesView(Context context) {
        super(context);
        init(context);
    }

    /** 初始化控件 */
    private void init(Context context) {
        // The screen width minus 76 dp, less three 4 dp gaps, is shared by four cells; for
        // example, with a 1080 px screen where dpToPix gives 228 for 76 and 12 for 4, each cell is
        // (1080 - 228 - 36) / 4 = 204 px.
        WIDTH = (VellefenPlusApplication.screenWidth - Util.dpToPix(76) - Util.dpToPix(4) * 3) / 4;
        // The avatar side is the same width less 20 dp, split six ways; on those numbers, with 20
        // dp as 60 px, it is (1080 - 228 - 60) / 6 = 132 px.
        AVATAR_WIDTH = (VellefenPlusApplication.screenWidth - Util.dpToPix(76) - Util.dpToPix(20)) / 6;
        MARGIN = Util.dpToPix(2);

        mImageContainers = new ArrayList<RelativeLayout>();
        mImageViews = new ArrayList<ImageView>();
        mPresses = new ArrayList<View>();
        mTags = new ArrayList<ImageContainer>();

        // 访问图片的初始化
        for (int i = 0; i < 6; i++) {
            mTags.add(null);

            RelativeLayout container = new RelativeLayout(context);
            // Ids come from hashCode so that the RelativeLayout rules below can refer to the
            // previous container.
            container.setId(container.hashCode());
            LayoutParams containerParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ImageView image = new ImageView(context);
            image.setScaleType(ScaleType.CENTER_CROP);
            image.setId(image.hashCode());
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                    WIDTH, WIDTH);
            container.addView(image, imageParams);

            // This overlay lies on top of the image, shows the pressed state and receives the
            // taps; the click listeners go on it rather than on the image.
            View press = new View(context);
            press.setBackgroundResource(R.drawable.listpress_press_selector);
            RelativeLayout.LayoutParams pressParams = new RelativeLayout.LayoutParams(
                    WIDTH, WIDTH);
            container.addView(press, pressParams);

            // 设置边距
            if (getChildCount() > 0) {
                if (i == 4) {
                    containerParams.addRule(BELOW, getChildAt(getChildCount() - 1).getId());
                    containerParams.setMargins(0, MARGIN, 0, 0);
                } else {
                    containerParams.addRule(ALIGN_TOP, getChildAt(getChildCount() - 1).getId());
                    containerParams.addRule(RIGHT_OF, getChildAt(getChildCount() - 1).getId());
                    containerParams.setMargins(MARGIN, 0, 0, 0);
                }
            }

            addView(container, containerParams);

            mImageContainers.add(container);
            mImageViews.add(image);
            mPresses.add(press);
        }

        // 访问文字的初始化
        mTextView = new TextView(context);
        mTextView.setSingleLine(true);
        mTextView.setTextColor(Color.rgb(77, 77, 77));
        mTextView.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The label is anchored beside cell 0, so it lines up only in modes that show cell 0.
        textParams.addRule(ALIGN_TOP, mImageContainers.get(0).getId());
        textParams.addRule(RIGHT_OF, mImageContainers.get(0).getId());
        textParams.setMargins(Util.dpToPix(6), 0, 0, 0);
        addView(mTextView, textParams);

        // 访问头像的初始化
        mAvatars = new ArrayList<ImageView>();
        mAvatarTags = new ArrayList<ImageContainer>();
        mAvatarLayout = new LinearLayout(context);
        mAvatarLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The avatar row has no position rules, so it sits at the top-left of this layout in the
        // same area as the cells; stuffFollow hides every cell when it shows the row.
        LayoutParams avatarLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        avatarLayoutParams.setMargins(MARGIN, MARGIN, MARGIN, MARGIN);
        addView(mAvatarLayout, avatarLayoutParams);

        for (int i = 0; i < 5; i++) {
            mAvatarTags.add(null);

            ImageView avatar = new ImageView(context);
            avatar.setScaleType(ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                    AVATAR_WIDTH, AVATAR_WIDTH);
            // Each avatar gets a right gap of two margins.
            imageParams.setMargins(0, 0, MARGIN * 2, 0);
            mAvatarLayout.addView(avatar, imageParams);
            mAvatars.add(avatar);
        }

        mAllAvatarIcon = new ImageView(context);
        mAllAvatarIcon.setImageResource(R.drawable.notify_follow_viewall);
        mAllAvatarIcon.setScaleType(ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                Util.dpToPix(44), Util.dpToPix(44));
        imageParams.setMargins(0, 0, 0, 0);
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        mAvatarLayout.addView(mAllAvatarIcon, imageParams);
    }

    /** 喜欢列表 */
    public void stuffLikes(List<Note> data) {
        // Resets the label and the avatar row left by an earlier fill, because the same view can
        // be refilled in another mode.
        setVisibility(VISIBLE);
        mAvatarLayout.setVisibility(View.GONE);
        mTextView.setVisibility(View.GONE);
        mTextView.setOnClickListener(null);

        // Each fill method makes the view visible; an empty list hides it here.
        if (data == null || data.size() < 1) {
            setVisibility(GONE);
            return;
        }

        // At most six notes are shown. With eight notes, cells 0 to 5 are filled; with two, cells
        // 2 to 5 are hidden and their bitmaps cleared, so no earlier picture appears when they are
        // shown again.
        int count = data.size() > 6 ? 6 : data.size();
        for (int i = 0; i < 6; i++) {
            final ImageView image = mImageViews.get(i);
            View press = mPresses.get(i);

            if (i < count) {
                final Note note = data.get(i);
                String url = note.getPhotoUrl();

                // The note id goes on the overlay as its tag, while the click itself uses the note
                // captured in the listener.
                press.setTag(note.getNoteId());
                press.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onNoteClick(note);
                        }
                    }
                });

                image.setVisibility(VISIBLE);
                press.setVisibility(VISIBLE);
                // Cancels the request still pending for this cell before loading the new note, so
                // a late response for the previous note does not land in the reused image; the new
                // container is stored for the next refill.
                ImageContainer tag = mTags.get(i);
                if (tag != null) {
                    tag.cancelRequest();
                }
                tag = VolleyManager.loadImage(Util.adapterNoteUrl(url, 1),
                        VolleyManager.getImageListener(image, 3));
                mTags.set(i, tag);
            } else {
                press.setVisibility(GONE);
                image.setImageBitmap(null);
                image.setVisibility(GONE);
            }
        }
    }

    /** 评论列表 */
    public void stuffComment(CharSequence content, final Note note) {
        // Shows the comment text in a bubble beside cell 0 and the note in cell 0; the label's
        // click is cleared, so only the cell reacts to taps.
        setVisibility(VISIBLE);
        mTextView.setVisibility(VISIBLE);
        mTextView.setBackgroundResource(R.drawable.notify_comment_bubble);
        mTextView.setPadding(Util.dpToPix(12), 0, Util.dpToPix(6), 0);
        mTextView.setText(content);
        mTextView.setOnClickListener(null);

        mAvatarLayout.setVisibility(View.GONE);

        ImageView image = mImageViews.get(0);
        View press = mPresses.get(0);

        String url = note.getPhotoUrl();
        image.setVisibility(VISIBLE);
        press.setVisibility(VISIBLE);
        press.setTag(note.getNoteId());
        press.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onNoteClick(note);
                }
            }
        });
        ImageContainer tag = mTags.get(0);

        if (tag != null) {
            tag.cancelRequest();
        }
        tag = VolleyManager.loadImage(Util.adapterNoteUrl(url, 1),
                VolleyManager.getImageListener(image, 3));
        mTags.set(0, tag);

        // Hiding cells 1 to 5 also hides anything an earlier stuffLikes fill left in them.
        for (int i = 1; i < mImageViews.size(); i++) {
            mImageViews.get(i).setVisibility(GONE);
            mPresses.get(i).setVisibility(GONE);
        }
    }

    /** 推荐派对列表 */
    public void stuffRecommendParty(final Topic topic, final Note note) {
        // The label shows the topic name and its taps go to onTopicClick, while taps on cell 0 go
        // to onNoteClick.
        setVisibility(VISIBLE);
        mTextView.setBackgroundResource(R.drawable.tag_btn_selector);
        int padding = Util.dpToPix(10);
        mTextView.setPadding(padding, 0, padding, 0);
        mTextView.setVisibility(VISIBLE);
        mTextView.setText(topic.getTopicName());
        mAvatarLayout.setVisibility(View.GONE);

        ImageView image = mImageViews.get(0);
        View press = mPresses.get(0);
        image.setVisibility(VISIBLE);
        press.setVisibility(VISIBLE);
        String url = note.getPhotoUrl();

        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTopicClick(topic);
                }
            }
        });
        press.setTag(note.getNoteId());
        press.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onNoteClick(note);
                }
            }
        });

        ImageContainer tag = mTags.get(0);
        if (tag != null) {
            tag.cancelRequest();
        }
        tag = VolleyManager.loadImage(Util.adapterNoteUrl(url, 1),
                VolleyManager.getImageListener(image, 3));
        mTags.set(0, tag);

        for (int i = 1; i < mImageViews.size(); i++) {
            mImageViews.get(i).setVisibility(GONE);
            mPresses.get(i).setVisibility(GONE);
        }
    }

    /** 推荐热门列表 */
    public void stuffRecommendHot(final Note note) {
        // Only cell 0 is shown, with no label and no avatars.
        setVisibility(VISIBLE);
        mTextView.setVisibility(View.GONE);
        mTextView.setOnClickListener(null);

        mAvatarLayout.setVisibility(View.GONE);

        ImageView image = mImageViews.get(0);
        View press = mPresses.get(0);
        String url = note.getPhotoUrl();
        // Cell 0 and its overlay are made visible again only when the image is hidden, for example
        // after stuffFollow has hidden every cell.
        if (image.getVisibility() != VISIBLE) {
            image.setVisibility(VISIBLE);
            press.setVisibility(VISIBLE);
        }

        press.setTag(note.getNoteId());
        press.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onNoteClick(note);
                }
            }
        });

        ImageContainer tag = mTags.get(0);
        if (tag != null) {
            tag.cancelRequest();
        }
        tag = VolleyManager.loadImage(Util.adapterNoteUrl(url, 1),
                VolleyManager.getImageListener(image, 3));
        mTags.set(0, tag);

        for (int i = 1; i < mImageViews.size(); i++) {
            mImageViews.get(i).setVisibility(GONE);
            mPresses.get(i).setVisibility(GONE);
        }
    }

    /** 关注列表 */
    public void stuffFollow(List<User> data) {
        // All six cells are hidden first, so only the avatar row remains in this mode.
        setVisibility(VISIBLE);
        mAvatarLayout.setVisibility(VISIBLE);
        mTextView.setVisibility(View.GONE);
        mTextView.setOnClickListener(null);

        for (int i = 0; i < 6; i++) {
            mImageViews.get(i).setVisibility(GONE);
            mPresses.get(i).setVisibility(GONE);
        }

        // An empty list hides the cells and the avatar row.
        if (data == null || data.size() < 1) {
            mAvatarLayout.setVisibility(View.GONE);
            return;
        }

        // Up to five avatars are filled: with three users, avatars 3 and 4 are hidden, and users
        // past the fifth are not shown.
        int count = data.size();

        for (int i = 0; i < 5; i++) {
            final ImageView avatar = mAvatars.get(i);

            if (i < count) {
                User user = data.get(i);
                // The user id is stored as the avatar's tag and read back in the click handler, so
                // the handler does not hold on to the user object.
                avatar.setTag(user.getUserId());
                avatar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            String userId = (String) v.getTag();
                            mListener.onAvatarClick(userId);
                        }
                    }
                });
                avatar.setVisibility(VISIBLE);
                // Same cancel-then-load step as the note cells, so a refilled avatar does not
                // receive a late image for the previous user.
                ImageContainer tag = mAvatarTags.get(i);
                if (tag != null) {
                    tag.cancelRequest();
                }
                tag = VolleyManager.loadImage(Util.adapterNoteUrl(user.getAvatar(), 0),
                        VolleyManager.getImageListener(avatar, 1));
                mAvatarTags.set(i, tag);
            } else {
                avatar.setVisibility(GONE);
            }
        }

        // Both branches hide the view-all icon, so it ends hidden for any count.
        if (count > 4) {
            mAllAvatarIcon.setVisibility(View.GONE);
        } else {
            mAllAvatarIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks for taps on a note cell, on an avatar (passed by user id) and on the label in
     * party mode.
     */
    public interface MovingNoteClickListener {
        public void onNoteClick(Note note);

        public void onAvatarClick(String userId);

        public void onTopicClick(Topic topic);
    }

    public void setMovingClickListener(MovingNoteClickListener listener) {
        this.mListener = listener;
    }
}
