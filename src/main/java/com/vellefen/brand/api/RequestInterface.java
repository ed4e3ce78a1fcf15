/*
 * Declares the client's server API as one call per operation: accounts and login, notes and
 * comments, tags, topics, notifications, direct messages, stickers, brands, locations and
 * third-party sharing. Every method returns void and takes a Request as its last parameter, so
 * that Request is the only handle an implementation receives for reporting results. The three bind
 * and unbind platform methods are deprecated. Most paging cursors such as maxId are Strings, but
 * partyTopNotes takes max_id as an int.
 */
package com.vellefen.brand.api;

import com.vellefen.brand.bean.Account;
import com.vellefen.brand.bean.User;

import java.util.List;

/**
 * Id types are not uniform: most ids are Strings, but getTopicHotUser takes referUserId as an int
 * and one getSinaFriends overload takes a long userId, so arguments must match each declared type.
 */
public interface RequestInterface {
	/** 检查版本 */
	void checkVersion(int versionCode, Request request);
	
	/** 获取起始页URL */
	void getStartPageUrl(Request request);
	
	/** 获取主页banner图片的url */
	void getTimelineBannerUrl(Request request);

	/** 登录 */
	void loginAccount(String name, String password, Request request);

	/** 新浪微博登陆 */
	void sinaLoginAccount(String screenName, String sinaToken, long expires, String secret, int type, Request request);

	/** 新浪微博授权 */
	void sinaOauth2(String screenName, Request request);

	/** 发布提交 */
	void publishNote(String textContent, String stickerId, double longtitude, double latitude, String locationId, 
			String locationAddress, String googleAddress, String hotTopics, String frameId, Request request);

	/** 获取基本的用户信息 */
	void getUserProfile(String userId, String screenName, int type, Request request);

	/**
	 * Takes a note id, a String maxid cursor and an int type that the signature does not
	 * constrain.
	 */
	void getPopulars(String noteId, String maxid, int type, Request request);

	/** 关注某人 */
	void followUser(String userId, String followingId, int action, Request request);

	/** 获取用户的微语列表 */
	void getUserNotes(String userId, String minid, String maxid, int counts, Request request);

	/** 获取热门的贴子 */
	void getHotNotes(String minid, String userId, int counts, Request request);

	/** 获取关注的人的消息 */
	void friendsTimeline(int counts, int page, String userId, Request request);

	/**
	 * Takes both sinceId and maxId as Strings alongside an int count.
	 */
	void homePageTimeline(String sinceId, String maxId, int counts, Request request);

	/** 注册一个新用户 */
	void registerAccount(Account account, Request request);

	/** 获取个人详细信息 */
	void getUserProfileDetail(String userId, Request request);

	/**
	 * Same id and screen-name pair as getUserProfile, without the int type.
	 */
	void getUserInformation(String userId, String screenName, Request request);

	/** 上传头像 **/
	void uploadAvatar(String type,  Request request);

	/** 上传用户资料 */
	void uploadProfileInformation(User user, Request request);

	/** 获取被喜欢的消息列表 */
	void getLikeNotes(int counts, String page, String sinceid, Request request);

	/** 获取微语详情 */
	void getNoteDetail(String noteId, Request request);

	/** 删除微语 */
	void deleteNote(String noteId, Request request);

	/** 喜欢一个微语 */
	void toLikeNote(String noteId, String userId, Request request);
	
	/** 留言 */
	void publishComment(String noteId, String content, String replyTo, Request request);

	/** 搜索用户 */
	void searchUser(String key, String maxId, int counts, Request request);

	/** 移除黑名单 */
	void removeBlackList(String userId, Request request);

	/** 添加黑名单 */
	void addBlackList(String userId, Request request);

	/** 添加标签到某一条微语 */
	void addTag(String noteId, List<String> tagIds, Request request);

	/** 删除一句留言 */
	void deleteComment(String commentId, Request request);

	/** 获取某一条微语的留言列表 */
	void getNoteCommentList(String noteId, int counts, String maxId, Request request);

	/** 创建标签 */
	void createTag(String name, int backgroundId, Request request);

	/** 删除标签 */
	void deleteTag(String noteId, String tagId, Request request);

	/** 搜索标签 */
	void searchTag(String tagId, Request request);

	/** 搜索标签 */
	void searchDragTag(String key, Request request);

	/**
	 * Both cursors are Strings, named minud and maxid, and follow the int counts.
	 */
	void getFriendsMoving(String userId, int counts, String minud, String maxid, Request request);

