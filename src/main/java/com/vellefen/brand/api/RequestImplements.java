package com.vellefen.brand.api;

import com.vellefen.brand.StaticCache;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.bean.User;
import com.vellefen.brand.util.CONSTANT;

import org.json.JSONArray;

import java.util.List;

/**
 * Builds every request of the app and hands it to RequestManager.
 *
 * Conventions, for each line below:
 * - "GET path" or "POST path" is relative to CONSTANT.getApiUrl(); "SINA" and "QQ" paths are on
 *   CONSTANT.getSinaApiHost() and CONSTANT.getQqApiHost(). Parameters are listed in braces;
 *   RequestParams drops empty string values, so an absent or "" argument is not sent at all.
 * - GET sends its parameters in the query string. POST sends them form-urlencoded. "upload" is a
 *   multipart POST (boundary 323423432): the file part is named "fileupload", every other parameter
 *   follows as a text part and is also in the query string; progress is reported meanwhile.
 * - "login": the request carries "Authorization: OAuth k=v, k=v..." (oauth_consumer_key =
 *   CONSTANT.APP_ID, oauth_nonce, oauth_signature_method HMAC-SHA1, oauth_timestamp in ms,
 *   oauth_token, oauth_version 1.0, oauth_signature). The signature is Base64 of
 *   HMAC-SHA1(CONSTANT.KEY_SECRET + "&" + token secret, RequestUtil.generateBaseString("POST",
 *   url without query, those params in that order)). The token names the signed-in user.
 * - Answers are HTTP 200 with JSON. App answers put their data under "response" and may add
 *   "meta":{"code":200}. [Note], [User], [Tag], [PlusTag], [Sticker], [Moving], [Message],
 *   [DirectMessage], [Comment], [DragModel], [ChannelInfo] and [NotifyMessage] mean the JSON that
 *   those beans' JSON constructors read.
 * - Paging: max_id is the cursor of the last item the app holds ("" or "0" asks for the first
 *   page) and the answer holds the next older items; since_id likewise asks for newer ones.
 */
public class RequestImplements implements RequestInterface {

	private static final String GET = "GET";
	private static final String POST = "POST";
	/** multipart upload, paced on slow networks */
	private static final int UPLOAD = 1;
	/** multipart upload to Sina only */
	private static final int UPLOAD_SINA = 2;
	/** multipart upload, not paced */
	private static final int UPLOAD_FAST = 4;

	private static RequestImplements mInstance;

	private RequestImplements() {
	}

	public static synchronized RequestImplements getInstance() {
		if (mInstance == null)
			mInstance = new RequestImplements();
		return mInstance;
	}

	private static String api(String path) {
		return CONSTANT.getApiUrl() + "/" + path;
	}

	private static String sina(String path) {
		return CONSTANT.getSinaApiHost() + "/" + path;
	}

	private static String qq(String path) {
		return CONSTANT.getQqApiHost() + "/" + path;
	}

	private static void send(String method, int type, String url, RequestParams params, boolean needLogin,
			Request request) {
		request.setParams(method, type, url, params, needLogin);
		RequestManager.addRequest(request);
	}

	/** a public read of the app API */
	private static void get(String path, RequestParams params, Request request) {
		send(GET, Request.NORMAL, api(path), params, false, request);
	}

	/** a signed call of the app API, on behalf of the signed-in user */
	private static void post(String path, RequestParams params, Request request) {
		send(POST, Request.NORMAL, api(path), params, true, request);
	}

	// ---------------------------------------------------------------- app, start and accounts

	/** GET app/check_version {version_code, platform=android} answers {response:{uptodate:0|1, forceupdate:0|1, tips}} */
	@Override
	public void checkVersion(int versionCode, Request request) {
		RequestParams params = new RequestParams();
		params.add("version_code", versionCode);
		params.add("platform", "android");
		get("app/check_version", params, request);
	}

	/** GET app/start_page answers {response:{url, show:0|1}}; the app loads url + "-android.jpg" */
	@Override
	public void getStartPageUrl(Request request) {
		get("app/start_page", new RequestParams(), request);
	}

	/** GET app/timeline_banner answers {response:{url}} */
	@Override
	public void getTimelineBannerUrl(Request request) {
		get("app/timeline_banner", new RequestParams(), request);
	}

	/**
	 * POST account/login {name, password (SHA-1 hex of the typed one), app_id}, no login; answers
	 * {response:{user_id, oauth_token, oauth_token_secret, oauth2_token, user:{name, avatar, email}}},
	 * or on failure a body holding "error_code": {response:{error_code:1..4}}
	 */
	@Override
	public void loginAccount(String name, String password, Request request) {
		RequestParams params = new RequestParams();
		params.add("name", name);
		params.add("password", password);
		params.add("app_id", CONSTANT.APP_ID);
		send(POST, Request.NORMAL, api("account/login"), params, false, request);
	}

	/**
	 * POST account/sina_login {sina_id, sina_token, expires_in (seconds), app_id, type}, no login; the
	 * server checks the token with Weibo's users/show and signs the Weibo user in, creating the account
	 * on first use; answers {response:{user_id, oauth_token, oauth_token_secret, oauth2_token,
	 * user:{name, avatar, email, sina_name}, is_new_user:true|false}}
	 */
	@Override
	public void sinaLoginAccount(String sinaId, String sinaToken, long expires, String appId, int type,
			Request request) {
		RequestParams params = new RequestParams();
		params.add("sina_id", sinaId);
		params.add("sina_token", sinaToken);
		params.add("expires_in", expires);
		params.add("app_id", appId);
		params.add("type", type);
		send(POST, Request.NORMAL, api("account/sina_login"), params, false, request);
	}

