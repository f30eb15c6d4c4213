/*
 * Edits the search criteria for instalment records and runs the first-page query. The criteria are
 * the card, the instalment type, and a start and end date. Card and type come in through the
 * arguments, then from CrcdCardSelectFragment and CrcdStageTypeFragment as fragment results. Dates
 * come from date dialogs that report back through textChange. When the query succeeds, doSucess
 * hands the criteria and the raw response back to the caller and closes this screen.
 */
package com.tellanix.m.biz.crcd.billstage;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.accdetail.DateRangeValidator;
import com.tellanix.m.biz.acc.crcd.CrcdCardSelectFragment;
import com.tellanix.m.biz.crcd.CrcdStageCache;
import com.tellanix.m.biz.crcd.CrcdStageController;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 期数查询条件
 *
 */
public class CrcdStageQueryFragment extends BizFragment implements DataUtil.OnDialogTextChangeListenner {

    private TextView startTimeView, endTimeView, stageTypeView, cardNoView;

    /**
     * Dates are kept in the format produced by DataUtil.changeInternetFormate and sent as they
     * are; the views show them through DataUtil.getYYYY_MM_DD.
     */
    private String begDay, endDay, mpType, cardNo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        setHeadTitle(R.string.title_crcd_stagequery);
        addContentView(R.layout.crcd_stage_query_fragment);

        initViews();
        initDefaults();

        return mMainView;
    }

    private void initViews() {

        // 日历控件
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        startTimeView.setOnClickListener(this);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        endTimeView.setOnClickListener(this);

        // 期数类型
        findViewById(R.id.rl_stage_type).setOnClickListener(this);
        stageTypeView = (TextView) findViewById(R.id.tv_stage_type);

        // 卡号
        findViewById(R.id.rl_card_num).setOnClickListener(this);
        cardNoView = (TextView) findViewById(R.id.tv_card_no);

        // 确认
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    private void initDefaults() {
        Bundle args = getArguments();

        if (args != null) {
            // 获取参数
            mpType = (String) args.get("KEY_MPTYPE");
            cardNo = (String) args.get("KEY_CARDNO");
            cardNoView.setText(StringUtil.forSpaceforSpecial(cardNo));
        }

        // Both default dates are derived from currentTime each time the screen is created,
        // whatever dates the caller was using.
        begDay = DataUtil.getlastThreeMonth(currentTime);
        endDay = DataUtil.getcurrentDate(currentTime);

        startTimeView.setText(DataUtil.getYYYY_MM_DD(begDay));
        endTimeView.setText(DataUtil.getYYYY_MM_DD(endDay));

        List<Map<String, String>> stageTypeList = CrcdStageCache.getStageTypeList();
        // The type name is found by matching codes against the cached type list. If no code equals
        // mpType, the label keeps its layout text.
        for (int i = 0; i < stageTypeList.size(); i++) {
            Map<String, String> map = stageTypeList.get(i);
            String code = map.get(CrcdStageCache.KEY_STAGETYPE_CODE);

            if (code.equals(mpType)) {
                stageTypeView.setText(map.get(CrcdStageCache.KEY_STAGETYPE_NAME));
            }
        }
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {

        // The progress dialog opened on Confirm is closed for every successful reply.
        ProgressDialogHelper.getInstance().dismiss();

        // Only the record query reply closes the screen. Its result carries the criteria, so the
        // caller can page with the same ones.
        if ("ts041401".equals(requestBankInterface)) {
            Intent data = new Intent();
            data.putExtra("KEY_CARDNO", cardNo);
            data.putExtra("KEY_METHOD", requestBankInterface);
            // The raw response text is passed on for the caller to parse.
            data.putExtra("KEY_DATA", response.getResult());
            data.putExtra("KEY_BEGDAY", begDay);
            data.putExtra("KEY_ENDDAY", endDay);
            data.putExtra("KEY_MPTYPE", mpType);

            setResult(RESULT_OK);
            removeSelfWithResultData(data);
        }

        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        // The picker cases only set fragment and requestCode, and the shared block at the end
        // opens it. Cases that set no fragment open nothing.
        BizFragment fragment = null;

        int requestCode = -1;

        switch (v.getId()) {

            case R.id.btn_confirm:
                // 校验时间
                if (DateRangeValidator.isValidDateRangeThreeYear(mActivity, begDay, endDay, currentTime)) {
                    ProgressDialogHelper.getInstance().showDefault(mActivity);
                    // Empty paging arguments request the first page.
                    new CrcdStageController(mActivity).queryStageDetail(this, cardNo, begDay, endDay, mpType, "", "", "");
                }

                break;

            case R.id.rl_card_num:
                // Request codes 101 and 102 are matched in onFragmentResult to tell the type reply
                // from the card reply.
                requestCode = 102;
                fragment = new CrcdCardSelectFragment();
                break;

            case R.id.rl_stage_type:
                requestCode = 101;
                fragment = new CrcdStageTypeFragment();
                Bundle data = new Bundle();
                // The current type is passed so the list can mark it.
                data.putString("KEY_MPTYPE", mpType);
                fragment.setArguments(data);
                break;

            case R.id.tv_start_time:
                // 当前时间三个月前
                String lastThreeMonth = DataUtil.getlastThreeMonth(currentTime);
                // This fragment is passed as the dialog's OnDialogTextChangeListenner, and its
                // textChange reads the picked date back from the view.
                DatePickerDialog dialog = DataUtil.getEndDataDialog(mActivity, lastThreeMonth, startTimeView, this);
                dialog.show();
                break;

            case R.id.tv_end_time:
                DatePickerDialog dialog1 = DataUtil.getEndDataDialog(mActivity, currentTime, endTimeView, this);
                dialog1.show();
                break;

            default:
                super.onClick(v);
                break;
        }

        if (fragment != null) {
            addFragmentForResult(fragment, requestCode);
        }
    }

    @Override
    public void textChange(TextView textView) {

        int resId = textView.getId();

        switch (resId) {
            case R.id.tv_start_time:
                begDay = textView.getText().toString().trim();
                // The shown text is converted to the request format before it is stored.
                begDay = DataUtil.changeInternetFormate(begDay);
                break;

            case R.id.tv_end_time:
                endDay = textView.getText().toString().trim();
                endDay = DataUtil.changeInternetFormate(endDay);
                break;

        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {

        if (resultCode == RESULT_OK) {
            Intent intent = (Intent) data;

            // A type reply sets both the code used in the query and the name shown.
            if (requestCode == 101) {
                mpType = intent.getStringExtra("KEY_MPTYPE");
                String mpTypeName = intent.getStringExtra("KEY_MPTYPENAME");

                stageTypeView.setText(mpTypeName);
            }

            if (requestCode == 102) {
                cardNo = intent.getStringExtra("KEY_CARDNO");
                cardNoView.setText(StringUtil.forSpaceforSpecial(cardNo));
            }
        }

        // The base handler runs after the local handling for every result.
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
