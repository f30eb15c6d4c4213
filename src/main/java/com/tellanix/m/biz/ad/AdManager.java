/*
 * Turns the "pageImageList" entries of a response map into AdInfo objects keyed by their
 * normalised pageId, then installs that map on the BaseApplication. A missing list leaves the
 * application's current map in place.
 */
package com.tellanix.m.biz.ad;

import android.app.Activity;

import com.tellanix.m.base.application.BaseApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdManager {
	
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void parseAds(Activity activity, Map jsonMap){
		List<Map<String, Object>> list = (List<Map<String, Object>>) jsonMap.get("pageImageList");
		// An empty list still replaces the application's map, with an empty one.
		if(list != null){
			Map<String, AdInfo> adMap = new HashMap<String, AdInfo>();
			for(int i =0; i < list.size(); i++){
				Map<String, Object> adMapTemp = list.get(i);

				AdInfo adInfo = new AdInfo();
				// A missing value becomes the text "null" through the + "" concatenation. A
				// missing pageId therefore becomes the key "null".
				adInfo.setPageId(((String) adMapTemp.get("pageId") +"").trim().toLowerCase());
				adInfo.setPageName((String) adMapTemp.get("pageName") +"");
				adInfo.setImgId(((String) adMapTemp.get("imgId") +"").trim());
				adInfo.setToUrl(((String) adMapTemp.get("toUrl") + "").trim());
				adInfo.setToTitle((String) adMapTemp.get("toTitle") +"");
				adInfo.setImgDec((String) adMapTemp.get("imgDec") +"");
				adInfo.setImgPosition((String) adMapTemp.get("imgPosition") +"");
				adInfo.setDeviceType((String) adMapTemp.get("deviceType") +"");
				adInfo.setDisplayFlag((String) adMapTemp.get("displayFlag") +"");
				adInfo.setStartDate((String) adMapTemp.get("startDate") +"");
				adInfo.setEndDate((String) adMapTemp.get("endDate") +"");
				adInfo.setUpdateTime((String) adMapTemp.get("updateTime") +"");

				// Entries with the same normalised pageId overwrite each other, so the last one in
				// the list wins.
				adMap.put(adInfo.getPageId(), adInfo);
			}

			BaseApplication application = (BaseApplication)activity.getApplication();
			application.setAdMap(adMap);
		}
	}
}
