/*
 * Holds page-name and event-identifier strings, plus one helper that shapes a label. The page
 * names sit in a nested interface, and the event constants are grouped by screen area. addNewLabl
 * reads the shared static flag isNewUser on every call, so whatever sets that flag changes the
 * output of all later calls. The prefix is added before the 50-character cap, so it counts toward
 * that cap. No method here sends or records anything; the constants are plain values for callers
 * to pass on.
 */
package com.vellefen.brand.util;

public class UMengUtil {

    /**
     * Public, static and mutable, so one value is shared by every caller in the process. It starts
     * false, and each addNewLabl call reads its current value at call time.
     */
    public static boolean isNewUser = false;

    /**
     * Returns origin with "NEW_" in front when isNewUser is set, then cut to at most 50 chars. A
     * null origin with the flag clear throws NullPointerException at the length check. With the
     * flag set, concatenation turns a null origin into "NEW_null" instead.
     */
    public static String addNewLabl(String origin){
        if(isNewUser){
            origin = "NEW_"+origin;
        }
        // The cap is applied after prefixing, so a 48-char origin with the flag set becomes 52
        // chars and loses its last 2 original chars. The limit counts UTF-16 char units, so a cut
        // can split a surrogate pair. Strings of 50 or fewer chars pass through unchanged.
        if(origin.length() > 50){
            origin = origin.substring(0, 50);
        }
        return origin;
    }


    /**
     * Display names, one per screen, written in Chinese. Interface fields are implicitly public
     * static final, so these are compile-time constants that callers reference as PAGE_NAME.X.
     */
    public static interface PAGE_NAME{

        String INDEX_ACTIVITY = "首页";

        String CHANGE_ACCOUNT_ACTIVITY = "切换帐号页";
        String PROFILE_ACTIVITY = "个人页";
        String FOLLOWING_ACTIVITY = "关注列表页";
        String FOLLOWER_ACTIVITY = "粉丝页";
        String REGIST_ACTIVITY = "注册页";
        String ALBUMS_ACTIVITY = "相册页";

        String CUT_ACTIVITY = "裁剪照片页";
        String FILTER_ACTIVITY = "处理图片页";
        String EDIT_NOTE_ACTIVITY = "编辑照片页";
        String NOTEDETAIL_ACTIVITY = "照片详情";
        String SHOW_IMAGE_ACTIVITY = "大图页";
        String SHOW_VIDEO_ACTIVITY = "视频页";

        String LOCATION_ACTIVITY = "地理位置详情";
        String TAG_ACTIVITY = "话题详情";
        String PARTY_ACTIVITY = "派对详情";
        String TAG_LIST_ACTIVITY = "话题列表";
        String ALL_ACTIVITY_ACTIVITY = "全部活动页";
        String SEARCH_ACTIVITY = "搜索页";
        String VELLEFEN_LOGIN_ACTIVITY = "Weico登录页";
        String WEIBO_ACTIVITY = "微博页";
        String SETTING_ACTIVITY = "设置页";
        String FEED_BACK_ACTIVITY = "意见反馈页";
        String ADD_FRIENDS_ACTIVITY = "添加好友页";
        String BIND_ACTIVITY = "绑定分享平台页";
        String DM_ACTIVITY = "私信页";

        String MESSAGE_ACTIVITY = "消息页";

    }


    /**
     * Event identifiers follow. The string values, not the constant names, are what callers pass
     * on, and several values differ in wording from their names; for example, NOTE names map to
     * PHOTO values.
     */
    public static final String VELLEFEN_REG_BTN = "UMENG_EVENT_DIRECT_REG_BUTTON_TAPPED";
    public static final String VELLEFEN_REG_SUCCESS = "UMENG_EVENT_DIRECT_REG_SUCCESS";
    public static final String SINA_LOGIN_BTN = "UMENG_EVENT_SINA_LOGIN_BUTTON_TAPPED";
    /**
     * These four use a shorter "U_" prefix instead of the "UMENG_EVENT_" form that most other keys
     * use.
     */
    public static final String SINA_OAUTH_CLICKED = "U_SINA_OAUTH_CLICK";
    public static final String SINA_OAUTH_SUCCESS = "U_SINA_OAUTH_SUCCESS";
    public static final String SINA_SSO_SUCCESS = "U_SINA_SSO_SUCCESS";
    public static final String SINA_SSO_CLICKED = "U_SINA_SSO_CLICK";
    public static final String SINA_REG_SUCCESS = "UMENG_EVENT_SINA_LOGIN_REG_SUCCESS";
    public static final String SINA_LOGIN_AUTH_SUCCESS = "UMENG_EVENT_SINA_LOGIN_AUTH_SUCCESS";
    public static final String APP_FIRST_OPEN_NUM = "UMENG_EVENT_APPLICATION_RUN_AT_FIRST_TIME";