	/**
	 * POST SINA oauth2/access_token {client_id, client_secret, grant_type=authorization_code, code,
	 * redirect_uri} answers {access_token, uid, expires_in}
	 */
	@Override
	public void sinaOauth2(String code, Request request) {
		RequestParams params = new RequestParams();
		params.add("client_id", CONSTANT.SINA_APP_KEY);
		params.add("client_secret", CONSTANT.SINA_APP_SECRET);
		params.add("grant_type", "authorization_code");
		params.add("code", code);
		params.add("redirect_uri", CONSTANT.SINA_REDIRECT_URL);
		send(POST, Request.NORMAL, sina("oauth2/access_token"), params, false, request);
	}

	/** POST account/register {name, email, password, app_id}, no login; answers as account/login */
	@Override
	public void registerAccount(Account account, Request request) {
		RequestParams params = new RequestParams();
		params.add("name", account.getName());
		params.add("email", account.getEmail());
		params.add("password", account.getPassword());
		params.add("app_id", CONSTANT.APP_ID);
		send(POST, Request.NORMAL, api("account/register"), params, false, request);
	}

	/**
	 * POST account/bind {platform_type, nick_name, avatar, third_part_id, oauth_token, oauth_token_secret,
	 * email, gender, expires_in, refresh_token}, login; answers {response:"ok"}
	 */
	@Deprecated
	@Override
	public void bindPlatform(int platformType, String nickName, String urlToAvatar, String thirdPartId,
			String oauthToken, String oauthTokenSecret, String email, String gender, long expires_in,
			String refresh_token, Request request) {
		RequestParams params = new RequestParams();
		params.add("platform_type", platformType);
		params.add("nick_name", nickName);
		params.add("avatar", urlToAvatar);
		params.add("third_part_id", thirdPartId);
		params.add("oauth_token", oauthToken);
		params.add("oauth_token_secret", oauthTokenSecret);
		params.add("email", email);
		params.add("gender", gender);
		params.add("expires_in", expires_in);
		params.add("refresh_token", refresh_token);
		post("account/bind", params, request);
	}

	/** the account's Weibo binding through account/bind (platform_type 1) */
	@Deprecated
	@Override
	public void accountBindPlatform(Account account, Request request) {
		bindPlatform(1, account.getSinaName(), account.getSinaAvatar(), account.getSinaId(),
				account.getSinaAccessToken(), "", account.getEmail(), account.getSinaGender(),
				account.getSinaExpiresTime(), "", request);
	}

	/** POST account/unbind {platform_type}, login; answers {response:"ok"} */
	@Deprecated
	@Override
	public void accountUnBindPlatform(int platformType, Request request) {
		RequestParams params = new RequestParams();
		params.add("platform_type", platformType);
		post("account/unbind", params, request);
	}

	/** POST push/register {client_id, user_id}, login: the push client id of this device; answers {response:"ok"} */
	public void registerClientId(String clientId, String userId, Request request) {
		RequestParams params = new RequestParams();
		params.add("client_id", clientId);
		params.add("user_id", userId);
		post("push/register", params, request);
	}

	/** POST push/unregister {client_id, user_id}: sent after sign-out, so user_id names the account; answers {response:"ok"} */
	public void unregisterClientId(String clientId, String userId, Request request) {
		RequestParams params = new RequestParams();
		params.add("client_id", clientId);
		params.add("user_id", userId);
		post("push/unregister", params, request);
	}

	/** POST feedback/create {content}, login; answers {response:"ok"} */
	@Override
	public void sendFeedBack(String content, Request request) {
		RequestParams params = new RequestParams();
		params.add("content", content);
		post("feedback/create", params, request);
	}

	// ---------------------------------------------------------------- users

	/**
	 * POST users/profile {viewer_id, user_id, type}, login; answers {response:{user:User}} with the
	 * viewer's relation in the user (followed, following, ban); user is null for an unknown id
	 */
	@Override
	public void getUserProfile(String viewerId, String userId, int type, Request request) {
		RequestParams params = new RequestParams();
		params.add("viewer_id", viewerId);
		params.add("user_id", userId);
		params.add("type", type);
		post("users/profile", params, request);
	}

	/** POST users/show {user_id, screen_name}, login; answers {response:{user:User}} */
	@Override
	public void getUserInformation(String userId, String screenName, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("screen_name", screenName);
		post("users/show", params, request);
	}

	/** POST users/show_by_name {name}, login; answers {response:{user:User}}, user null when no one has the name */
	@Override
	public void searchUserByName(String name, Request request) {
		RequestParams params = new RequestParams();
		params.add("name", name);
		post("users/show_by_name", params, request);
	}

	/**
	 * POST users/detail {user_id}, login; answers {response:User} with name, avatar, gender (m|f|u),
	 * web, description, country, state, city
	 */
	@Override
	public void getUserProfileDetail(String userId, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		post("users/detail", params, request);
	}

	/**
	 * POST users/update {name, web, description, gender, country, state, city}, login: the signed-in
	 * user's profile; answers {response:"ok"}, or {response:"invalid name"} for an empty or taken name
	 */
	@Override
	public void uploadProfileInformation(User user, Request request) {
		RequestParams params = new RequestParams();
		params.add("name", user.getName());
		params.add("web", user.getWeb());
		params.add("description", user.getDescription());
		params.add("gender", user.getGender());
		params.add("country", user.getCountry());
		params.add("state", user.getState());
		params.add("city", user.getCity());
		post("users/update", params, request);
	}

