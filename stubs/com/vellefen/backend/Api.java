// Stand-in for the app's server (see Backend): the endpoints of the app's API, as api.RequestImplements calls them.
package com.vellefen.backend;

import com.vellefen.backend.Backend.Call;
import com.vellefen.backend.Backend.Handler;
import com.vellefen.backend.Store.Comment;
import com.vellefen.backend.Store.Dm;
import com.vellefen.backend.Store.Event;
import com.vellefen.backend.Store.Link;
import com.vellefen.backend.Store.Note;
import com.vellefen.backend.Store.Tag;
import com.vellefen.backend.Store.User;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Each endpoint reads its parameters, works on the Store and answers {response: ...} in the shape
 * that the caller's parser reads. The signed-in user comes from the OAuth header's oauth_token;
 * reads without it (GET) take the user from the user_id they carry.
 */
final class Api {
	/** the key with which util.Util.crypter encrypts the Weibo friend ids that friends/sina_upload sends */
	private static final String CRYPT_KEY = "vellefen.brand.k";
	private static final List<Integer> MENTIONS = Arrays.asList(3, 13);
	private static final List<Integer> MOVING = Arrays.asList(1, 2, 4, 5, 18);

	private Api() {
	}

	private static Store s() {
		return Backend.store();
	}

	static Map<String, Object> ok(Object response) {
		return Json.map("response", response);
	}

	/** The signed-in user; 401 without a known token. */
	private static User me(Call c) {
		User u = s().userByToken(c.oauthToken());
		if (u == null) {
			throw Store.fail(401, "not signed in");
		}
		return u;
	}

	/** The signed-in user, else the one the request names, else null. */
	private static User viewer(Call c) {
		User u = s().userByToken(c.oauthToken());
		return u != null ? u : s().mUsers.get(c.num(0, "viewer_id", "user_id"));
	}

	private static int count(Call c) {
		return (int) Math.max(1, c.num(20, "count"));
	}

	private static long max(Call c) {
		return c.num(0, "max_id");
	}

	private static long since(Call c) {
		return c.num(0, "since_id");
	}

	/** Ids from a JSON array or a comma list. */
	static List<String> ids(String text) {
		List<String> out = new ArrayList<String>();
		for (String part : text.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
			if (!part.isEmpty()) {
				out.add(part);
			}
		}
		return out;
	}

	private static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static List<Object> notesJson(List<Note> notes, User viewer) {
		List<Object> out = new ArrayList<Object>();
		for (Note n : notes) {
			out.add(s().noteJson(n, viewer));
		}
		return out;
	}

	private static List<Object> usersJson(List<User> users, User viewer) {
		List<Object> out = new ArrayList<Object>();
		for (User u : users) {
			out.add(s().userJson(u, viewer, null));
		}
		return out;
	}

	private static List<Object> tagsJson(List<Tag> tags, User viewer, boolean withNotes) {
		List<Object> out = new ArrayList<Object>();
		for (Tag t : tags) {
			out.add(s().tagJson(t, viewer, withNotes));
		}
		return out;
	}

	/** [{id: the link's id, note|user: ...}] of a page of links. */
	private static List<Object> linkList(List<Link> links, Call c, User viewer, boolean toNote) {
		List<Object> out = new ArrayList<Object>();
		for (Link l : Store.page(links, l -> l.mId, since(c), max(c), count(c))) {
			// a user list shows the other end of each link: whom user_id follows (followings), else who made it
			long other = toNote || (l.mKind.equals(Store.FOLLOW) && l.mA == c.num(0, "user_id")) ? l.mB : l.mA;
			if (toNote && s().mNotes.containsKey(other)) {
				out.add(Json.map("id", String.valueOf(l.mId), "note", s().noteJson(s().mNotes.get(other), viewer)));
			} else if (!toNote && s().mUsers.containsKey(other)) {
				out.add(Json.map("id", String.valueOf(l.mId), "user", s().userJson(s().mUsers.get(other), viewer, l.mId)));
			}
		}
		return out;
	}

	private static List<Note> pageNotes(List<Note> notes, Call c) {
		return Store.page(notes, n -> n.mId, since(c), max(c), count(c));
	}

	/** Whether someone on the other's black list is hidden from the viewer. */
	private static boolean blocked(User viewer, long other) {
		return viewer != null && (s().has(Store.BLACK, viewer.mId, other) || s().has(Store.BLACK, other, viewer.mId));
	}

	private static Tag tagOf(Call c) {
		Tag t = s().mTags.get(c.num(0, "tag_id"));
		if (t == null && !c.str("tag").isEmpty()) {
			for (Tag each : s().mTags.values()) {
				if (each.mName.equalsIgnoreCase(c.str("tag"))) {
					t = each;
				}
			}
		}
		return t;
	}

	private static Map<String, Object> topic(String id) {
		for (Map<String, Object> t : s().mTopics) {
			if (String.valueOf(t.get("topic_id")).equals(id)) {
				return t;
			}
		}
		throw Store.fail(404, "no topic " + id);
	}

	/** Users with most notes carrying the tag first. */
	private static List<User> tagAuthors(Tag t) {
		final Map<Long, Integer> counts = new LinkedHashMap<Long, Integer>();
		if (t != null) {
			for (Note n : s().tagNotes(t.mId)) {
				counts.merge(n.mUserId, 1, Integer::sum);
			}
		}
		List<User> out = new ArrayList<User>();
		for (long id : counts.keySet()) {
			out.add(s().mUsers.get(id));
		}
		out.sort(Comparator.comparingInt((User u) -> -counts.get(u.mId)));
		return out;
	}

	private static Tag tagByName(String name) {
		for (Tag t : s().mTags.values()) {
			if (t.mName.equalsIgnoreCase(name)) {
				return t;
			}
		}
		return null;
	}

