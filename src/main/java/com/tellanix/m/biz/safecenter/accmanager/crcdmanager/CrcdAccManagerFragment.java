/*
 * Shows the credit card selected in SafeCenterDataHolder and routes its four actions: report loss,
 * delete, change trade password and auto-repay agreement. onCreateView binds the views, copies
 * acctNo and acctAlias from the holder map, then binds clicks, so the card fields are set before
 * any click reads them. A click either opens a child fragment or calls an inherited request method
 * whose reply comes back through doSucess, which dispatches on the interface code. A child opened
 * under request code 2 that finishes with RESULT_OK closes this screen too and passes RESULT_OK
 * up.
 */
package com.tellanix.m.biz.safecenter.accmanager.crcdmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.crcd.autorepay.CrcdAutoSettingAgreeFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.accmanager.CommDialogFactory;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.DelDebitSuccessFragment;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * Account-management screen for the credit card currently selected in SafeCenterDataHolder. Every
 * action works on acctNo, which is read once when the view is built.
 */
public class CrcdAccManagerFragment extends BizFragment {
    private View cardItemView;
    private TextView nameView;
    private ImageView iconView;
    private String acctNo;
    private TextView bankNumView;
    private String acctAlias;
    private Map<String, String> acctInfo;

    public CrcdAccManagerFragment() {
        setSlidingMode(SLIDING_MODE_LEFT_FULL);
    }

    /**
     * Order matters: loadAcctInfo writes into bankNumView and nameView, which initialContent binds
     * first.
     */
    private void initView() {
        initialContent();
        loadAcctInfo();
        initialEvent();
    }

    /**
     * Runs on the ts040201 reply. It replaces acctList in the shared SellingBankInfo response map
     * with the list the server returned. It then opens DelDebitSuccessFragment with type=true
     * under request code 2, so that child's RESULT_OK also closes this screen.
     */
    private void handleDeleteSuccess(MBSResponse response) {
        ProgressDialogHelper.getInstance().dismiss();
        List acctList = (List)response.getData().get("acctList");
        Map _acctInfo = SellingBankInfo.getInstance().getResponseData();
        _acctInfo.put("acctList", acctList);

        BizFragment fragment = new DelDebitSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("type", true);
        fragment.setArguments(bundle);
        addFragmentForResult(fragment, 2);
    }

    private void initialContent() {
        setHeadTitle(R.string.crcd);
        setmHelpId(172);
        addContentView(R.layout.accmanager_crcd);
        cardItemView = findViewById(R.id.comm_card_list_item);
        bankNumView = ((TextView)findViewById(R.id.tv_bank_num_comm_crcd_list_item));
        nameView = ((TextView)findViewById(R.id.tv_name_comm_crcd_list_item));
        iconView = ((ImageView)findViewById(R.id.iv_comm_crcd_item));
        cardItemView.setBackgroundColor(getResources().getColor(R.color.red));
        bankNumView.setTextColor(getResources().getColor(R.color.white));
        nameView.setTextColor(getResources().getColor(R.color.white));
        iconView.setImageDrawable(getResources().getDrawable(R.drawable.menu_mbank_click));
    }

    /**
     * Runs on the crcdPhoneNum reply and stores the returned mobile in SafeCenterDataHolder. The
     * child is opened under request code 1, which onFragmentResult does not act on, so this screen
     * stays open when that child finishes.
     */
    private void handleMobileResponse(MBSResponse response) {
        ProgressDialogHelper.getInstance().dismiss();
        String phoneNum = (String)response.getData().get("mobile");
        SafeCenterDataHolder.getInstance().setCrcdMobile(phoneNum);
        addFragmentForResult(new CrcdMissingFragment(), 1);
    }

    /**
     * An account must already be selected in SafeCenterDataHolder; a null map fails here.
     */
    private void loadAcctInfo() {
        // A missing key leaves acctNo or acctAlias null; acctNo is the value every later request
        // and child fragment receives.
        acctInfo = SafeCenterDataHolder.getInstance().getStringMap();
        acctNo = acctInfo.get("acctNo");
        acctAlias = acctInfo.get("acctAlias");
        bankNumView.setText(StringUtil.forSpacefor(acctNo));
        nameView.setText(acctAlias);
    }

    /**
     * Runs on the ts050501 reply and records this card's acctNo under "acctNo" in the shared
     * SellingBankInfo response map; nothing on screen changes.
     */
    private void handleDefaultAccResponse(MBSResponse response) {
        ProgressDialogHelper.getInstance().dismiss();
        Map _acctInfo = SellingBankInfo.getInstance().getResponseData();
        _acctInfo.put("acctNo", acctNo);
    }

