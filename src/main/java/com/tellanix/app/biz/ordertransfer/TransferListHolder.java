/*
 * Static slots where OrderTransferController stores each transfer list it receives before starting
 * the next page.
 */
package com.tellanix.app.biz.ordertransfer;

import java.util.List;
import java.util.Map;

public class TransferListHolder {
	
	public static List<Map<String, String>> recordTransList;
	public static List<Map<String, String>> typeOneTransList;
	public static List<Map<String, String>> typeTwoTransList;

}
