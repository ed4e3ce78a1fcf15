// Stand-in for the app's server (see Backend): the Weibo and QQ API calls that the app makes, on the same stand-in.
package com.vellefen.backend;

import com.vellefen.backend.Backend.Call;
import com.vellefen.backend.Backend.Handler;
import com.vellefen.backend.Backend.Reply;
import com.vellefen.backend.Store.WeiboUser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The Weibo side (OAuth pages, code and SSO token exchange, users/show, friends, follow, status
 * updates with or without a picture) and the QQ side (OAuth pages, upload_pic, add_share). The
 * Weibo user signed in at the stand-in is the seed one unless Backend.setWeiboUser changes it.
 */
final class Weibo {
	private static final long WEIBO_EXPIRES = 157679999;
	private static final long QQ_EXPIRES = 7776000;

	private Weibo() {
	}

	private static Store s() {
		return Backend.store();
	}

	static Map<String, Object> userJson(WeiboUser w) {
		return Json.map("id", id(w.mUid), "idstr", w.mUid, "screen_name", w.mScreenName, "name", w.mScreenName,
				"gender", w.mGender, "profile_image_url", w.mAvatar, "avatar_large", w.mAvatar,
				"verified", w.mVerifiedType >= 0, "verified_type", w.mVerifiedType, "verified_reason", w.mVerifiedReason,
				"friends_count", w.mFriends.size());
	}

	/** A numeric uid as a number, as Weibo writes ids; any other as it is. */
	private static Object id(String uid) {
		try {
			return Long.valueOf(uid);
		} catch (NumberFormatException e) {
			return uid;
		}
	}

