/*
 * Fetches data for the asset pages and opens each page once the server replies. requestSummary and
 * requestContrast each show a progress dialog and send a request with this controller as the
 * callback. doSucess then closes the dialog and, depending on the interface name, starts
 * AssetSummaryFragment with the raw ts070101 response or AssetConstrastFragment with the monthly
 * expense.
 */
package com.tellanix.m.biz.assetanalysis;

import android.os.Bundle;

import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DoubleUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @DESC {资产分析页面流转控制}
 */
public class AssetPageController extends BasePageController {

    public AssetPageController(BizFragment fragment) {
        super(fragment);
    }

    public void requestSummary() {
        ProgressDialogHelper.getInstance().showDefault(activity);
        HttpManager.requestMBSServer(null, "ts070101", this);
    }

    public void requestContrast() {
        ProgressDialogHelper.getInstance().showDefault(activity);
        Map<String, String> param = new HashMap<>();
        // substring(0, 8) needs currentTime to have at least 8 characters, or it throws.
        param.put("date", BizFragment.currentTime.substring(0, 8));
        HttpManager.requestMBSServer(param, "ts070201", this);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        Map data = response.getData();
        if ("ts070101".equals(requestBankInterface)) {
            AssetSummaryFragment assetSummaryFragment = new AssetSummaryFragment();
            Bundle bundle = new Bundle();
            // The raw result is stored under the key "ts070101", which AssetSummaryFragment reads
            // back and parses again.
            bundle.putString(requestBankInterface, response.getResult());

            assetSummaryFragment.setArguments(bundle);
            startFragment(assetSummaryFragment);
        } else if ("ts070201".equals(requestBankInterface)) {
            //月支出
            double monthPayAmt = DoubleUtil.valueOf(data.get("payAmt") + "");

            AssetConstrastFragment assetConstrastFragment = new AssetConstrastFragment();
            Bundle bundle = new Bundle();
            bundle.putDouble("payAmt", monthPayAmt);

            assetConstrastFragment.setArguments(bundle);
            startFragment(assetConstrastFragment);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }
}
