package com.tellanix.m.utils.sortutil.comparator;

import com.tellanix.m.log.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

public abstract class DateComparator  implements Comparator<Map> {
	/**
     * 日期格式
     */
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	
	private boolean isUp = false;
	
	@Override
	public int compare(Map m1, Map m2) {
		// getDate must return a non-null date for both maps, because getTime is called on each.
		Date date1 = getDate(m1);
		Date date2 = getDate(m2);
		
		
		// When isUp is true, the later date sorts first. Equal times give 0, whatever the
		// argument order.
		if(isUp){
			LogUtils.debug("xinfo", "up " );
			if(date1.getTime()>date2.getTime()){
				return -1;
			}else if(date1.getTime()==date2.getTime()){
				return 0;
			}else{
				return 1;
			}
		}else{
			LogUtils.debug("xinfo", "down " );
			if(date1.getTime()>date2.getTime()){
				return 1;
			}else if(date1.getTime()==date2.getTime()){
				return 0;
			}else{
				return -1;
			}
		}
	}
	
	/**
	 * 获取 请求的 日期
	 * @param map
	 * @return 日期
	 */
	public abstract Date getDate(Map map) ;

	public boolean isUp() {
		return isUp;
	}

	public void setUp(boolean isUp) {
		this.isUp = isUp;
	}

}
