/*
 * Lazily created process-wide singleton holding the plan row picked for modification in
 * FundInvestFragment, so it can be read back through getSelected without passing it along.
 */
package com.tellanix.m.biz.fund.invest;

import java.util.Map;

/**
 * @ClassName: FundInvestHolder <br/>
 */
public class FundInvestHolder {
	private static FundInvestHolder instance;
	private Map<String, String> selected;

	private FundInvestHolder() {
	}

	public static FundInvestHolder getInstance() {
		if (instance == null) {
			instance = new FundInvestHolder();
		}
		return instance;
	}

	public void setSelected( Map<String, String> selected) {
		this.selected = selected;
	}

	public Map<String, String> getSelected() {
		return selected;
	}
}