	/** upload users/avatar {fileupload=path}, login: the signed-in user's avatar; answers {response:"<new avatar url>"} */
	@Override
	public void uploadAvatar(String path, Request request) {
		RequestParams params = new RequestParams();
		params.add("fileupload", path);
		send(POST, UPLOAD_FAST, api("users/avatar"), params, true, request);
	}

	/** POST users/notes {viewer_id, user_id, max_id, count}, login: the user's notes, newest first; answers {response:[Note]} */
	@Override
	public void getUserNotes(String viewerId, String userId, String maxId, int count, Request request) {
		RequestParams params = new RequestParams();
		params.add("viewer_id", viewerId);
		params.add("user_id", userId);
		params.add("max_id", maxId);
		params.add("count", count);
		post("users/notes", params, request);
	}

	/** POST users/timeline {user_id, since_id, max_id, count}, login; answers {response:[Note]} */
	@Override
	public void getUserTimeline(String userId, String sinceId, String maxId, int count, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("since_id", sinceId);
		params.add("max_id", maxId);
		params.add("count", count);
		post("users/timeline", params, request);
	}

	/** POST users/report_spam {user_ids}, login; answers {response:"ok"} */
	@Override
	public void spamUser(String userIds, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_ids", userIds);
		post("users/report_spam", params, request);
	}

	/** POST users/hot_recommend, login: popular people the user does not follow yet; answers {response:[User]} */
	@Override
	public void getRecommendHotUsers(Request request) {
		post("users/hot_recommend", new RequestParams(), request);
	}

	/**
	 * POST users/sina_recommend, login: app users among the Weibo friends uploaded by
	 * friends/sina_upload; answers {response:[User]} (User with sina_name)
	 */
	@Override
	public void getProfileRecommendSinaUsers(Request request) {
		post("users/sina_recommend", new RequestParams(), request);
	}

	/** POST search/users {search_type, keyword, count}, login: users whose name holds the keyword; answers {response:[User]} */
	@Override
	public void searchUser(String searchType, String keyword, int count, Request request) {
		RequestParams params = new RequestParams();
		params.add("search_type", searchType);
		params.add("keyword", keyword);
		params.add("count", count);
		post("search/users", params, request);
	}

	// ---------------------------------------------------------------- friendships and black list

	/**
	 * POST friendships/follow or friendships/unfollow (the action) {user_id, type}, login: the
	 * signed-in user follows or unfollows user_id; answers {response:"ok"}
	 */
	@Override
	public void followUser(String userId, String action, int type, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("type", type);
		post("friendships/" + action, params, request);
	}

	/** POST friendships/follow_batch {user_ids: JSON array of ids}, login; answers {response:"ok"} */
	@Override
	public void followBatch(String userIds, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_ids", userIds);
		post("friendships/follow_batch", params, request);
	}

	/**
	 * POST friendships/followings {user_id, count, max_id}, login: whom user_id follows; answers
	 * {response:[{id:cursor, user:User}]}
	 */
	@Override
	public void getUserFollowings(String userId, int count, String maxId, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("count", count);
		params.add("max_id", maxId);
		post("friendships/followings", params, request);
	}

	/** POST friendships/followers {user_id, count, max_id}, login; answers {response:[{id:cursor, user:User}]} */
	@Override
	public void getUserFollowers(String userId, int count, String maxId, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("count", count);
		params.add("max_id", maxId);
		post("friendships/followers", params, request);
	}

	/** POST friendships/search {keyword, count}, login: the user's followers whose name holds the keyword; answers {response:[User]} */
	@Override
	public void searchFriendByKeyWord(String keyword, int count, Request request) {
		RequestParams params = new RequestParams();
		params.add("keyword", keyword);
		params.add("count", count);
		post("friendships/search", params, request);
	}

	/** POST blacklist/create {user_id}, login; answers {response:"ok"} */
	@Override
	public void addBlackList(String userId, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		post("blacklist/create", params, request);
	}

	/** POST blacklist/destroy {user_id}, login; answers {response:"ok"} */
	@Override
	public void removeBlackList(String userId, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		post("blacklist/destroy", params, request);
	}

	/** POST blacklist/list, login; answers {response:[User]} */
	@Override
	public void getBlackList(Request request) {
		post("blacklist/list", new RequestParams(), request);
	}

	/** POST friends/moving {user_id, count, since_id, max_id}, login: what the people one follows did; answers {response:[Moving]} */
	@Override
	public void getFriendsMoving(String userId, int count, String sinceId, String maxId, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("count", count);
		params.add("since_id", sinceId);
		params.add("max_id", maxId);
		post("friends/moving", params, request);
	}

	/**
	 * POST friends/moving_count {user_id, type}, login: type 0 reads how many friend activities are
	 * new since the last reset, type 1 resets that; answers {response:{count}}
	 */
	@Override
	public void getFriendsNotifyCount(String userId, int type, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("type", type);
		post("friends/moving_count", params, request);
	}

	/**
	 * POST friends/sina_upload {sina_id, ids: Util.crypter(JSON array text of Weibo friend ids)},
	 * login: stores the Weibo friends for users/sina_recommend; answers {response:"ok"}
	 */
	@Override
	public void uploadSinaFriends(String sinaId, String ids, Request request) {
		RequestParams params = new RequestParams();
		params.add("sina_id", sinaId);
		params.add("ids", ids);
		post("friends/sina_upload", params, request);
	}

