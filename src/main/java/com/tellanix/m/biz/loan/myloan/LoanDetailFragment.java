/*
 * Shows one loan contract taken from LoanSession and offers the actions allowed on it.
 * onCreateView reads the contract map, then initViews, initButtons and bindData run in that order,
 * because the button set and the rate row depend on isZeroLoan and on the flag fields these steps
 * derive. Menu clicks go through onMenuClick: some open a child fragment directly, others first
 * start a request whose answer arrives in doSucess and picks the next screen by interface name.
 * Every child is opened with request code 100, and a RESULT_OK from it closes this fragment and
 * passes RESULT_OK back to the caller.
 */
package com.tellanix.m.biz.loan.myloan;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.loan.LoanPageController;
import com.tellanix.m.biz.loan.LoanSession;
import com.tellanix.m.biz.loan.alteracct.LoanAlterAcctFragment;
import com.tellanix.m.biz.loan.draw2.LoanDraw2InputFragment;
import com.tellanix.m.biz.loan.drawE.LoanDrawEInputFragment;
import com.tellanix.m.biz.loan.myloan.adapter.LoanDetailAdapter;
import com.tellanix.m.biz.loan.repayE.LoanRepayEListFragment;
import com.tellanix.m.biz.loan.stopcontract.LoanStopContractFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoanDetailFragment extends BizFragment {
    private TextView contractNo2Text;
    private TextView prdCodeText;
    private TextView prdNameText;
    private TextView contractNoText;
    private TextView orgIdText;
    private TextView putoutDateText;
    private TextView maturityDateText;
    private TextView dayRateTitleText;
    private TextView dayRateText;
    private TextView loanCurrencyText;
    private TextView amtText;
    private TextView repayDateText;
    private TextView paymentWayText;
    private TextView loanAcctText;

    /**
     * Contract record taken from LoanSession in onCreateView; every label and flag on this screen
     * is read from it.
     */
    private Map<String, String> detailMap;
    private String defaultAcctNo;
    /**
     * Set by bindData and passed to every request started from the menu.
     */
    private String contractNo;
    /**
     * Set only in the non-isZeroLoan branch of buildButtons; "1" hides the alter-account button
     * and switches drawing and repaying to LoanDrawEInputFragment and loadRepayDetail.
     */
    private String prodFlag;
    private boolean isZeroLoan = false;
    /**
     * Raw map values that may be null; onDrawMoneyClick and onRepayClick compare them with "0",
     * "2" and "3".
     */
    private String isDopatBp;
    private String isDopatPay;
    /**
     * Stored as "" + value, so a missing key becomes the text "null", which is not "0" and so
     * still turns on the draw checks.
     */
    private String isDescendAge;

    private void initViews() {
        contractNo2Text = (TextView) findViewById(R.id.tv_contract_no2);
        prdCodeText = (TextView) findViewById(R.id.tv_prdcode);
        prdNameText = (TextView) findViewById(R.id.tv_prdname);
        contractNoText = (TextView) findViewById(R.id.tv_contract_no);
        orgIdText = (TextView) findViewById(R.id.tv_orgid);
        putoutDateText = (TextView) findViewById(R.id.tv_putout_date);
        maturityDateText = (TextView) findViewById(R.id.tv_maturity_date);
        dayRateTitleText = (TextView) findViewById(R.id.tv_day_rate_title);
        dayRateText = (TextView) findViewById(R.id.tv_day_rate);
        loanCurrencyText = (TextView) findViewById(R.id.tv_loan_currency);
        amtText = (TextView) findViewById(R.id.tv_amt);
        repayDateText = (TextView) findViewById(R.id.tv_repay_date);
        paymentWayText = (TextView) findViewById(R.id.tv_payment_way);
        loanAcctText = (TextView) findViewById(R.id.tv_loan_acct);

        // Derived before initButtons and bindData read it; a null map or a missing key gives
        // false, since "" + null is "null", not "1".
        isZeroLoan = detailMap != null && "1".equals("" + detailMap.get("isZeroLoan"));
    }

    /**
     * type is the string resource id that each LoanMenuItem carries as its button id, so one
     * R.string constant names both the label and the action.
     */
    private void onMenuClick(int type) {
        switch (type) {
            case R.string.loan_btn_alter_acct:
                // Alter account opens only after the token request succeeds, when doSucess sees
                // "getToken" and calls openAlterAcct.
                getToken(this);
                break;
            case R.string.loan_btn_draw_money:
                onDrawMoneyClick();
                break;
            case R.string.loan_btn_repay_money:
                onRepayClick();
                break;
            case R.string.loan_btn_detail_query: //查看详情
                // contractNo comes from bindData, which has already run by the time any button can
                // be tapped.
                new LoanPageController(this).loadLoanRecords(null, 0, contractNo);
                break;
            case R.string.loan_btn_repay_plan:
                new LoanPageController(this).loadRepayPlanByContract(null, contractNo, 0);
                break;
            case R.string.loan_btn_stop_contract:
                LoanStopContractFragment.start(this);
                break;
            default:
                break;
        }
    }

    /**
     * 打开可还款列表
     */
    private void openRepayList(MBSResponse response, String mothed) {
        // Forwards the raw result JSON and the interface name unchanged to LoanRepayEListFragment
        // under KEY_DATA and KEY_METHOD.
        String resultJSON = response.getResult();
        BizFragment fragment = new LoanRepayEListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_METHOD", mothed);
        bundle.putString("KEY_DATA", resultJSON);
        fragment.setArguments(bundle);
        // Request code 100 lets a RESULT_OK from the repay list close this detail screen through
        // onFragmentResult.
        addFragmentForResult(fragment, 100);
    }

    private void initButtons(Map<String, String> map) {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_button);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        final List<LoanMenuItem> menuItems = buildButtons(map);
        final LoanDetailAdapter adapter = new LoanDetailAdapter(mActivity, menuItems);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new LoanDetailAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id, Object data) {
                // The position indexes the same list that was handed to the adapter, so the order
                // built in buildButtons decides which action each cell runs.
                LoanMenuItem menuItem = menuItems.get(position);
                onMenuClick(menuItem.getButtonId());
            }
        });
    }

    private boolean isFlagSet(String flags, int pos) {
        // Tests one character of a digit string: for flags "101", pos 0 and 2 are true, pos 1 is
        // false, and pos 3 or a null string gives false instead of throwing.
        return flags != null && pos < flags.length() && "1".equals(String.valueOf(flags.charAt(pos)));
    }

    private List<LoanMenuItem> buildButtons(Map<String, String> map) {
        List<LoanMenuItem> buttons = new ArrayList<>();
        LoanMenuItem btn1 = new LoanMenuItem(R.string.loan_btn_repay_plan, getString(R.string.loan_btn_repay_plan));// 查看还款计划
        LoanMenuItem btn2 = new LoanMenuItem(R.string.loan_btn_draw_money, getString(R.string.loan_btn_draw_money));// 贷款提款
        LoanMenuItem btn3 = new LoanMenuItem(R.string.loan_btn_repay_money, getString(R.string.loan_btn_repay_money));// 贷款还款
        LoanMenuItem btn4 = new LoanMenuItem(R.string.loan_btn_detail_query, getString(R.string.loan_btn_detail_query));// 贷款详情
        LoanMenuItem btn5 = new LoanMenuItem(R.string.loan_btn_stop_contract, getString(R.string.loan_btn_stop_contract));
        LoanMenuItem btn6 = new LoanMenuItem(R.string.loan_btn_alter_acct, getString(R.string.loan_btn_alter_acct));// 变更
        // For isZeroLoan contracts each of the first six characters of zeroLoanFunc enables one
        // button in a fixed order; e.g. "110001" yields repay plan, draw and alter account, and a
        // missing or shorter string just drops the later buttons.
        if (isZeroLoan) {
            String zeroLoanFunc = map.get("zeroLoanFunc");
            if (isFlagSet(zeroLoanFunc, 0)) {
                buttons.add(btn1);
            }
            if (isFlagSet(zeroLoanFunc, 1)) {
                buttons.add(btn2);
            }
            if (isFlagSet(zeroLoanFunc, 2)) {
                buttons.add(btn3);
            }
            if (isFlagSet(zeroLoanFunc, 3)) {
                buttons.add(btn4);
            }
            if (isFlagSet(zeroLoanFunc, 4)) {
                buttons.add(btn5);
            }
            if (isFlagSet(zeroLoanFunc, 5)) {
                buttons.add(btn6);
            }
        } else {
            buttons.add(btn1);// 查看还款计划
            buttons.add(btn2);// 贷款提款
            buttons.add(btn3);// 贷款还款
            buttons.add(btn4);// 贷款详情
            buttons.add(btn5);
            // prodFlag is assigned only on this path, so for isZeroLoan contracts it stays null
            // and isProdFlagOn returns false.
            prodFlag = map.get("prodFlag");
            if ("1".equals(prodFlag)) {
                // With prodFlag "1" the list ends at five buttons and the alter-account button is
                // left out.
                return buttons;
            }
            buttons.add(btn6);// 账号信息变更
        }
        return buttons;
    }

    private void bindData() {
        // These values are cached for the click handlers; the "" + prefix turns a missing value
        // into the text "null", while isDopatBp and isDopatPay keep a real null.
        isDescendAge = "" + detailMap.get("isDescendAge");
        defaultAcctNo = "" + detailMap.get("defaultAcctNo");
        contractNo = "" + detailMap.get("contractNo");
        isDopatBp = detailMap.get("isDopatBp");
        isDopatPay = detailMap.get("isDopatPay");

        contractNo2Text.setText(contractNo);
        prdCodeText.setText("" + detailMap.get("prdCode"));
        prdNameText.setText("" + detailMap.get("prdName"));
        contractNoText.setText(contractNo);
        orgIdText.setText("" + detailMap.get("orgid"));
        putoutDateText.setText(DataUtil.getYYYY_MM_DD("" + detailMap.get("putoutDate")));
        maturityDateText.setText(DataUtil.getYYYY_MM_DD("" + detailMap.get("maturity")));
        // isZeroLoan contracts show loanRate under loan_rate; all others show loanDateRate under
        // loan_day_rate.
        if (isZeroLoan) {
            dayRateTitleText.setText(R.string.loan_rate);
            dayRateText.setText(detailMap.get("loanRate"));
        } else {
            dayRateTitleText.setText(R.string.loan_day_rate);
            dayRateText.setText(detailMap.get("loanDateRate"));
        }
        loanCurrencyText.setText("" + detailMap.get("currency"));
        amtText.setText(MTextSpanUtile.getSpannableStringWithRmb("" + detailMap.get("amt")));
        String defaultPayDate = detailMap.get("defaultPayDate");

        // The pay day is placed between two resource strings to form the text of the repay-date
        // row.
        repayDateText.setText(getString(R.string.loan_default_pay_date_month) + defaultPayDate + getString(R.string.loan_default_pay_day));
        paymentWayText.setText("" + detailMap.get("paymentMethod"));
        View relevanceLayout = findViewById(R.id.ll_relevance);
        loanAcctText.setText(StringUtil.forSpacefor(detailMap.get("defaultAcctNo")));
    }

    /**
     * 贷款提款
     */
    private void onDrawMoneyClick() {

        // The isDopatBp check is skipped only when isDescendAge is exactly "0"; otherwise "2" or
        // "3" shows tip1, "0" shows tip2, and any other value, null included, lets the draw go
        // ahead.
        if (!"0".equals(isDescendAge)) {
            if ("2".equals(isDopatBp) || "3".equals(isDopatBp)) {
                DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.detail_draw_tip1));
                return;
            } else if ("0".equals(isDopatBp)) {
                DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.detail_draw_tip2));
                return;
            }
        }

        // prodFlag "1" picks LoanDrawEInputFragment and anything else picks
        // LoanDraw2InputFragment; both use request code 100, so a success closes this screen.
        addFragmentForResult(isProdFlagOn() ? new LoanDrawEInputFragment() : new LoanDraw2InputFragment(), 100);
    }

    /**
     * 贷款还款
     */
    private void onRepayClick() {
        // Same blocking rule as drawing, applied to isDopatPay but with no isDescendAge condition:
        // "2" or "3" gives tip1, "0" gives tip2.
        if ("2".equals(isDopatPay) || "3".equals(isDopatPay)) {
            DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.detail_repay_tip1));
            return;
        } else if ("0".equals(isDopatPay)) {
            DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.detail_repay_tip2));
            return;
        }

        if (isProdFlagOn()) {
            // The progress dialog shown here is dismissed in doSucess, whose "ts160401" branch
            // then opens the repayable list.
            ProgressDialogHelper.getInstance().showDefault(mActivity);
            new LoanPageController(this).loadRepayDetail(this, 0, contractNo);
        } else {
            // loadRepayInput is called without passing this fragment as a callback, and no
            // progress dialog is shown on this path.
            new LoanPageController(this).loadRepayInput(contractNo);
        }
    }

    private boolean isProdFlagOn() {
        return "1".equals(prodFlag);
    }

    // 变更
    private void openAlterAcct() {
        BizFragment fragment = new LoanAlterAcctFragment();
        addFragmentForResult(fragment, 100);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // Dismissed for every response, not only the ones routed below, before the base class
        // handles the response.
        ProgressDialogHelper.getInstance().dismiss();
        if ("getToken".equals(requestBankInterface)) {
            openAlterAcct();
        } else if ("ts160401".equals(requestBankInterface)) {
            openRepayList(response, requestBankInterface);
        }

        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.loan_detail);
        addContentView(R.layout.loan_detail_fragment);
        // This is the contract a caller such as LoanListFragment stored in LoanSession; it must be
        // read before initViews, which derives isZeroLoan from it.
        detailMap = LoanSession.getInstance().getUserInfo();
        initViews();
        // initButtons runs before bindData, and buildButtons is where prodFlag gets set.
        initButtons(detailMap);
        bindData();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a successful child opened with code 100 counts; this screen then reports RESULT_OK
        // upward and removes itself, which makes LoanListFragment reload its list.
        if (100 == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            removeSelf();
        }
    }
}
