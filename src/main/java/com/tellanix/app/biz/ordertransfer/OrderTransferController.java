/*
 * Sends two kinds of server request for scheduled transfers and opens the matching page when each
 * reply arrives. A ts130501 reply stores the record list in TransferListHolder, then starts the
 * record query page with the total count. A ts130301 reply for type 1 stores that list and
 * immediately requests type 2. The type 2 reply stores its list and opens the management page.
 * During the ts130301 exchange the progress dialog stays up until the type 2 reply arrives.
 */
package com.tellanix.app.biz.ordertransfer;

import android.os.Bundle;

import com.tellanix.m.constant.DefaultIndex;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.ordertransfer.fragment.OrderTransferManage;
import com.tellanix.m.biz.ordertransfer.fragment.OrderTransferRecordQurey;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderTransferController extends BasePageController {

	public OrderTransferController(BizFragment fragment) {
		super(fragment);
	}

	public void requestRecords() {
		ProgressDialogHelper.getInstance().showDefault(activity);
		
		HashMap<String, String> map = new HashMap<String, String>();
		// Page numbering for this request starts at "0".
		map.put("curPage", "0");
		map.put("showNum", "10");
		HttpManager.requestMBSServer(map, "ts130501", this);
	}

	/**
	 * 获取签约列表，type=2时进入转账管理
	 */
	public void requestTransfers(int type) {
		ProgressDialogHelper.getInstance().showDefault(activity);
		
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("type", "" + type);
		HttpManager.requestMBSServer(map, "ts130301", this);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The dialog stays open for ts130301 so that one dialog covers both the type 1 and type 2
		// requests; it is closed in the type 2 branch.
		if(!"ts130301".equals(requestBankInterface)) {
			ProgressDialogHelper.getInstance().dismiss();
		}
		
		Map<String, Object> datas = response.getData();
		
		if ("ts130501".equals(requestBankInterface)) {
			TransferListHolder.recordTransList = (List<Map<String, String>>) datas.get("transList");
			/**
			 * 记录查询页面中包含查询记录数,首次加载默认获取10条
			 */
			OrderTransferRecordQurey orderTransferRecordQurey = new OrderTransferRecordQurey();
			Bundle bundle = new Bundle();
			bundle.putString("totalNum", "" + datas.get("totalNum"));
			orderTransferRecordQurey.setArguments(bundle);
			startFragment(orderTransferRecordQurey);
		} else if ("ts130301".equals(requestBankInterface)) {
			// Prefixing with "" turns a missing value into the string "null", which matches
			// neither branch below.
			String type = "" + datas.get("type");
			List<Map<String, String>> transList = (List<Map<String, String>>) datas.get("transList");
			if ("1".equals(type)) {/* type=1 的结果返回后继续请求 type=2 */
				requestTransfers(2);
				TransferListHolder.typeOneTransList = transList;
			} else if ("2".equals(type)) {
				ProgressDialogHelper.getInstance().dismiss();
				DefaultIndex.startIndex = 2;
				TransferListHolder.typeTwoTransList = transList;
				startFragment(new OrderTransferManage());
			}
		}
		// After handling, the response still goes to the base class, which supplies the return
		// value.
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

}