	/** POST friends/sina_relations {sina_id, access_token}, login: refreshes the Weibo friends on the server; answers {response:"ok"} */
	@Override
	public void uploadSinaFriendsRelations(String sinaId, String accessToken, Request request) {
		RequestParams params = new RequestParams();
		params.add("sina_id", sinaId);
		params.add("access_token", accessToken);
		post("friends/sina_relations", params, request);
	}

	/** POST friends/sina_search {sina_id, access_token, page}, login; answers {response:[User]} */
	@Override
	public void searchSinaFriends(String sinaId, String accessToken, int page, Request request) {
		RequestParams params = new RequestParams();
		params.add("sina_id", sinaId);
		params.add("access_token", accessToken);
		params.add("page", page);
		post("friends/sina_search", params, request);
	}

	// ---------------------------------------------------------------- timelines and notes

	/** POST notes/home_timeline {user_id, max_id, count}, login: notes of the people one follows and one's own; answers {response:[Note]}, cursor is the Note's "id" */
	@Override
	public void homePageTimeline(String userId, String maxId, int count, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("max_id", maxId);
		params.add("count", count);
		post("notes/home_timeline", params, request);
	}

	/** POST notes/friends_timeline {count, page, user_id}, login; answers {response:[Note]} */
	@Override
	public void friendsTimeline(int count, int page, String userId, Request request) {
		RequestParams params = new RequestParams();
		params.add("count", count);
		params.add("page", page);
		params.add("user_id", userId);
		post("notes/friends_timeline", params, request);
	}

	/** POST notes/hot_timeline {user_id, max_id, count}, login: most liked notes; answers {response:[{id:cursor, note:Note}]} */
	@Override
	public void getHotNotes(String userId, String maxId, int count, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("max_id", maxId);
		params.add("count", count);
		post("notes/hot_timeline", params, request);
	}

	/** POST notes/new_timeline {max_id, count}, login: every note, newest first; answers {response:[Note]}, cursor is note_id */
	@Override
	public void brandNewTimeline(String maxId, int count, Request request) {
		RequestParams params = new RequestParams();
		params.add("max_id", maxId);
		params.add("count", count);
		post("notes/new_timeline", params, request);
	}

	/** GET notes/populars {note_id, max_id, type}; answers {response:[Note]} */
	@Override
	public void getPopulars(String noteId, String maxId, int type, Request request) {
		RequestParams params = new RequestParams();
		params.add("note_id", noteId);
		params.add("max_id", maxId);
		params.add("type", type);
		get("notes/populars", params, request);
	}

	/**
	 * upload notes/upload {fileupload=path, exif}, login: the picture of a new note, exif being
	 * SendNote.ExifContent's JSON; answers {response:{note_id, photo_url}}; exif "share" stores a
	 * picture to share that is no note, answering {response:{photo_url}}
	 */
	@Override
	public void uploadPhoto(String path, String exif, Request request) {
		RequestParams params = new RequestParams();
		params.add("fileupload", path);
		params.add("exif", exif);
		send(POST, UPLOAD, api("notes/upload"), params, true, request);
	}

	/**
	 * POST notes/publish {note_id (from notes/upload), content, longitude, latitude, location_id,
	 * location_address, category_ids: JSON array of ints, tags: JSON array of {tag_id, x, y,
	 * direction}, paster_id}, login: makes the uploaded note public; answers {response:Note}
	 */
	@Override
	public void publishNote(String noteId, String content, double longitude, double latitude, String locationId,
			String locationAddress, String categoryIds, String tags, String pasterId, Request request) {
		RequestParams params = new RequestParams();
		params.add("note_id", noteId);
		params.add("content", content);
		params.add("longitude", longitude);
		params.add("latitude", latitude);
		params.add("location_id", locationId);
		params.add("location_address", locationAddress);
		params.add("category_ids", categoryIds);
		params.add("tags", tags);
		params.add("paster_id", pasterId);
		post("notes/publish", params, request);
	}

	/** POST notes/show {note_id}, login; answers {response:Note} with comment:[Comment], like:[User], tags */
	@Override
	public void getNoteDetail(String noteId, Request request) {
		RequestParams params = new RequestParams();
		params.add("note_id", noteId);
		post("notes/show", params, request);
	}

	/** POST notes/destroy {note_id}, login: only the author's; answers {response:"ok"} */
	@Override
	public void deleteNote(String noteId, Request request) {
		RequestParams params = new RequestParams();
		params.add("note_id", noteId);
		post("notes/destroy", params, request);
	}

	/** POST notes/like or notes/unlike (the action) {note_id}, login; answers {response:"ok"} */
	@Override
	public void toLikeNote(String noteId, String action, Request request) {
		RequestParams params = new RequestParams();
		params.add("note_id", noteId);
		post("notes/" + action, params, request);
	}

	/** POST notes/favour {note_id}, login: the user keeps the note among his favourites; answers {response:"ok"} */
	@Override
	public void favourNote(String noteId, Request request) {
		RequestParams params = new RequestParams();
		params.add("note_id", noteId);
		post("notes/favour", params, request);
	}

	/** POST notes/report {note_id, reason: 1..3}, login; answers {response:"ok"} */
	@Override
	public void reportNote(String noteId, int reason, Request request) {
		RequestParams params = new RequestParams();
		params.add("note_id", noteId);
		params.add("reason", reason);
		post("notes/report", params, request);
	}

