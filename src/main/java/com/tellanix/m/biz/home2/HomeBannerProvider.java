/*
 * Builds the default home banner data from constants: a single entry holding a title, a link and a
 * drawable resource id, returned in the same map shape the fragments bind for server banners.
 */
package com.tellanix.m.biz.home2;

import com.tellanix.m.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeBannerProvider {
	
	public static Map<String, Object> getHomeBanners() {
		List<Map<String, Object>> listImgs = new ArrayList<Map<String, Object>>();

		String title;
		String tiaoUrl;
		int resId;

		Map<String, Object> map;

		title = "示例银行手机银行";
		resId = R.drawable.new_home_banner1;
		tiaoUrl = "http://www.bank.example/wap";
		map = new HashMap<String, Object>();
		map.put("title", title);
		map.put("tiaoUrl", tiaoUrl);
		map.put("KEY_IMAGE_DEFAULT", resId);
		listImgs.add(map);

		// A new result map is built on each call, and fragments read the entry list back under
		// "mainImgList".
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("mainImgList", listImgs);

		return result;
	}
}
