package com.renridor.app.http;

/**
 * 服务接口路径
 */
public class Url {

	/**
	 * The site: the setting "renridor.site" (a JVM system property), by default the platform's own.
	 */
	public static final String SITE = System.getProperty("renridor.site", "https://www.p2p-lending.example");

	/**
	 * 常规
	 **/
	public static final String HOST = SITE + "/app/services";
	/**
	 * The base for file downloads. Paths such as "/front/cfcaDownloadFile" are appended to it, so
	 * it must not end with a slash.
	 */
	public static final String FILE_HOST = SITE;// 用于文件下载

	/** 红包接口 **/
	public static final String REDPACKET = SITE + "/";

	/**
	 * Gateway endpoint. Unlike the other entries here, it is not under the site's own host: the
	 * setting "renridor.gateway" (a JVM system property), by default the gateway's own.
	 */
	public static final String REDIRECT = System.getProperty("renridor.gateway", "https://fsgw.hkmdev.firstpay.com/phoenixFS-fsgw/gateway");

	/** 关于我们 **/
	public static final String ABOUT_COMPANY = SITE + "/public/apphtml5/app/companyIntroduction.html";
	/**
	 * The static pages share the /public/apphtml5/app/ prefix; only the file name differs.
	 */
	public static final String ABOUT_FEE = SITE + "/public/apphtml5/app/tariffDescription.html";
	public static final String ABOUT_HONOR = SITE + "/public/apphtml5/app/qualificationHonor.html";
	public static final String ABOUT_PARTNER = SITE + "/public/apphtml5/app/partner.html";

	/** 平台数据 **/
	public static final String DATA_PLATFORM = SITE + "/payment/chinapnr/getPlatformDataHtml5";

	/** 帮助与服务 **/
	public static final String HELPINVEST = SITE + "/public/apphtml5/app/investmentProcess.html";
	public static final String NOUNEXPLAIN = SITE + "/public/apphtml5/app/nounExplain.html";
	public static final String SITEAGREE = SITE + "/public/apphtml5/app/websiteAgreement.html";

	/** 协议 **/
	public static final String INVEST_AGREE_YB = SITE + "/public/apphtml5/app/loanAgreement4yushan.html";
	/**
	 * These paths contain non-ASCII characters and full-width parentheses. A caller that needs a
	 * plain ASCII URL must percent-encode them.
	 */
	public static final String PROTOCOL_GUARANTEE_GEREN = SITE + "/public/publicinfo/protocol/担保函（个人）.pdf";
	public static final String PROTOCOL_GUARANTEE_QIYE = SITE + "/public/publicinfo/protocol/担保函（企业）.pdf";

	/** 红包规则 **/
	public static final String RED_PACKAGE_RULE = SITE + "/public/apphtml5/app/redPackets.html";

	/** 新手指引 **/
	public static final String NEWER_GUIDE = SITE + "/public/apphtml5/app/noviceGuide.html";

	/** 风险评估等级 **/
	public static final String EVALUATION_GRADE = SITE + "/public/apphtml5/app/risk_question_app.html";

	/** 平台活动  **/
	public static final String FIND_ACTIVITY = SITE + "/public/apphtml5/app/platformActivity.html";

	/** 账户管理 **/
	public static final String ACCOUNTMANAGE = SITE + "/public/apphtml5/app/accountManagement.html";

}