	/** POST notes/liked {count, since_id, max_id}, login: notes the signed-in user liked; answers {response:[{id:cursor, note:Note}]} */
	@Override
	public void getLikeNotes(int count, String sinceId, String maxId, Request request) {
		RequestParams params = new RequestParams();
		params.add("count", count);
		params.add("since_id", sinceId);
		params.add("max_id", maxId);
		post("notes/liked", params, request);
	}

	/** POST notes/mentioned {count, since_id, max_id}, login: notes that mention the signed-in user; answers {response:[{id:cursor, note:Note}]} */
	@Override
	public void getMentionedNotes(int count, String sinceId, String maxId, Request request) {
		RequestParams params = new RequestParams();
		params.add("count", count);
		params.add("since_id", sinceId);
		params.add("max_id", maxId);
		post("notes/mentioned", params, request);
	}

	/** POST users/liked_notes {user_id, count, since_id, max_id}, login: notes that user_id liked; answers {response:[{id:cursor, note:Note}]} */
	@Override
	public void getFavourteNotes(String userId, int count, String sinceId, String maxId, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("count", count);
		params.add("since_id", sinceId);
		params.add("max_id", maxId);
		post("users/liked_notes", params, request);
	}

	/** POST notes/likers {note_id, user_id, count, max_id}, login; answers {response:[{id:cursor, user:User}]} */
	@Override
	public void getNoteLikers(String noteId, String userId, int count, String maxId, Request request) {
		RequestParams params = new RequestParams();
		params.add("note_id", noteId);
		params.add("user_id", userId);
		params.add("count", count);
		params.add("max_id", maxId);
		post("notes/likers", params, request);
	}

	/** GET notes/exif {note_id}; answers {response:{...}} holding the exif JSON sent with notes/upload ("{TIFF}.Make", "{Exif}.FNumber"...) */
	@Override
	public void getExifInformation(String noteId, Request request) {
		RequestParams params = new RequestParams();
		params.add("note_id", noteId);
		get("notes/exif", params, request);
	}

	/** POST party/top_notes {party_id, count, max_id, since_id}, login; answers {response:[Note]} */
	@Override
	public void partyTopNotes(String partyId, int count, int maxId, String sinceId, Request request) {
		RequestParams params = new RequestParams();
		params.add("party_id", partyId);
		params.add("count", count);
		params.add("max_id", maxId);
		params.add("since_id", sinceId);
		post("party/top_notes", params, request);
	}

	// ---------------------------------------------------------------- comments

	/** POST comments/create {note_id, content, reply_id: the user answered}, login; answers {response:Comment} */
	@Override
	public void publishComment(String noteId, String content, String replyId, Request request) {
		RequestParams params = new RequestParams();
		params.add("note_id", noteId);
		params.add("content", content);
		params.add("reply_id", replyId);
		post("comments/create", params, request);
	}

	/** POST comments/destroy {comment_id}, login: the comment's or the note's author; answers {response:"ok"} */
	@Override
	public void deleteComment(String commentId, Request request) {
		RequestParams params = new RequestParams();
		params.add("comment_id", commentId);
		post("comments/destroy", params, request);
	}

	/** POST comments/list {note_id, count, max_id}, login; answers {response:[Comment]} */
	@Override
	public void getNoteCommentList(String noteId, int count, String maxId, Request request) {
		RequestParams params = new RequestParams();
		params.add("note_id", noteId);
		params.add("count", count);
		params.add("max_id", maxId);
		post("comments/list", params, request);
	}

	// ---------------------------------------------------------------- tags

	/** POST notes/add_tags {note_id, tags: JSON array of tag names}, login; answers {response:"ok"} */
	@Override
	public void addTag(String noteId, List<String> tagNames, Request request) {
		JSONArray array = new JSONArray();
		for (String name : tagNames) {
			array.put(name);
		}
		RequestParams params = new RequestParams();
		params.add("note_id", noteId);
		params.add("tags", array.toString());
		post("notes/add_tags", params, request);
	}

	/** POST notes/delete_tag {note_id, tag_id}, login; answers {response:"ok"} */
	@Override
	public void deleteTag(String noteId, String tagId, Request request) {
		RequestParams params = new RequestParams();
		params.add("note_id", noteId);
		params.add("tag_id", tagId);
		post("notes/delete_tag", params, request);
	}

	/** POST tags/create {tag, tag_type: 0 brand, 11 city, 12 country}, login: the existing tag of that name or a new one; answers {response:{tag_id}} */
	@Override
	public void createTag(String name, int tagType, Request request) {
		RequestParams params = new RequestParams();
		params.add("tag", name);
		params.add("tag_type", tagType);
		post("tags/create", params, request);
	}

	/** POST tags/search {keyword}, login; answers {response:[Tag]} */
	@Override
	public void searchTag(String keyword, Request request) {
		RequestParams params = new RequestParams();
		params.add("keyword", keyword);
		post("tags/search", params, request);
	}

	/** POST tags/search_brand {keyword}, login; answers {response:[PlusTag]} (name in "tag") */
	@Override
	public void searchDragTag(String keyword, Request request) {
		RequestParams params = new RequestParams();
		params.add("keyword", keyword);
		post("tags/search_brand", params, request);
	}

	/** GET tags/recommend; answers {response:[PlusTag]} */
	@Override
	public void recommendTag(Request request) {
		get("tags/recommend", new RequestParams(), request);
	}

	/** POST tags/mine {user_id}, login: tags the user used; answers {response:[PlusTag]} */
	@Override
	public void getMyBrandTagList(String userId, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		post("tags/mine", params, request);
	}

