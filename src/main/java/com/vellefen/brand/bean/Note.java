/*
 * Holds one feed note as read from a JSON object: ids, description, counters, author, comments,
 * image tags, likers, category ids and a sticker. The JSON constructor fills every list, moves
 * city and country location tags out of the tag list into their own fields, and then builds two
 * styled texts. One is the description and the other a preview of the first five comments; in
 * both, HTML links become ClickSpans that report the link string to the TextClickListener.
 * addLiker and removeLiker keep likeCount, likers and like in step for the current user taken from
 * StaticCache. Equality and hash use noteId alone, and observers can register for a "lastModify"
 * property change.
 */
package com.vellefen.brand.bean;

import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.TextClickListener;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.util.RenderingUtil;
import com.vellefen.brand.util.Util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单条Feed
 */
public class Note implements Serializable {
    private static final long serialVersionUID = -1083502690572089237L;

    /**
     * Read from "id"; separate from noteId, which alone decides equals and hashCode.
     */
    private String id;
    private String noteId;                                               // feed的ID
    private String description;                                          // feed的描述
    private String source;                                               // feed的来源
    private long initTime;                                               // feed的创建时间
    /**
     * Only the JSON constructor derives like from this value; setFavour and setLike each change
     * one field without the other.
     */
    private int favour;                                                  // 为1时表示已喜欢
    private int flag;
    private int couldComment;
    private String photoUrl;                                             // feed的内容图片链接
    private User author;                                                 // feed的作者信息
    private int commentCount;                                            // feed的评论数
    private int likeCount;                                               //喜欢的数量
    private List<Comment> comments;                                      // feed下面的评论列表
    private List<DragModel> dragModels;                                  // feed的图片标签
    private List<User> likers;                                           //喜欢的人
    private boolean like;                                                //是否喜欢
    private List<Integer> catIds;
    /**
     * Not read from JSON; stays null until setMaxId is called.
     */
    private String maxId = null;
    private int noteFavour;
    private Sticker sticker;
    private PlusTag city;                                                // 城市标签
    private PlusTag country;                                             // 国家标签
    private int recommend;

    /**
     * Transient, so it is null after Java deserialization; only the JSON constructor builds it,
     * and the other constructors leave it null.
     */
    private transient SpannableStringBuilder showDescription;            // 富文本，用来展示在feed简介部分
    private transient SpannableStringBuilder showComments;               // 富文本，用来在feed底部显示，包含HTML
    /**
     * Transient; ClickSpan reads it at click time, so a listener set after the texts are built
     * still receives the clicks.
     */
    private transient TextClickListener mListener;

    /**
     * Only assigned at its declaration, so firePropertyChange always compares false with true.
     */
    private transient boolean lastModify = false;
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    @Override
    public String toString() {
        // Prints the likers count right after the closing bracket, e.g. "...noteFavour=0]3" for
        // three likers, and 0 when likers is null.
        return "Note [favour=" + favour + ", like=" + like + ", couldComment=" + couldComment + ", commentCount="
                + commentCount + ", likeCount=" + likeCount + ", noteFavour=" + noteFavour + "]"
                + (likers == null ? 0 : likers.size());
    }

    public Note() {
    }

    /**
     * This and the next constructor leave comments, likers, dragModels, catIds and both styled
     * texts null, unlike the JSON constructor.
     */
    public Note(String noteId, String photoUrl) {
        this();
        this.noteId = noteId;
        this.photoUrl = photoUrl;
    }

    public Note(String noteId, User user, String photoUrl) {
        this();
        propertyChangeSupport = new PropertyChangeSupport(this);
        this.author = user;
        this.noteId = noteId;
        this.photoUrl = photoUrl;
    }

