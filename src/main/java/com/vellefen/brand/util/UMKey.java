/*
 * String constants used as statistics event keys, passed through newUserKey, which hands each key
 * back unchanged. Only the string values leave this class, so renaming a field changes nothing
 * outside it, while editing a value changes the key produced. No two constants here share a value,
 * so every key can be told apart, and checking a new value against this list keeps it that way.
 */
package com.vellefen.brand.util;

public class UMKey {
	
	/**
	 * These onboarding keys are upper-case, and each value is the same as its field name.
	 */
	public static final String INTO_WELCOME = "INTO_WELCOME"; // 进入欢迎页
	public static final String SINA_LOGIN_CLICK = "SINA_LOGIN_CLICK"; // 点击新浪微博登录按钮
	public static final String SINA_AUTH_SUCCESS = "SINA_AUTH_SUCCESS"; // 新浪授权登录成功
	public static final String INTO_CATEGORY = "INTO_CATEGORY"; // 直接进入分类选择页
	public static final String PINCO_AUTH_SUCCESS = "PINCO_AUTH_SUCCESS"; // PINCO授权登录成功
	public static final String SELECT_CATEGORY_FINISH = "SELECT_CATEGORY_FINISH"; // 完成首次登录分类选择

	/**
	 * Fields prefixed "WB" hold their name without that prefix, so WBEOpenLeft is "EOpenLeft".
	 */
	public static final String WBEOpenLeft = "EOpenLeft"; // 打开侧边栏数量

	public static final String WBEComTakePhoto = "EComTakePhoto"; // 保存照片
	public static final String WBEComCamera = "EComCamera"; // 摄像头按钮
	public static final String WBEComAlbum = "EComAlbum"; // 相册按钮
	public static final String WBEComTapCameraType = "EComTapCameraType"; // 点击前后摄像头
	public static final String WBEComTapFlash = "EComTapFlash"; // 点击闪光灯

	/**
	 * "EComTapPhoto" is a separate key from WBEFeedTapPhoto's "EFeedTapPhoto" further down.
	 */
	public static final String WBEComTapPhoto = "EComTapPhoto"; // 选择照片
	public static final String WBEComLocation = "EComLocation"; // 点击定位
	public static final String WBEComTagNumbers = "EComTagNumbers"; // 输入标签数量
	/**
	 * The value is "EComLomo", which drops the "Click" that the field name carries.
	 */
	public static final String WBEComLomoClick = "EComLomo"; // 点击lomo按钮
	public static final String WBEDraftDelete = "EDraftDelete"; // 删除草稿
	public static final String WBEDraftRetry = "EDraftRetry"; // 重试草稿
	public static final String WBELoginScroll = "ELoginScroll"; // 登陆页面滑动
	/**
	 * "ETapFeedAvatar" is distinct from WBEFeedTapAvatar's "EFeedTapAvatar" below, despite the
	 * similar words.
	 */
	public static final String WBETapFeedAvatar = "ETapFeedAvatar"; // 点击动态头像
	public static final String WBETapFeedPicute = "ETapFeedPicute"; // 点击动态大图
	public static final String WBEDisTapAD = "EDisTapAD"; // 选择广告图
	public static final String WBEDisTapSearch = "EDisTapSearch"; // 点击搜索帐号或者标签
	public static final String WBEOpenFriendsFeed = "EOpenFriendsFeed"; // 打开好友动态
	/**
	 * Unlike the other WB fields, this value keeps the "WB" prefix, so "WBEComLomo" and
	 * WBEComLomoClick's "EComLomo" are different keys.
	 */
	public static final String WBEComLomo = "WBEComLomo"; // 添加对lomo菜单的监听

	public static final String WBEFriendsFeedRefresh = "EFriendsFeedRefresh"; // 刷新好友动态
	/**
	 * This field has no WB prefix, and its name and value match, as with EShowBrandShop below.
	 */
	public static final String ETapBanList = "ETapBanList"; // 点击功能列表上的某个项目
	/**
	 * "EFCompose" is a separate key from E_COMPOSE_PAGE's "E_COMPOSE_PAGE".
	 */
	public static final String WBEFCompose = "EFCompose"; // 合成
	public static final String WBEFProcess = "EFProcess"; // 进入滤镜
	public static final String WBEFAddTag = "EFAddTag"; // 添加标签
	public static final String WBEFCutSquareTap = "EFCutSquareTap"; // 裁剪为正方形
	/**
	 * "EFCut" and "EFCutSquareTap" are two independent keys, though one begins with the other.
	 */
	public static final String WBEFCut = "EFCut"; // 裁剪预览图出现
	public static final String WBEFEdit = "EFEdit"; // 编辑
	public static final String WBEDisTapBrandPhoto = "EDisTapBrandPhoto"; // 选择品牌分类的照片
	
	//click
	public static final String EShowBrandShop = "EShowBrandShop";//展示某一品牌的店铺
	/**
	 * The value equals the field name, as it does for the next constant.
	 */
	public static final String EInterestPage = "EInterestPage";
	public static final String EIntroductionPage = "EIntroductionPage";
	