    private void initialEvent() {
        findViewById(R.id.edit_cashpass_view).setOnClickListener(this);
        findViewById(R.id.acc_missing_view).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        findViewById(R.id.auto_repay_card_view).setOnClickListener(this);
    }

    /**
     * Runs on the ts040401 reply and drops the first acctList entry whose acctNo matches this
     * card. The break right after remove stops the for-each loop before it advances over the list
     * it just modified, which would otherwise throw ConcurrentModificationException.
     */
    private void removeAcctFromList(MBSResponse response) {
        ProgressDialogHelper.getInstance().dismiss();
        Map _acctInfo = SellingBankInfo.getInstance().getResponseData();
        List list = (List)_acctInfo.get("acctList");
        for (Map acctInfo : (List<Map>)list) {
            if (((String)acctInfo.get("acctNo")).equals(acctNo)) {
                list.remove(acctInfo);
                _acctInfo.put("acctList", list);
                break;
            }
        }
    }

    /**
     * Passes acctNo as crcdBundlerNum under request code 2, so the agreement screen's RESULT_OK
     * also closes this one.
     */
    private void openAutoRepayAgreement() {
        CrcdAutoSettingAgreeFragment fragment = new CrcdAutoSettingAgreeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("crcdBundlerNum", acctNo);
        fragment.setArguments(bundle);
        addFragmentForResult(fragment, 2);
    }

    /**
     * Nothing is sent when the dialog opens; only its confirm listener shows the progress dialog
     * and then calls deleteCrcd(acctNo).
     */
    private View buildDeleteDialog() {
        String title = getString(R.string.acc_del_title);
        String info = getString(R.string.acc_del_confirm_info);
        View.OnClickListener listener = new View.OnClickListener(){
            public void onClick(View paramView) {
                ProgressDialogHelper.getInstance().showDefault(mActivity);
                deleteCrcd(acctNo);
            }
        };
        return CommDialogFactory.createCommDialog(mActivity, title, info, acctNo, listener);
    }

    /**
     * Every matched branch dismisses the progress dialog itself, while an unmatched code goes
     * straight to the base class, which always runs last. The getToken reply opens
     * EditTradePwdFragment with this card's number and alias under request code 2.
     */
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        if ("ts050501".equals(requestBankInterface))
            handleDefaultAccResponse(response);
        else if ("ts050401".equals(requestBankInterface))
            removeAcctFromList(response);
        else if ("crcdPhoneNum".equals(requestBankInterface))
            handleMobileResponse(response);
        else if ("ts040201".equals(requestBankInterface))
            handleDeleteSuccess(response);
        else if ("getToken".equals(requestBankInterface)) {
            ProgressDialogHelper.getInstance().dismiss();
            BizFragment fragment = new EditTradePwdFragment();
            Bundle bundle = new Bundle();
            bundle.putString("crcdBundlerNum", acctNo);
            bundle.putString("crcdBundlerAlias", acctAlias);
            fragment.setArguments(bundle);
            addFragmentForResult(fragment, 2);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    /**
     * super.onClick runs after the switch for every view, including ids the switch does not match.
     */
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.acc_missing_view:
                BizFragment fragment = new CrcdMissingFragment();
                Bundle bundle = new Bundle();
                bundle.putString("crcdBundlerNum",acctNo);
                bundle.putString("crcdBundlerAlias",acctAlias);
                fragment.setArguments(bundle);
                addFragmentForResult(fragment, 2);
                break;
            case R.id.submit_btn:
                DialogManager.getInstance().showView(mActivity, buildDeleteDialog());
                break;
            case R.id.edit_cashpass_view:
                getToken();
                break;
            case R.id.auto_repay_card_view:
                openAutoRepayAgreement();
                break;
        }
        super.onClick(v);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return mMainView;
    }

    /**
     * Only request code 2 with RESULT_OK closes this screen. Example: the report-loss child opened
     * from acc_missing_view returns RESULT_OK under code 2, so this fragment calls
     * setResult(RESULT_OK) and then removeSelf(). The same child opened from handleMobileResponse
     * uses code 1 and leaves this screen open.
     */
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if ((requestCode == 2) && (resultCode == RESULT_OK)){
            setResult(RESULT_OK);
            removeSelf();
        }
    }
}