	/** POST tags/notes {tag_id, tag (name, used when tag_id is absent), count, max_id}, login; answers {response:[Note]}, cursor is note_id */
	@Override
	public void tagNotes(String tagId, String tagName, int count, String maxId, Request request) {
		RequestParams params = new RequestParams();
		params.add("tag_id", tagId);
		params.add("tag", tagName);
		params.add("count", count);
		params.add("max_id", maxId);
		post("tags/notes", params, request);
	}

	/** POST tags/show {tag_id}, login; answers {response:PlusTag plus user_count and subscribed:true|false} */
	@Override
	public void getTagInfo(String tagId, Request request) {
		RequestParams params = new RequestParams();
		params.add("tag_id", tagId);
		post("tags/show", params, request);
	}

	/** POST tags/users {tag (name), count, page from 1}, login: users who subscribed or used the tag; answers {response:[User]} */
	@Override
	public void getTagUsers(String tagName, int count, int page, Request request) {
		RequestParams params = new RequestParams();
		params.add("tag", tagName);
		params.add("count", count);
		params.add("page", page);
		post("tags/users", params, request);
	}

	/** POST tags/subscribe {user_id, tag_ids: JSON array of ids}, login ("I have it"); answers {response:"ok"} */
	@Override
	public void getSubscribe(String userId, String tagIds, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("tag_ids", tagIds);
		post("tags/subscribe", params, request);
	}

	/** POST tags/unsubscribe {user_id, tag_ids: JSON array of ids}, login; answers {response:"ok"} */
	@Override
	public void unSubscribe(String userId, String tagIds, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("tag_ids", tagIds);
		post("tags/unsubscribe", params, request);
	}

	/** POST tags/brand_list {user_id, count, skip}, login: brand tags for discover; answers {response:[DragModel]} */
	@Override
	public void brandList(String userId, int count, int skip, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("count", count);
		params.add("skip", skip);
		post("tags/brand_list", params, request);
	}

	/** POST users/brand_tags {user_id, standard_match, page from 0, count}, login: the user's brand tags; answers {response:[PlusTag]} */
	@Override
	public void getUserBrandTagList(String userId, String standardMatch, String page, int count, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("standard_match", standardMatch);
		params.add("page", page);
		params.add("count", count);
		post("users/brand_tags", params, request);
	}

	/**
	 * POST users/tags {user_id, target_id, max_id, count, page}, login: tags on target_id's notes;
	 * answers {response:[Tag]} with tag_type and last_note:Note; cursor is tag_id
	 */
	@Override
	public void getUserTagList(String userId, String targetId, String maxId, int count, int page, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("target_id", targetId);
		params.add("max_id", maxId);
		params.add("count", count);
		params.add("page", page);
		post("users/tags", params, request);
	}

	/** POST users/tag_timeline {user_id, tag_id, count, since_id, max_id}, login: the user's notes with the tag; answers {response:[Note]} */
	@Override
	public void getUserTagTimeLine(String userId, String tagId, int count, String sinceId, String maxId,
			Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("tag_id", tagId);
		params.add("count", count);
		params.add("since_id", sinceId);
		params.add("max_id", maxId);
		post("users/tag_timeline", params, request);
	}

	// ---------------------------------------------------------------- topics, categories and channels

	/** POST topics/recommend {page, user_id, topic_id}, login; answers {response:[Topic]} */
	@Override
	public void getRecommendTopicList(int page, String userId, String topicId, Request request) {
		RequestParams params = new RequestParams();
		params.add("page", page);
		params.add("user_id", userId);
		params.add("topic_id", topicId);
		post("topics/recommend", params, request);
	}

	/** GET topics/list {page}; answers {response:[Topic]} */
	@Override
	public void getTopicList(int page, Request request) {
		RequestParams params = new RequestParams();
		params.add("page", page);
		get("topics/list", params, request);
	}

	/** POST topics/hot_users {topic_id, count, page from 0}, login: people to follow for that topic; answers {response:[User]} */
	@Override
	public void getTopicHotUser(String topicId, int count, int page, Request request) {
		RequestParams params = new RequestParams();
		params.add("topic_id", topicId);
		params.add("count", count);
		params.add("page", page);
		post("topics/hot_users", params, request);
	}

	/** GET categories/list; answers {response:[Category]} */
	@Override
	public void categoryList(Request request) {
		get("categories/list", new RequestParams(), request);
	}

	/** POST categories/user_add {user_id, category_ids: JSON array of ints}, login; answers {response:"ok"} */
	@Override
	public void addCategoryForUser(String userId, String categoryIds, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("category_ids", categoryIds);
		post("categories/user_add", params, request);
	}

	/** GET channels/list {user_id}: every channel in the default order; answers {response:[ChannelInfo]} */
	public void requestAllOrderChannels(String userId, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		get("channels/list", params, request);
	}

	/** POST channels/user_order {user_id}, login; answers {response:{channel_ids:"[3,7,12]"}} (a string or an array) */
	public void requestUserOrderChannels(String userId, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		post("channels/user_order", params, request);
	}

	/** POST channels/update_user_order {user_id, channel_ids: "[3,1,7]" or "[3, 1, 7]"}, login; answers {response:"ok"} */
	public void uploadUserOrderChannels(String userId, String channelIds, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("channel_ids", channelIds);
		post("channels/update_user_order", params, request);
	}

	/** the first page of channels/notes */
	public void requestChannelNotes(String userId, String channelId, int count, Request request) {
		requestChannelNotes(userId, channelId, count, 1, request);
	}

