/*
 * Collects a card and an amount for a new booking and forwards them to the confirmation screen in
 * mode 21. Selecting a card in the gallery cancels the current request, clears the cached
 * sub-account and requests that card's balance. The "ts020101" reply caches it again and records
 * the balance. Next validates the amount against fixed limits and that balance, then runs the
 * account check before opening the confirmation screen. A success from that screen is passed back
 * to the caller, and this screen closes.
 */
package com.tellanix.m.biz.nocard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.accdetail.AccDetailFragment;
import com.tellanix.m.biz.auth.AuthInterceptor;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.tran.adapter.AccountCardAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MCustomCallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 录入预约界面
 */
public class NoCardBookInputFragment extends BizFragment {

    private Button nextBtn;
    private MCombinEditText amountEdit;//预约金额
    private MCustomCallery cardPager;
    private List<Map<String, String>> accountList;//卡片的list

    /**
     * availableBalance is set only from the balance reply. selectedAcctNo is set on card
     * selection, and bookingAmount on each validation.
     */
    private String availableBalance, selectedAcctNo, bookingAmount;

    /**
     * Kept so the balance reply can highlight the card whose balance was just loaded.
     */
    protected int selectedPosition = 0;//已选卡片位置


    /**
     * These maps are static and so shared by all instances. Both are cleared each time the card
     * gallery is built.
     */
    private static HashMap<String, String> stringCache = new HashMap();
    private static HashMap<String, Map<String, Object>> mapCache = new HashMap();

    private AccountCardAdapter cardAdapter;


    /**
     * 绑定控件
     */
    private void bindViews() {
        this.nextBtn = (Button) findViewById(R.id.btn_next);
        this.amountEdit = (MCombinEditText) findViewById(R.id.edt_booking_amt);
        this.amountEdit.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
        this.amountEdit.setHint(getString(R.string.nocard_input_amount_edt_hint));
        this.cardPager = (MCustomCallery) findViewById(R.id.nocard_viewPager);
        // The gallery is given the activity's sliding pane, so horizontal swipes on the cards can
        // be told apart from swipes on the pane.
        this.cardPager
                .getGallery()
                .setSlidingPaneLayout(this.mActivity
                        .getSlidingPaneLayout());
    }

    private void initCardPager() {
        stringCache.clear();
        mapCache.clear();
        // Accounts are read only when session data exists. The adapter and the loop below use
        // accountList either way.
        if (SellingBankInfo.getInstance().getResponseData() != null) {
            accountList = SellingBankInfo.getInstance().getNonUnionAcctList();
        }
        cardAdapter = new AccountCardAdapter(mActivity, accountList);
        this.cardPager.setAdapter(cardAdapter);
        int location = 0;
        for (int i = 0; i < accountList.size(); i++) {
            // Concatenating with "" turns a missing acctNo into the text "null" instead of failing
            // on equals.
            String cardNum = "" + accountList.get(i).get("acctNo");
            // The gallery opens on the card matching cardNumStatic. For example, with three cards
            // and a match at index 2 it selects 2, and with no match it stays at 0.
            if (cardNum.equals(cardNumStatic)) {
                location = i;
                break;
            }
        }
        this.cardPager.setSelection(location);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        this.cardPager
                .setOnItemSelectedListener(itemSelectedListener);
        this.cardAdapter
                .setOnItemClickListener(itemClickListener);
        this.nextBtn.setOnClickListener(nextClickListener);
    }

