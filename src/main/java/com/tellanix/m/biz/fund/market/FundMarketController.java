/*
 * Builds request bodies for fund-market server calls and sends each through
 * HttpManager.requestMBSServer under a transaction code, usually showing the shared progress
 * dialog first. When the controller is the callback, doSucess dismisses that dialog. It stores an
 * all-funds reply in FundListCache and opens FundMarketFragment, or opens the fee page for a fee
 * reply. Callers that pass their own callback get the reply directly and must dismiss the dialog
 * themselves.
 */
package com.tellanix.m.biz.fund.market;

import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.HashMap;
import java.util.Map;

public class FundMarketController extends BasePageController {
    /**
     * Set only by the fragment constructor. It is the host handed to FundMarketFeeFragment when a
     * fee reply arrives, so fee requests need a controller built from a fragment.
     */
    private BizFragment mFragment;

    public FundMarketController(BaseActivity ct) {
        super(ct);
    }

    public FundMarketController(BizFragment fragment) {
        super(fragment);
        this.mFragment = fragment;
    }

    /**
     * 按 funcFlag 查询
     * @param httpCallBackCommon
     */
    public void requestFuncFlag(HttpCallBackCommon httpCallBackCommon, String functionName) {
        // The only body field is funcFlag. No progress dialog is shown, and the reply goes
        // straight to the given callback.
        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("funcFlag", functionName);
        HttpManager.requestMBSServer(requestBody, "ts280101", httpCallBackCommon);
    }

    /**
     * 获取基金产品列表
     */
    public void requestFundListWithProgress(HttpCallBackCommon hcc) {
        // Same empty-criteria body as requestFundList, under ts220705, with the dialog shown.
        requestFundList(true, "ts220705", hcc);
    }

    /**
     * 获取所有基金
     *
     * @param hcc
     */
    public void requestAllFunds(HttpCallBackCommon hcc) {
        // ts220706 is the code that doSucess caches into FundListCache before opening the market
        // page. That only happens when hcc is null or this controller, because otherwise the reply
        // bypasses doSucess here.
        requestFundList(true, "ts220706", hcc);
    }

    /**
     * 获基金列表
     *
     * @param isShowDialog 是否显示进度
     */
    public void requestFundList(boolean isShowDialog, String requestCode, HttpCallBackCommon hcc) {
        // The dialog is shown before sending, so whichever callback receives the reply has to
        // dismiss it.
        if (isShowDialog) {
            ProgressDialogHelper.getInstance().showDefault(activity);
        }
        // A null callback falls back to this controller, which routes the reply through doSucess.
        if (hcc == null) {
            hcc = this;
        }
        Map<String, String> requestBody = new HashMap<>();
        // Every filter and paging field is sent as an empty string. Narrowing by type, risk level
        // or company is done afterwards on the client by FundListCache.filterFunds.
        requestBody.put("prdAttr", "");
        requestBody.put("riskLevel", "");
        requestBody.put("taCode", "");
        requestBody.put("offset", "");
        requestBody.put("queryNum", "");
        requestBody.put("prdType", "");
        HttpManager.requestMBSServer(requestBody, requestCode, hcc);
    }

    /**
     * 获取基金费率信息
     */
    public void requestFundFee(String taCode, String prdCode) {
        // The reply always comes back to this controller, whose doSucess opens
        // FundMarketFeeFragment on mFragment with the response result.
        ProgressDialogHelper.getInstance().showDefault(activity);
        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("taCode", taCode);
        requestBody.put("prdCode", prdCode);
        HttpManager.requestMBSServer(requestBody, "ts220707", this);
    }

    /**
     * 获取基金产品列表；不带进度条
     */
    public void requestFundListSilent(HttpCallBackCommon hcc) {
        requestFundList(false, "ts220705", hcc);
    }

    public void requestFundCompanies(HttpCallBackCommon hcc) {
        ProgressDialogHelper.getInstance().showDefault(activity);
        if (hcc == null) {
            hcc = this;
        }
        Map<String, String> requestBody = new HashMap<>();
        // The body is empty. FundMarketFragment passes itself as callback and reads fundTaList
        // from the reply.
        HttpManager.requestMBSServer(requestBody, "ts220702", hcc);

    }

    /**
     * Places a purchase under ts220801. tranAmt goes under the key "amt", and skipFlag and both
     * risk levels are sent as given.
     */
    public void requestBuy(HttpCallBackCommon hcc, String bankAcctNo, String password,
                           String prdCode, String tranAmt, String skipFlag, String fundRiskLevel, String custRiskLevel) {
        ProgressDialogHelper.getInstance().showDefault(activity);
        if (hcc == null) {
            hcc = this;
        }
        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("bankAcctNo", bankAcctNo);
        requestBody.put("password", password);
        requestBody.put("prdCode", prdCode);
        requestBody.put("amt", tranAmt);
        requestBody.put("skipFlag", skipFlag);

        requestBody.put("fundRiskLevel", fundRiskLevel);
        requestBody.put("custRiskLevel", custRiskLevel);
        HttpManager.requestMBSServer(requestBody, "ts220801", hcc);
    }

    /**
     * Sends the purchase fields plus schedule fields under ts220901. Unlike requestBuy, hcc is
     * passed on without falling back to this controller.
     */
    public void requestInvest(HttpCallBackCommon hcc, String bankAcctNo, String password,
                              String prdCode, String tranAmt,
                              String overFlag, String period,
                              String span, String endDate,
                              String investTimes, String investDay,
                              String skipFlag, String fundRiskLevel, String custRiskLevel) {
        ProgressDialogHelper.getInstance().showDefault(activity);
        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("bankAcctNo", bankAcctNo);
        requestBody.put("password", password);
        requestBody.put("prdCode", prdCode);
        requestBody.put("amt", tranAmt);
        requestBody.put("overFlag", overFlag);
        requestBody.put("period", period);
        requestBody.put("span", span);
        requestBody.put("endDate", endDate);

        requestBody.put("investTimes", investTimes);
        requestBody.put("investDay", investDay);
        requestBody.put("skipFlag", skipFlag);
        requestBody.put("fundRiskLevel", fundRiskLevel);
        requestBody.put("custRiskLevel", custRiskLevel);
        HttpManager.requestMBSServer(requestBody, "ts220901", hcc);
    }


    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // Dismissed first, on every success, for whichever request showed the dialog.
        ProgressDialogHelper.getInstance().dismiss();

        if ("ts220706".equals(requestBankInterface)) {
            // The raw map is stored as the category map without checking its keys or value types.
            // Null or empty data keeps the previous categories, yet the market page still opens
            // below.
            Map data = response.getData();
            if (data != null && data.size() > 0) {
                try {
                    FundListCache.getInstance().setCategories(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 获取到数据后转到基金超市
            startFragmentForResult(new FundMarketFragment(), 1000);

        } else if ("ts220707".equals(requestBankInterface)) {
            FundMarketFeeFragment.startFragment(mFragment, response.getResult());
        }
        // Every reply, whatever its code, ends with the base class handling and its return value.
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

}
