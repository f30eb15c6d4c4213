/*
 * Keeps the product lists loaded from the server in one shared instance so that screens can filter
 * them without another request. FinancePubFragment stores the fetched list with setProducts. It
 * clears the list with setProducts(null) before it asks again. Its search box and day filter read
 * the list back through searchProducts and getByInterestDays. Both methods return the stored list
 * itself when there is nothing to filter, and otherwise a new list. The dealing list is only held
 * and handed back.
 */
package com.tellanix.m.biz.financing.invest;

import com.tellanix.m.utils.NumberUtil;
import com.tellanix.m.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FinanceProductCache {
	private static FinanceProductCache instance;
	private List<Map<String, String>> dealingProducts, products;

	private FinanceProductCache() {
	}

	/**
	 * Creates the single instance on first use; the method is synchronized so two threads can't
	 * each create one.
	 */
	public synchronized static FinanceProductCache getInstance() {
		if (instance == null) {
			instance = new FinanceProductCache();
		}
		return instance;
	}

	/**
	 * Keeps products whose interestDays lies in the half-open range (minDays, maxDays], and
	 * maxDays 0 means no upper limit. For example, with 60 and 120 a product of 90 days is kept,
	 * while one of exactly 60 days is left out.
	 */
	public List<Map<String, String>> getByInterestDays(int minDays, int maxDays) {
		if (minDays == 0 && maxDays == 0 || StringUtil.isNullOrEmpty(products)) {
			return products;
		}

		List<Map<String, String>> productList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < products.size(); i++) {
			Map<String, String> product = products.get(i);
			String day = product.get("interestDays");

			int interestDays = 0;
			// A value that fails to parse leaves interestDays at 0, which never passes the strict
			// "> minDays" test, since minDays is at least 0 here.
			try {
				interestDays = NumberUtil.valueOf(day);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (interestDays > minDays && interestDays <= maxDays
					|| interestDays > minDays && maxDays == 0) {
				productList.add(product);
			}
		}

		return productList;
	}

	/**
	 * Matches the condition as a case-insensitive substring of either the product name or the
	 * product code, so "ab" matches a code "XAB1".
	 */
	public List<Map<String, String>> searchProducts(String condition) {
		if (StringUtil.isNullOrEmpty(condition)
				|| StringUtil.isNullOrEmpty(products)) {
			return products;
		}

		List<Map<String, String>> productList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < products.size(); i++) {
			Map<String, String> product = products.get(i);
			String name = product.get("prdName");
			String code = product.get("prdCode");

			if (!StringUtil.isNullOrEmpty(name)
					&& name.toLowerCase().contains(condition.toLowerCase())
					|| !StringUtil.isNullOrEmpty(code)
					&& code.toLowerCase().contains(condition.toLowerCase())) {
				productList.add(product);
			}
		}
		return productList;
	}

	public void setProducts(List<Map<String, String>> finances) {
		this.products = finances;
	}

	public List<Map<String, String>> getDealingProducts() {
		return dealingProducts;
	}

	public void setDealingProducts(List<Map<String, String>> dealingProducts) {
		this.dealingProducts = dealingProducts;
	}
}