	/**
	 * POST channels/notes {user_id, channel_id, count, page from 1}, login: notes in the channel's
	 * categories, newest first; answers {response:{notes:[Note]}}
	 */
	public void requestChannelNotes(String userId, String channelId, int count, int page, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("channel_id", channelId);
		params.add("count", count);
		params.add("page", page);
		post("channels/notes", params, request);
	}

	// ---------------------------------------------------------------- stickers

	/** GET stickers/list {time: epoch seconds, stickers whose limited_time is not before it; if_hot; max_id; count}; answers {response:[Sticker]}, cursor is tag_id */
	@Override
	public void getStickers(String time, String ifHot, String maxId, int count, Request request) {
		RequestParams params = new RequestParams();
		params.add("time", time);
		params.add("if_hot", ifHot);
		params.add("max_id", maxId);
		params.add("count", count);
		get("stickers/list", params, request);
	}

	/** GET stickers/show {paster_id}; answers {response:Sticker} */
	@Override
	public void getStickerInfo(String stickerId, Request request) {
		RequestParams params = new RequestParams();
		params.add("paster_id", stickerId);
		get("stickers/show", params, request);
	}

	/** POST stickers/notes {user_id, paster_id, max_id, count}, login: notes made with the sticker; answers {response:[Note]}, cursor is note_id */
	@Override
	public void getStickerNotes(String userId, String stickerId, String maxId, int count, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("paster_id", stickerId);
		params.add("max_id", maxId);
		params.add("count", count);
		post("stickers/notes", params, request);
	}

	// ---------------------------------------------------------------- notifications and direct messages

	/** POST notify/counter {user_id}, login; answers a bare JSON array [NotifyMessage], one per kind of unread notice */
	@Override
	public void getNotifyCounter(String userId, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		post("notify/counter", params, request);
	}

	/**
	 * POST notify/reset {user_id, target_id, type}, login: type 0 clears the comment, like and
	 * mention counts, type 9 the direct-message count (from target_id only when given); answers {response:"ok"}
	 */
	@Override
	public void resetNotifyCounte(String userId, String targetId, int type, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("target_id", targetId);
		params.add("type", type);
		post("notify/reset", params, request);
	}

	/** POST notify/comments {count, max_id}, login: comments, likes and follows of the user's things; answers {response:[Message]}, cursor is id */
	@Override
	public void notifyAllMessage(int count, String maxId, Request request) {
		RequestParams params = new RequestParams();
		params.add("count", count);
		params.add("max_id", maxId);
		post("notify/comments", params, request);
	}

	/** POST notify/mentions {count, max_id}, login: mentions of the user; answers {response:[Message]}, cursor is id */
	@Override
	public void notifyMentionMessage(int count, String maxId, Request request) {
		RequestParams params = new RequestParams();
		params.add("count", count);
		params.add("max_id", maxId);
		post("notify/mentions", params, request);
	}

	/** POST direct_messages/list {count, max_id}, login: the newest message of each conversation; answers {response:[DirectMessage]} */
	@Override
	public void directMessageList(int count, String maxId, Request request) {
		RequestParams params = new RequestParams();
		params.add("count", count);
		params.add("max_id", maxId);
		post("direct_messages/list", params, request);
	}

	/**
	 * POST direct_messages/conversation {user_id, target_id, count, since_id, max_id}, login: messages
	 * between the two, newest first; answers {response:[DirectMessage]} (id, sender, reciever, created_at in seconds, text)
	 */
	@Override
	public void directmessageTimeline(String userId, String targetId, String count, String sinceId, String maxId,
			Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("target_id", targetId);
		params.add("count", count);
		params.add("since_id", sinceId);
		params.add("max_id", maxId);
		post("direct_messages/conversation", params, request);
	}

