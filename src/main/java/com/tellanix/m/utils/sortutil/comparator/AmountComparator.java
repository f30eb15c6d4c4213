/*
 * Orders maps by the BigDecimal that a subclass extracts in getAmount: descending by default,
 * ascending after setUp(true).
 */
package com.tellanix.m.utils.sortutil.comparator;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Map;

/**
 * 针对 金额 排序的 比较器
 *
 */
public abstract  class AmountComparator implements Comparator<Map<String, Object>>{

	/**
	 * 默认 是 降序
	 */
	private boolean isUp = false;

	@Override
	public int compare(Map<String, Object> m1, Map<String, Object> m2) {

		BigDecimal amount1 = getAmount(m1);
		BigDecimal amount2 = getAmount(m2);
		
		
		if (isUp()) {
			return amount1.compareTo(amount2);
		} else {
			// Swapping the operands reverses the order. For amounts 5 and 3, ascending gives
			// 5.compareTo(3) > 0, so 5 sorts after 3; descending gives 3.compareTo(5) < 0, so 5
			// comes first.
			return amount2.compareTo(amount1);
		}
	}
	
	
	public abstract BigDecimal getAmount(Map<String, Object> m1);
	

	public boolean isUp() {
		return isUp;
	}

	public void setUp(boolean isUp) {
		this.isUp = isUp;
	}

}
