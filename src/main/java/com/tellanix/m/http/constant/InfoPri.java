/*
 * Gathers constants for news and financial product screens: method codes, list and item keys,
 * paging and date keys, and the keys of the product query response. pageSize is the only number
 * here, an int of 10. Every other constant is a string key or a method code.
 */
package com.tellanix.m.http.constant;

/**
 * 类名：InfoPri<Br>
 * 描述: 资讯<br>
 * 
 */
public class InfoPri {
	/**
	 * An int, not a string key, so it must be converted to text before it can go into MBSRequest's
	 * string-to-string params map.
	 */
	public static final int pageSize = 10;
	/** 方法 */
	public static final String METHOD_INVT_INFO = "ts060301";
	public static final String METHOD_INVT_PRI = "ts101201";
	public static final String METHOD_INVT_PDT = "ts100101";
	public static final String METHOD_NYTODAY = "ts060201";
	/** 点赞 */
	public static final String METHOD_PARISE = "ts060701";
	/** 取消点赞 */
	public static final String METHOD_CANCEL_PARISE = "ts060801";
	/** 优惠 */
	public static final String METHOD_YOUHUI = "ts060101";

	public static final String METHOD_INCENANDINFO = "ts060001";
	/** 理财产品列表 */
	public static final String METHOD_FINANCE_LIST = "ts100108";

	public static final String METHOD_FINANCE_DEALING = "ts221002";

	public static final String HOTLIST = "hotList";
	public static final String NYLIST = "nyList";
	public static final String YHLIST = "yhList";
	public static final String ZXLIST = "zxList";

	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String DATE = "date";
	public static final String IMG = "img";
	public static final String CONTENT = "content";
	public static final String AUTHOR = "author";
	/**
	 * The key text is parise. Lookups match on this text, not on the PRAISE name.
	 */
	public static final String PRAISE = "parise";

	/**
	 * liTitle 信息的标题 date 日期 img 图片地址 content 内容 author 作者 parise 点赞数
	 */
	public static final String LITITLE = "liTitle";

	/** 资讯条数 */
	public static final String SHOWNUM = "showNum";

	/**
	 * startDate and endDate have the same text as the trade detail date keys in AccDetail.
	 */
	public static final String STARTDATE = "startDate";
	public static final String ENDDATE = "endDate";
	public static final String HIGHTITLE = "highLight";
	public static final String ICON = "icon";
	public static final String CURPAGE = "curPage";

	// 预约码
	public static final String RESERVATIONCODE = "reservaTionCode";

	/** 产品查询返回数据 */
	// 产品列表
	public static final String PDT_PRODUCTLIST = "productList";
	// 产品代码
	public static final String PDT_PRODUCTCODE = "productCode";
	// 是否热门
	public static final String PDT_ISHOT = "isHot";
	// 风险等级
	public static final String PDT_LEVEL = "level";
	// 产品类型
	public static final String PDT_TYPE = "type";
	// 期限
	public static final String PDT_TIME_LIMIT = "timeLimit";
	// 预期收益率(%)
	public static final String PDT_EARNINGS = "earnings";
}