    /**
     * Each *_CLICK_NUM key in these groups uses a "UM_" prefix and a TAB_CLICK_NUM suffix.
     */
    public static final String DISCOVER_CLICK_NUM = "UM_DISCOVER_TAB_CLICK_NUM";
    public static final String DISCOER_TOPIC_TAPPED = "UMENG_EVENT_DISCOVER_TOPIC_TAPPED";
    public static final String DISCOVER_HOT_NOTES_TAPPED = "UMENG_EVENT_DISCOVER_HOT_PHOTOS_TAPPED";
    public static final String DISCOVER_WEB_TAPPED = "UMENG_EVENT_DISCOVER_WEBSITE_TAPPED";
    public static final String DISCOVER_NOTE_TAPPED = "UMENG_EVENT_DISCOVER_PHOTO_DETAIL_TAPPED";
    public static final String DISCOVER_TAG_TAPPED = "UMENG_EVENT_DISCOVER_PHOTO_DETAIL_WITH_TAG_TAPPED";
    /**
     * This value is exactly 50 chars. addNewLabl returns it unchanged when the flag is clear, and
     * with the flag set returns "NEW_" plus its first 46 chars.
     */
    public static final String DISCOVER_USER_TAPPED = "UMENG_EVENT_DISCOVER_PHOTO_DETAIL_WITH_AVATAR_TAPP";
    public static final String DISCOVER_LOCATION_TAPPED = "UMENG_EVENT_DISCOVER_PHOTO_DETAIL_WITH_GEO_TAPPED";
    public static final String DISCOVER_PARTY_TAPPED = "UMENG_EVENT_DISCOVER_PARTY_TAPPED";

    public static final String CAMERA_TAB_TAPPED = "UMENG_EVENT_CAMERA_TAB_TAPPED";
    public static final String CREATE_NOTE_METHOD = "UMENG_EVENT_CREATE_PHOTO_METHOD";
    public static final String CAMERA_FILTER_NUM = "UMENG_EVENT_PHOTO_FILETER";
    public static final String CAMERA_CREATED_SUCCESS = "UMENG_EVENT_PHOTO_CREATED_SUCCESS";


    public static final String FRIEND_TIMELINE_COMMENT_TAPPED = "UMENG_EVENT_FRIENDS_TIMELINE_COMMENT_TAPPED";
    public static final String FRIEND_TIMELINE_MORE_TAPPED = "UMENG_EVENT_FRIENDS_TIMELINE_MORE_TAPPED";
    /**
     * Also exactly 50 chars, so the same prefix-and-cut trace applies. Its value ends at SHARIN,
     * while TIMELINE_SHARE_PLATFORM below ends in SHARING.
     */
    public static final String FRIEND_TIMELINE_SHARE_PLATFORM = "UMENG_EVENT_FRIENDS_TIMELINE_SOCIAL_NETWORK_SHARIN";
    public static final String FRIEND_TIMELINE_AVATAR_TAPPED = "UMENG_EVENT_FRIENDS_TIMELINE_AVATAR_TAPPED";
    public static final String FRIEND_TIMELINE_TAG_TAPPED = "UMENG_EVENT_FRIENDS_TIMELINE_TAG_TAPPED";
    public static final String FRIEND_TIMELINE_LIKE_TAPPED = "UMENG_EVENT_FRIENDS_TIMELINE_LIKE_TAPPED";
    public static final String FRIEND_TIMELINE_REFRESH = "UMENG_EVENT_FRIENDS_TIMELINE_REFRESH";
    public static final String FRIEND_TIMELINE_CLICK_NUM = "UM_FRIEND_TIMELINE_TAB_CLICK_NUM";
    public static final String BANNER_TAPPED = "UMENG_EVENT_FRIENDS_TIMELINE_BANNER_TAPPED";


    /**
     * Mirrors the FRIEND_TIMELINE keys above, with TIMELINE in place of FRIENDS_TIMELINE in the
     * values.
     */
    public static final String TIMELINE_NOTE_DETAIL_TAPPED = "UMENG_EVENT_TIMELINE_PHOTO_DETAIL_TAPPED";
    public static final String TIMELINE_TAG_TAPPED = "UMENG_EVENT_TIMELINE_TAG_TAPPED";
    public static final String TIMELINE_MORE_TAPPED = "UMENG_EVENT_TIMELINE_MORE_TAPPED";
    public static final String TIMELINE_LIKE_TAPPED = "UMENG_EVENT_TIMELINE_LIKE_TAPPED";
    public static final String TIMELINE_COMMENT_TAPPED = "UMENG_EVENT_TIMELINE_COMMENT_TAPPED";
    public static final String TIMELINE_AVATAR_TAPPED = "UMENG_EVENT_TIMELINE_AVATAR_TAPPED";
    public static final String TIMELINE_SHARE_PLATFORM = "UMENG_EVENT_TIMELINE_SOCIAL_NETWORK_SHARING";


