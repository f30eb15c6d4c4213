/*
 * Lists the user's debit accounts and runs one of several flows on the tapped account, chosen by
 * the integer "flag" argument: the limit or cash-password editor, account detail or trade-record
 * screens, a card-number refresh, an electronic-receipt query, or simply returning the choice to
 * the caller. The flag is copied into the static currentFlag, shared by all instances, and into
 * the per-instance flag, which later decides what doSucess does with a reply. Most taps show a
 * progress dialog and send a request; doSucess routes replies by interface code, sometimes
 * chaining a second request before opening the next screen. The tapped account goes into
 * SafeCenterDataHolder, and the account list lives in SellingBankInfo's shared response map.
 */
package com.tellanix.m.biz.acc.debit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.accdetail.AccDetailFragment;
import com.tellanix.m.biz.acc.accdetail.AccDetailQueryFragment;
import com.tellanix.m.biz.acc.accdetail.DetailQueryFilterFragment;
import com.tellanix.m.biz.acc.accdetail.filter.AmountRange;
import com.tellanix.m.biz.acc.accdetail.filter.DateRange;
import com.tellanix.m.biz.acc.accdetail.filter.DirectionFilter;
import com.tellanix.m.biz.acc.accdetail.filter.FilterType;
import com.tellanix.m.biz.acc.adapter.AccountListAdapter;
import com.tellanix.m.biz.acc.traderecord.TradeRecordFragment;
import com.tellanix.m.biz.electronic.ElectronicReceiptController;
import com.tellanix.m.biz.fund.bankacct.AcctListCache;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.EditCashPwdFragment;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.EditLimitFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.Util;

import java.util.List;
import java.util.Map;

public class DebitListFragment extends BizFragment {
    /**
     * Static, so it keeps the last mode set by any instance; it starts at 1 and is not reset when
     * a fragment has no arguments.
     */
    public static int currentFlag = 1;
    private String selectedAcctNo;
    /**
     * This instance's own copy of the mode, unaffected when another instance overwrites
     * currentFlag.
     */
    private int flag;
    /**
     * Used both as the request code for child screens and as the result code this list returns and
     * accepts.
     */
    private static final int SUCCESS_RESULT = 1;

    private List<Map<String, String>> acctList;
    private AccountListAdapter adapter;
    private ListView listView;

    public DebitListFragment() {
        setSlidingMode(SLIDING_MODE_LEFT_FULL);
    }