    /**
     * 卡片item选项
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onNothingSelected(AdapterView<?> parent) {
        }

        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // Any balance request still in flight is stopped, so a slow reply for the previous
            // card cannot overwrite this card's balance.
            HttpManager.stopCurrentRequest();
            selectedPosition = position;
            selectedAcctNo = accountList.get(position).get("acctNo");
            // The cached sub-account is cleared until the new balance arrives. Until then,
            // validation rejects Next and card taps do not open details.
            SellingBankInfo.getInstance().setSubAcct(null);
            requestGetBalance(selectedAcctNo);
        }
    };


    /**
     * 卡片的详细详情
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Details open only once a balance has been loaded for the current card.
            if (SellingBankInfo.getInstance().hasSubAcct()) {
                AccDetailFragment fragment = new AccDetailFragment();
                addFragment(fragment);
            }
        }
    };

    /**
     * 下一步
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (validateInput()) {
                // The confirmation screen opens only when the interceptor does not step in for the
                // selected account under "ts170101".
                if (!checkAccount()) { //验证卡片
                    NoCardBookConfirmFragment fragment = new NoCardBookConfirmFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("bookingAmt", bookingAmount); //预约金额
                    bundle.putString("acctNo", selectedAcctNo);//卡号
                    bundle.putInt("part", 21);//录入预约
                    bundle.putString("availableBalanceStr", availableBalance);//余额
                    fragment.setArguments(bundle);
                    // Request code 81 is matched in onFragmentResult to close this screen after a
                    // successful booking.
                    addFragmentForResult(fragment, 81);
                }
            }
        }
    };

    /**
     * 验证卡片
     */
    private boolean checkAccount() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("acctNo", selectedAcctNo);
        return AuthInterceptor.shouldIntercept(mActivity, reqData, "ts170101");
    }

    /**
     * 验证输入
     */
    private boolean validateInput() {
        bookingAmount = amountEdit.getText().toString();
        InputRule amountRule = new InputRule("预约金额", bookingAmount, "price", getString(R.string.input_error));
        ArrayList<InputRule> inputRules = new ArrayList<InputRule>();
        inputRules.add(amountRule);
        // The "price" format rule runs first. Numeric limits are checked only on text that passes
        // it.
        if (!RegexValidator.validateAll(this.mActivity, inputRules)) {
            return false;
        }
        double amount = DoubleUtil.valueOf(bookingAmount);
        boolean result = true;
        // The checks run in order and the first failure shows its message. For example, "2100"
        // fails the cap before the multiple-of-100 check, "250" fails the multiple check, and
        // "1500" moves on to the balance checks.
        if (amount > 2000l) {//预约金额不得超过2000元
            DialogManager.getInstance().showMessage(this.mActivity, getString(R.string.nocard_input_verify_title), getString(R.string.nocard_input_balance_tip));
            result = false;
        } else if (amount % 100 != 0) {//预约金额不为100元的整数倍，提示
            DialogManager.getInstance().showMessage(this.mActivity, getString(R.string.nocard_input_verify_title), getString(R.string.nocard_input_balance_tip1));
            result = false;
        } else if (!SellingBankInfo.getInstance().hasSubAcct()) { //未取得账户余额，提示
            DialogManager.getInstance().showMessage(this.mActivity, getString(R.string.nocard_input_verify_title), getString(R.string.nocard_input_balance_isnull));
            result = false;
        } else if (amount > DoubleUtil.valueOf(availableBalance)) { //预约金额大于账户余额，提示
            DialogManager.getInstance().showMessage(this.mActivity, getString(R.string.nocard_input_verify_title), getString(R.string.nocard_input_balance_tip2));
            result = false;
        }
        return result;
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setmHelpId(261);
        setHeadTitle(R.string.nocard_input_title);
        addContentView(R.layout.no_card_book_input_fragment);
        bindViews();
        // The pager is built before bindListeners, because bindListeners sets a listener on
        // cardAdapter, which is created there.
        initCardPager();
        bindListeners();
        return mMainView;
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface,
                            String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        // Only the balance reply updates state. It marks the selected card in the adapter and
        // reads "balance" from the just-cached sub-account.
        if ("ts020101".equals(requestBankInterface)) {
            Map<String, Object> res = response.getData();
            // 缓存余额
            SellingBankInfo.getInstance().setSubAcct(res);
            cardAdapter.setSelectedPosition(selectedPosition);
            availableBalance = (String) SellingBankInfo.getInstance().getSubAcct().get("balance");
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // Only request 81, the confirmation screen, closes this screen on success.
        if (requestCode == 81 && resultCode == RESULT_OK) {
            //预约成功
            setResult(RESULT_OK);
            removeSelf();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
