/*
 * Collects the instalment count for one chosen transaction and submits the instalment request. The
 * transaction fields come from the row left in CrcdStageCache by the transaction list, and the
 * card number comes from the arguments. The count comes from CrcdStageNumFragment through a
 * fragment result. On Next a token is requested first; when that call succeeds, doSucess sends the
 * submission, and its success opens the confirm screen with the raw response.
 */
package com.tellanix.m.biz.crcd.billstage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.crcd.CrcdStageCache;
import com.tellanix.m.biz.crcd.CrcdStageController;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

/**
 * 可分期交易查询输入界面
 *
 */
public class CrcdFlexibleStageInputFragment extends BizFragment {

    private TextView nameView, smppAmtView, cardNoView, stageView;

    /**
     * These request fields are copied from the cached transaction row. stageId is the id of the
     * chosen instalment count and stays null until one is picked.
     */
    private String
            /**
             * 卡号
             */
            cardNo,

    /**
     * 分期金额
     */
    amount,

    /**
     * 账单年月
     */
    valDate,

    /**
     * 可分期交易日期
     */
    purDate,

    /**
     * 交易时间
     */
    purTime,

    /**
     * 系统流水号
     */
    tradeNo,

    /**
     * 交易类型
     */
    tradeType,

    stageId;

    /**
     * Index into CrcdStageCache.getStageNumList() of the chosen count; -1 means none has been
     * chosen and blocks submission.
     */
    private int stageIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        setHeadTitle(R.string.title_crcd_flexiblestage);
        addContentView(R.layout.crcd_flexiblestage_input_fragment);

        initViews();
        // Runs after initViews because it writes into the text views found there.
        loadArguments();

        return mMainView;
    }

    private void initViews() {

        nameView = (TextView) findViewById(R.id.tv_fs_input_name);
        smppAmtView = (TextView) findViewById(R.id.tv_fs_input_smppamt);
        cardNoView = (TextView) findViewById(R.id.tv_fs_input_cardno);

        findViewById(R.id.ll_stage).setOnClickListener(this);
        stageView = (TextView) findViewById(R.id.tv_stage);

        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    /**
     * 获取带入的参数
     */
    private void loadArguments() {

        Bundle args = getArguments();

        if (args != null) {
            // 获取参数
            cardNo = args.getString("KEY_CARDNO");

            // Expects a non-null selection in the cache. The transaction list only opens this
            // screen after checking that one exists.
            Map<String, String> stringDataMap = CrcdStageCache.getInstance().getStringDataMap();
            amount = stringDataMap.get("amount");
            valDate = stringDataMap.get("valDate");
            purDate = stringDataMap.get("purDate");
            purTime = stringDataMap.get("purTime");
            tradeNo = stringDataMap.get("tradeNo");
            tradeType = stringDataMap.get("tradeType");

            // 初始化UI内容
            String responseName = SellingBankInfo.getInstance().getResponseData().get("custName") + "";
            // The customer name comes from the session response data. Appending "" turns a missing
            // name into the text "null" instead of throwing.
            nameView.setText(responseName + getString(R.string.fs_input_title));
            smppAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(amount));
            cardNoView.setText(StringUtil.forSpaceforSpecial(cardNo));
        }
    }

    /**
     * 判断期数是否选择
     */
    private boolean isStageSelected() {
        // Shows an input-error dialog and returns false when no count has been picked.
        if (stageIndex == -1) {
            // 未选择期数
            DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.bs_input_msg_stage));

            return false;
        }

        return true;
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {

        // The token reply only triggers the real submission. The submission reply, ts041502, is
        // what leads to the next screen.
        if ("getToken".equals(requestBankInterface)) {
            new CrcdStageController(mActivity).submitFlexibleStage(this, cardNo, amount, stageId, valDate, purDate, purTime, tradeNo, tradeType);

        } else if ("ts041502".equals(requestBankInterface)) {
            // The progress dialog is closed only after the submission reply, not after the token
            // reply.
            ProgressDialogHelper.getInstance().dismiss();
            // 跳转至成功或者失败页面
            Bundle data = new Bundle();
            data.putString("KEY_METHOD", requestBankInterface);
            // The confirm screen receives the raw response text and the interface name rather than
            // parsed fields.
            data.putString("KEY_DATA", response.getResult());

            CrcdFlexibleStageConfirmFragment fragment = new CrcdFlexibleStageConfirmFragment();
            fragment.setArguments(data);
            addFragment(fragment);
        }

        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_stage:
                CrcdStageNumFragment fragment = new CrcdStageNumFragment();
                Bundle data = new Bundle();
                // The current index is passed so the picker can mark it. Request code 101 ties the
                // reply to onFragmentResult below.
                data.putInt("KEY_STAGE_CHECK", stageIndex);
                fragment.setArguments(data);
                addFragmentForResult(fragment, 101);
                break;

            case R.id.btn_next:
                // 获取token
                if (isStageSelected()) {
                    getToken();
                }
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {

        super.onFragmentResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                Intent intent = (Intent) data;
                // If the reply lacks the extra, the previous index is kept.
                stageIndex = intent.getIntExtra("KEY_STAGE_CHECK", stageIndex);

                List<Map<String, String>> stageNumList = CrcdStageCache.getStageNumList();
                // The index is looked up in the same cached list the picker displayed, so picker
                // position 2 gives stageNumList entry 2. That entry's title is shown, and its id
                // becomes stageId.
                Map<String, String> map = stageNumList.get(stageIndex);

                String stageTitle = map.get(CrcdStageCache.KEY_STAGENUM_TITLE);
                stageView.setText(stageTitle + getString(R.string.bs_input_stage));
                stageId = map.get(CrcdStageCache.KEY_STAGENUM_ID);
            }
        }
    }
}
