/*
 * Process-wide holder for the accounts that can be chosen as the new fund bank account; the list
 * page writes it and the change page reads it.
 */
package com.tellanix.m.biz.fund.bankacct;

import java.util.List;
import java.util.Map;

/**
 * 该类为查询账户时的数据缓存.
 */
public class AcctListCache {
	private static AcctListCache instance;
	private List<Map<String, String>> accounts = null;

	private AcctListCache() {
	}

	public static synchronized AcctListCache getInstance() {
		if (instance == null) {
			instance = new AcctListCache();
		}
		return instance;
	}

	public void setAccounts(List<Map<String, String>> accounts) {
		this.accounts = accounts;
	}
	
	public List<Map<String, String>> getAccounts() {
		return this.accounts;
	}
	

	/**
	 * The next getInstance builds an instance whose accounts are null; a reference already held
	 * keeps its list.
	 */
	public void release() {
		instance = null;
	}
}