    /**
     * Reads the mode and sets the header title; only modes 1, 2, 4, 5 and 6 get a help id, and
     * only then is the host activity, which must be a BaseActivity, asked to build its help view.
     */
    private void initTitle() {
        int helpID = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "flag" key gives 1, but a missing bundle leaves currentFlag at whatever
            // the last instance set.
            currentFlag = bundle.getInt("flag", 1);
        }
        flag = currentFlag;
        switch (currentFlag) {
            case 1:
                setHeadTitle(R.string.setting_limit);
                helpID = 74;
                break;
            case 2:
                setHeadTitle(R.string.edit_cashpass);
                helpID = 73;
                break;
            case 4:
                setHeadTitle(R.string.acc_accdetail);
                helpID = 71;
                break;
            case 5:
                setHeadTitle("明细查询");
                helpID = 72;
                break;
            case 6:
                setHeadTitle(R.string.change_accNum);
                helpID = 75;
                break;
            case 7:
                setHeadTitle(R.string.electronic_query_title);
                break;
            case 8:
                setHeadTitle(R.string.electronic_select_card);
                break;
            case 9:
                setHeadTitle("新银行账户");
                break;
            case 10:
                // Mode 10 takes its title from the "title" argument; without arguments no title is
                // set.
                if (bundle != null) {
                    String title = bundle.getString("title");
                    setHeadTitle(title);
                }
                break;
            default:
                break;
        }
        if (helpID != 0) {
            setmHelpId(helpID);
            ((BaseActivity) getActivity()).initHelpView();
        }

    }

    private void initView() {
        listView = (ListView) findViewById(R.id.acclist_lv);
    }

    /**
     * Builds the adapter for the current mode and wires the tap handler; it needs listView from
     * initView.
     */
    private void setupList() {
        acctList = (List<Map<String, String>>) SellingBankInfo.getInstance().getResponseData().get("acctList");
        acctList = Util.getDebitList(acctList);
        // Mode 9 lists the accounts in AcctListCache instead of the debit list; if that cache
        // returns null, the method returns before any adapter or listener is set, leaving the list
        // empty.
        if (9 == currentFlag) {
            List<Map<String, String>> acctList = AcctListCache.getInstance().getAccounts();
            if (acctList == null) {
                return;
            }
            adapter = new AccountListAdapter(mActivity, acctList);
        } else {
            adapter = new AccountListAdapter(mActivity, acctList);
        }

        // Mode 8 requires arguments: it highlights the account given under "KEY_DEFAULT_ACCTNO"
        // and, when asked, first drops the old account from acctList.
        if (8 == currentFlag) {
            String highlightAcctNo = getArguments().getString("KEY_DEFAULT_ACCTNO");
            removeOldAcct();
            adapter.setCardType(8);
            adapter.setHighlightAcctNo(highlightAcctNo);
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Restores the static mode from this instance's flag, since a DebitListFragment
                // created after this one may have changed it, and the branches below read
                // currentFlag.
                currentFlag = flag;
                Map<String, String> accountInfo = (Map<String, String>) adapter.getItem(position);
                // The tapped account is stored before any branch runs, so it is in
                // SafeCenterDataHolder for screens opened from here or from doSucess and when
                // modes 8 and 9 return.
                SafeCenterDataHolder.getInstance().setStringMap(accountInfo);
                selectedAcctNo = accountInfo.get("acctNo");

                if (6 == currentFlag) {
                    ProgressDialogHelper.getInstance().showDefault(mActivity);
                    refreshCardNo(selectedAcctNo);
                } else if (4 == currentFlag || 1 == currentFlag || 5 == currentFlag || 2 == currentFlag
                        || 10 == currentFlag) {
                    Bundle bundle = getArguments();
                    // In mode 10, "isActivate" set to false (it defaults to true) returns the
                    // choice at once instead of sending a request.
                    if (10 == currentFlag
                            && bundle != null) {
                        boolean isActivate = bundle.getBoolean("isActivate", true);
                        if (!isActivate) {
                            setResult(SUCCESS_RESULT);
                            removeSelf();
                            return;
                        }
                    }
                    ProgressDialogHelper.getInstance().showDefault(mActivity);
                    // Replies to this request are handled in doSucess according to flag.
                    requestGetBalance(selectedAcctNo);
                } else if (7 == currentFlag) {
                    ProgressDialogHelper.getInstance().showDefault(mActivity);
                    new ElectronicReceiptController(mActivity).queryReceipts(selectedAcctNo, DataUtil.getlastMonth(currentTime), currentTime, false, null);
                } else if (8 == currentFlag || 9 == currentFlag) {
                    // Modes 8 and 9 only pick an account: they send SUCCESS_RESULT and close
                    // without any request.
                    setResult(SUCCESS_RESULT);
                    removeSelf();
                }
            }
        });
    }

    /**
     * Stores the detail list in SellingBankInfo even when it is null or empty. With no records,
     * the filter screen opens preset to date filtering, no amount or direction limit, the current
     * month and "noRecord"; otherwise the detail query screen opens for the selected account.
     */
    private void onDetailListLoaded(MBSResponse data) {
        ProgressDialogHelper.getInstance().dismiss();
        Map<String, Object> dataMap = data.getData();
        List<Map<String, String>> detailList = (List<Map<String, String>>) dataMap.get("detailList");
        SellingBankInfo.getInstance().setAcctList((List) detailList);
        if (detailList == null || detailList.size() == 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("i_filter_type", FilterType.DATE);
            bundle.putSerializable("amountType", AmountRange.NO);
            bundle.putSerializable("inout", DirectionFilter.NO);
            bundle.putSerializable("timeType", DateRange.CURRENTMONTH);
            bundle.putString("accNum", selectedAcctNo);
            bundle.putString("part", "noRecord");
            BizFragment fragment = new DetailQueryFilterFragment();
            fragment.setArguments(bundle);
            addFragment(fragment);
            return;
        } else {
            BizFragment fragment = new AccDetailQueryFragment();
            Bundle b2 = new Bundle();
            b2.putString("accNum", selectedAcctNo);
            fragment.setArguments(b2);
            addFragment(fragment);
        }
    }

    /**
     * Shows a message and stays on this screen when the reply has no limit types; otherwise stores
     * them and opens the limit editor for a result, and a SUCCESS_RESULT from it reloads this
     * list.
     */
    private void onTypeListLoaded(MBSResponse data) {
        ProgressDialogHelper.getInstance().dismiss();
        Map dataMap = data.getData();

        List<Map<String, String>> typeList = (List<Map<String, String>>) dataMap.get("typeList");
        if(typeList == null || typeList.size() == 0) {
            DialogManager.getInstance().showMessage(mActivity,
                    getString(R.string.input_error), "没有可设置的限额");
            return;
        } else {
            SafeCenterDataHolder.getInstance().setLimitTypeList((List) typeList);
            addFragmentForResult(new EditLimitFragment(), SUCCESS_RESULT);
        }
    }

    /**
     * Tells the user the refresh succeeded, copies the reply's "acctList" into the shared
     * SellingBankInfo map, and rebuilds the debit list from it.
     */
    private void onAcctListRefreshed(MBSResponse data) {
        ProgressDialogHelper.getInstance().dismiss();
        DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.refresh_success));

        Map<String, Object> dataMap = data.getData();

        SellingBankInfo.getInstance().getResponseData().put("acctList", dataMap.get("acctList"));
        refreshAcctList();

    }

    /**
     * 删除原始账号
     */
    private void removeOldAcct() {
        // Entries are removed only when "KEY_REMOVE" is true, and only those whose acctNo equals
        // "KEY_OLDACCTNO"; entries without an acctNo are kept, and a missing old number removes
        // nothing.
        boolean isRemoveOldAcct = getArguments().getBoolean("KEY_REMOVE");
        String oldAcctNo = getArguments().getString("KEY_OLDACCTNO");
        if (isRemoveOldAcct) {
            if (acctList != null && acctList.size() > 0) {
                for (int i = 0; i < acctList.size(); i++) {
                    String acctNo = acctList.get(i).get("acctNo");
                    if (acctNo != null) {
                        if (acctNo.equals(oldAcctNo)) {
                            acctList.remove(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reloads the debit accounts from the shared map into the adapter created in setupList.
     */
    private void refreshAcctList() {
        acctList = (List<Map<String, String>>) SellingBankInfo.getInstance().getResponseData().get("acctList");
        acctList = Util.getDebitList(acctList);
        adapter.setData(acctList);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        BizFragment fragment = null;
        // The reply is stored in SafeCenterDataHolder, then flag rather than currentFlag picks the
        // next step.
        if ("ts020101".equals(requestBankInterface)) {
            Map<String, Object> dataMap = response.getData();
            SafeCenterDataHolder.getInstance().setObjectMap(dataMap);
            switch (flag) {
                case 1:// 渠道限额
                    // Modes 1 and 2 send a follow-up request without dismissing the dialog, so it
                    // stays up until that request's reply arrives.
                    getLimit(selectedAcctNo);
                    break;
                case 2:// 密码管理
                    getToken();
                    break;
                case 4:
                    ProgressDialogHelper.getInstance().dismiss();
                    fragment = new AccDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("TAG", 1);
                    fragment.setArguments(bundle);
                    // The detail screen is opened for a result so that a SUCCESS_RESULT from it
                    // reloads this list.
                    addFragmentForResult(fragment, SUCCESS_RESULT);
                    break;
                case 5:
                    fragment = new TradeRecordFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("acctNo", selectedAcctNo);
                    fragment.setArguments(bundle2);
                    addFragment(fragment);
                    break;
                case 10:
                    // Mode 10 returns the choice to the caller only after this reply succeeds.
                    ProgressDialogHelper.getInstance().dismiss();
                    setResult(SUCCESS_RESULT);
                    removeSelf();
                    break;
                default:
                    break;
            }

        } else if ("ts051001".equals(requestBankInterface)) {
            onAcctListRefreshed(response);
        } else if ("ts020201".equals(requestBankInterface)) {
            onDetailListLoaded(response);
        } else if ("ts055101".equals(requestBankInterface)) {
            onTypeListLoaded(response);
        } else if ("getToken".equals(requestBankInterface)) {
            ProgressDialogHelper.getInstance().dismiss();
            fragment = new EditCashPwdFragment();
            // Opened for a result, so a SUCCESS_RESULT from the editor reloads this list.
            addFragmentForResult(fragment, SUCCESS_RESULT);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.allfunction_list_fragment);
        // initTitle must run first because it sets currentFlag and flag, which setupList and the
        // tap handler read.
        initTitle();
        initView();
        setupList();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only SUCCESS_RESULT (1) from a child reloads the list; other result codes leave it as it
        // is.
        if (resultCode == SUCCESS_RESULT) {
            refreshAcctList();
        }
    }

}