	public static final String WBEOpenSetting = "EOpenSetting"; // 打开新设置页
	public static final String WBEHomeRefresh = "EHomeRefresh"; // 刷新home页
	public static final String WBEHomeOpen = "EHomeOpen"; // 点开home页

	public static final String WBEHotRefresh = "EHotRefresh"; // 刷新HotFeed
	public static final String WBEHotOpen = "EHotOpen"; // 点开HotFeed
	public static final String WBEHotShare = "EHotShare"; // 分享HotFeed
	public static final String WBENewRefresh = "ENewRefresh"; // 刷新NewFeed页
	public static final String WBENewOpen = "ENewOpen"; // 点开NewFeed页
	/** 侧边栏点击头像 */
	public static final String WBELeftTapAvatar = "ELeftTapAvatar";
	/** 点击feed头像 */
	public static final String WBEFeedTapAvatar = "EFeedTapAvatar";
	/**
	 * These four constants carry no description, and each value is the field name without "WB".
	 */
	public static final String WBESetLiked = "ESetLiked";
	public static final String WBESetClear = "ESetClear";
	public static final String WBELeftOpenMessage = "ELeftOpenMessage";
	public static final String WBELeftAddFriends = "ELeftAddFriends";
	/** 照片展示页 */
	public static final String WBEPhotoTimeline = "EPhotoTimeline";
	/** 照片墙 */
	public static final String WBEPhotoWall = "EPhotoWall";

	/** 点赞 */
	public static final String WBEFeedTapLike = "EFeedTapLike";
	/** 分享 */
	public static final String WBEFeedTapShare = "EFeedTapShare";
	/** 查看全部评论 */
	public static final String WBEFeedTapAllComment = "EFeedTapAllComment";
	/** 查看全部赞 */
	public static final String WBEFeedTapAllLike = "EFeedTapAllLike";
	/** 评论 */
	public static final String WBEFeedTapComment = "EFeedTapComment";
	/** 点击照片 */
	public static final String WBEFeedTapPhoto = "EFeedTapPhoto";

	/** 点击地理位置 */
	public static final String WBEFeedTapLocation = "EFeedTapLocation";
	/** 点击品牌 */
	public static final String WBEFeedTapTag = "EFeedTapTag";
	/** 双击点赞 */
	public static final String WBEFeedDoubleLike = "EFeedDoubleLike";

	/**
	 * The value drops the WB prefix like its neighbours: "ERecommendUserRefresh".
	 */
	public static final String WBERecommendUserRefresh = "ERecommendUserRefresh";

	/** 点击Profile微博品牌 */
	public static final String WBEProfileTapBrand = "EProfileTapBrand";
	/** 点击Profile更多BRAND页面 */
	public static final String WBEProfileAllBrands = "EProfileAllBrands";

	/** <享有的品牌>有品牌页面 */
	public static final String WBEBrandHave = "EBrandHave";

	/** 到达滤镜页面 */
	public static final String E_FILTER_PAGE = "E_FILTER_PAGE";
	/** 到达Tag标记页 */
	public static final String E_ADD_TAG_PAGE = "E_ADD_TAG_PAGE";
	/** 到达裁剪页面 */
	public static final String E_CUT_PAGE = "E_CUT_PAGE";
	/** 到达编辑页面 */
	public static final String E_COMPOSE_PAGE = "E_COMPOSE_PAGE";
	/** 发布完成 */
	public static final String E_PUBLISH_FINISH = "E_PUBLISH_FINISH";

	// *-----------------------------------------------------------*//
	public static final String ERefreshFollowings = "ERefreshFollowings"; // 刷新某个分享去后面的关注
	/**
	 * From ERefreshFollowings down, every value is identical to its field name.
	 */
	public static final String ERefreshFollowers = "ERefreshFollowers"; // 刷新某个分享去后面的我的订阅
	public static final String ESyncNick = "ESyncNick"; // 微博同步昵称
	public static final String ERefreshBrandDetail = "ERefreshBrandDetail"; // 刷新品牌主页
	public static final String ERefreshProfile = "ERefreshProfile"; // 刷新
	public static final String ESharePaster = "ESharePaster"; // 分享纸贴
	public static final String EShowChannel = "EShowChannel"; // 点击品牌分类，进入品牌分类的界面
	public static final String ETakePhotoInEmpty = "ETakePhotoInEmpty"; // 空属性拍照
	/**
	 * "EShaderPage" and E_FILTER_PAGE's "E_FILTER_PAGE" are counted as two different keys.
	 */
	public static final String EShaderPage = "EShaderPage"; // 滤镜选择界面
	public static final String EEditNotePage = "EEditNotePage"; // 编辑分享语界面
	public static final String EEditNoteClickSendBtn = "EEditNoteClickSendBtn"; // 编辑分享语
																				// 点击发送
	public static final String ERefreshPasterDetail = "ERefreshPasterDetail";
	public static final String ERecieveRemoteNotification = "ERecieveRemoteNotification";

	/**
	 * 返回统计用的key，目前不区分新老用户
	 */
	public static String newUserKey(String key,boolean isNewUser) {
		// The flag has no effect on the result: newUserKey(WBEHomeOpen, true) and
		// newUserKey(WBEHomeOpen, false) both return "EHomeOpen".
		return key;
	}

}