	/** 获取微定位信息通过wifi */
	void getJiepangLocations(double latitude, double lontitude, String wifi, int counts, Request request);

	/** 获取附近的位置 */
	void getNearbyLocation(String placeId, double latitude, double longtitude, String keyword, int page, int counts, Request request);

	/**
	 * Mixes an int page with String userId and topicId.
	 */
	void getRecommendTopicList(int page, String userId, String topicId, Request request);

	/**
	 * Paged only by page number; there is no count parameter.
	 */
	void getTopicList(int page, Request request);

	/**
	 * topicId is a String while referUserId is an int.
	 */
	void getTopicHotUser(String topicId, int page, int referUserId, Request request);

	/** 获取提醒信息 */
	void notifyAllMessage(int page, String maxId, Request request);

	/**
	 * Same parameter shape as notifyAllMessage: an int page and a String maxId.
	 */
	void notifyMentionMessage(int page, String maxId, Request request);
	
	/**
	 * Takes longitude before latitude, the reverse of getJiepangLocations and uploadLocation; both
	 * are double, so swapped arguments still compile.
	 */
	void getGoogleAddress(double longtitude, double latitude, Request request);

	/** 绑定第三方平台 */
	@Deprecated
	void bindPlatform(int platformType, String nickName, String urlToAvatar, String thirdPartId, String oauthToken,
			String oauthTokenSecret, String email, String gender, long expires_in, String refresh_token, Request request);

	/** 绑定第三方平台 */
	@Deprecated
	void accountBindPlatform(Account account, Request request);

	/** 解绑定第三方平台 */
	@Deprecated
	void accountUnBindPlatform(int platformType, Request request);

	/**
	 * Takes only lastCommentId, whereas resetNotifyCounte also takes a mention id and a total
	 * count.
	 */
	void getNotifyCounter(String lastCommentId, Request request);

	/**
	 * Pairs a userId with an int type.
	 */
	void getFriendsNotifyCount(String userId, int type, Request request);

	/**
	 * Takes lastCommentId, mentionId and an int totalCount.
	 */
	void resetNotifyCounte(String lastCommentId, String mentionId, int totalCount, Request request);

	/**
	 * A keyword and a count, with no paging cursor.
	 */
	void searchFriendByKeyWord(String keyword, int count, Request request);

	/** 获得新浪用户 */
	void getSinaFriends(String userId, String access_token, int count, int page, Request request);

	/** 获得新浪用户（通过long） */
	void getSinaFriends(long userId, String access_token, int count, int page, boolean trim_status, Request request);
	
	/** 获得新浪好友ID列表 */
	void getSinaFriendsIds(String userId, String access_token, int count, int cursor, Request request);

	/** 获取新浪账号信息 */
	void sinaAccountInformation(String sinaUid, String access_token, Request request);

	/** 搜索新浪账号信息 */
	void searchSinaFriends(String sinaUid, String access_token, int page,Request request);
	
	/** 刷新新浪好友列表 */
	void uploadSinaFriends(String sinaUid, String access_token,Request request);
	
	/** 刷新新的关注用户列表 */
	void uploadSinaFriendsRelations(String sinaUid, String access_token,Request request);

	/**
	 * The same cursor shape as homePageTimeline, plus a leading uid.
	 */
	void getUserTimeline(String uid, String sinceId, String maxId, int count, Request request);

	/**
	 * Followings page with sinceId, while getUserFollowers uses maxId; both also take an int page.
	 */
	void getUserFollowings(String userId, int page, String sinceId, Request request);

	void getUserFollowers(String userId, int page, String maxId, Request request);

	/**
	 * Takes a url and content string rather than a file.
	 */
	void uploadPhoto(String url, String content, Request request);

	/**
	 * counts comes first, followed by two String user ids.
	 */
	void getMentionedNotes(int counts, String userId, String hotUid, Request request);

	/** 获取图片的Exif */
	void getExifInformation(String url, Request request);

	/** 批量关注 */
	void followBatch(String uidList, Request request);
	
	/** 分享到新浪微博 */
	void sinaSendPicturStatus(String status, String url, String access_token, Request request);
	
	/** 根据图片url分享到新浪微博 */
	void sinaSendPictureStatusByUrl(String status, String url, String access_token, Request request);
	
	/** 关注新浪用户 */
	void sinaFollowUser(String access_token, String uid, Request request);
	
	/** 获取所有的分类 */
	void categoryList(Request request);