    /**
     * Builds a note from feed JSON; a null object yields a note with null lists and no styled
     * texts. The opt getters turn missing string keys into "" and missing numbers into 0.
     */
    public Note(JSONObject noteO) {
        this();
        if (noteO == null) {
            return;
        }
        id = noteO.optString("id");
        noteId = noteO.optString("note_id");
        description = noteO.optString("description");
        source = noteO.optString("source");
        initTime = noteO.optLong("init_time");
        favour = noteO.optInt("favour");
        // A "favour" of 1 marks the note as liked; any other value, including 0 for a missing key,
        // means not liked.
        if (favour == 1) {
            like = true;
        } else {
            like = false;
        }
        flag = noteO.optInt("flag");
        couldComment = noteO.optInt("could_comment");
        commentCount = noteO.optInt("comment_c");
        likeCount = noteO.optInt("like_c");
        noteFavour = noteO.optInt("notefavour");
        photoUrl = noteO.optString("photo_url");
        this.recommend = noteO.optInt("recommend");
        JSONObject user = noteO.optJSONObject("user");
        // Only the user id, name and avatar are carried into author; anything else parsed from
        // "user" is dropped by the rebuild on the next line.
        User u = new User(user);
        u = new User(u.getUserId(), u.getName(), u.getAvatar());
        this.author = u;

        this.comments = new ArrayList<Comment>();
        // isNull is true for an absent key or a JSON null, so comments stays an empty list rather
        // than null.
        if (!noteO.isNull("comment")) {
            JSONArray arrayObject = noteO.optJSONArray("comment");
            for (int i = 0; i < arrayObject.length(); i++) {
                JSONObject comment = arrayObject.optJSONObject(i);
                Comment c = new Comment(comment);
                this.comments.add(c);
            }
        }
        dragModels = new ArrayList<DragModel>();
        if (!noteO.isNull("tags")) {
            JSONArray mJsonArray = noteO.optJSONArray("tags");
            for (int i = 0; i < mJsonArray.length(); i++) {
                DragModel drag = new DragModel(mJsonArray.optJSONObject(i));
                // Tags of type LOCATION_CITY (11) or LOCATION_COUNTRY (12) go to city or country
                // instead of dragModels, parsed again from the same JSON element as a PlusTag; if
                // several of one type appear, the last one wins.
                if (drag.getTag_type() != PlusTag.LOCATION_CITY && drag.getTag_type() != PlusTag.LOCATION_COUNTRY) {
                    dragModels.add(drag);
                } else {
                    if (drag.getTag_type() == PlusTag.LOCATION_CITY) {
                        this.city = new PlusTag(mJsonArray.optJSONObject(i));
                    } else if (drag.getTag_type() == PlusTag.LOCATION_COUNTRY) {
                        this.country = new PlusTag(mJsonArray.optJSONObject(i));
                    }
                }
            }
        }
        likers = new ArrayList<User>();
        if (!noteO.isNull("like")) {
            JSONArray likersO = noteO.optJSONArray("like");
            for (int i = 0; i < likersO.length(); i++) {
                User u1 = new User(likersO.optJSONObject(i));
                likers.add(u1);
            }
        }
        catIds = new ArrayList<Integer>();
        if (!noteO.isNull("cat_ids")) {
            JSONArray cat_ids = noteO.optJSONArray("cat_ids");
            for (int i = 0; i < cat_ids.length(); i++) {
                // optInt gives 0 for an element that is not a number.
                int catId = cat_ids.optInt(i);
                catIds.add(catId);
            }
        }
        // Sticker is built even when "paster" is absent, in which case its constructor receives
        // null.
        sticker = new Sticker(noteO.optJSONObject("paster"));

        // Runs last because both texts need description and comments already parsed.
        showDescription = buildShowDesc(description);
        showComments = buildShowComments(comments);
    }

    /**
     * Applies renderHttpText, renderMentionText and renderNewline in that order, then parses the
     * result as HTML and passes it to convetExpression; the string passes run before
     * Html.fromHtml, so their output is what gets parsed.
     */
    private SpannableStringBuilder buildShowDesc(String desc) {
        String http = RenderingUtil.getInstance().renderHttpText(desc);
        String showDesc = RenderingUtil.getInstance().renderMentionText(http);
        showDesc = RenderingUtil.getInstance().renderNewline(showDesc);
        return RenderingUtil.convetExpression(htmlFormat(showDesc));
    }

    private SpannableStringBuilder buildShowComments(List<Comment> comments) {
        SpannableStringBuilder showComments;
        if (comments != null) {
            // Caps the preview at five comments: with 7 comments entries 0 to 4 are joined, with 3
            // comments all three are, and an empty list gives an empty string.
            int length = 5;
            if (comments.size() <= length) {
                length = comments.size();
            }
            String str = "";
            for (int i = 0; i < length; i++) {
                Comment cmt = comments.get(i);
                // Entries are joined by "\n" and the last gets no trailing newline, e.g. "a:
                // hi\nb: ok" for two comments.
                if (i == length - 1) {
                    str += cmt.getName() + ": " + cmt.getContent();
                } else {
                    str += cmt.getName() + ": " + cmt.getContent() + "\n";
                }
            }
            str = Util.rendexShowComment(str);
            showComments = RenderingUtil.convetExpression(htmlFormat(str));
        } else {
            showComments = RenderingUtil.convetExpression("");
        }
        return showComments;
    }

