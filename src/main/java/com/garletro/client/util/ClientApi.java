/*
 * Sends HTTP requests through one shared asynchronous client and holds the endpoint URLs the app
 * calls. The get and post methods take a path relative to BASE_URL and prefix it. The get1 and
 * post1 methods send the URL exactly as given. Every endpoint constant below is already a full URL
 * built on BASE_URL or BASE_URL_READ, so those constants belong with get1 and post1. Responses
 * arrive through the handler passed in, not as return values, and every request shares the client
 * configuration set once when the class loads.
 */
package com.garletro.client.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Has only static members, so callers use the class directly and never need an instance.
 */
public class ClientApi {
	
	/**
	 * Used by getAbsoluteUrl and as the prefix of write-side constants such as login, the settings
	 * updates, works and replies. Because it is private, callers reach it only through get, post
	 * and those constants.
	 */
	private static final String BASE_URL = "http://api-main.example/mobile";
	 /**
	  * Holds the same value as BASE_URL but is public, so code outside the class can read this
	  * prefix directly.
	  */
	 public final static String BASE_URL_PHOTO = "http://api-main.example/mobile";
	 /**
	  * A second host with its own port, used by most data, analysis, member and reminder constants
	  * below. Paths relative to it cannot go through get or post, because getAbsoluteUrl only ever
	  * prepends BASE_URL.
	  */
	 public final static String BASE_URL_READ = "http://api-read.example:8088/mobile"; 
	/**
	 * One client instance serves every request from every caller, so a setting changed on it, such
	 * as the timeout, applies to all requests app-wide.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// 15 * 1000 gives 15000 milliseconds. This runs once at class load, before any static
		// method here can issue a request.
		client.setTimeout(15 * 1000);
	}
	/**
	 * GET with query parameters for a path relative to BASE_URL: get("/login", params, h) requests
	 * BASE_URL followed by "/login". Passing one of the full-URL constants here would produce
	 * BASE_URL followed by a second complete URL.
	 */
	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// The library encodes params into the query string of the GET.
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * POST for a path relative to BASE_URL. It returns before the server answers, and the outcome
	 * is delivered later to responseHandler.
	 */
	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// For a POST the library sends params in the request body rather than in the URL.
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * POST to a URL used verbatim with no prefix. This is the variant for this class's endpoint
	 * constants, e.g. post1(ClientApi.login, params, h).
	 */
	public static void post1(String url,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, responseHandler);
	}
	/**
	 * Plain string concatenation with no separator handling. BASE_URL has no trailing slash, so
	 * the path must begin with "/" itself, and a null path becomes the text "null" after the
	 * prefix. Example: getAbsoluteUrl("/works/worksList") equals the worksList constant.
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		return BASE_URL + relativeUrl;
	}

	/**
	 * GET without parameters for a path relative to BASE_URL. The get overloads differ mainly in
	 * handler type, and the compiler picks the one whose declared handler type most closely
	 * matches the argument.
	 */
	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), responseHandler);
	}

	/**
	 * Sends the same request as the AsyncHttpResponseHandler overload. A JSON handler resolves
	 * here because this parameter type is more specific, but the behaviour is identical.
	 */
	public static void get(String url, RequestParams params,
			JsonHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * GET without parameters for a path relative to BASE_URL; the response body reaches the caller
	 * as raw bytes through the binary handler.
	 */
	public static void get(String url, BinaryHttpResponseHandler responseHandler) {

		client.get(getAbsoluteUrl(url), responseHandler);
	}
	// GET with an absolute url
	public static void get1(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// Absolute-URL GET, the counterpart of post1. Pair it with constants such as
		// getCustomerInfos.
		client.get(url, params, responseHandler);
	}

	// * 用户获取修改验证码
	public static final String getCusVerificationCode = BASE_URL_READ
			+ "/common/getVerifyCode";
	
	
	/**
	 * These constants are static final Strings built only from literals, so Java treats them as
	 * compile-time constants and copies their values into the classes that use them. After a base
	 * URL changes, every class that reads these constants must be recompiled too.
	 */
	public static final String getCustomerInfos = BASE_URL_READ+ "/member/web/profile";
	// **********************************1.用户管理**********************************************

	/**
	 * 更新昵称
	 */
	public static final String updateNikeName = BASE_URL
			+ "/setting/uploadPrivateNickName";

	/**
	 * 更新手机号
	 */
	public static final String updatePhone = BASE_URL
			+ "/setting/uploadPrivateMobile";

	/**
	 * 更新邮箱
	 */
	public static final String updateMail = BASE_URL
			+ "/setting/uploadPrivateEmail";

	/**
	 * 更新擅长
	 */
	public static final String updateAdept = BASE_URL
			+ "/setting/uploadPrivateSkill";

	/**
	 * 更新简介
	 */
	public static final String updateIntroduce = BASE_URL
			+ "/setting/uploadPrivateIntroduce";

	/**
	 * Update the arrange
	 */
	public static final String updateArrange = BASE_URL
			+ "/setting/updateShedulingForMobile";

	/**
	 * 登陆
	 */
	public static final String login = BASE_URL + "/login";

	/**
	 * 更新头像
	 */
	public static final String updatePhoto = BASE_URL
			+ "/setting/uploadPrivateImage";

	/**
	 * 更新密码
	 */
	public static final String updatePwd = BASE_URL
			+ "/setting/updatePrivatePassword";

	/**
	 * 获取用户信息
	 */
	public static final String getUserInfo = BASE_URL
			+ "/setting/getPrivateMessage";

	/**
	 * 获取当前排班表
	 */
	public static final String getArrange = BASE_URL
			+ "/setting/getShedulingForMobile";

	// **********************************2.首页**********************************************

	/**
	 * 综合业绩
	 */
	public static final String getResults = BASE_URL_READ + "/data/getMobileBossPerf";

	/**
	 * 业绩指标排行
	 */
	public static final String getRankList1 = BASE_URL_READ + "/data/getMobileBossNowPerfAndAim";

	/**
	 * 昨日营业对比
	 */
	public static final String getRankList12 = BASE_URL_READ + "/data/getMobileBossMomOrYoyPerf";

	// 业绩排行指标Os
	public static final String getOrgs = BASE_URL_READ + "/data/getAppFilterOrg";

	// 门店分析/个人分析营业额Os
	public static final String getBusiness = BASE_URL_READ + "/data/getBossDictionarys";

	/**
	 * 指标业绩/昨日营业成员业绩
	 */
	public static final String getResultsList =BASE_URL_READ + "/data/getMobileStaffPerfByStaffId";

	/**
	 * 业绩TOP10
	 */
	public static final String getTopList =BASE_URL_READ + "/data/getMobileBossRanking";

	// **********************************3.评价器**********************************************

	/**
	 * 评价总分
	 */
	public static final String getEstimeateCount =BASE_URL_READ + "/comment/commentTotalMessage";

	/**
	 * 评论内容
	 */
	public static final String getEstimeateList =BASE_URL_READ + "/comment/commentList";

	// **********************************4.员工管理**********************************************
	;

	/**
	 * 员工管理中获取机构和子机构的成员
	 */
	public static final String getMembersOfOrg =BASE_URL_READ + "/data/getOrgBusinessStaff";

	/**
	 * 员工管理指标业绩
	 */
	public static final String getRankListByMember1 = BASE_URL_READ+ "/data/getStaffNowPerfAndAim";

	/**
	 * 员工管理昨日业绩
	 */
	public static final String getRankListByMember2 = BASE_URL_READ+ "/data/getStaffMomOrYoyPerf";

	// **********************************5.分析**********************************************

	/**
	 * 客户服务分析之会员流失
	 */
	public static final String getAnalysisVipLost =BASE_URL_READ + "/analysis/memberLost";

	/**
	 * 客户服务分析之会员增长
	 */
	public static final String getAnalysisVipGrow =BASE_URL_READ + "/analysis/memberIncrease";

	/**
	 * 项目结构
	 */
	public static final String getPerfStru =BASE_URL_READ + "/analysis/performance";

	/**
	 * 项目趋势
	 */
	public static final String getPerfTren =BASE_URL_READ
			+ "/analysis/performance/trend";

	/**
	 * 成员结构
	 */
	public static final String getStaffPerfStru =BASE_URL_READ
			+ "/analysis/performance/staff";

	/**
	 * 成员趋势
	 */
	public static final String getStaffPerfTren =BASE_URL_READ
			+ "/analysis/performance/trend/staff";

	// **********************************6.作品相关**********************************************

	/**
	 * 作品列表
	 */
	public static final String worksList = BASE_URL + "/works/worksList";

	/**
	 * 作品详情
	 */
	public static final String worksDetail = BASE_URL + "/works/worksDetail";

	/**
	 * 发布作品
	 */
	public static final String publishWorks = BASE_URL + "/works/publishWorks";
	/**
	 * 个人作品列表
	 */
	public static final String worksListForUser = BASE_URL + "/works/worksListForUser";

	// **********************************7.提醒**********************************************

	/**
	 * 提醒列表
	 */
	public static final String getRemindsList =BASE_URL_READ + "/storeRemind/searchStoreRemind";

	/**
	 * 生日提醒列表
	 */
	public static final String getBirthReminds =BASE_URL_READ
			+ "/member/staff/v1/getMemberBirthdayRemind";

	/**
	 * 提醒处理
	 */
	public static final String dealRemind =BASE_URL_READ + "/storeRemind/dealStoreRemind";

	/**
	 * 生日提醒处理列表
	 */
	public static final String dealBirthRemind =BASE_URL_READ
			+ "/member/staff/v1/handleMemberBirthdayRemind";

	// **********************************9.服务项目**********************************************

	/**
	 * 服务项目列表
	 */
	public static final String getProjectManagers =BASE_URL_READ
			+ "/analysis/performance/itemManage/boss";

	// **********************************10.Vip**********************************************

	/**
	 * Vip管理概览
	 */
	public static final String getMemberManageOverview =BASE_URL_READ
			+ "/member/boss/v1/getMemberManageOverview";

	/**
	 * Vip活跃会员以及流失
	 */
	public static final String getActiveMembers =BASE_URL_READ
			+ "/member/boss/v1/getActiveAccounts";

	/**
	 * Vip活跃会员以及流失member2
	 */
	public static final String getMembersList =BASE_URL_READ + "/member/boss/v1/getMyMemberAccounts";

	/**
	 * 获取会员卡等级列表
	 */
	public static final String getCardLevelList =BASE_URL_READ + "/common/getCardLevels";

	/**
	 * 获取会员流失原因列表
	 */
	public static final String getLostCustomerAnalysis =BASE_URL_READ
			+ "/member/boss/v1/getMemberLossAnalysisDetail";

	// **********************************11.回复评论**********************************************

	/**
	 * 删除回复
	 */
	public static final String deleteReply = BASE_URL + "/reply/deleteReply";

	/**
	 * 编辑回复，只需回复的id和新的回复内容
	 */
	public static final String editReply = BASE_URL + "/reply/updateReply";

	/**
	 * 添加回复
	 */
	public static final String addReply = BASE_URL + "/reply/addReply";

	// **********************************12.Vip资料**********************************************
	// 获取会员消费详情
	public static final String getConsumeDetail =BASE_URL_READ + "/consume/getConsumeDetail";

	// 获取会员详情
	public static final String getCustomerDetail =BASE_URL_READ
			+ "/member/boss/v1/getMemberInfo";

	// 获取会员卡余额
	public static final String getCardBalances =BASE_URL_READ
			+ "/member/boss/v1/getCardAccountRechargeDetail";

	// 获取会员卡欠款
	public static final String getCardDebt =BASE_URL_READ
			+ "/member/boss/v1/getCardAccountDebtDetail";

	// 获取会员卡积分
	public static final String getCardPoints =BASE_URL_READ
			+ "/member/boss/v1/getCardAccountScoreDetail";

	// 获取会员消费记录
	public static final String getConsumeRecord =BASE_URL_READ
			+ "/member/boss/v1/getCardAccountConsumeHistory";

	// 获取用户资料
	public static final String getCustomerInfo =BASE_URL_READ + "/member/getAppMemberInfo";

	// 更改用户头像
	public static final String modifyCustomerPortraint =BASE_URL_READ
			+ "/member/uploadMemberPortrait";

	// 更改用户信息
	public static final String modifyCustomerInfo =BASE_URL_READ
			+ "/member/updateMember";

	// 搜索会员
	public static final String getSearchCustomer =BASE_URL_READ
			+ "/member/staff/v1/getMembersAccountInfo";

	// 获取消息列表
	public static final String getRemoteMes =BASE_URL_READ + "/message/getMessageAppWithPage";

	// 上傳会员背影照
	public static final String uploadCustomerPhoto = BASE_URL
			+ "/member/uploadMemberHairStyle";

	// 更新提醒详情
	public static final String updateRemindDetail = BASE_URL
			+ "/storeRemind/updateStoreRemind";

	// 获取vip项目列表
	public static final String getVipItemsList =BASE_URL_READ + "/member/getItemType";

	// 设置员工目标
	public static final String modifyPerformanceAims =BASE_URL_READ
			+ "/setting/saveOrgAim";

	// 获取员工目标
	public static final String getPerformanceAims =BASE_URL_READ
			+ "/setting/getOrgAim";

	// 首页主要业绩数据获取
	public static final String getMainPerformanceValues =BASE_URL_READ
			+ "/data/boss/v1/getBossAppHomePageData";

	// **********************************21.项目类型列表**********************************************
	public static final String getItemsType =BASE_URL_READ + "/common/getItemTypes";
	// **********************************22.添加建议**********************************************

	// 效果评分添加
	public static final String addComment =BASE_URL_READ + "/advice/addAdvice";

	// **********************************修改密码**********************************************

	// 获取验证码
	public static final String getVerificationCode =BASE_URL_READ
			+ "/common/getVerificationCode";

	// ******重置密码*****
	public static final String resetPassword =BASE_URL_READ + "/setting/updatePassword";

	// ******作品精选列表*****
	public static final String photoList =BASE_URL_READ + "/works/worksListForBoss";

	// ******作品精选详情*****
	public static final String photoDetail = BASE_URL + "/works/worksDetail";

	// ******作品精选标记*****
	public static final String photoMarking = BASE_URL + "/works/setOrCancelChoice";

	// ******周期服务数据******
	public static final String getCycleServiceData =BASE_URL_READ + "/storeRemind/getHomeStoreRemind";

	// ******客户点评数据******
	public static final String getCustomerCommentsData =BASE_URL_READ
			+ "/data/boss/v1/getBossAppCommentAnalysis";

	// ******顾客数据******
	public static final String getMembersDate =BASE_URL_READ + "/data/boss/v1/getBossAppMemberAnalysis";

	

}
