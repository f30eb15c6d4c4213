/*
 * Sends the financing server requests and turns the responses it handles itself into the next
 * screen. Methods that pass this as the callback show a progress dialog first. doSucess then
 * matches the interface code, dismisses the dialog and hands the result on through a Bundle, a
 * static field or InfoPriCache before starting the fragment. Methods taking an external callback
 * leave response handling to the caller, and codes not matched here go straight to the superclass.
 */
package com.tellanix.m.biz.financing;

import android.os.Bundle;

import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.financing.delegate.FinancingDelegateFragment;
import com.tellanix.m.biz.financing.fragment.FinancingProFragment;
import com.tellanix.m.biz.financing.fragment.FinancingSurveyFragment;
import com.tellanix.m.biz.financing.fragment.PdtContentFragment;
import com.tellanix.m.biz.financing.fragment.PurchaseFinancingFragment;
import com.tellanix.m.biz.infopri.InfoPriCache;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FinancingController extends BasePageController {
	/**
	 * Raw result of the market response, forwarded as a string to FinancingMarketFragment.
	 */
	private String marketResult;//公募情况
	private String holdListResult;//持有列表

	public FinancingController(BizFragment fragment) {
		super(fragment);
	}

	/***
	 * 打开持有列表
	 */
	public void openHoldList() {
		ProgressDialogHelper.getInstance().showDefault(activity);
		// Page numbering starts at 0 for the first page, and each request asks for 10 rows.
		requestHoldList(0);
	}

	/***
	 * 查询持有的理财
	 */
	private void requestHoldList(int loadNexpage) {
		Map<String, String> params = new HashMap<>();
		params.put("curPage", loadNexpage  + "");
		params.put("showNum", "10");
		HttpManager.requestMBSServer(params, "ts100401", this);
	}

	/***
	 * 查询产品列表
	 * @param loadNexPage
	 * @param callback
	 */
	public void queryProductPage(int loadNexPage, HttpCallBackCommon callback) {
		Map<String, String> params = new HashMap<>();
		params.put("curPage", loadNexPage  + "");
		params.put("showNum", "10");
		HttpManager.requestMBSServer(params, "ts100701", callback);
	}

	/***
	 * 查询在途理财产品
	 * @param callback
	 */
	public void queryDealingProducts(HttpCallBackCommon callback) {
		// The dealing-products query sends no parameters.
		HttpManager.requestMBSServer(null, "ts221002", callback);
	}

	/***
	 * 发起调查问卷
	 * @param fundType 基金类型
	 */
	public void requestSurvey(String fundType) {
		ProgressDialogHelper.getInstance().showDefault(activity);

		Map<String, String> params = new HashMap<>();
		params.put("fundType", fundType);
		// The fund type is stored in the survey fragment's static field before sending, because
		// that fragment is created later in doSucess without arguments.
		FinancingSurveyFragment.fundType = fundType;
		HttpManager.requestMBSServer(params, "ts101001", this);
	}

	/***
	 * 查询产品详情
	 * @param prdCode
	 */
	public void requestProductDetail(String prdCode, HttpCallBackCommon callback, String... params) {
		// The dialog is shown here, but the response goes to the caller's callback, so dismissing
		// it is left to that callback.
		ProgressDialogHelper.getInstance().showDefault(activity);

		Map<String, String> request = new HashMap<>();
		request.put("prdCode", prdCode);
		HttpManager.requestMBSServer(request, FinancingTypeUtil.detailRequestCode, callback, params);
	}

	/***
	 * 查询产品详情
	 * @param prdCode
	 */
	public void requestProductInfo(String prdCode, String... params) {
		ProgressDialogHelper.getInstance().showDefault(activity);

		Map<String, String> request = new HashMap<>();
		request.put("prdCode", prdCode);
		// The request code comes from FinancingTypeUtil, and doSucess matches the same field on
		// the way back to cache the product and open PdtContentFragment.
		HttpManager.requestMBSServer(request, FinancingTypeUtil.infoRequestCode, this, params);
	}

	/***
	 * 委托查询和撤销
	 */
	public void openDelegate() {
		FinancingDelegateFragment delegateFragment = new FinancingDelegateFragment();
		startFragment(delegateFragment);
	}

	/***
	 * 查询交易历史信息
	 */
	public void requestTradeHistory(int loadNexPage, HttpCallBackCommon callback) {
		Map<String, String> params = new HashMap<>();
		// Both dates use yyyyMMdd; the end date is today and the start date is computed from it by
		// DataUtil.getlast12Month.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		String endDate = df.format(new Date());
		String startDate = DataUtil.getlast12Month(endDate);
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		params.put("curPage", loadNexPage  + "");
		params.put("showNum", "10");
		HttpManager.requestMBSServer(params, "ts100901", callback);
	}

	/***
	 * 通过预约码查询理财产品信息
	 * @param reservationCode
	 */
	public void requestProductByReservation(String reservationCode){
		ProgressDialogHelper.getInstance().showDefault(activity);

		Map<String, String> params = new HashMap<>();
		params.put("reservaTionCode", reservationCode);
		// The code is also passed as extra info so the success branch can read it back from
		// extendInfos and put it into the detail screen's arguments.
		HttpManager.requestMBSServer(params, "ts101201", this, reservationCode);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Only the survey branch uses this map.
		Map data = response.getData();
		if ("ts100101".equals(requestBankInterface)) {
			marketResult = response.getResult();
			ProgressDialogHelper.getInstance().dismiss();
			Bundle bundle = new Bundle();
			// The raw result string, not parsed data, is passed on; FinancingMarketFragment parses
			// it again in onCreateView under the key of the same name.
			bundle.putString("ts100101", marketResult);
			FinancingMarketFragment listFragment = new FinancingMarketFragment();
			listFragment.setArguments(bundle);
			startFragment(listFragment);
		}else if ("ts100401".equals(requestBankInterface)) {
			holdListResult = response.getResult();
			ProgressDialogHelper.getInstance().dismiss();
			Bundle bundle = new Bundle();
			bundle.putString("holdList", holdListResult);
			FinancingProFragment infoFragment = new FinancingProFragment();
			infoFragment.setArguments(bundle);
			startFragment(infoFragment);
		}else if ("ts101001".equals(requestBankInterface)) {
			ProgressDialogHelper.getInstance().dismiss();

			// Survey data is handed over through a static field, since the new fragment receives
			// no arguments.
			FinancingSurveyFragment.surveyData = data;
			FinancingSurveyFragment surveyFragment = new FinancingSurveyFragment();
			startFragment(surveyFragment);
		}else if (FinancingTypeUtil.infoRequestCode.equals(requestBankInterface)) {
			ProgressDialogHelper.getInstance().dismiss();
			// The product data is placed in the InfoPriCache singleton before PdtContentFragment
			// starts, so that screen reads the product from the cache rather than from arguments.
			InfoPriCache.getInstance().setParams(response.getData());

			PdtContentFragment infoFragment = new PdtContentFragment();
			startFragment(infoFragment);
		}else if ("ts101201".equals(requestBankInterface)){
			ProgressDialogHelper.getInstance().dismiss();
			// Falls back to an empty string when no extra info arrived or its first entry is null.
			String reservationCode = extendInfos != null && extendInfos.length > 0 && extendInfos[0] != null ? extendInfos[0] : "";
			Map resultMap = response.getData();
			InfoPriCache.getInstance().setParams(resultMap);

			PdtContentFragment financingDetailFragment = new PdtContentFragment();
			Bundle bundle = new Bundle();
			bundle.putString(PurchaseFinancingFragment.RESERVATION_CODE_KEY, reservationCode);
			financingDetailFragment.setArguments(bundle);
			startFragment(financingDetailFragment);
		}
		// Every path, matched or not, ends in the superclass handler, whose result is returned.
		return super.doSucess(response, requestBankInterface, extendInfos);
	}



}