    /**
     * Parses HTML and swaps each URLSpan for a ClickSpan over the same range, so a tapped link
     * goes to mListener instead of opening the URL. The spans are collected into an array first,
     * so removing them inside the loop does not disturb the iteration. A result that is not a
     * SpannableStringBuilder is returned with its URLSpans untouched.
     */
    private Spanned htmlFormat(String str) {
        Spanned sp = Html.fromHtml(str);
        if (sp instanceof SpannableStringBuilder) {
            URLSpan[] urls = sp.getSpans(0, sp.length(), URLSpan.class);
            for (URLSpan url : urls) {
                ((Spannable) sp).setSpan(new ClickSpan(url.getURL()),
                        sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ((SpannableStringBuilder) sp).removeSpan(url);
            }
        }
        return sp;
    }


    public void setTextClickListener(TextClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Counts the current user as a liker: raises likeCount, puts a User built from StaticCache at
     * the front of likers and sets like; favour is left unchanged.
     */
    public void addLiker() {
        likeCount++;
        if (likers == null) {
            likers = new ArrayList<User>();
        }
        likers.add(0, new User(StaticCache.mUserId, StaticCache.mName, StaticCache.mAvatar));
        this.like = true;
    }

    /**
     * Reverses addLiker: likeCount is clamped so 0 stays 0, and only the first liker whose id
     * equals StaticCache.mUserId is removed.
     */
    public void removeLiker() {
        likeCount--;
        if (likeCount < 0) {
            likeCount = 0;
        }

        if (likers != null) {
            for (int i = 0; i < likers.size(); i++) {
                if (likers.get(i).getUserId().equals(StaticCache.mUserId)) {
                    likers.remove(i);
                    break;
                }
            }
        }
        this.like = false;
    }


    /**
     * Non-static inner class, so each span refers to its Note and reads that note's mListener when
     * clicked.
     */
    private class ClickSpan extends ClickableSpan {
        private String string;

        public ClickSpan(String linkStr) {
            this.string = linkStr;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws link text bold in the html_name_color resource without underline, resolving
            // the colour through the application context.
            ds.setColor(VellefenPlusApplication.mContext.getResources().getColor(R.color.html_name_color));
            ds.setTypeface(Typeface.DEFAULT_BOLD);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            if (mListener != null) {
                // Hands the link's URL string, not the visible text, to onName; without a listener
                // the tap does nothing.
                mListener.onName(string);
            }
        }
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Backed by initTime, which the JSON constructor reads from "init_time".
     */
    public long getCreateTime() {
        return initTime;
    }

    public void setCreateTime(long createTime) {
        this.initTime = createTime;
    }

    public int getFavour() {
        return favour;
    }

    public void setFavour(int favour) {
        this.favour = favour;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getCouldComment() {
        return couldComment;
    }

    public void setCouldComment(int couldComment) {
        this.couldComment = couldComment;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikerCount() {
        return likeCount;
    }

    public void setLikerCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getNoteFavour() {
        return noteFavour;
    }

    public void setNoteFavour(int noteFavour) {
        this.noteFavour = noteFavour;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public List<DragModel> getDragModels() {
        return dragModels;
    }

    public void setDragModels(List<DragModel> dragModels) {
        this.dragModels = dragModels;
    }

    public List<User> getLikers() {
        return likers;
    }

    public void setLikers(List<User> likers) {
        this.likers = likers;
    }

    public List<Integer> getCatIds() {
        return catIds;
    }

    public void setCatIds(List<Integer> catIds) {
        this.catIds = catIds;
    }

    public SpannableStringBuilder getShowDescription() {
        return showDescription;
    }

    public void setShowDescription(SpannableStringBuilder showDescription) {
        this.showDescription = showDescription;
    }

    public SpannableStringBuilder getShowComments() {
        return showComments;
    }

    public void setShowComments(SpannableStringBuilder showComments) {
        this.showComments = showComments;
    }

    public User getAuthor() {
        return author;
    }

    public void setAuthor(User user) {
        this.author = user;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public String getMaxId() {
        return maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    public Sticker getSticker() {
        return sticker;
    }

    public void setSticker(Sticker sticker) {
        this.sticker = sticker;
    }

    public PlusTag getCity() {
        return city;
    }

    public void setCity(PlusTag city) {
        this.city = city;
    }

    public PlusTag getCountry() {
        return country;
    }

    public void setCountry(PlusTag country) {
        this.country = country;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Two notes are equal when their noteIds are equal, including both null; all other fields are
     * ignored, matching hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Note)) {
            return false;
        }
        String otherId = ((Note) o).noteId;
        return noteId == null ? otherId == null : noteId.equals(otherId);
    }

    @Override
    public int hashCode() {
        return noteId == null ? 0 : noteId.hashCode();
    }

    /**
     * Checks for listeners of "lastModify", the only property name this class registers and fires.
     */
    public boolean hasPropertyChangeListener() {
        return propertyChangeSupport.hasListeners("lastModify");
    }

    public void addPropertyChangeListener(
            PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener("lastModify",
                listener);
    }

    public void removePropertyChangeListener(
            PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(
                "lastModify", listener);
    }

    /**
     * Fires "lastModify" as a change from lastModify to true; because the two differ, listeners
     * are notified on every call.
     */
    public void firePropertyChange() {
        propertyChangeSupport.firePropertyChange(
                "lastModify", this.lastModify, true);
    }
}
