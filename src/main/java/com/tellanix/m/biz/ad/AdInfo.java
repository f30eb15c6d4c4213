/*
 * Holds one advertisement image record as plain strings, filled by AdManager.parseAds from one
 * "pageImageList" entry. Only some fields have getters, and pageId serves as the record's key in
 * the application's ad map.
 */
package com.tellanix.m.biz.ad;

public class AdInfo {
	/**
	 * Stored trimmed and lower-cased by parseAds, so lookups must use the same form.
	 */
	private String pageId; //内部id
	private String pageName;
	private String imgId;//图片ID
	private String toUrl;//图片链接URL
	private String toTitle;//图片链接标题
	private String imgDec;//图片描述
	private String imgPosition;//图片位置
	private String deviceType;// 设备类型
	private String displayFlag;// 显示标志
	/**
	 * Dates are kept as the text received, without any parsing.
	 */
	private String startDate;// 生效开始时间
	private String endDate;// 结束时间
	private String updateTime;// 更新时间
	
	public String getPageId() {
		return pageId;
	}
	public void setPageId(String pageId) {
		this.pageId = pageId;
	}
	public String getImgId() {
		return imgId;
	}
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
	public String getToUrl() {
		return toUrl;
	}
	public void setImgId(String imgId) {
		this.imgId = imgId;
	}
	public String getToTitle() {
		return toTitle;
	}
	public void setToUrl(String toUrl) {
		this.toUrl = toUrl;
	}
	public String getImgPosition() {
		return imgPosition;
	}
	public void setToTitle(String toTitle) {
		this.toTitle = toTitle;
	}
	public void setImgDec(String imgDec) {
		this.imgDec = imgDec;
	}
	public void setImgPosition(String imgPosition) {
		this.imgPosition = imgPosition;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public void setDisplayFlag(String displayFlag) {
		this.displayFlag = displayFlag;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
	@Override
	public String toString() {
		// The "Ad{" text lists every field except toTitle.
		return "Ad{" +
				"pageId='" + pageId  + '\'' +
				", pageName='" + pageName + '\'' +
				", imgId='" + imgId + '\'' +
				", toUrl='" + toUrl + '\'' +
				", imgDec='" + imgDec + '\'' +
				", imgPosition='" + imgPosition + '\'' +
				", deviceType='" + deviceType + '\'' +
				", displayFlag='" + displayFlag + '\'' +
				", startDate='" + startDate + '\'' +
				", endDate='" + endDate + '\'' +
				", updateTime='" + updateTime + '\'' +
				'}';
	}
	
	
}