	/** POST direct_messages/create {user_id, target_id, text}, login; answers {response:"<message id>"}, or {response:"-1"} when target_id has blacklisted the sender */
	@Override
	public void createDirectmessage(String userId, String targetId, String text, Request request) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("target_id", targetId);
		params.add("text", text);
		post("direct_messages/create", params, request);
	}

	/** POST direct_messages/destroy_all {target_id}, login: the whole conversation; answers {meta:{code:200}} */
	@Override
	public void deleteAllMessage(String targetId, Request request) {
		RequestParams params = new RequestParams();
		params.add("target_id", targetId);
		post("direct_messages/destroy_all", params, request);
	}

	// ---------------------------------------------------------------- places

	/**
	 * GET geocode/reverse {latlng: "lat,lon"}; answers in the geocoder shape
	 * {results:[{address_components:[{long_name, types:["locality"|"country"...]}]}]}
	 */
	@Override
	public void getGoogleAddress(double latitude, double longitude, Request request) {
		RequestParams params = new RequestParams();
		params.add("latlng", latitude + "," + longitude);
		get("geocode/reverse", params, request);
	}

	/** GET locations/wifi {lat, lon, wifi, count}; answers {response:[{location_id, name, address, lat, lon}]} */
	@Override
	public void getJiepangLocations(double latitude, double longitude, String wifi, int count, Request request) {
		RequestParams params = new RequestParams();
		params.add("lat", latitude);
		params.add("lon", longitude);
		params.add("wifi", wifi);
		params.add("count", count);
		get("locations/wifi", params, request);
	}

	/** GET locations/nearby {place_id, lat, lon, keyword, page, count}; answers {response:[{location_id, name, address, lat, lon}]} */
	@Override
	public void getNearbyLocation(String placeId, double latitude, double longitude, String keyword, int page,
			int count, Request request) {
		RequestParams params = new RequestParams();
		params.add("place_id", placeId);
		params.add("lat", latitude);
		params.add("lon", longitude);
		params.add("keyword", keyword);
		params.add("page", page);
		params.add("count", count);
		get("locations/nearby", params, request);
	}

	/** POST locations/create {lat, lon, nickname, poiname, address, poiid, nonlp}, login; answers {response:{location_id}} */
	@Override
	public void uploadLocation(double latitude, double longitude, String nickname, String poiname, String address,
			String poiid, int nonlp, Request request) {
		RequestParams params = new RequestParams();
		params.add("lat", latitude);
		params.add("lon", longitude);
		params.add("nickname", nickname);
		params.add("poiname", poiname);
		params.add("address", address);
		params.add("poiid", poiid);
		params.add("nonlp", nonlp);
		post("locations/create", params, request);
	}

	// ---------------------------------------------------------------- Weibo and QQ

	/** GET SINA 2/friendships/friends.json {uid, access_token, count, cursor}; answers {users:[{id, name, profile_image_url}]} */
	@Override
	public void getSinaFriends(String sinaId, String accessToken, int count, int cursor, Request request) {
		RequestParams params = new RequestParams();
		params.add("uid", sinaId);
		params.add("access_token", accessToken);
		params.add("count", count);
		params.add("cursor", cursor);
		send(GET, Request.NORMAL, sina("2/friendships/friends.json"), params, false, request);
	}

	/** GET SINA 2/friendships/friends.json as above, with trim_status 0|1 */
	@Override
	public void getSinaFriends(long sinaId, String accessToken, int count, int cursor, boolean trimStatus,
			Request request) {
		RequestParams params = new RequestParams();
		params.add("uid", sinaId);
		params.add("access_token", accessToken);
		params.add("count", count);
		params.add("cursor", cursor);
		params.add("trim_status", trimStatus ? 1 : 0);
		send(GET, Request.NORMAL, sina("2/friendships/friends.json"), params, false, request);
	}

	/** GET SINA 2/friendships/friends/ids.json {uid, access_token, count, cursor}; answers {ids:[...]} */
	@Override
	public void getSinaFriendsIds(String sinaId, String accessToken, int count, int cursor, Request request) {
		RequestParams params = new RequestParams();
		params.add("uid", sinaId);
		params.add("access_token", accessToken);
		params.add("count", count);
		params.add("cursor", cursor);
		send(GET, Request.NORMAL, sina("2/friendships/friends/ids.json"), params, false, request);
	}

	/** GET SINA 2/users/show.json {uid, access_token}; answers {id, screen_name, name, gender, profile_image_url} */
	@Override
	public void sinaAccountInformation(String sinaId, String accessToken, Request request) {
		RequestParams params = new RequestParams();
		params.add("uid", sinaId);
		params.add("access_token", accessToken);
		send(GET, Request.NORMAL, sina("2/users/show.json"), params, false, request);
	}

	/** POST SINA 2/friendships/create.json {access_token, uid}; answers the followed Weibo user */
	@Override
	public void sinaFollowUser(String accessToken, String sinaId, Request request) {
		RequestParams params = new RequestParams();
		params.add("access_token", accessToken);
		params.add("uid", sinaId);
		send(POST, Request.NORMAL, sina("2/friendships/create.json"), params, false, request);
	}

	/** POST SINA 2/statuses/upload_url_text.json {access_token, status, url: the picture's url}; answers the new status */
	@Override
	public void sinaSendPictureStatusByUrl(String status, String url, String accessToken, Request request) {
		RequestParams params = new RequestParams();
		params.add("access_token", accessToken);
		params.add("status", status);
		params.add("url", url);
		send(POST, Request.NORMAL, sina("2/statuses/upload_url_text.json"), params, false, request);
	}

	/** the Sina upload of RequestDispatcher: SINA 2/statuses/upload.json {fileupload=local picture path, status, access_token} */
	@Override
	public void sinaSendPicturStatus(String status, String path, String accessToken, Request request) {
		RequestParams params = new RequestParams();
		params.add("fileupload", path);
		params.add("status", status);
		params.add("access_token", accessToken);
		send(POST, UPLOAD_SINA, sina("2/statuses/upload.json"), params, false, request);
	}

	/**
	 * POST QQ share/add_share {access_token, oauth_consumer_key, openid, title, url, summary, images},
	 * with the account's QZone token and id; answers {ret:0, msg:"ok"}
	 */
	@Override
	public void shareNoteToQQZone(String title, String link, String summary, String pictureUrl, Request request) {
		Account account = StaticCache.mCurrentAccount;
		RequestParams params = new RequestParams();
		if (account != null) {
			params.add("access_token", account.getQzoneToken());
			params.add("openid", account.getQzoneId());
		}
		params.add("oauth_consumer_key", CONSTANT.QQ_APP_ID);
		params.add("title", title);
		params.add("url", link);
		params.add("summary", summary);
		params.add("images", pictureUrl);
		send(POST, Request.NORMAL, qq("share/add_share"), params, false, request);
	}

	/** POST share/tencent {content, note_id}, login: the server posts the note to the account's bound Tencent Weibo; answers {response:"ok"} */
	@Override
	public void shareNoteToTencent(String content, String noteId, Request request) {
		RequestParams params = new RequestParams();
		params.add("content", content);
		params.add("note_id", noteId);
		post("share/tencent", params, request);
	}
}