	/** Tags on the user's notes, most recently used first. */
	private static List<Tag> usedTags(long userId) {
		Set<Tag> out = new LinkedHashSet<Tag>();
		for (Note n : s().notes(n -> n.mUserId == userId)) {
			for (Map<String, Object> p : n.mTags) {
				Tag t = s().mTags.get(((Number) p.get("tag_id")).longValue());
				if (t != null) {
					out.add(t);
				}
			}
		}
		return new ArrayList<Tag>(out);
	}

	private static List<Tag> search(String keyword) {
		List<Tag> out = new ArrayList<Tag>();
		for (Tag t : s().mTags.values()) {
			if (t.mName.toLowerCase().contains(keyword.toLowerCase())) {
				out.add(t);
			}
		}
		out.sort(Comparator.comparingInt((Tag t) -> -s().tagNotes(t.mId).size()));
		return out;
	}

	/** The name unless another user has it, else the name with a number. */
	private static String freeName(String name) {
		String n = name.isEmpty() ? "user" : name;
		for (int i = 2; s().userByName(n) != null; i++) {
			n = name + i;
		}
		return n;
	}

	private static String picture(String prefix, long id, byte[] data) {
		String size = "";
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
			if (image != null) {
				size = "-" + image.getWidth() + "x" + image.getHeight();
			}
		} catch (Exception e) {
			// not a picture that the JDK reads: stored without its size
		}
		return s().savePicture(prefix + id + size + ".jpg", data);
	}

	private static byte[] file(Call c, String name) {
		byte[] data = c.mFiles.get(name);
		if (data == null || data.length == 0) {
			throw Store.fail(400, "no " + name);
		}
		return data;
	}

	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double x = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		double y = Math.toRadians(lat2 - lat1);
		return Math.sqrt(x * x + y * y) * 6371;
	}

	/** Places by distance from lat, lon, within 100 km. */
	private static List<Map<String, Object>> near(double lat, double lon, String keyword) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : s().mPlaces) {
			double d = distance(lat, lon, ((Number) p.get("lat")).doubleValue(), ((Number) p.get("lon")).doubleValue());
			if (d <= 100 && String.valueOf(p.get("name")).toLowerCase().contains(keyword.toLowerCase())) {
				out.add(p);
			}
		}
		out.sort(Comparator.comparingDouble((Map<String, Object> p) -> distance(lat, lon,
				((Number) p.get("lat")).doubleValue(), ((Number) p.get("lon")).doubleValue())));
		return out;
	}

	private static Map<String, Object> placeJson(Map<String, Object> p) {
		return Json.map("location_id", p.get("location_id"), "name", p.get("name"), "address", p.get("address"),
				"lat", p.get("lat"), "lon", p.get("lon"));
	}

	static void register(Map<String, Handler> r) {
		// ------------------------------------------------------------ app
		r.put("/app/check_version", c -> {
			long code = c.num(0, "version_code");
			Map<String, Object> v = s().mVersion;
			return ok(Json.map("uptodate", code >= ((Number) v.get("latest")).longValue() ? 1 : 0,
					"forceupdate", code < ((Number) v.get("minimum")).longValue() ? 1 : 0, "tips", v.get("tips")));
		});
		r.put("/app/start_page", c -> ok(s().mStartPage));
		r.put("/app/timeline_banner", c -> ok(s().mBanner));

		// ------------------------------------------------------------ accounts
		r.put("/account/login", c -> {
			User u = s().userByName(c.str("name"));
			if (u == null) {
				for (User each : s().mUsers.values()) {
					if (!each.mEmail.isEmpty() && each.mEmail.equalsIgnoreCase(c.str("name"))) {
						u = each;
					}
				}
			}
			if (c.str("name").isEmpty() || c.str("password").isEmpty()) {
				return ok(Json.map("error_code", 2));
			}
			if (u == null || u.mPassword.isEmpty()) {
				return ok(Json.map("error_code", 5));
			}
			if (!u.mPassword.equalsIgnoreCase(c.str("password"))) {
				return ok(Json.map("error_code", 1));
			}
			return ok(s().accountJson(u));
		});
		r.put("/account/register", c -> {
			String name = c.str("name"), email = c.str("email"), password = c.str("password");
			if (name.isEmpty() || password.isEmpty()) {
				return ok(Json.map("error_code", 2));
			}
			for (User each : s().mUsers.values()) {
				if (each.mName.equalsIgnoreCase(name) || (!email.isEmpty() && each.mEmail.equalsIgnoreCase(email))) {
					return ok(Json.map("error_code", 4));
				}
			}
			User u = s().newUser(name);
			u.mEmail = email;
			u.mPassword = password;
			return ok(s().accountJson(u));
		});
		r.put("/account/sina_login", c -> {
			String sinaId = c.str("sina_id");
			if (!sinaId.equals(s().mWeiboTokens.get(c.str("sina_token")))) {
				throw Store.fail(403, "the Weibo token is not valid for " + sinaId);
			}
			Store.WeiboUser w = s().weiboUser(sinaId, null, false);
			User u = s().userBySina(sinaId);
			boolean isNew = u == null;
			if (isNew) {
				u = s().newUser(freeName(w.mScreenName));
				u.mAvatar = w.mAvatar;
				u.mSinaId = sinaId;
				// tells the app users who have this Weibo user among their Weibo friends (10)
				for (User other : s().mUsers.values()) {
					Store.WeiboUser ow = s().mWeiboUsers.get(other.mSinaId);
					if (other != u && (other.mSinaFriends.contains(sinaId) || (ow != null && ow.mFriends.contains(sinaId)))) {
						s().event(10, u.mId, other.mId, 0, 0, 0);
					}
				}
			}
			u.mSinaName = w.mScreenName;
			Map<String, Object> account = s().accountJson(u);
			account.put("is_new_user", isNew);
			return ok(account);
		});
		r.put("/account/bind", c -> {
			User me = me(c);
			if (c.num(0, "platform_type") == 1) {
				me.mSinaId = c.str("third_part_id");
				me.mSinaName = c.str("nick_name");
			}
			return ok("ok");
		});
		r.put("/account/unbind", c -> {
			User me = me(c);
			if (c.num(0, "platform_type") == 1) {
				me.mSinaId = "";
				me.mSinaName = "";
			}
			return ok("ok");
		});
		r.put("/push/register", c -> {
			me(c).mClients.add(c.str("client_id"));
			return ok("ok");
		});
		r.put("/push/unregister", c -> {
			// sent as the account signs out, so the account is the one that the call names
			User u = s().mUsers.get(c.num(0, "user_id"));
			if (u != null) {
				u.mClients.remove(c.str("client_id"));
			}
			return ok("ok");
		});
		r.put("/feedback/create", c -> {
			if (c.str("content").isEmpty()) {
				throw Store.fail(400, "empty feedback");
			}
			s().mFeedback.add(Json.map("user_id", me(c).mId, "content", c.str("content"), "time", Store.now()));
			return ok("ok");
		});

		// ------------------------------------------------------------ users
		r.put("/users/profile", c -> {
			User u = s().mUsers.get(c.num(0, "user_id"));
			return ok(Json.map("user", u == null ? null : s().userJson(u, viewer(c), null)));
		});
		r.put("/users/show", c -> {
			User u = s().mUsers.get(c.num(0, "user_id"));
			if (u == null && !c.str("screen_name").isEmpty()) {
				u = s().userByName(c.str("screen_name"));
			}
			return ok(Json.map("user", u == null ? null : s().userJson(u, s().userByToken(c.oauthToken()), null)));
		});
		r.put("/users/show_by_name", c -> {
			User u = s().userByName(c.str("name"));
			return ok(Json.map("user", u == null ? null : s().userJson(u, s().userByToken(c.oauthToken()), null)));
		});
		r.put("/users/detail", c -> ok(s().userJson(s().user(c.num(0, "user_id")), s().userByToken(c.oauthToken()), null)));
		r.put("/users/update", c -> {
			User me = me(c);
			String name = c.str("name");
			User other = s().userByName(name);
			if (name.isEmpty() || (other != null && other != me)) {
				return ok("invalid name");
			}
			me.mName = name;
			me.mWeb = c.str("web");
			me.mDescription = c.str("description");
			me.mGender = c.str("gender");
			me.mCountry = c.str("country");
			me.mState = c.str("state");
			me.mCity = c.str("city");
			return ok("ok");
		});
		r.put("/users/avatar", c -> {
			User me = me(c);
			me.mAvatar = picture("a", s().id(), file(c, "fileupload"));
			return ok(me.mAvatar);
		});
		Handler userNotes = c -> {
			long id = c.num(0, "user_id");
			return ok(notesJson(pageNotes(s().notes(n -> n.mUserId == id), c), viewer(c)));
		};
		r.put("/users/notes", userNotes);
		r.put("/users/timeline", userNotes);
		r.put("/users/report_spam", c -> {
			User me = me(c);
			for (String id : ids(c.str("user_ids"))) {
				s().addLink(Store.SPAM, me.mId, num(id));
			}
			return ok("ok");
		});
		r.put("/users/hot_recommend", c -> {
			User me = me(c);
			List<User> out = new ArrayList<User>();
			for (User u : s().mUsers.values()) {
				if (u != me && !s().has(Store.FOLLOW, me.mId, u.mId) && !blocked(me, u.mId)) {
					out.add(u);
				}
			}
			out.sort(Comparator.comparingInt((User u) -> -s().sources(Store.FOLLOW, u.mId).size()
					- s().notes(n -> n.mUserId == u.mId).size()));
			return ok(usersJson(out.subList(0, Math.min(20, out.size())), me));
		});
		r.put("/users/sina_recommend", c -> {
			User me = me(c);
			Set<String> friends = new LinkedHashSet<String>(me.mSinaFriends);
			Store.WeiboUser w = s().mWeiboUsers.get(me.mSinaId);
			if (w != null) {
				friends.addAll(w.mFriends);
			}
			List<User> out = new ArrayList<User>();
			for (String sinaId : friends) {
				User u = s().userBySina(sinaId);
				if (u != null && u != me && !s().has(Store.FOLLOW, me.mId, u.mId)) {
					out.add(u);
				}
			}
			return ok(usersJson(out, me));
		});
		r.put("/search/users", c -> {
			User me = s().userByToken(c.oauthToken());
			List<User> out = new ArrayList<User>();
			for (User u : s().mUsers.values()) {
				if (u.mName.toLowerCase().contains(c.str("keyword").toLowerCase()) && !blocked(me, u.mId)) {
					out.add(u);
				}
			}
			return ok(usersJson(out.subList(0, Math.min(count(c), out.size())), me));
		});

		// ------------------------------------------------------------ friendships and black list
		r.put("/friendships/follow", c -> {
			User me = me(c), other = s().user(c.num(0, "user_id"));
			if (s().has(Store.BLACK, other.mId, me.mId)) {
				throw Store.fail(403, "on the black list of " + other.mId);
			}
			s().follow(me, other);
			return ok("ok");
		});
		r.put("/friendships/unfollow", c -> {
			s().removeLink(Store.FOLLOW, me(c).mId, c.num(0, "user_id"));
			return ok("ok");
		});
		r.put("/friendships/follow_batch", c -> {
			User me = me(c);
			for (String id : ids(c.str("user_ids"))) {
				User other = s().mUsers.get(num(id));
				if (other != null && !s().has(Store.BLACK, other.mId, me.mId)) {
					s().follow(me, other);
				}
			}
			return ok("ok");
		});
		r.put("/friendships/followings", c -> ok(linkList(s().links(Store.FOLLOW, c.num(0, "user_id"), true), c,
				s().userByToken(c.oauthToken()), false)));
		r.put("/friendships/followers", c -> ok(linkList(s().links(Store.FOLLOW, c.num(0, "user_id"), false), c,
				s().userByToken(c.oauthToken()), false)));
		r.put("/friendships/search", c -> {
			User me = me(c);
			List<User> out = new ArrayList<User>();
			for (long id : s().sources(Store.FOLLOW, me.mId)) {
				User u = s().mUsers.get(id);
				if (u.mName.toLowerCase().contains(c.str("keyword").toLowerCase()) && out.size() < count(c)) {
					out.add(u);
				}
			}
			return ok(usersJson(out, me));
		});
		r.put("/blacklist/create", c -> {
			User me = me(c), other = s().user(c.num(0, "user_id"));
			s().addLink(Store.BLACK, me.mId, other.mId);
			s().removeLink(Store.FOLLOW, me.mId, other.mId);
			s().removeLink(Store.FOLLOW, other.mId, me.mId);
			return ok("ok");
		});
		r.put("/blacklist/destroy", c -> {
			s().removeLink(Store.BLACK, me(c).mId, c.num(0, "user_id"));
			return ok("ok");
		});
		r.put("/blacklist/list", c -> {
			User me = me(c);
			List<Object> out = new ArrayList<Object>();
			for (Link l : s().links(Store.BLACK, me.mId, true)) {
				out.add(s().userJson(s().mUsers.get(l.mB), me, l.mId));
			}
			return ok(out);
		});

		// ------------------------------------------------------------ friends' activity and Weibo friends
		r.put("/friends/moving", c -> {
			User me = me(c);
			List<Object> out = new ArrayList<Object>();
			for (Event e : Store.page(moving(me), e -> e.mId, since(c), max(c), count(c))) {
				out.add(s().eventJson(e, me));
			}
			return ok(out);
		});
		r.put("/friends/moving_count", c -> {
			User me = me(c);
			List<Event> moving = moving(me);
			if (c.num(0, "type") == 1 && !moving.isEmpty()) {
				me.mReadMoving = moving.get(0).mId;
			}
			int count = 0;
			for (Event e : moving) {
				if (e.mId > me.mReadMoving) {
					count++;
				}
			}
			return ok(Json.map("count", count));
		});
		r.put("/friends/sina_upload", c -> {
			User me = me(c);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CRYPT_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
			String ids;
			try {
				ids = new String(cipher.doFinal(Base64.getDecoder().decode(c.str("ids"))), StandardCharsets.UTF_8);
			} catch (Exception e) {
				throw Store.fail(400, "ids do not decrypt");
			}
			if (!c.str("sina_id").isEmpty()) {
				me.mSinaId = c.str("sina_id");
			}
			me.mSinaFriends.clear();
			me.mSinaFriends.addAll(ids(ids));
			return ok("ok");
		});
		r.put("/friends/sina_relations", c -> {
			User me = me(c);
			Store.WeiboUser w = weiboByToken(c.str("access_token"));
			me.mSinaFriends.addAll(w.mFriends);
			return ok("ok");
		});
		r.put("/friends/sina_search", c -> {
			User me = me(c);
			Store.WeiboUser w = weiboByToken(c.str("access_token"));
			List<User> out = new ArrayList<User>();
			for (String sinaId : w.mFriends) {
				User u = s().userBySina(sinaId);
				if (u != null && u != me) {
					out.add(u);
				}
			}
			return ok(usersJson(Store.page(out, c.num(1, "page"), 1, 20), me));
		});

		// ------------------------------------------------------------ timelines
		r.put("/notes/home_timeline", c -> {
			User me = me(c);
			Set<Long> authors = new LinkedHashSet<Long>(s().targets(Store.FOLLOW, me.mId));
			authors.add(me.mId);
			return ok(notesJson(pageNotes(s().notes(n -> authors.contains(n.mUserId)), c), me));
		});
		r.put("/notes/friends_timeline", c -> {
			User me = me(c);
			List<Long> friends = s().targets(Store.FOLLOW, me.mId);
			return ok(notesJson(Store.page(s().notes(n -> friends.contains(n.mUserId)), c.num(1, "page"), 1, count(c)), me));
		});
		r.put("/notes/hot_timeline", c -> ok(linkList(s().links(Store.HOT, 0, true), c, viewer(c), true)));
		r.put("/notes/new_timeline", c -> {
			User me = viewer(c);
			return ok(notesJson(pageNotes(s().notes(n -> !blocked(me, n.mUserId)), c), me));
		});
		r.put("/notes/populars", c -> {
			// the hot notes that share a tag or a category with the note, or all hot notes without one
			Note of = s().mNotes.get(c.num(0, "note_id"));
			List<Note> out = new ArrayList<Note>();
			for (long id : s().targets(Store.HOT, 0)) {
				Note n = s().mNotes.get(id);
				boolean related = of == null || !Collections.disjoint(n.mCats, of.mCats);
				for (Map<String, Object> p : n.mTags) {
					related |= of != null && s().noteHasTag(of, ((Number) p.get("tag_id")).longValue());
				}
				if (n != of && related) {
					out.add(n);
				}
			}
			out.sort(Comparator.comparingLong((Note n) -> -n.mId));
			return ok(notesJson(pageNotes(out, c), viewer(c)));
		});
		r.put("/party/top_notes", c -> {
			Map<String, Object> topic = topic(c.str("party_id"));
			Tag t = tagByName(String.valueOf(topic.get("topic_name")));
			List<Note> notes = t == null ? new ArrayList<Note>() : s().tagNotes(t.mId);
			return ok(notesJson(pageNotes(notes, c), viewer(c)));
		});

		// ------------------------------------------------------------ notes
		r.put("/notes/upload", c -> {
			User me = me(c);
			byte[] data = file(c, "fileupload");
			long id = s().id();
			if (c.str("exif").equals("share")) {
				return ok(Json.map("photo_url", picture("s", id, data)));
			}
			Note n = new Note();
			n.mId = id;
			n.mUserId = me.mId;
			n.mTime = Store.now();
			n.mExif = c.str("exif");
			n.mPhoto = picture("n", id, data);
			s().mNotes.put(id, n);
			return ok(Json.map("note_id", String.valueOf(id), "photo_url", n.mPhoto));
		});
		r.put("/notes/publish", c -> {
			User me = me(c);
			Note n = s().note(c.num(0, "note_id"));
			if (n.mUserId != me.mId || n.mPublished) {
				throw Store.fail(403, "not an unpublished note of " + me.mId);
			}
			n.mDesc = c.str("content");
			n.mLon = parseDouble(c.str("longitude"));
			n.mLat = parseDouble(c.str("latitude"));
			n.mLocationId = c.str("location_id");
			n.mAddress = c.str("location_address");
			n.mPaster = c.str("paster_id");
			for (String cat : ids(c.str("category_ids"))) {
				n.mCats.add(num(cat));
			}
			n.mTime = Store.now();
			n.mPublished = true;
			if (!c.str("tags").isEmpty()) {
				for (Object o : (List<?>) Json.read(c.str("tags"))) {
					Map<?, ?> p = (Map<?, ?>) o;
					Tag t = s().mTags.get(((Number) p.get("tag_id")).longValue());
					if (t != null) {
						s().placeTag(n, t, number(p.get("x")), number(p.get("y")), (int) number(p.get("direction")));
					}
				}
			}
			for (User u : s().mentioned(n.mDesc, me.mId)) {
				s().event(3, me.mId, u.mId, n.mId, 0, 0);
			}
			return ok(s().noteJson(n, me));
		});
		r.put("/notes/show", c -> ok(s().noteJson(s().note(c.num(0, "note_id")), viewer(c))));
		r.put("/notes/destroy", c -> {
			Note n = s().note(c.num(0, "note_id"));
			if (n.mUserId != me(c).mId) {
				throw Store.fail(403, "not the author");
			}
			s().deleteNote(n);
			return ok("ok");
		});
		r.put("/notes/like", c -> {
			User me = me(c);
			Note n = s().note(c.num(0, "note_id"));
			if (s().addLink(Store.LIKE, me.mId, n.mId) && n.mUserId != me.mId) {
				s().event(2, me.mId, n.mUserId, n.mId, 0, 0);
			}
			s().checkHot(n);
			return ok("ok");
		});
		r.put("/notes/unlike", c -> {
			User me = me(c);
			Note n = s().note(c.num(0, "note_id"));
			s().removeLink(Store.LIKE, me.mId, n.mId);
			s().mEvents.removeIf(e -> e.mAction == 2 && e.mFrom == me.mId && e.mNote == n.mId);
			return ok("ok");
		});
		r.put("/notes/favour", c -> {
			s().addLink(Store.FAVOUR, me(c).mId, s().note(c.num(0, "note_id")).mId);
			return ok("ok");
		});
		r.put("/notes/report", c -> {
			s().addLink(Store.REPORT, me(c).mId, s().note(c.num(0, "note_id")).mId);
			return ok("ok");
		});
		r.put("/notes/liked", c -> {
			User me = me(c);
			return ok(linkList(s().links(Store.LIKE, me.mId, true), c, me, true));
		});
		r.put("/users/liked_notes", c -> ok(linkList(s().links(Store.LIKE, c.num(0, "user_id"), true), c, viewer(c), true)));
		r.put("/notes/mentioned", c -> {
			User me = me(c);
			List<Event> events = new ArrayList<Event>();
			Set<Long> seen = new LinkedHashSet<Long>();
			for (int i = s().mEvents.size() - 1; i >= 0; i--) {
				Event e = s().mEvents.get(i);
				if (e.mTo == me.mId && MENTIONS.contains(e.mAction) && s().mNotes.containsKey(e.mNote) && seen.add(e.mNote)) {
					events.add(e);
				}
			}
			List<Object> out = new ArrayList<Object>();
			for (Event e : Store.page(events, e -> e.mId, since(c), max(c), count(c))) {
				out.add(Json.map("id", String.valueOf(e.mId), "note", s().noteJson(s().mNotes.get(e.mNote), me)));
			}
			return ok(out);
		});
		r.put("/notes/likers", c -> ok(linkList(s().links(Store.LIKE, s().note(c.num(0, "note_id")).mId, false), c,
				viewer(c), false)));
		r.put("/notes/exif", c -> {
			String exif = s().note(c.num(0, "note_id")).mExif;
			Object parsed;
			try {
				parsed = exif.isEmpty() ? null : Json.read(exif);
			} catch (IllegalArgumentException e) {
				parsed = null;
			}
			return ok(parsed instanceof Map ? parsed : Json.map());
		});

		// ------------------------------------------------------------ comments
		r.put("/comments/create", c -> {
			User me = me(c);
			Note n = s().note(c.num(0, "note_id"));
			if (s().has(Store.BLACK, n.mUserId, me.mId)) {
				throw Store.fail(403, "on the black list of the author");
			}
			if (c.str("content").trim().isEmpty()) {
				throw Store.fail(400, "empty comment");
			}
			Comment cm = new Comment();
			cm.mId = s().id();
			cm.mNoteId = n.mId;
			cm.mUserId = me.mId;
			cm.mContent = c.str("content");
			cm.mTime = Store.now();
			// reply_id is the user answered (the commenter, or the note's author): the reply
			// answers that user's newest comment on the note
			long answered = c.num(0, "reply_id");
			Comment reply = null;
			for (Comment o : s().mComments.values()) {
				if (o.mNoteId == n.mId && o.mUserId == answered) {
					reply = o;
				}
			}
			cm.mReplyId = reply == null ? 0 : reply.mId;
			s().mComments.put(cm.mId, cm);
			Set<Long> told = new LinkedHashSet<Long>(Collections.singleton(me.mId));
			if (reply != null && told.add(reply.mUserId)) {
				s().event(6, me.mId, reply.mUserId, n.mId, cm.mId, 0);
			}
			if (told.add(n.mUserId)) {
				s().event(5, me.mId, n.mUserId, n.mId, cm.mId, 0);
			}
			for (User u : s().mentioned(cm.mContent, me.mId)) {
				if (told.add(u.mId)) {
					s().event(13, me.mId, u.mId, n.mId, cm.mId, 0);
				}
			}
			s().checkHot(n);
			return ok(s().commentJson(cm));
		});
		r.put("/comments/destroy", c -> {
			User me = me(c);
			Comment cm = s().mComments.get(c.num(0, "comment_id"));
			if (cm == null) {
				throw Store.fail(404, "no comment");
			}
			Note n = s().mNotes.get(cm.mNoteId);
			if (cm.mUserId != me.mId && (n == null || n.mUserId != me.mId)) {
				throw Store.fail(403, "neither the comment's nor the note's author");
			}
			s().mComments.remove(cm.mId);
			s().mEvents.removeIf(e -> e.mComment == cm.mId);
			return ok("ok");
		});
		r.put("/comments/list", c -> {
			List<Comment> list = s().comments(c.num(0, "note_id"));
			Collections.reverse(list);
			List<Object> out = new ArrayList<Object>();
			for (Comment cm : Store.page(list, cm -> cm.mId, since(c), max(c), count(c))) {
				out.add(s().commentJson(cm));
			}
			return ok(out);
		});

		// ------------------------------------------------------------ tags
		r.put("/notes/add_tags", c -> {
			User me = me(c);
			Note n = s().note(c.num(0, "note_id"));
			for (String name : ids(c.str("tags"))) {
				Tag t = s().tag(name, 0, me.mId);
				if (!s().noteHasTag(n, t.mId)) {
					n.mTags.add(Json.map("tag_id", t.mId));
					if (t.mCreator != 0 && t.mCreator != me.mId) {
						s().event(20, me.mId, t.mCreator, n.mId, 0, t.mId);
					}
				}
			}
			return ok("ok");
		});
		r.put("/notes/delete_tag", c -> {
			User me = me(c);
			Note n = s().note(c.num(0, "note_id"));
			Tag t = s().mTags.get(c.num(0, "tag_id"));
			if (n.mUserId != me.mId && (t == null || t.mCreator != me.mId)) {
				throw Store.fail(403, "neither the note's author nor the tag's maker");
			}
			n.mTags.removeIf(p -> ((Number) p.get("tag_id")).longValue() == c.num(0, "tag_id"));
			return ok("ok");
		});
		r.put("/tags/create", c -> {
			if (c.str("tag").trim().isEmpty()) {
				throw Store.fail(400, "empty tag");
			}
			Tag t = s().tag(c.str("tag").trim(), (int) c.num(0, "tag_type"), me(c).mId);
			return ok(Json.map("tag_id", t.mId));
		});
		r.put("/tags/search", c -> ok(tagsJson(search(c.str("keyword")), viewer(c), true)));
		r.put("/tags/search_brand", c -> ok(tagsJson(search(c.str("keyword")), viewer(c), false)));
		r.put("/tags/recommend", c -> {
			List<Tag> tags = search("");
			tags.removeIf(t -> s().tagNotes(t.mId).isEmpty());
			return ok(tagsJson(tags.subList(0, Math.min(20, tags.size())), viewer(c), true));
		});
		r.put("/tags/mine", c -> {
			long id = c.num(0, "user_id");
			Set<Tag> tags = new LinkedHashSet<Tag>(usedTags(id));
			for (long t : s().targets(Store.SUBSCRIBE, id)) {
				tags.add(s().mTags.get(t));
			}
			return ok(tagsJson(new ArrayList<Tag>(tags), viewer(c), false));
		});
		r.put("/tags/notes", c -> {
			Tag t = tagOf(c);
			User me = viewer(c);
			return ok(notesJson(t == null ? new ArrayList<Note>() : pageNotes(s().notes(n -> s().noteHasTag(n, t.mId)
					&& !blocked(me, n.mUserId)), c), me));
		});
		r.put("/tags/show", c -> {
			Tag t = s().mTags.get(c.num(0, "tag_id"));
			if (t == null) {
				throw Store.fail(404, "no tag");
			}
			return ok(s().tagJson(t, viewer(c), true));
		});
		r.put("/tags/users", c -> {
			Tag t = tagByName(c.str("tag"));
			Set<User> users = new LinkedHashSet<User>();
			if (t != null) {
				for (long id : s().sources(Store.SUBSCRIBE, t.mId)) {
					users.add(s().mUsers.get(id));
				}
				users.addAll(tagAuthors(t));
			}
			return ok(usersJson(Store.page(new ArrayList<User>(users), c.num(1, "page"), 1, count(c)), viewer(c)));
		});
		r.put("/tags/subscribe", c -> {
			User me = me(c);
			for (String id : ids(c.str("tag_ids"))) {
				if (s().mTags.containsKey(num(id))) {
					s().addLink(Store.SUBSCRIBE, me.mId, num(id));
				}
			}
			return ok("ok");
		});
		r.put("/tags/unsubscribe", c -> {
			User me = me(c);
			for (String id : ids(c.str("tag_ids"))) {
				s().removeLink(Store.SUBSCRIBE, me.mId, num(id));
			}
			return ok("ok");
		});
		r.put("/tags/brand_list", c -> {
			List<Tag> tags = search("");
			tags.removeIf(t -> t.mType != 0 || s().tagNotes(t.mId).isEmpty());
			int skip = (int) Math.min(tags.size(), c.num(0, "skip"));
			return ok(tagsJson(tags.subList(skip, Math.min(tags.size(), skip + count(c))), viewer(c), true));
		});
		r.put("/users/brand_tags", c -> {
			List<Tag> tags = usedTags(c.num(0, "user_id"));
			tags.removeIf(t -> t.mType != 0);
			return ok(tagsJson(Store.page(tags, c.num(0, "page"), 0, count(c)), viewer(c), true));
		});
		r.put("/users/tags", c -> {
			long target = c.num(0, "target_id") != 0 ? c.num(0, "target_id") : c.num(0, "user_id");
			List<Tag> tags = usedTags(target);
			tags.sort(Comparator.comparingLong((Tag t) -> -t.mId));
			List<Object> out = new ArrayList<Object>();
			User me = viewer(c);
			for (Tag t : Store.page(tags, t -> t.mId, 0, max(c), count(c))) {
				Map<String, Object> m = s().tagJson(t, me, false);
				List<Note> notes = s().notes(n -> n.mUserId == target && s().noteHasTag(n, t.mId));
				m.put("last_note", notes.isEmpty() ? null : s().noteJson(notes.get(0), me));
				out.add(m);
			}
			return ok(out);
		});
		r.put("/users/tag_timeline", c -> {
			long user = c.num(0, "user_id"), tag = c.num(0, "tag_id");
			return ok(notesJson(pageNotes(s().notes(n -> n.mUserId == user && s().noteHasTag(n, tag)), c), viewer(c)));
		});

		// ------------------------------------------------------------ topics, categories and channels
		Handler topics = c -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(s().mTopics);
			list.removeIf(t -> String.valueOf(t.get("topic_id")).equals(c.str("topic_id")));
			return ok(Store.page(list, c.num(1, "page"), 1, 20));
		};
		r.put("/topics/recommend", topics);
		r.put("/topics/list", topics);
		r.put("/topics/hot_users", c -> {
			User me = viewer(c);
			List<User> users = tagAuthors(tagByName(String.valueOf(topic(c.str("topic_id")).get("topic_name"))));
			users.remove(me);
			return ok(usersJson(Store.page(users, c.num(0, "page"), 0, count(c)), me));
		});
		r.put("/categories/list", c -> ok(s().mCategories));
		r.put("/categories/user_add", c -> {
			User me = me(c);
			me.mCategories.clear();
			for (String id : ids(c.str("category_ids"))) {
				me.mCategories.add(num(id));
			}
			return ok("ok");
		});
		r.put("/channels/list", c -> ok(s().mChannels));
		r.put("/channels/user_order", c -> ok(Json.map("channel_ids", "[" + me(c).mChannels + "]")));
		r.put("/channels/update_user_order", c -> {
			me(c).mChannels = String.join(",", ids(c.str("channel_ids")));
			return ok("ok");
		});
		r.put("/channels/notes", c -> {
			long channel = c.num(0, "channel_id");
			List<Long> cats = new ArrayList<Long>();
			for (Map<String, Object> ch : s().mChannels) {
				if (((Number) ch.get("channel_id")).longValue() == channel) {
					for (Object cat : (List<?>) ch.get("category_ids")) {
						cats.add(((Number) cat).longValue());
					}
				}
			}
			User me = viewer(c);
			List<Note> notes = s().notes(n -> !Collections.disjoint(n.mCats, cats) && !blocked(me, n.mUserId));
			return ok(Json.map("notes", notesJson(Store.page(notes, c.num(1, "page"), 1, count(c)), me)));
		});

		// ------------------------------------------------------------ stickers
		r.put("/stickers/list", c -> {
			long time = c.num(0, "time");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> st : s().mStickers) {
				if (((Number) st.get("limited_time")).longValue() >= time) {
					list.add(st);
				}
			}
			list.sort(Comparator.comparingLong((Map<String, Object> st) -> -num(String.valueOf(st.get("tag_id")))));
			if (c.str("if_hot").equals("1")) {
				list.sort(Comparator.comparingInt((Map<String, Object> st) -> -s().notes(n -> n.mPaster.equals(st.get("paster_id"))).size()));
			}
			return ok(Store.page(list, st -> num(String.valueOf(st.get("tag_id"))), 0, max(c), count(c)));
		});
		r.put("/stickers/show", c -> {
			for (Map<String, Object> st : s().mStickers) {
				if (st.get("paster_id").equals(c.str("paster_id"))) {
					return ok(st);
				}
			}
			throw Store.fail(404, "no sticker");
		});
		r.put("/stickers/notes", c -> ok(notesJson(pageNotes(s().notes(n -> n.mPaster.equals(c.str("paster_id"))), c), viewer(c))));

		// ------------------------------------------------------------ notices and direct messages
		r.put("/notify/counter", c -> {
			User me = me(c);
			Map<Integer, Integer> counts = new LinkedHashMap<Integer, Integer>();
			for (Event e : s().mEvents) {
				if (e.mTo == me.mId && e.mId > me.mReadEvent) {
					counts.merge(e.mAction, 1, Integer::sum);
				}
			}
			for (Dm d : s().mDms) {
				if (d.mTo == me.mId && !d.mRead && !d.mHiddenFor.contains(me.mId)) {
					counts.merge(9, 1, Integer::sum);
				}
			}
			List<Object> out = new ArrayList<Object>();
			for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
				out.add(Json.map("type", e.getKey(), "count", e.getValue()));
			}
			return out;
		});
		r.put("/notify/reset", c -> {
			User me = me(c);
			if (c.num(0, "type") == 9) {
				long from = c.num(0, "target_id");
				for (Dm d : s().mDms) {
					if (d.mTo == me.mId && (from == 0 || d.mFrom == from)) {
						d.mRead = true;
					}
				}
			} else {
				for (Event e : s().mEvents) {
					if (e.mTo == me.mId) {
						me.mReadEvent = Math.max(me.mReadEvent, e.mId);
					}
				}
			}
			return ok("ok");
		});
		r.put("/notify/comments", c -> notices(c, false));
		r.put("/notify/mentions", c -> notices(c, true));
		r.put("/direct_messages/list", c -> {
			User me = me(c);
			Set<Long> seen = new LinkedHashSet<Long>();
			List<Dm> last = new ArrayList<Dm>();
			for (int i = s().mDms.size() - 1; i >= 0; i--) {
				Dm d = s().mDms.get(i);
				if ((d.mFrom == me.mId || d.mTo == me.mId) && !d.mHiddenFor.contains(me.mId)
						&& seen.add(d.mFrom == me.mId ? d.mTo : d.mFrom)) {
					last.add(d);
				}
			}
			List<Object> out = new ArrayList<Object>();
			for (Dm d : Store.page(last, d -> d.mId, since(c), max(c), count(c))) {
				out.add(s().dmJson(d, me));
			}
			return ok(out);
		});
		r.put("/direct_messages/conversation", c -> {
			User me = me(c);
			long other = c.num(0, "target_id");
			List<Dm> list = new ArrayList<Dm>();
			for (int i = s().mDms.size() - 1; i >= 0; i--) {
				Dm d = s().mDms.get(i);
				if (((d.mFrom == me.mId && d.mTo == other) || (d.mFrom == other && d.mTo == me.mId))
						&& !d.mHiddenFor.contains(me.mId)) {
					list.add(d);
				}
			}
			List<Object> out = new ArrayList<Object>();
			for (Dm d : Store.page(list, d -> d.mId, since(c), max(c), count(c))) {
				out.add(s().dmJson(d, me));
			}
			return ok(out);
		});
		r.put("/direct_messages/create", c -> {
			User me = me(c), other = s().user(c.num(0, "target_id"));
			if (s().has(Store.BLACK, other.mId, me.mId)) {
				return ok("-1");
			}
			if (c.str("text").trim().isEmpty()) {
				throw Store.fail(400, "empty message");
			}
			Dm d = new Dm();
			d.mId = s().id();
			d.mFrom = me.mId;
			d.mTo = other.mId;
			d.mText = c.str("text");
			d.mTime = Store.now();
			s().mDms.add(d);
			return ok(String.valueOf(d.mId));
		});
		r.put("/direct_messages/destroy_all", c -> {
			User me = me(c);
			long other = c.num(0, "target_id");
			for (Dm d : s().mDms) {
				if ((d.mFrom == me.mId && d.mTo == other) || (d.mFrom == other && d.mTo == me.mId)) {
					d.mHiddenFor.add(me.mId);
				}
			}
			return Json.map("meta", Json.map("code", 200), "response", "ok");
		});

		// ------------------------------------------------------------ places
		r.put("/geocode/reverse", c -> {
			String[] latlng = c.str("latlng").split(",");
			List<Map<String, Object>> places = latlng.length == 2
					? near(parseDouble(latlng[0]), parseDouble(latlng[1]), "") : new ArrayList<Map<String, Object>>();
			List<Object> results = new ArrayList<Object>();
			for (Map<String, Object> p : places.subList(0, Math.min(1, places.size()))) {
				results.add(Json.map("formatted_address", p.get("address"), "address_components", Arrays.asList(
						Json.map("long_name", p.get("city"), "types", Arrays.asList("locality", "political")),
						Json.map("long_name", p.get("country"), "types", Arrays.asList("country", "political")))));
			}
			return Json.map("results", results, "status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
		});
		Handler nearby = c -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> p : Store.page(near(parseDouble(c.str("lat")), parseDouble(c.str("lon")),
					c.str("keyword")), c.num(1, "page"), 1, count(c))) {
				out.add(placeJson(p));
			}
			return ok(out);
		};
		r.put("/locations/wifi", nearby);
		r.put("/locations/nearby", nearby);
		r.put("/locations/create", c -> {
			me(c);
			String name = c.str("poiname", "nickname", "address");
			Map<String, Object> p = Json.map("location_id", String.valueOf(s().id()), "name", name,
					"address", c.str("address"), "city", "", "country", "", "lat", parseDouble(c.str("lat")),
					"lon", parseDouble(c.str("lon")));
			s().mPlaces.add(p);
			return ok(Json.map("location_id", p.get("location_id")));
		});
		r.put("/share/tencent", c -> {
			User me = me(c);
			Note n = s().note(c.num(0, "note_id"));
			s().mQqShares.add(Json.map("user_id", me.mId, "note_id", n.mId, "content", c.str("content"),
					"photo_url", n.mPhoto, "time", Store.now()));
			return ok("ok");
		});
	}

	/** Notices to the signed-in user: mentions only, or all but mentions. */
	private static Object notices(Call c, boolean mentions) {
		User me = me(c);
		List<Event> list = new ArrayList<Event>();
		for (int i = s().mEvents.size() - 1; i >= 0; i--) {
			Event e = s().mEvents.get(i);
			if (e.mTo == me.mId && MENTIONS.contains(e.mAction) == mentions) {
				list.add(e);
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (Event e : Store.page(list, e -> e.mId, since(c), max(c), count(c))) {
			out.add(s().eventJson(e, me));
		}
		return ok(out);
	}

	/** What the people the user follows did, newest first. */
	private static List<Event> moving(User me) {
		List<Long> friends = s().targets(Store.FOLLOW, me.mId);
		List<Event> out = new ArrayList<Event>();
		for (int i = s().mEvents.size() - 1; i >= 0; i--) {
			Event e = s().mEvents.get(i);
			if (friends.contains(e.mFrom) && MOVING.contains(e.mAction)) {
				out.add(e);
			}
		}
		return out;
	}

	static Store.WeiboUser weiboByToken(String token) {
		String uid = s().mWeiboTokens.get(token);
		if (uid == null) {
			throw Store.fail(403, "invalid Weibo access_token");
		}
		return s().mWeiboUsers.get(uid);
	}

	private static double parseDouble(String s) {
		try {
			double d = Double.parseDouble(s.trim());
			return Double.isNaN(d) || Double.isInfinite(d) ? 0 : d;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double number(Object o) {
		return o instanceof Number ? parseDouble(o.toString()) : parseDouble(String.valueOf(o));
	}
}
