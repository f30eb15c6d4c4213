/*
 * Collects the amount and remark for a shake transfer to a payee chosen earlier, then runs the
 * request chain that leads to the submit screen. onCreate reads the payee from ShakeDataCache and
 * the payer accounts from SellingBankInfo. onCreateView then binds the views, and every selection
 * in the account gallery fetches that account's balance. Submitting checks the amount against the
 * price rule and the last loaded balance, then sends the ts030603 confirm; a reply of type "0"
 * first shows a telecom warning dialog. The confirm data is cached, a token is fetched, and the
 * getToken reply opens ShakePaySubmitFragment, whose result of 1 closes this screen and is passed
 * upward.
 */
package com.tellanix.m.biz.shake;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.CommonPageController;
import com.tellanix.m.biz.acc.accdetail.AccDetailFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.tran.adapter.AccountCardAdapter;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MCustomCallery;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.ClearEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShakePayInputFragment extends ShakeBaseFragment
{
    private static final String TAG = "ShakePayInputFragment";
    private List<Map<String, String>> payerAccts = new ArrayList<Map<String, String>>(); //付款账户列表
    private AccountCardAdapter adapter;
    private Map<String, String> selectedAcct;
    private String selectedAcctNo;
    /**
     * Index into payerAccts of the selected gallery card; it starts at 0 and is updated by
     * onAcctSelectedListener.
     */
    private int selectedIndex = 0;
    private String payeeName;
    private String payeeAcctNo;
    private String payeeMobile;
    /**
     * Balance text from the last ts020101 reply. It stays null until a reply arrives, and
     * validateInputs skips the balance check while it is null or empty.
     */
    private String balance;
    private ClearEditText remarkEdit;
    private TextView amountBigView;
    private TextView payeeNameView;
    private MCombinEditText amountEdit;
    private LinearLayout delayLayout;
    private String remark;
    private String amount;
    private CheckBox tipsCheckBox;
    private Button submitButton;
    private MCustomCallery viewPager;

    private AdapterView.OnItemSelectedListener onAcctSelectedListener = new AdapterView.OnItemSelectedListener()
    {

        @Override
        public void onItemSelected(
                AdapterView<?> parent, View view, int position, long id)
        {
            // position indexes payerAccts, the same list the adapter was built from in initViews.
            selectedIndex = position;
            selectedAcct = payerAccts.get(selectedIndex);
            selectedAcctNo = selectedAcct.get("acctNo");
            // Every selection sends a new balance request; the reply reaches onBalanceLoaded,
            // which also moves the adapter's highlight to selectedIndex.
            requestGetBalance(selectedAcctNo);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }
    };

    private MCombinEditText.RMBEditCallBack amountCallBack = new MCombinEditText.RMBEditCallBack()
    {

        @Override
        public void callBack(String result)
        {
            amountBigView.setVisibility(View.VISIBLE);
            amountEdit.setText(MTextSpanUtile.getParseStringSpaneWithRMB(result));
            amount = result;
            // On an empty amount, the big-text view becomes visible but keeps its previous text,
            // and delayLayout keeps its previous visibility.
            if (!StringUtil.isNullOrEmpty(amount))
            {
                amountBigView.setText(StringUtil.rmb2Big(amount));
                // Amounts of 50000 or more show the delay section. For example, 50000 shows it and
                // 49999.99 hides it.
                if (DoubleUtil.valueOf(amount) >= 50000.0)
                {
                    delayLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    delayLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    private View.OnClickListener submitListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Both fields are read again from the edit texts, so the amount sent is the field's
            // current text.
            readInputs();
            if (validateInputs())
            {
                // The dialog stays up through the confirm and token requests. doSucess dismisses
                // it on the getToken reply, or handleTransferCheck dismisses it for type "0".
                ProgressDialogHelper.getInstance().show(getActivity());
                requestForShakeConfirm(selectedAcctNo, payeeName, payeeAcctNo,
                        amount, remark, payeeMobile);
            }
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The header back button is routed through this fragment's onBackPressed so that
            // result 3 is set before leaving.
            onBackPressed();
        }
    };

    private void loadPayeeData()
    {
        // Runs in onCreate so the payee fields and payerAccts are set before findViews and
        // initViews use them.
        Map<String, String> payeeInfo = ShakeDataCache.getInstance().getTransferInfo();
        // The map is the payee entry that ShakePayListFragment stored with setTransferInfo when
        // its row was tapped.
        payeeName = payeeInfo.get("inAcctName");
        payeeAcctNo = payeeInfo.get("toAcctNo");
        payeeMobile = payeeInfo.get("smsMobile");
        // This replaces the empty list from the field initializer; initViews builds the gallery
        // adapter on this list.
        payerAccts = SellingBankInfo.getInstance().getNonUnionAcctList();
    }

    /**
     * Returns true only when the confirm reply's type is "0"; the flow then waits on the dialog
     * instead of going straight to onConfirmSaved. Any other type, null included, returns false.
     */
    private boolean handleTransferCheck(final MBSResponse response)
    {
        Map<String, Object> data = response.getData();
        // fraudSeqNo is final so that the dialog's cancel branch can use it.
        final String fraudSeqNo = (String) data.get("fraudSeqNo");
        String type = (String) data.get("type");
        boolean handled = false;
        if ("0".equals(type))
        {
            ProgressDialogHelper.getInstance().dismiss();
            DialogManager.getInstance().showTelecomDialog(mActivity,
                    mActivity.getString(R.string.tran_telecom_tip3),
                    new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            int viewId = v.getId();
                            switch (viewId)
                            {
                            // Cancel shows progress again and passes fraudSeqNo to
                            // requestCheckAcctUpload on a new CommonPageController.
                            case R.id.btn_cancle:
                                ProgressDialogHelper.getInstance().showDefault(mActivity);
                                new CommonPageController(mActivity).requestCheckAcctUpload(fraudSeqNo);
                                break;
                            // Confirm continues as a reply without the warning would: it caches
                            // the data and fetches a token.
                            case R.id.btn_confirm:
                                onConfirmSaved(response);
                                break;
                            }
                        }
                    });
            handled = true;
        }
        return handled;
    }

    private void findViews()
    {
        viewPager = (MCustomCallery) findViewById(R.id.trans_viewPager);
        payeeNameView = (TextView) findViewById(R.id.et_payee_name_tran_manage);
        // The payee is shown as the hideString form of the name, followed by the formatted account
        // number in full-width parentheses.
        String mAccoutCode = StringUtil.forSpaceforSpecial(payeeAcctNo);
        payeeNameView.setText(StringUtil.hideString(payeeName) + "（"
                + mAccoutCode + "）");
        amountEdit = (MCombinEditText) findViewById(R.id.et_transfer_money_tran_manage);
        amountEdit.setHint(this.getResources().getString(
                R.string.tran_transfer_money));
        // With the RMB input type, entered amounts reach amountCallBack, which fills amountBigView
        // with the rmb2Big text.
        amountEdit.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
        amountBigView = (TextView) findViewById(R.id.tv_tran_money_daxie);
        delayLayout = (LinearLayout) findViewById(R.id.ll_dae_delay_tran_manage);
        remarkEdit = (ClearEditText) findViewById(R.id.et_remark_tran_manage);
        tipsCheckBox = (CheckBox) findViewById(R.id.cb_tran_tips);
        submitButton = (Button) findViewById(R.id.btn_submit_tran_manage);
    }


    private void onBalanceLoaded(MBSResponse response)
    {
        Map<String, Object> data = response.getData();
        // The whole reply map is stored as the current sub-account in SellingBankInfo.
        SellingBankInfo.getInstance().setSubAcct(data);
        // The highlight moves only once the balance arrives, to the index saved when the selection
        // was made.
        adapter.setSelectedPosition(selectedIndex);
        balance = (String) data.get("balance");
    }

    private void initViews()
    {
        // Submit starts disabled and follows the tips checkbox: checking it enables submit, and
        // unchecking disables it again.
        tipsCheckBox.setChecked(false);
        submitButton.setEnabled(false);
        tipsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                submitButton.setEnabled(isChecked ? true : false);
            }
        });

        // The adapter and onAcctSelectedListener share payerAccts, so gallery positions match list
        // indexes.
        adapter = new AccountCardAdapter(mActivity, payerAccts);
        viewPager.setAdapter(adapter);
        viewPager.setOnItemSelectedListener(onAcctSelectedListener);
        amountEdit.setOnFocusChangeListener(amountCallBack);
        submitButton.setOnClickListener(submitListener);

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Tapping a card opens the account detail only when SellingBankInfo reports a
                // sub-account; otherwise the tap does nothing.
                boolean flag = SellingBankInfo.getInstance().hasSubAcct();
                if (flag)
                {
                    AccDetailFragment detailFragment = new AccDetailFragment();
                    addFragment(detailFragment);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate..");
        loadPayeeData();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.shake_payer_input_activity);
        setHeadTitle(R.string.trank_pay);
        // The header button's handler is replaced by backListener.
        leftHeadBtn.setOnClickListener(backListener);
        // findViews must run before initViews, which uses the views it looks up.
        findViews();
        initViews();
        return mMainView;
    }

    private void onConfirmSaved(MBSResponse response)
    {
        Map<String, Object> data = response.getData();
        // The confirm reply is cached in ShakeDataCache before the token request; the submit
        // screen opens only on the getToken reply.
        ShakeDataCache.getInstance().setQueryResult(data);
        getToken();
    }

    private void readInputs()
    {
        amount = amountEdit.getText().toString().trim();
        remark = remarkEdit.getText().toString().trim();
    }

    private boolean validateInputs()
    {
        // A single price rule on the amount string; validateAll returns false when the rule fails.
        InputRule amountRule = new InputRule(getString(R.string.acc_amount), amount, "price",
                getString(R.string.input_error));
        ArrayList<InputRule> inputList = new ArrayList<InputRule>();
        inputList.add(amountRule);
        if (!RegexValidator.validateAll(mActivity, inputList))
        {
            return false;
        }
        // For example, balance "100.00" with amount "150" gives 150 > 100, so the
        // insufficient-balance message shows and false is returned; an amount equal to the balance
        // passes.
        if (!StringUtil.isNullOrEmpty(balance)
                && DoubleUtil.valueOf(amount) > DoubleUtil.valueOf(balance))
        {
            String dialogTitle = getString(R.string.regexpfaile);
            String dialogMsg = getString(R.string.trans_balance_lack);
            DialogManager.getInstance().showMessage(mActivity, dialogTitle,
                    dialogMsg);
            return false;
        }
        if (RegexValidator.validateAll(mActivity, inputList))
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean doSucess(
            MBSResponse response, String requestBankInterface, String... extendInfos)
    {
        // Replies are told apart by interface code: ts020101 is the balance, ts030603 the confirm
        // sent on submit, and getToken the token requested by onConfirmSaved.
        if ("ts020101".equals(requestBankInterface))
        {
            ProgressDialogHelper.getInstance().dismiss();
            onBalanceLoaded(response);
        }
        else if ("ts030603".equals(requestBankInterface))
        {
            if (!handleTransferCheck(response))
            {
                onConfirmSaved(response);
            }
        }
        else if ("getToken".equals(requestBankInterface))
        {
            ProgressDialogHelper.getInstance().dismiss();
            // Request code 2 lets onFragmentResult below react to this child's result.
            addFragmentForResult(new ShakePaySubmitFragment(), REQUEST_CODE_PAY);
        }
        // The base handler runs for every reply, after the branch above.
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onBackPressed()
    {
        // setResult comes before super.onBackPressed so that result 3 is recorded before the
        // fragment leaves.
        setResult(RESULT_CODE_TWODIMEN);
        super.onBackPressed();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data)
    {
        super.onFragmentResult(requestCode, resultCode, data);
        // When the submit screen (request 2) reports 1, this screen reports 1 to its parent and
        // removes itself, and each parent in the chain does the same.
        if (requestCode == REQUEST_CODE_PAY && resultCode == REQUEST_CODE_COLLECTION)
        {
            setResult(REQUEST_CODE_COLLECTION);
            removeSelf();
        }
    }

}
