package com.tellanix.m.biz.traffic;

import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Request builders for the traffic-fine screens. Each puts its arguments into a map and sends it
 * with a service id. The reply comes back to this fragment, where subclasses match it by that id
 * in doSucess.
 */
public class TrafficBaseFragment extends BizFragment {
	public static final String TAG = "TrafficBaseFragment";

	/**
	 * 违法罚款信息查询
	 * 
	 * @param fromAcctNo
	 *            付款账号
	 * @param lawNo
	 *            法律编号
	 * @param confirmLawNo
	 *            确认法律编号
	 * @param acctName
	 *            付款账户名
	 */
	public void requestPenaltyQuery(String fromAcctNo, String lawNo,
			String confirmLawNo, String acctName) {
		// Null arguments are still sent, as keys with null values.
		Map<String, String> map = new HashMap<String, String>();
		map.put("fromAcctNo", fromAcctNo);
		map.put("lawNo", lawNo);
		map.put("confirmLawNo", confirmLawNo);
		map.put("acctName", acctName);
		HttpManager.requestMBSServer(map, "ts090701", this);
	}

	/**
	 * 违法罚款金额支付
	 * 
	 * @param lawSeq
	 *            违法记录流水号
	 * @param lawNo
	 *            法律编号
	 * @param plateNo
	 *            车牌号
	 * @param plateType
	 *            号牌种类
	 * @param personName
	 *            被处罚人名称
	 * @param personPhone
	 *            被处罚人电话
	 * @param globalNo
	 *            车辆挂号
	 * @param cfmDate
	 *            确认日期
	 * @param penaltyReason
	 *            违法原因
	 * @param penaltyAmt
	 *            罚款金额
	 * @param lateAmt
	 *            滞纳金
	 * @param sumAmt
	 *            罚款总计
	 * @param fromAcctNo
	 *            付款账号
	 * @param acctName
	 *            付款账户名
	 * @param code
	 *            验证码
	 * @param password
	 *            附密，交易密码
	 * @param mobile
	 *            预留手机号码
	 */

	public void requestPenaltyPayment(String lawSeq, String lawNo,
			String plateNo, String plateType, String personName,
			String personPhone, String globalNo, String cfmDate,
			String penaltyReason, String penaltyAmt, String lateAmt,
			String sumAmt, String fromAcctNo, String acctName, String transAmt,
			String code, String password, String mobile, String unitCode, String shortName,
			String transSrc,String proCode) {
		// The 22 parameters are all Strings and positional, so swapping two still compiles and
		// sends values under the wrong keys. The map keys match the parameter names.
		Map<String, String> map = new HashMap<String, String>();
		map.put("lawSeq", lawSeq);
		map.put("lawNo", lawNo);
		map.put("plateNo", plateNo);
		map.put("plateType", plateType);
		map.put("personName", personName);
		map.put("personPhone", personPhone);
		map.put("globalNo", globalNo);
		map.put("cfmDate", cfmDate);
		map.put("penaltyReason", penaltyReason);
		map.put("penaltyAmt", penaltyAmt);
		map.put("lateAmt", lateAmt);
		map.put("sumAmt", sumAmt);
		map.put("fromAcctNo", fromAcctNo);
		map.put("acctName", acctName);
		map.put("transAmt", transAmt);
		map.put("code", code);
		map.put("password", password);
		map.put("mobile", mobile);
		map.put("unitCode", unitCode);
		map.put("shortName", shortName);
		map.put("transSrc", transSrc);
		map.put("proCode", proCode);
		HttpManager.requestMBSServer(map, "ts090702", this);
	}


}