	private static WeiboUser known(String uid) {
		WeiboUser w = s().mWeiboUsers.get(uid);
		if (w == null) {
			throw Store.fail(400, "User does not exists!");
		}
		return w;
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** The sign-in page of an OAuth authorize call; its button repeats the call with authorize=1. */
	private static Reply page(Call c, String site, String who) {
		StringBuilder again = new StringBuilder(c.mPath).append("?authorize=1");
		for (Map.Entry<String, String> e : c.mParams.entrySet()) {
			if (e.getKey().equals("authorize")) {
				continue;
			}
			again.append('&').append(enc(e.getKey())).append('=').append(enc(e.getValue()));
		}
		return Reply.html("<html><body><h3>" + site + "</h3><p>" + who + "</p><p><a id=\"authorize\" href=\""
				+ again.toString().replace("&", "&amp;") + "\">Authorize</a></p></body></html>");
	}

	/** A Weibo status of the token's user, with the picture url when there is one. */
	private static Map<String, Object> status(Call c, String picture) {
		WeiboUser w = Api.weiboByToken(c.str("access_token"));
		if (c.str("status").isEmpty()) {
			throw Store.fail(400, "content is null");
		}
		long id = s().id();
		Map<String, Object> status = Json.map("id", id, "idstr", String.valueOf(id),
				"created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()),
				"text", c.str("status"), "annotations", c.str("annotations"), "user", userJson(w));
		if (picture != null) {
			status.put("original_pic", picture);
		}
		s().mWeiboStatuses.add(status);
		return status;
	}

	/** The QQ token's check: null when good, else the QQ error answer. */
	private static Map<String, Object> qqError(Call c) {
		String openid = s().mQqTokens.get(c.str("access_token"));
		if (openid == null || !openid.equals(c.str("openid"))) {
			return Json.map("ret", 100014, "msg", "token is invalid");
		}
		return null;
	}

	static void register(Map<String, Handler> r) {
		// ------------------------------------------------------------ Weibo OAuth
		r.put("/oauth2/authorize", c -> {
			WeiboUser w = known(s().mWeiboCurrent);
			if (!c.str("authorize").equals("1")) {
				return page(c, "Weibo", "Sign in as " + w.mScreenName);
			}
			String code = s().secret();
			s().mWeiboCodes.put(code, w.mUid);
			return Reply.redirect(c.str("redirect_uri") + "?code=" + code);
		});
		// Only the code is read and checked here; client_id, client_secret, grant_type and
		// redirect_uri, which the Weibo API requires for this exchange, are ignored, so any values
		// for them pass.
		r.put("/oauth2/access_token", c -> {
			String uid = s().mWeiboCodes.remove(c.str("code"));
			if (uid == null) {
				throw Store.fail(400, "invalid_grant");
			}
			return Json.map("access_token", s().weiboToken(uid), "remind_in", String.valueOf(WEIBO_EXPIRES),
					"expires_in", WEIBO_EXPIRES, "uid", uid);
		});
		r.put("/oauth2/sso", c -> {
			if (c.str("client_id").isEmpty()) {
				throw Store.fail(400, "no client_id");
			}
			WeiboUser w = known(s().mWeiboCurrent);
			return Json.map("access_token", s().weiboToken(w.mUid), "expires_in", WEIBO_EXPIRES, "uid", w.mUid,
					"screen_name", w.mScreenName);
		});

		// ------------------------------------------------------------ Weibo API
		r.put("/2/users/show.json", c -> {
			Api.weiboByToken(c.str("access_token"));
			return userJson(known(c.str("uid")));
		});
		r.put("/2/friendships/friends.json", c -> {
			Api.weiboByToken(c.str("access_token"));
			List<String> friends = new ArrayList<String>(known(c.str("uid")).mFriends);
			int cursor = (int) Math.min(friends.size(), c.num(0, "cursor"));
			int end = (int) Math.min(friends.size(), cursor + c.num(50, "count"));
			List<Object> users = new ArrayList<Object>();
			for (String uid : friends.subList(cursor, end)) {
				users.add(userJson(known(uid)));
			}
			return Json.map("users", users, "next_cursor", end < friends.size() ? end : 0,
					"previous_cursor", cursor, "total_number", friends.size());
		});
		r.put("/2/friendships/friends/ids.json", c -> {
			Api.weiboByToken(c.str("access_token"));
			List<String> friends = new ArrayList<String>(known(c.str("uid")).mFriends);
			int cursor = (int) Math.min(friends.size(), c.num(0, "cursor"));
			int end = (int) Math.min(friends.size(), cursor + c.num(500, "count"));
			List<Object> ids = new ArrayList<Object>();
			for (String uid : friends.subList(cursor, end)) {
				ids.add(id(uid));
			}
			return Json.map("ids", ids, "next_cursor", end < friends.size() ? end : 0, "previous_cursor", cursor,
					"total_number", friends.size());
		});
		r.put("/2/friendships/create.json", c -> {
			WeiboUser me = Api.weiboByToken(c.str("access_token"));
			WeiboUser other = known(c.str("uid"));
			if (other != me) {
				me.mFriends.add(other.mUid);
			}
			return userJson(other);
		});
		r.put("/2/statuses/update.json", c -> status(c, null));
		r.put("/2/statuses/upload_url_text.json", c -> status(c, c.str("url")));
		r.put("/2/statuses/upload.json", c -> {
			byte[] pic = c.mFiles.get(c.mFiles.containsKey("pic") ? "pic" : "fileupload");
			if (pic == null) {
				throw Store.fail(400, "no picture");
			}
			Api.weiboByToken(c.str("access_token"));
			return status(c, s().savePicture("w" + s().id() + ".jpg", pic));
		});

		// ------------------------------------------------------------ QQ
		Handler qqAuthorize = c -> {
			if (!c.str("authorize").equals("1")) {
				return page(c, "QQ", "Sign in as " + s().mQqOpenId);
			}
			String token = s().secret().toUpperCase();
			s().mQqTokens.put(token, s().mQqOpenId);
			return Reply.redirect(c.str("redirect_uri") + "#access_token=" + token + "&expires_in=" + QQ_EXPIRES
					+ "&openid=" + s().mQqOpenId);
		};
		r.put("/cgi-bin/oauth2/authorize", qqAuthorize);
		r.put("/oauth2.0/authorize", qqAuthorize);
		r.put("/photo/upload_pic", c -> {
			Map<String, Object> error = qqError(c);
			if (error != null) {
				return error;
			}
			byte[] pic = c.mFiles.get("picture");
			if (pic == null) {
				return Json.map("ret", -1, "msg", "no picture");
			}
			long id = s().id();
			String url = s().savePicture("q" + id + ".jpg", pic);
			s().mQqShares.add(Json.map("openid", c.str("openid"), "title", c.str("title"), "summary",
					c.str("photodesc"), "images", url));
			return Json.map("ret", 0, "msg", "ok", "albumid", s().mQqOpenId, "lloc", String.valueOf(id),
					"sloc", String.valueOf(id), "large_url", url, "small_url", url);
		});
		r.put("/share/add_share", c -> {
			Map<String, Object> error = qqError(c);
			if (error != null) {
				return error;
			}
			if (c.str("title").isEmpty() || c.str("url").isEmpty()) {
				return Json.map("ret", -1, "msg", "title and url are needed");
			}
			s().mQqShares.add(Json.map("openid", c.str("openid"), "title", c.str("title"), "url", c.str("url"),
					"summary", c.str("summary"), "images", c.str("images")));
			return Json.map("ret", 0, "msg", "ok", "share_id", String.valueOf(s().id()));
		});
	}
}
