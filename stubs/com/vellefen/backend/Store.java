// Stand-in for the app's server (see Backend): its in-memory state and the JSON shapes of the beans.
package com.vellefen.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Users, notes with their pictures, comments, tags, links between them (follows, likes, black
 * list...), events (the notices and the friends' activity), direct messages and the Weibo side.
 * Ids come from one counter, so a larger id is always a newer thing; times are epoch seconds.
 */
public class Store {
	/** likes plus comments that put a note on the hot list */
	static final int HOT_SCORE = 1;
	static final String FOLLOW = "follow", LIKE = "like", FAVOUR = "favour", BLACK = "black",
			SUBSCRIBE = "subscribe", HOT = "hot", REPORT = "report", SPAM = "spam";

	static final class User {
		long mId, mCreated, mReadEvent, mReadMoving;
		String mName = "", mEmail = "", mPassword = "", mAvatar = "", mDescription = "", mWeb = "",
				mGender = "", mCountry = "", mState = "", mCity = "", mSinaId = "", mSinaName = "";
		String mToken, mSecret, mOauth2Token;
		String mChannels = "";
		final Set<Long> mCategories = new LinkedHashSet<Long>();
		final Set<String> mClients = new LinkedHashSet<String>();
		/** the Weibo friends' ids that friends/sina_upload sent */
		final Set<String> mSinaFriends = new LinkedHashSet<String>();
	}

	static final class Note {
		long mId, mUserId, mTime;
		String mDesc = "", mPhoto = "", mExif = "", mPaster = "", mLocationId = "", mAddress = "";
		double mLat, mLon;
		boolean mPublished;
		/** placements: {tag_id, x, y, direction} */
		final List<Map<String, Object>> mTags = new ArrayList<Map<String, Object>>();
		final List<Long> mCats = new ArrayList<Long>();
	}

	static final class Comment {
		long mId, mNoteId, mUserId, mReplyId, mTime;
		String mContent = "";
	}

	static final class Tag {
		long mId, mCreator, mTime;
		String mName = "";
		int mType;
	}

	static final class Link {
		long mId, mA, mB, mTime;
		String mKind;
	}

	/** Something that happened: a notice to mTo, and an entry of mFrom's friends' activity. */
	static final class Event {
		long mId, mFrom, mTo, mNote, mComment, mTag, mTime;
		int mAction;
		Map<String, Object> mTopic;
	}

	static final class Dm {
		long mId, mFrom, mTo, mTime;
		String mText = "";
		boolean mRead;
		final Set<Long> mHiddenFor = new HashSet<Long>();
	}

	static final class WeiboUser {
		String mUid, mScreenName, mAvatar, mGender = "n";
		int mVerifiedType = -1;
		String mVerifiedReason = "";
		final Set<String> mFriends = new LinkedHashSet<String>();
	}

	final String mBase;
	private long mNextId = 100000;
	private final SecureRandom mRandom = new SecureRandom();
	final Map<Long, User> mUsers = new LinkedHashMap<Long, User>();
	final Map<Long, Note> mNotes = new LinkedHashMap<Long, Note>();
	final Map<Long, Comment> mComments = new LinkedHashMap<Long, Comment>();
	final Map<Long, Tag> mTags = new LinkedHashMap<Long, Tag>();
	final List<Link> mLinks = new ArrayList<Link>();
	final List<Event> mEvents = new ArrayList<Event>();
	final List<Dm> mDms = new ArrayList<Dm>();
	final List<Map<String, Object>> mFeedback = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> mPlaces = new ArrayList<Map<String, Object>>();
	final Map<String, byte[]> mPictures = new HashMap<String, byte[]>();
	/** seed art: picture name to colour, drawn as a plain placeholder when asked for */
	final Map<String, String> mArt = new HashMap<String, String>();
	final List<Map<String, Object>> mChannels, mTopics, mStickers, mCategories;
	final Map<String, Object> mStartPage, mBanner, mVersion;

	final Map<String, WeiboUser> mWeiboUsers = new LinkedHashMap<String, WeiboUser>();
	String mWeiboCurrent;
	/** authorization code or access token to Weibo uid */
	final Map<String, String> mWeiboCodes = new HashMap<String, String>(), mWeiboTokens = new HashMap<String, String>();
	final List<Map<String, Object>> mWeiboStatuses = new ArrayList<Map<String, Object>>();
	/** the QQ user signed in at the stand-in, and the QQ access tokens issued to it */
	final String mQqOpenId;
	final Map<String, String> mQqTokens = new HashMap<String, String>();
	final List<Map<String, Object>> mQqShares = new ArrayList<Map<String, Object>>();

	@SuppressWarnings("unchecked")
	Store(String base) throws IOException {
		mBase = base;
		mQqOpenId = secret().toUpperCase();
		Map<String, Object> seed = (Map<String, Object>) Json.read(readSeed());
		mChannels = (List<Map<String, Object>>) seed.get("channels");
		mTopics = (List<Map<String, Object>>) seed.get("topics");
		mCategories = (List<Map<String, Object>>) seed.get("categories");
		mStartPage = (Map<String, Object>) seed.get("start_page");
		mBanner = (Map<String, Object>) seed.get("timeline_banner");
		mVersion = (Map<String, Object>) seed.get("version");
		mArt.putAll((Map<String, String>) seed.get("art"));
		mPlaces.addAll((List<Map<String, Object>>) seed.get("places"));
		for (String key : new String[] { "start_page", "timeline_banner" }) {
			Map<String, Object> m = (Map<String, Object>) seed.get(key);
			m.put("url", mBase + m.get("url"));
		}
		for (Map<String, Object> topic : mTopics) {
			topic.put("topic_url", mBase + topic.get("topic_url"));
		}
		for (Map<String, Object> channel : mChannels) {
			for (Map<String, Object> banner : (List<Map<String, Object>>) channel.get("banners")) {
				banner.put("ImageUrl", mBase + banner.get("ImageUrl"));
			}
		}
		mStickers = new ArrayList<Map<String, Object>>();
		long now = now();
		for (Map<String, Object> s : (List<Map<String, Object>>) seed.get("stickers")) {
			Map<String, Object> sticker = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> e : s.entrySet()) {
				Object v = e.getValue();
				sticker.put(e.getKey(), e.getKey().endsWith("_url") && !"".equals(v) ? mBase + v : v);
			}
			// each sticker stands for a tag of its title, whose id is the sticker list's cursor
			Tag tag = tag(String.valueOf(s.get("title")), 0, 0);
			sticker.put("tag_id", String.valueOf(tag.mId));
			sticker.put("limited_time", now + ((Number) s.get("limited_days")).longValue() * 86400);
			sticker.remove("limited_days");
			mStickers.add(sticker);
		}
		for (Map<String, Object> w : (List<Map<String, Object>>) seed.get("weibo_users")) {
			WeiboUser wu = weiboUser(String.valueOf(w.get("uid")), String.valueOf(w.get("screen_name")), false);
			wu.mAvatar = mBase + w.get("avatar");
			wu.mVerifiedType = ((Number) w.get("verified_type")).intValue();
			wu.mVerifiedReason = String.valueOf(w.get("verified_reason"));
			for (Object f : (List<Object>) w.get("friends")) {
				wu.mFriends.add(String.valueOf(f));
			}
			if (mWeiboCurrent == null) {
				mWeiboCurrent = wu.mUid;
			}
		}
	}

	/** The seed: the class path's com/vellefen/backend/seed.json, else stubs/ in the working folder. */
	private static String readSeed() throws IOException {
		InputStream in = Store.class.getResourceAsStream("seed.json");
		if (in != null) {
			try {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		}
		return new String(Files.readAllBytes(new File("stubs/com/vellefen/backend/seed.json").toPath()),
				StandardCharsets.UTF_8);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	long id() {
		return ++mNextId;
	}

	String secret() {
		return Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong());
	}

	static Backend.Fail fail(int status, String message) {
		return new Backend.Fail(status, message);
	}

	// ------------------------------------------------------------------ users

	User user(long id) {
		User u = mUsers.get(id);
		if (u == null) {
			throw fail(404, "no user " + id);
		}
		return u;
	}

	User userByName(String name) {
		for (User u : mUsers.values()) {
			if (u.mName.equalsIgnoreCase(name)) {
				return u;
			}
		}
		return null;
	}

	User userByToken(String token) {
		if (token == null || token.isEmpty()) {
			return null;
		}
		for (User u : mUsers.values()) {
			if (token.equals(u.mToken) || token.equals(u.mOauth2Token)) {
				return u;
			}
		}
		return null;
	}

	User newUser(String name) {
		User u = new User();
		u.mId = id();
		u.mCreated = now();
		u.mName = name;
		u.mAvatar = mBase + "pictures/avatar";
		u.mToken = secret();
		u.mSecret = secret();
		u.mOauth2Token = secret();
		mUsers.put(u.mId, u);
		return u;
	}

	/** The account answer of account/login, register and sina_login. */
	Map<String, Object> accountJson(User u) {
		return Json.map("user_id", String.valueOf(u.mId), "oauth_token", u.mToken, "oauth_token_secret", u.mSecret,
				"oauth2_token", u.mOauth2Token,
				"user", Json.map("name", u.mName, "avatar", u.mAvatar, "email", u.mEmail, "sina_name", u.mSinaName));
	}

	/** The User bean's JSON as the viewer sees it; cursor is the list entry's id ("id"). */
	Map<String, Object> userJson(User u, User viewer, Object cursor) {
		int photos = 0;
		for (Note n : mNotes.values()) {
			if (n.mPublished && n.mUserId == u.mId) {
				photos++;
			}
		}
		int common = 0;
		if (viewer != null) {
			for (long f : targets(FOLLOW, viewer.mId)) {
				if (has(FOLLOW, f, u.mId)) {
					common++;
				}
			}
		}
		return Json.map("id", String.valueOf(cursor == null ? u.mId : cursor), "user_id", String.valueOf(u.mId),
				"name", u.mName, "avatar", u.mAvatar, "description", u.mDescription, "web", u.mWeb,
				"gender", u.mGender, "country", u.mCountry, "state", u.mState, "city", u.mCity,
				"followed", viewer != null && has(FOLLOW, viewer.mId, u.mId) ? 1 : 0,
				"following", viewer != null && has(FOLLOW, u.mId, viewer.mId) ? 1 : 0,
				"ban", viewer != null && has(BLACK, viewer.mId, u.mId) ? 1 : 0,
				"photo_count", photos, "following_count", targets(FOLLOW, u.mId).size(),
				"follower_count", sources(FOLLOW, u.mId).size(), "liking_count", targets(LIKE, u.mId).size(),
				"common_count", common, "vip_flag", 0, "sina_id", u.mSinaId, "sina_name", u.mSinaName);
	}

	// ------------------------------------------------------------------ links

	Link link(String kind, long a, long b) {
		for (Link l : mLinks) {
			if (l.mKind.equals(kind) && l.mA == a && l.mB == b) {
				return l;
			}
		}
		return null;
	}

	boolean has(String kind, long a, long b) {
		return link(kind, a, b) != null;
	}

	/** Adds the link unless it is there; returns whether it was added. */
	boolean addLink(String kind, long a, long b) {
		if (has(kind, a, b)) {
			return false;
		}
		Link l = new Link();
		l.mId = id();
		l.mKind = kind;
		l.mA = a;
		l.mB = b;
		l.mTime = now();
		mLinks.add(l);
		return true;
	}

	boolean removeLink(String kind, long a, long b) {
		return mLinks.remove(link(kind, a, b));
	}

	/** The links of that kind from a (or to b when from is false), newest first. */
	List<Link> links(String kind, long id, boolean from) {
		List<Link> out = new ArrayList<Link>();
		for (int i = mLinks.size() - 1; i >= 0; i--) {
			Link l = mLinks.get(i);
			if (l.mKind.equals(kind) && (from ? l.mA : l.mB) == id) {
				out.add(l);
			}
		}
		return out;
	}

	List<Long> targets(String kind, long a) {
		List<Long> out = new ArrayList<Long>();
		for (Link l : links(kind, a, true)) {
			out.add(l.mB);
		}
		return out;
	}

	List<Long> sources(String kind, long b) {
		List<Long> out = new ArrayList<Long>();
		for (Link l : links(kind, b, false)) {
			out.add(l.mA);
		}
		return out;
	}

	void follow(User me, User other) {
		if (me.mId != other.mId && addLink(FOLLOW, me.mId, other.mId)) {
			event(1, me.mId, other.mId, 0, 0, 0);
		}
	}

	// ------------------------------------------------------------------ events

	Event event(int action, long from, long to, long note, long comment, long tag) {
		Event e = new Event();
		e.mId = id();
		e.mAction = action;
		e.mFrom = from;
		e.mTo = to;
		e.mNote = note;
		e.mComment = comment;
		e.mTag = tag;
		e.mTime = now();
		mEvents.add(e);
		return e;
	}

	/** The Message bean's JSON (notices) and the Moving bean's (friends' activity). */
	Map<String, Object> eventJson(Event e, User viewer) {
		Map<String, Object> m = Json.map("id", String.valueOf(e.mId), "action", e.mAction, "init_time", e.mTime);
		User from = mUsers.get(e.mFrom), to = mUsers.get(e.mTo);
		m.put("from", from == null ? null : userJson(from, viewer, null));
		m.put("to", to == null ? null : userJson(to, viewer, null));
		Note n = mNotes.get(e.mNote);
		m.put("note", n == null ? null : noteJson(n, viewer));
		m.put("notes", n == null ? new ArrayList<Object>() : Collections.singletonList(noteJson(n, viewer)));
		m.put("users", to == null || e.mAction != 1 ? new ArrayList<Object>()
				: Collections.singletonList(userJson(to, viewer, null)));
		Comment c = mComments.get(e.mComment);
		m.put("comment", c == null ? null : commentJson(c));
		Comment r = c == null ? null : mComments.get(c.mReplyId);
		m.put("reply", r == null ? null : Json.map("id", String.valueOf(r.mId), "content", r.mContent));
		Tag t = mTags.get(e.mTag);
		m.put("tag", t == null ? null : tagJson(t, viewer, false));
		m.put("topic", e.mTopic);
		return m;
	}

	/** @name mentions in the text, each user once (never the writer). */
	List<User> mentioned(String text, long writer) {
		List<User> out = new ArrayList<User>();
		Matcher m = Pattern.compile("@([^\\s@:：,，]+)").matcher(text);
		while (m.find()) {
			User u = userByName(m.group(1));
			if (u != null && u.mId != writer && !out.contains(u)) {
				out.add(u);
			}
		}
		return out;
	}

	// ------------------------------------------------------------------ notes

	Note note(long id) {
		Note n = mNotes.get(id);
		if (n == null) {
			throw fail(404, "no note " + id);
		}
		return n;
	}

	/** Published notes that match, newest first. */
	List<Note> notes(Predicate<Note> which) {
		List<Note> out = new ArrayList<Note>();
		List<Note> all = new ArrayList<Note>(mNotes.values());
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).mPublished && which.test(all.get(i))) {
				out.add(all.get(i));
			}
		}
		return out;
	}

	int score(Note n) {
		return sources(LIKE, n.mId).size() + comments(n.mId).size();
	}

	/** Puts the note on the hot list once it scores enough, and tells its author (action 4). */
	void checkHot(Note n) {
		if (n.mPublished && score(n) >= HOT_SCORE && addLink(HOT, 0, n.mId)) {
			event(4, n.mUserId, n.mUserId, n.mId, 0, 0);
		}
	}

	List<Comment> comments(long noteId) {
		List<Comment> out = new ArrayList<Comment>();
		for (Comment c : mComments.values()) {
			if (c.mNoteId == noteId) {
				out.add(c);
			}
		}
		return out;
	}

	void deleteNote(Note n) {
		mNotes.remove(n.mId);
		mComments.values().removeIf(c -> c.mNoteId == n.mId);
		mLinks.removeIf(l -> (l.mKind.equals(LIKE) || l.mKind.equals(FAVOUR) || l.mKind.equals(HOT)
				|| l.mKind.equals(REPORT)) && l.mB == n.mId);
		mEvents.removeIf(e -> e.mNote == n.mId);
	}

	/** The Note bean's JSON as the viewer sees it. */
	Map<String, Object> noteJson(Note n, User viewer) {
		User author = mUsers.get(n.mUserId);
		List<Object> comments = new ArrayList<Object>();
		for (Comment c : comments(n.mId)) {
			comments.add(commentJson(c));
		}
		List<Object> likers = new ArrayList<Object>();
		List<Long> likerIds = sources(LIKE, n.mId);
		for (long id : likerIds) {
			likers.add(userJson(mUsers.get(id), viewer, null));
		}
		List<Object> tags = new ArrayList<Object>();
		for (Map<String, Object> p : n.mTags) {
			Tag t = mTags.get(((Number) p.get("tag_id")).longValue());
			if (t != null) {
				Map<String, Object> tag = tagJson(t, null, false);
				tag.putAll(p);
				tag.put("location_id", n.mLocationId);
				tags.add(tag);
			}
		}
		Object paster = null;
		for (Map<String, Object> s : mStickers) {
			if (s.get("paster_id").equals(n.mPaster)) {
				paster = s;
			}
		}
		long v = viewer == null ? 0 : viewer.mId;
		return Json.map("id", String.valueOf(n.mId), "note_id", String.valueOf(n.mId), "description", n.mDesc,
				"source", "", "init_time", n.mTime, "favour", likerIds.contains(v) ? 1 : 0, "flag", 0,
				"could_comment", has(BLACK, n.mUserId, v) ? 0 : 1, "comment_c", comments.size(),
				"like_c", likers.size(), "notefavour", has(FAVOUR, v, n.mId) ? 1 : 0, "photo_url", n.mPhoto,
				"recommend", has(HOT, 0, n.mId) ? 1 : 0,
				"user", author == null ? null : userJson(author, viewer, null), "comment", comments, "tags", tags,
				"like", likers, "cat_ids", n.mCats, "paster", paster);
	}

	Map<String, Object> commentJson(Comment c) {
		User u = mUsers.get(c.mUserId);
		return Json.map("id", String.valueOf(c.mId), "note_id", String.valueOf(c.mNoteId),
				"user_id", String.valueOf(c.mUserId), "name", u == null ? "" : u.mName,
				"avatar", u == null ? "" : u.mAvatar, "content", c.mContent, "init_time", c.mTime);
	}

	// ------------------------------------------------------------------ tags

	/** The tag of that name (any case), made with the type when there is none. */
	Tag tag(String name, int type, long creator) {
		for (Tag t : mTags.values()) {
			if (t.mName.equalsIgnoreCase(name)) {
				return t;
			}
		}
		Tag t = new Tag();
		t.mId = id();
		t.mName = name;
		t.mType = type;
		t.mCreator = creator;
		t.mTime = now();
		mTags.put(t.mId, t);
		return t;
	}

	boolean noteHasTag(Note n, long tagId) {
		for (Map<String, Object> p : n.mTags) {
			if (((Number) p.get("tag_id")).longValue() == tagId) {
				return true;
			}
		}
		return false;
	}

	/** Places the tag on the note (once); tells the tag's maker when someone else uses it (20). */
	void placeTag(Note n, Tag t, double x, double y, int direction) {
		if (noteHasTag(n, t.mId)) {
			return;
		}
		n.mTags.add(Json.map("tag_id", t.mId, "x", x, "y", y, "direction", direction));
		if (t.mCreator != 0 && t.mCreator != n.mUserId && n.mPublished) {
			event(20, n.mUserId, t.mCreator, n.mId, 0, t.mId);
		}
	}

	List<Note> tagNotes(long tagId) {
		return notes(n -> noteHasTag(n, tagId));
	}

	/** The JSON that Tag, PlusTag and DragModel read; with notes, the three newest notes too. */
	Map<String, Object> tagJson(Tag t, User viewer, boolean withNotes) {
		List<Note> notes = tagNotes(t.mId);
		Set<Long> users = new LinkedHashSet<Long>(sources(SUBSCRIBE, t.mId));
		for (Note n : notes) {
			users.add(n.mUserId);
		}
		Map<String, Object> m = Json.map("tag_id", String.valueOf(t.mId), "tag", t.mName, "tag_type", t.mType,
				"note_count", notes.size(), "counter", notes.size(), "user_count", users.size(), "logo", "",
				"desc", "", "background_url", "", "url", "", "time", t.mTime,
				"subscribed", viewer != null && has(SUBSCRIBE, viewer.mId, t.mId));
		if (withNotes) {
			List<Object> list = new ArrayList<Object>();
			for (Note n : notes.subList(0, Math.min(3, notes.size()))) {
				list.add(noteJson(n, viewer));
			}
			m.put("notes", list);
			m.put("last_note", list.isEmpty() ? null : list.get(0));
		}
		return m;
	}

	// ------------------------------------------------------------------ direct messages

	/** The DirectMessage bean's JSON. */
	Map<String, Object> dmJson(Dm d, User viewer) {
		return Json.map("id", String.valueOf(d.mId), "sender", userJson(mUsers.get(d.mFrom), viewer, null),
				"reciever", userJson(mUsers.get(d.mTo), viewer, null), "created_at", d.mTime, "text", d.mText);
	}

	// ------------------------------------------------------------------ pictures

	String savePicture(String name, byte[] data) {
		mPictures.put(name, data);
		return mBase + "pictures/" + name;
	}

	/**
	 * The picture whose name is the longest start of the asked one, so that size suffixes added to
	 * a url ("-android.jpg", for one) still find it; seed art is drawn as a plain colour.
	 */
	Backend.Reply picture(String asked) throws IOException {
		String best = null;
		for (String name : mPictures.keySet()) {
			if (asked.startsWith(name) && (best == null || name.length() > best.length())) {
				best = name;
			}
		}
		String art = null;
		for (String name : mArt.keySet()) {
			if (asked.startsWith(name) && (art == null || name.length() > art.length())) {
				art = name;
			}
		}
		if (best != null && (art == null || best.length() >= art.length())) {
			byte[] data = mPictures.get(best);
			String type = data.length > 3 && data[0] == (byte) 0x89 && data[1] == 'P' ? "image/png" : "image/jpeg";
			return new Backend.Reply(200, type, data);
		}
		if (art == null) {
			throw fail(404, "no picture " + asked);
		}
		BufferedImage image = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(Color.decode(mArt.get(art)));
		g.fillRect(0, 0, 320, 320);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return new Backend.Reply(200, "image/png", out.toByteArray());
	}

	/** An MP4 video of the app's assets (src/main/assets in the working folder), such as pinco_help.mp4. */
	Backend.Reply video(String name) throws IOException {
		File file = new File("src/main/assets", name);
		if (!name.matches("[\\w-]+\\.mp4") || !file.isFile()) {
			throw fail(404, "no video " + name);
		}
		return new Backend.Reply(200, "video/mp4", Files.readAllBytes(file.toPath()));
	}

	// ------------------------------------------------------------------ Weibo

	/** The Weibo user of that uid, made when unknown; current makes it the one signed in at Weibo. */
	WeiboUser weiboUser(String uid, String screenName, boolean current) {
		WeiboUser w = mWeiboUsers.get(uid);
		if (w == null) {
			w = new WeiboUser();
			w.mUid = uid;
			w.mScreenName = screenName;
			w.mAvatar = mBase + "pictures/avatar-weibo";
			mWeiboUsers.put(uid, w);
		} else if (screenName != null) {
			w.mScreenName = screenName;
		}
		if (current) {
			mWeiboCurrent = uid;
		}
		return w;
	}

	/** A new access token of the Weibo user. */
	String weiboToken(String uid) {
		String token = "2.00" + secret();
		mWeiboTokens.put(token, uid);
		return token;
	}

	User userBySina(String sinaId) {
		for (User u : mUsers.values()) {
			if (u.mSinaId.equals(sinaId)) {
				return u;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ paging

	/**
	 * A page of a newest-first list: ids above since (when given), below max (when given), at most
	 * count of them.
	 */
	static <T> List<T> page(List<T> newestFirst, ToLongFunction<T> id, long since, long max, int count) {
		List<T> out = new ArrayList<T>();
		for (T t : newestFirst) {
			long i = id.applyAsLong(t);
			if ((since > 0 && i <= since) || (max > 0 && i >= max)) {
				continue;
			}
			if (out.size() >= count) {
				break;
			}
			out.add(t);
		}
		return out;
	}

	/** A page by number (from first) of count items. */
	static <T> List<T> page(List<T> list, long page, long first, int count) {
		int from = (int) Math.max(0, (page - first) * count);
		return from >= list.size() ? new ArrayList<T>() : new ArrayList<T>(list.subList(from, Math.min(list.size(), from + count)));
	}
}