    public static final String RECOMMEND_USERS_PASSED = "UMENG_EVENT_RECOMMEND_USERS_PASSED";
    /**
     * The values for the find-friends button and follow-success keys use PROFILE_FIND_FRIENDS
     * wording rather than RECOMMEND.
     */
    public static final String RECOMMEND_USER_TAPPED = "UMENG_EVENT_PROFILE_FIND_FRIENDS_BUTTON_TAPPED";
    public static final String RECOMMEND_USER_FOLLOW_SUCCESS = "UMENG_EVENT_PROFILE_FIND_FRIENDS_FOLLOW_SUCCESS";
    public static final String RECOMMEND_SINA_VIEW_VISITED = "UMENG_EVENT_RECOMMEND_USERS_VIEW_VISITED";
    public static final String RECOMMEND_USER_CHOSEN = "UMENG_EVENT_RECOMMEND_USERS_CHOSEN";

    public static final String MESSAGE_CLICK_NUM = "UM_MESSAGE_TAB_CLICK_NUM";
    public static final String MESSAGE_TAB_TAPPED = "UMENG_EVENT_MESSAGE_TAB_TAPPED";
    public static final String MESSAGE_NOTE_DETAIL_TAPPED = "UMENG_EVENT_MESSAGE_PHOTO_DETAIL_TAPPED";
    public static final String MESSAGE_TAG_TAPPED = "UMENG_EVENT_MESSAGE_TAG_TAPPED";
    public static final String MESSAGE_AVATAR_TAPPED = "UMENG_EVENT_MESSAGE_AVATAR_TAPPED";


    /**
     * Profile edit keys: one generic DETAIL_EDITED value, plus one value for each edited field
     * (avatar, username, description).
     */
    public static final String PROFILE_CLICK_NUM = "UM_PROFILE_TAB_CLICK_NUM";
    public static final String PROFILE_DETAIL_EDIT_NUM = "UMENG_EVENT_PROFILE_DETAIL_EDITED";
    public static final String PROFILE_DETAIL_AVATAR_CHANGE_NUM = "UMENG_EVENT_PROFILE_DETAIL_AVATAR_EDITED";
    public static final String PROFILE_DETAIL_NAME_CHANGE_NUM = "UMENG_EVENT_PROFILE_DETAIL_USERNAME_EDITED";
    public static final String PROFILE_DETAIL_DES_CHANGE_NUM = "UMENG_EVENT_PROFILE_DETAIL_DESCRIPTION_EDITED";
    public static final String SETTING_BTN_TAPPED = "UMENG_EVENT_PROFILE_SETTING_BUTTON_TAPPED";

    /**
     * Settings keys for saving original or processed copies, split by photo and video.
     */
    public static final String SETTING_SAVE_ORIGINAL_NOTE = "UMENG_EVENT_SETTING_SAVE_ORIGINAL_PHOTO";
    public static final String SETTING_SAVE_PROCESSED_NOTE = "UMENG_EVENT_SETTING_SAVE_PROCESSED_PHOTO";
    public static final String SETTING_SAVE_ORIGINAL_VIDEO = "UMENG_EVENT_SETTING_SAVE_ORIGINAL_VIDEO";
    public static final String SETTING_SAVE_PROCESSED_VIDEO = "UMENG_EVENT_SETTING_SAVE_PROCESSED_VIDEO";
    public static final String SETTING_TRAFFIC_OPTIMIZE= "UMENG_EVENT_SETTING_NETWORK_TRAFFIC_OPTIMIZE";


    /**
     * The value names a zoom-out auto-rotation setting, not the wording in the constant name.
     */
    public static final String SETTING_AUTO_RETATION = "UMENG_EVENT_SETTING_ZOOM_OUT_AUTO_ROTATION";
    public static final String SETTING_BTN_CLICK_SOUND = "UMENG_EVENT_SETTING_BUTTON_CLICK_SOUND_ENABLED";

    /**
     * Uses the short "U_" prefix, like the SINA_OAUTH and SINA_SSO keys.
     */
    public static final String APP_QUIT_KEY = "U_APP_QUIT";
}