	/**
	 * categoryIds is a single String, unlike addTag, which takes a List of tag ids.
	 */
	void addCategoryForUser(String userId, String categoryIds, Request request);
	
	/** 获取该用户的黑名单 */
	void getBlackList(Request request);
	
	/** 推荐标签 */
	void recommendTag(Request request);
	
	/** 上传地理位置的接口 */
	void uploadLocation(double latitude, double longitude, String nickname, String poiname,
	                    String address, String poiid, int nonlp, Request request);
	
	/** 推荐用户 */
	void getProfileRecommendSinaUsers(Request request);
	
	/** 推荐热门用户 */
	void getRecommendHotUsers(Request request);
	
	/** 根据名字搜索用户 */
	void searchUserByName(String word, Request request);
	
	/** 发送反馈 */
	void sendFeedBack(String nickname, Request request);
	
	/**
	 * Takes two cursor pairs and a channel; the border pair is ordered max then min, the opposite
	 * of minid and maxid.
	 */
	void directmessageTimeline(String minid, String maxid, String channel, String maxBorderId, String minBorderId, Request request);

	/**
	 * The message type is passed as a String here, not an int.
	 */
	void createDirectmessage(String rangeId, String type, String content, Request request);

	void directMessageList(int count, String maxId, Request request);

	/**
	 * Scoped by the same rangeId that createDirectmessage takes.
	 */
	void deleteAllMessage(String rangeId, Request request);

	/**
	 * Identifies the note by noteId, whereas shareNoteToQQZone below takes title, link, desc and
	 * picUrl and no note id.
	 */
	void shareNoteToTencent(String content, String noteId, Request request);

	void shareNoteToQQZone(String title, String link, String desc, String picUrl, Request request);

	/**
	 * Takes a description and an int deleteAlso flag but no note id.
	 */
	void reportNote(String desc, int deleteAlso, Request request);

	/**
	 * unSubscribe and getSubscribe share the same listId and userId pair.
	 */
	void unSubscribe(String listId, String userId, Request request);

	void getSubscribe(String listId, String userId, Request request);

	/**
	 * uids is passed as one String.
	 */
	void spamUser(String uids, Request request);

	/**
	 * Argument order is boardId, count, label, maxId; tagNotes puts label before count.
	 */
	void getFavourteNotes(String boardId, int count, String label, String maxId, Request request);

	/**
	 * The note is identified by uuid rather than noteId.
	 */
	void favourNote(String uuid, Request request);

	void getMyBrandTagList(String userId, Request request);

	void tagNotes(String tagId, String label, int count, String maxId, Request request);

	void getTagInfo(String tagId, Request request);

	/**
	 * Pairs a uuid with an int pageId and a count.
	 */
	void getTagUsers(String uuid, int pageId, int count, Request request);


    /**
     * 获取用户的旗下的品牌所有的标签
     * @param userId
     * @param standardMatch
     * @param maxId
     * @param count
     */
    void getUserBrandTagList(String userId, String standardMatch, String maxId, int count, Request request);
    /**
     * 获取品牌下面的微语
     * @param brandId
     * @param count
     * @param request
     */
    void brandNewTimeline(String brandId, int count, Request request);
    /**
     * 获取品牌的信息
     * @param standardMatch
     * @param type
     * @param count
     * @param request
     */
    void brandList(String standardMatch, int type, int count, Request request);

	/**
	 * 获取品牌贴文的信息
	 * @param Id 品牌id
	 * @param count 获取条数
	 * @param max_id 最大id
	 */
	void partyTopNotes(String Id, int count, int max_id, String since_id, Request request);

	/**
	 * 获取喜欢该微语的用户
	 * @param noteId
	 * @param request
	 */
	void getNoteLikers(String noteId, String maxId, int page, String type, Request request);

	/**
	 * Both id cursors are Strings; page and limit are ints.
	 */
	void getUserTagList(String userId, String since_id, String max_id, int page , int limit, Request request);

	/**
	 * limit is a String here, though getUserTagList takes it as an int.
	 */
	void getUserTagTimeLine(String userId, String maxId, int page, String minId, String limit, Request request);

	/**
	 * ifHot and brandMatch are Strings, not booleans or ints.
	 */
	void getStickers(String maxId, String ifHot, String brandMatch, int count, Request request);

	void getStickerInfo(String stickerId, Request request);

	/**
	 * Same brandMatch, maxId and count trio as getStickers, keyed by stickerId.
	 */
	void getStickerNotes(String stickerId, String brandMatch, String maxId, int count, Request request);
}
