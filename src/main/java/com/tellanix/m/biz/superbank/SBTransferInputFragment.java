/*
 * Collects a transfer between an own-bank payee account and an other-bank account, then passes the
 * filled values to a confirmation page. Views are bound first. Initial values then come from the
 * login data or from SBDataCache, and the own-bank account is checked through
 * SBTransferController. onCreateView keeps this order because checkInAcct needs both presenter and
 * the views. Server replies arrive in doSucess, keyed by request name: the other-bank list enables
 * the account picker, ts020101 leads to validation and submitTransfer, and ts210402 or ts210404
 * open SBTransferConfirmFragment. Picker pages report back through onFragmentResult, which
 * rewrites the shared fields that validateInput and goConfirm read later.
 */
package com.tellanix.m.biz.superbank;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.auth.AuthSession;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 转账业务交易输入页面
 */
public class SBTransferInputFragment extends BizFragment {
    /**
     * Request codes tag each child page opened with addFragmentForResult, so onFragmentResult can
     * tell the replies apart; they must stay distinct.
     */
    private static final int REQUEST_ACCT = 201;// 收款账号请求码
    private static final int REQUEST_INBANK = 202;// 他行账户请求码
    private static final int REQUEST_USETYPE = 203;// 用途（大类）请求码
    private static final int REQUEST_USETYPE2 = 204;// 用途（小类）请求码
    private static final int REQUEST_OUTBANK = 205;// 他行开户行请求码

    // 控件
    private TextView inAcctNoView;
    private TextView inAcctNameView;
    private TextView inAcctBankView;
    private MCombinEditText outAcctNoEdit;
    private MCombinEditText outAcctNameEdit;
    private TextView outAcctBankView;
    private LinearLayout outAcctNoLayout;
    private MCombinEditText amountEdit;
    private TextView amountCapsView;
    private TextView useView;
    private View useTypeLayout;
    private TextView useTypeView;
    private MCombinEditText noteEdit;
    private LinearLayout outBankLayout;
    private ImageView useArrow;
    private ImageView useTypeArrow;
    private ImageView outBankArrow;

    // 变量
    private List<Map<String, String>> acctList;// 他行账户列表
    /**
     * Names and codes of the use subtypes, taken by setUseIndex from SBTransferOptions; entries at
     * the same index belong together. useTypeNames stays null until a use is chosen, and until
     * then setUseTypeIndex can only clear.
     */
    private List<String> useTypeNames;
    private List<String> useTypeCodes;
    /**
     * Codes sent with the transfer for the chosen use and subtype. They are set either by the
     * pickers or by applyBussType from an existing account row.
     */
    private String useCode;
    private String useTypeCode;

    // 本行账号
    private String inAcctNo;
    // 本行户名
    private String inAcctName;
    // 本行开户行
    private String inAcctBank;
    // 本行行号
    private String inAcctBankNo;
    // 他行账号
    private String outAcctNo;
    // 他行户名
    private String outAcctName;
    // 他行开户行
    private String outAcctBank;
    // 他行开户行联行号
    private String outAcctBankNo;
    // 本次转账金额
    private String amount;
    // 用途
    private String useText;
    // 用途（小类）
    private String useTypeText;
    /**
     * This field, the amount, the two use texts and the other-bank number and name are overwritten
     * from the views by validateInput, so goConfirm sends what was on screen at the last
     * validation.
     */
    private String note;
    // 协议号
    private String agreeNo;
    // 收款方账户类型,00:他行本人账户,01:他行他人账户
    private String otherType = "01";

    /**
     * useEnabled is false while applyBussType has filled the use from an account row; onClick then
     * ignores both use rows, and setUseIndex(-1) unlocks them. useIndex and useTypeIndex are the
     * checked rows handed to the list page, with -1 meaning none.
     */
    private boolean useEnabled = true;
    private int useIndex = -1;
    private int useTypeIndex = -1;

    /**
     * Created in onCreateView before loadInitialData, because loadInitialData calls checkInAcct,
     * which uses it.
     */
    private SBTransferController presenter;

    /**
     * Binds the layout's views and routes row clicks to onClick. The other-bank number row
     * (outAcctNoLayout) gets its listener later, in doSucess, and only once an account list has
     * arrived. Must run before loadInitialData, which writes into these views.
     */
    private void initViews() {
        findViewById(R.id.ll_transfer_inacctno).setOnClickListener(this);
        inAcctNoView = (TextView) findViewById(R.id.tv_transfer_inacctno);
        inAcctNameView = (TextView) findViewById(R.id.tv_transfer_inacctname);
        inAcctBankView = (TextView) findViewById(R.id.tv_transfer_inacctbank);
        outAcctNoEdit = (MCombinEditText) findViewById(R.id.tv_transfer_outacctno);
        outAcctNoEdit.setHint(getString(R.string.sb_tran_hint_outacctno));
		outAcctNoEdit.setMyInputType(MCombinEditText.MInputType.ACCNUM);
        outAcctNameEdit= (MCombinEditText) findViewById(R.id.tv_transfer_outacctname);
        outAcctNameEdit.setHint(getString(R.string.sb_tran_hint_outacctname));
        // The account name is capped at 50 characters; the note further down is capped at 16.
        outAcctNameEdit.setMaxLength(50);
        outAcctNoLayout = (LinearLayout) findViewById(R.id.iv_transfer_outacctno);
        outAcctBankView = (TextView) findViewById(R.id.tv_transfer_outacctbank);
        findViewById(R.id.ll_transfer_outacctbank).setOnClickListener(this);
        
        outBankLayout = (LinearLayout) findViewById(R.id.ll_transfer_outacctbank);
        outBankLayout.setOnClickListener(this);
        outBankArrow=(ImageView) findViewById(R.id.iv_outacctbank);
        
        
        amountEdit = (MCombinEditText) findViewById(R.id.et_transfer_amount);
        amountEdit.setHint(getString(R.string.sb_tran_hint_amount));
        amountEdit.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
        // One callback serves both text changes and focus changes, so the capital-amount line is
        // refreshed in either case.
        amountEdit.setOnTextChangeListener(amountCallback, true);
        amountEdit.setOnFocusChangeListener(amountCallback);
        amountCapsView = (TextView) findViewById(R.id.tv_transfer_amount_dx);

        findViewById(R.id.ll_transfer_use).setOnClickListener(this);
        useView = (TextView) findViewById(R.id.tv_transfer_use);
        useArrow = (ImageView) findViewById(R.id.iv_transfer_use_arrow);
        
        useTypeLayout = findViewById(R.id.ll_transfer_usetype);
        useTypeLayout.setOnClickListener(this);
        useTypeView = (TextView) findViewById(R.id.tv_transfer_usetype);
        useTypeArrow = (ImageView) findViewById(R.id.iv_transfer_usetype_arrow);

        noteEdit = (MCombinEditText) findViewById(R.id.et_transfer_note);
        noteEdit.setHint(getString(R.string.sb_tran_hint_note));
        noteEdit.setMaxLength(16);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    /**
     * 打开账户选择列表
     */
    private void openAcctSelector(int requestCode, String selectedAcctNo, String method, String responseData) {
        // The chosen row comes back through onFragmentResult under requestCode. method and
        // responseData are null when picking an own-bank account; for other-bank accounts they
        // carry the request name and raw result of the list query.
        SBTransferAcctFragment acctFragment = new SBTransferAcctFragment();
        Bundle bundle = new Bundle();
        // 当前选中的账号
        bundle.putString("acctNo", selectedAcctNo);
        // 用途（小类）代码
        bundle.putString("KEY_USE_TYPE", useTypeCode);
        // These two keys carry the list request name and its raw reply to the account page;
        // goConfirm uses the same keys for the confirm page.
        bundle.putString("KEY_METHOD", method);
        bundle.putString("KEY_DATA", responseData);
        
        acctFragment.setArguments(bundle);
        addFragmentForResult(acctFragment, requestCode);
    }

    /**
     * 根据用途填写内容
     */

	private void applyBussType(Map<String, String> data) {
		// A bussTypeNo of "0" leaves the use fields alone, so the user picks them. Any other
		// value, a missing key (null) included, fills both levels from the row and locks them.
		// Example: a row with bussType D201 and bussTypeNo 02025 shows its two names and sets
		// useCode D201 and useTypeCode 02025.
		if ("0".equals(data.get("bussTypeNo")))
			return;
		// Hiding the arrows and clearing useEnabled makes both use rows inert in onClick.
		useEnabled = false;
		useTypeLayout.setVisibility(View.VISIBLE);
		useArrow.setVisibility(View.INVISIBLE);
		useTypeArrow.setVisibility(View.INVISIBLE);
		useCode = data.get("bussType");
		useTypeCode = data.get("bussTypeNo");
		String useType = data.get("bussTypeName");
		String useTypeNoName = data.get("bussTypeNoName");
		useView.setText(useType);
		useTypeView.setText(useTypeNoName);
	}

    /**
     * 初始化数据：无参数时取登录信息中的账户，从查询明细进入时回显该笔交易信息
     */
    private void loadInitialData() {
        // With no arguments, the payee is the logged-in customer's account from SellingBankInfo.
        // With KEY_TRANSFER_INPUT equal to 1, both sides, the agreement number and the use come
        // from SBDataCache.getAcctInfo(). Any other value (getInt gives 0 when the key is absent),
        // or an empty cached map, leaves every field unset.
        Bundle bundle = getArguments();
        if (bundle == null) {
            //从功能列表进入
            inAcctNo = (String) SellingBankInfo.getInstance().getResponseData().get("acctNo");
            inAcctName = (String) SellingBankInfo.getInstance().getResponseData().get("custName");
            inAcctBank = getString(R.string.sb_bank_name);
            inAcctNoView.setText(StringUtil.forSpacefor(inAcctNo));
            inAcctNameView.setText(inAcctName);
            inAcctBankView.setText(inAcctBank);
        } else {

            int inputType = bundle.getInt("KEY_TRANSFER_INPUT");
            if (1 == inputType) {
                Map<String, String> acctInfo = SBDataCache.getInstance().getAcctInfo();
                if (acctInfo != null && acctInfo.size() > 0) {
                    inAcctNo = acctInfo.get("payAcctNo");
                    inAcctName = acctInfo.get("payAcctName");
                    inAcctBank = getString(R.string.sb_bank_name);
                    inAcctBankNo = acctInfo.get("payeeBankNo");
                    inAcctNoView.setText(StringUtil.forSpacefor(inAcctNo));
                    inAcctNameView.setText(inAcctName);
                    inAcctBankView.setText(inAcctBank);

                    // 回显他行信息
                    outAcctNo = acctInfo.get("AcctNo");
                    outAcctName = acctInfo.get("AcctName");
                    outAcctBank = acctInfo.get("BankName");
                    outAcctBankNo = acctInfo.get("BankNo");
                    outAcctNoEdit.setText(StringUtil.forSpacefor(outAcctNo));
                    outAcctNameEdit.setText(outAcctName);
                    outAcctBankView.setText(outAcctBank);
                    // 协议号
                    agreeNo = acctInfo.get("oTransId");
                    applyBussType(acctInfo);
                }
            }
        }
        // 清空行内账户信息
        AuthSession.getInstance().setAccountInfo(null);
        // Runs on every path. When there is no own-bank account number it shows an error instead
        // of querying.
        checkInAcct();
	}

    /**
     * 选择本行账户后的处理
     */
    private void applyAcctSelection(Map<String, String> data) {
        // Only the account number comes from the picked row; the name is always the logged-in
        // customer's. inAcctBankNo is not touched here.
        inAcctNo = data.get("acctNo");
        inAcctName = (String) SellingBankInfo.getInstance().getResponseData().get("custName");
        inAcctBank = getString(R.string.sb_bank_name);
        inAcctNoView.setText(StringUtil.forSpacefor(inAcctNo));
        inAcctNameView.setText(inAcctName);
        inAcctBankView.setText(inAcctBank);
        AuthSession.getInstance().setAccountInfo(null);
    }

    /**
     * 检查收款账户信息是否存在
     */
    private void checkInAcct() {
        // Results of the presenter's requests come back through doSucess, keyed by request name.
        if (!StringUtil.isNullOrEmpty(inAcctNo)) {
            presenter.queryPayeeAccount(this, inAcctNo);
        } else {
            DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
                    getString(R.string.sb_tran_title_inacct));
        }
    }
    
    /**
     * 填充选中的他行账户信息
     */
    private void fillOutAcct(Map<String, String> data){
    	
    	// Row keys match those read in loadInitialData, so a cached row and a picked row fill the
    	// same fields. The row also replaces agreeNo and inAcctBankNo.
    	outAcctNo = data.get("AcctNo");
        outAcctName = data.get("AcctName");
        outAcctBank = data.get("BankName");
        outAcctBankNo = data.get("BankNo");
        agreeNo = data.get("oTransId");
        inAcctBankNo = data.get("payeeBankNo");
        outAcctNoEdit.setText(StringUtil.forSpacefor(outAcctNo));
        outAcctNameEdit.setText(outAcctName);
        outAcctBankView.setText(outAcctBank);
    }

    /**
     * 清空他行账户信息
     */
    private void clearOutAcct(){
    	// Fields become empty strings, so validateInput reports the other-bank number, name or
    	// bank as missing until new values arrive.
    	outAcctNo = "";
        outAcctName = "";
        outAcctBank = "";
        outAcctBankNo = "";
        agreeNo ="";
        inAcctBankNo="";
        outAcctNoEdit.setText(StringUtil.forSpacefor(outAcctNo));
        outAcctNameEdit.setText(outAcctName);
        outAcctBankView.setText(outAcctBank);
    }
    /**
     * 清空输入
     */
    private void resetAmountAndNote() {
        // setUseIndex(-1) also clears the subtype and unlocks the use rows that applyBussType may
        // have locked.
        amountEdit.setTextEmpty();
        setUseIndex(-1);
        noteEdit.setText("");
    }
    
    /**
     * 校验输入信息
     */
    private boolean validateInput() {
        // Reads the current inputs into fields, then checks them in a fixed order: own-bank
        // number, other-bank number, name, bank, amount, use, subtype. It stops at the first
        // failure and shows only that message. The bank is tested on the outAcctBank field, which
        // is set by fillOutAcct or the bank list, not read from a view.
        boolean result = true;
        amount = amountEdit.getText().trim();
        useText = useView.getText().toString();
        useTypeText = useTypeView.getText().toString();
        note = noteEdit.getText();
        outAcctNo = outAcctNoEdit.getText();
        outAcctName = outAcctNameEdit.getText();
        if (StringUtil.isNullOrEmpty(inAcctNo)) {
            result = false;
            DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
                    getString(R.string.sb_tran_title_inacct2));
        } else {
        	if(StringUtil.isNullOrEmpty(outAcctNo)){
        		 result = false;
        		 DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
                         getString(R.string.sb_tran_input_outacctno));
        	}else{
        		if(StringUtil.isNullOrEmpty(outAcctName)){
        			result = false;
       		 		DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
                            getString(R.string.sb_tran_input_outacctnoname));
        		}else{
        			if(StringUtil.isNullOrEmpty(outAcctBank)){
        				result = false;
           		 		DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
                                getString(R.string.sb_tran_input_outacctnobank));
        			}else{
        				// The amount goes to RegexValidator with the "price" rule, an error title
        				// and mActivity, so any message about a bad amount comes from the
        				// validator rather than from this method.
        				InputRule rule = new InputRule(getString(R.string.sb_tran_title_amount2), amount, "price",
                                getString(R.string.input_error));
                        List<InputRule> rules = new ArrayList<InputRule>();
                        rules.add(rule);
                        result = RegexValidator.validateAll(mActivity, rules);
                        if (result) {
                            if (StringUtil.isNullOrEmpty(useText)) {
                                result = false;
                                DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
                                        getString(R.string.sb_tran_title_use2));
                            } else {
                            	if(StringUtil.isNullOrEmpty(useTypeText)){
                            		result = false;
                            		DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
                                            getString(R.string.sb_tran_title_usetype2));
                            	}
                            }
                        }
        			}
        			
        		}
        	}
        }
        return result;
    }
    
    /**
     * 检查他行输入账号是否存在于他行账户列表
     * @return 不在列表中时返回 true
     */
    private boolean isNewOutAcct() {
        // 他行账号
    	 outAcctNo = outAcctNoEdit.getText();
        // Sets otherType as a side effect: "00" when the typed number equals some row's acctNo in
        // acctList, otherwise "01". With no list loaded, every number counts as new. Example: a
        // number found in the list returns false, and onClick takes the submitRefund path.
        if (acctList != null && acctList.size() > 0) {
            for (int i = 0; i < acctList.size(); i++) {
            	if(outAcctNo !=null)
                if (outAcctNo.equals(acctList.get(i).get("acctNo"))) {
                    otherType="00";
                    return false;
                }
            }
        }
        otherType = "01";
        return true;
    }
    
    /**
     * 设置用途
     */
    public void setUseIndex(int index) {
        // The index follows SBTransferOptions.incomeTypes. Index 1 (D201) offers the loan
        // subtypes, index 2 (D202) offers the single real-time subtype, and 0 or any other index
        // offers the fee list. Example: index 1 shows 贷款还款, sets useCode D201 and offers three
        // loan subtypes.
        useIndex = index;
        if (index != -1) {
            useView.setText(SBTransferOptions.incomeTypes.get(index));
            useCode = SBTransferOptions.incomeTypeCodes.get(index);
            switch (index) {
            // 根据用途填充用途（小类）
            case 1:
                useTypeNames = SBTransferOptions.loanTypes;
                useTypeCodes = SBTransferOptions.loanTypeCodes;
                break;
            case 2:
                useTypeNames = SBTransferOptions.realtimeLoanTypes;
                useTypeCodes = SBTransferOptions.realtimeLoanTypeCodes;
                break;
            default:
                useTypeNames = SBTransferOptions.feeTypes;
                useTypeCodes = SBTransferOptions.feeTypeCodes;
            }
            useTypeLayout.setVisibility(View.VISIBLE);
        } else {
            useView.setText("");
            useCode = "";
            useArrow.setVisibility(View.VISIBLE);
            useTypeLayout.setVisibility(View.GONE);
            useEnabled = true;
        }
        // Every call clears the subtype, since the previous choice may not belong to the new list.
        setUseTypeIndex(-1);
    }

    /**
     * 跳转至交易确认页
     * 
     * @param response
     * @param method 接口方法名
     * @param perFee
     * @param perFeeSwitch
     */
    public void goConfirm(MBSResponse response, String method, String perFee, String perFeeSwitch) {
        // KEY_METHOD and KEY_DATA are set only when both response and method are given. The
        // ts210402 reply passes them with empty fee values, while the ts210404 reply passes only
        // perFee and perFeeSwitch. Every other value comes from the fields filled by validateInput
        // and the pickers.
        Bundle bundle = new Bundle();
        if (response != null && method != null) {
            bundle.putString("KEY_METHOD", method);
            bundle.putString("KEY_DATA", response.getResult());
        }
        bundle.putString("KEY_INACCTNO", inAcctNo);
        bundle.putString("KEY_INACCTNAME", inAcctName);
        bundle.putString("KEY_INACCTBANK", inAcctBank);
        bundle.putString("KEY_INACCTBANKNO", inAcctBankNo);
        bundle.putString("KEY_OUTACCTNO", outAcctNo);
        bundle.putString("KEY_OUTACCTNAME", outAcctName);
        bundle.putString("KEY_OUTACCTBANK", outAcctBank);
        bundle.putString("KEY_OUTACCTBANKNO", outAcctBankNo);
        bundle.putString("KEY_AMOUNT", amount);
        bundle.putString("KEY_USE", useText);
        bundle.putString("KEY_USE_CODE", useCode);
        bundle.putString("KEY_USETYPE", useTypeText);
        bundle.putString("KEY_USETYPE_CODE", useTypeCode);
        bundle.putString("KEY_NOTE", note);
        bundle.putString("KEY_AGREENO", agreeNo);
        bundle.putString("KEY_OTHERTYPE", otherType);
        bundle.putString("KEY_PERFEE", perFee);
        bundle.putString("KEY_PERFEE_SWITCH", perFeeSwitch);
        SBTransferConfirmFragment confirmFragment = new SBTransferConfirmFragment();
        confirmFragment.setArguments(bundle);
        addFragment(confirmFragment);

    }

    private MCombinEditText.RMBEditCallBack amountCallback = new MCombinEditText.RMBEditCallBack() {

        @Override
        public void callBack(String amount) {
            // Reads the edit text again instead of using the amount argument. A lone "." is
            // treated as empty because it has no value to convert.
            String amountStr = amountEdit.getText().toString().trim();
            if (!StringUtil.isNullOrEmpty(amountStr) && !amountStr.equals(".")) {
                // 转换金额大写
                amountCapsView.setVisibility(View.VISIBLE);
                amountCapsView.setText(StringUtil.rmb2Big(amountStr));
            } else {
                amountCapsView.setVisibility(View.GONE);
            }

        }

    };

    /**
     * 设置用途（小类）
     */
    public void setUseTypeIndex(int index) {
        useTypeIndex = index;
        // A -1 index and an unset subtype list both clear the text and code. Any other index must
        // lie within useTypeNames, whose size depends on the current use.
        if (useTypeNames != null && index != -1) {
            useTypeView.setText(useTypeNames.get(index));
            useTypeCode = useTypeCodes.get(index);
        } else {
            useTypeView.setText("");
            useTypeCode = "";
            useTypeArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // The progress dialog is closed before branching on the request name in requestBankInterface.
        ProgressDialogHelper.getInstance().dismiss();
        // The reply text is parsed once into a map that every branch shares, and the branch is
        // chosen by request name. super.doSucess runs after every branch.
        String responseData = response.getResult();
        Map map = getMBSResponse(responseData).getData();
        if ("ts210401".equals(requestBankInterface)) {
            // 他行列表
            String message = (String) map.get("message");
            // A non-empty message means there is no usable list, so the number row is hidden and
            // the bank arrow shown.
            if (!StringUtil.isNullOrEmpty(message)) {
                // 他行账户列表查询异常或没有可用他行账户
            	outAcctNoLayout.setVisibility(View.GONE);
            	outBankArrow.setVisibility(View.VISIBLE);
            } else {
                // The list is kept for isNewOutAcct, which compares typed numbers against it.
                acctList = (List<Map<String, String>>) map.get("listQryPay");
                outAcctNoLayout.setVisibility(View.VISIBLE);
                // The listener captures requestBankInterface and responseData, so the selector
                // always opens with the latest list result.
                outAcctNoLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					// 选择他行账户，添加他行
		            openAcctSelector(REQUEST_INBANK, outAcctNo, requestBankInterface, responseData);
					}
                	
                });
                
            }
        } else if ("ts020101".equals(requestBankInterface)) {
            if (map != null) {
                // openBranCode becomes the own-bank branch number sent with the transfer. Only
                // statFlag 1 lets the transfer proceed, and only if validateInput also passes.
                String statFlag = (String) map.get("statFlag");
                inAcctBankNo = (String) map.get("openBranCode");
                if ("1".equals(statFlag)) {
                    if (validateInput()) {
                        // Example: use 贷款还款 with subtype 贷款还款房贷类 gives the description
                        // 贷款还款--贷款还款房贷类.
                        String useDesc = useText +"--"+ useTypeText;
                        presenter.submitTransfer(this, inAcctNo, inAcctName, inAcctBank, inAcctBankNo, outAcctNo,
                                outAcctName, outAcctBank, outAcctBankNo, amount, useCode, useTypeCode, useDesc, note,
                                agreeNo, otherType);
                    }
                } else {
                    DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
                            getString(R.string.sb_tran_titile1));
                }
            }
        } else if ("ts210402".equals(requestBankInterface)) {
            goConfirm(response, requestBankInterface, "", "");
        } else if ("ts210404".equals(requestBankInterface)) {
            // 获取手续费
            if (map != null) {
                // With a null map, no confirm page opens.
                goConfirm(null, null, (String) map.get("perFee"), (String) map.get("perFeeSwitch"));
            }

        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        // btn_next: an account not found in the loaded list first goes through requestGetBalance
        // for the own-bank account. A listed one is validated here and sent with submitRefund,
        // which takes only the own-bank number, name and amount.
        switch (v.getId()) {
        case R.id.btn_next:
            if(isNewOutAcct()){
            	requestGetBalance(inAcctNo);
            }else{
            	if (validateInput()) {
                    presenter.submitRefund(this, inAcctNo, inAcctName, amount);
                }
            }
           
            break;
        case R.id.ll_transfer_inacctno:
            // 选择本行账户
            openAcctSelector(REQUEST_ACCT, inAcctNo, null, null);
            break;
        case R.id.ll_transfer_outacctbank:
        	// The chosen bank comes back under REQUEST_OUTBANK.
        	addFragmentForResult(new SBBankListFragment(), REQUEST_OUTBANK);
            break;
        case R.id.ll_transfer_use:
            // Both use rows do nothing while useEnabled is false.
            if (useEnabled) {
                BasePageController.addListFragment(this, getString(R.string.sb_tran_title_use), SBTransferOptions.incomeTypes, useIndex,
                        REQUEST_USETYPE);
            }
            break;
        case R.id.ll_transfer_usetype:
            if (useEnabled) {
                BasePageController.addListFragment(this, getString(R.string.sb_tran_title_usetype), useTypeNames, useTypeIndex,
                        REQUEST_USETYPE2);
            }
            break;
        }
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	super.onCreateView(inflater, container, savedInstanceState);
	setHeadTitle(R.string.title_sb_transfer);
	addContentView(R.layout.sb_transfer_input_fragment);
	presenter = new SBTransferController(this);
	// initViews must precede loadInitialData, which writes into the views and starts the payee
	// check.
	initViews();
	loadInitialData();
	return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
	super.onFragmentResult(requestCode, resultCode, data);
	// 1：返回页面并带回数据
	if (resultCode == RESULT_OK) {
	    // Only RESULT_OK replies change state, and data is always cast to Intent.
	    switch (requestCode) {
	    case REQUEST_USETYPE:
		// 选择转账用途(大类)
		setUseIndex(((Intent) data).getIntExtra("BKEY_CHECKED", -1));
		break;
	    case REQUEST_ACCT:
		// 选择本行账户
		int index = ((Intent) data).getExtras().getInt("BKEY_POSITION");
		// The returned position indexes SBDataCache.getAcctList() directly. Changing the payee
		// clears the other-bank side, amount, use and note, then reruns the payee check.
		applyAcctSelection(SBDataCache.getInstance().getAcctList().get(index));
		clearOutAcct();
		resetAmountAndNote();
		checkInAcct();
		outBankLayout.setClickable(true);
		break;
	    case REQUEST_USETYPE2:
		// 选择用途(小类)
		setUseTypeIndex(((Intent) data).getIntExtra("BKEY_CHECKED", -1));
		break;
	    case REQUEST_OUTBANK:
		// 选择他行开户行
        int banlPisition= ((Intent) data).getExtras().getInt("BKEY_POSITION");
        // Bank rows come from SBDataCache.getDetailList() by position and are read through the
        // ubankName and ubankNo keys.
        Map<String, String> detail = SBDataCache.getInstance().getDetailList().get(banlPisition);
        outAcctBank = detail.get("ubankName");
        outAcctBankNo =detail.get("ubankNo");
        outAcctBankView.setText(outAcctBank);
		break;
	    case REQUEST_INBANK:
	    	Intent intent = (Intent) data;
			// BKEY_ADD true means the user chose to add an account: the fields are cleared and
			// made editable. Otherwise the picked row fills the fields, which are then locked, and
			// its bussType values fill and lock the use.
			if ( intent.getExtras().getBoolean("BKEY_ADD")) {
				// 添加新的他行账户
				outBankArrow.setVisibility(View.VISIBLE);
				clearOutAcct();// 清空他行账户信息
				resetAmountAndNote();
				outAcctNoEdit.setEnabledType(true);
		        outAcctNameEdit.setEnabledType(true);
				outBankLayout.setClickable(true);
			} else {
				// 选中已有他行账户
				outBankArrow.setVisibility(View.GONE);
	            int ourBankPosition = intent.getExtras().getInt("BKEY_POSITION");
	            Map<String, String> info = SBDataCache.getInstance().getAcctList().get(ourBankPosition);
	            fillOutAcct(info);
	            resetAmountAndNote();
	            // 账户信息不可编辑，并填充用途信息
			    outAcctNoEdit.setEnabledType(false);
			    outAcctNameEdit.setEnabledType(false);
			    outBankLayout.setClickable(false);
		        // Runs after resetAmountAndNote, which would otherwise clear the use values it
		        // sets.
		        applyBussType(info);
				
			} 
		break;
			
		}
	    
	    
	    
	}
    }

}
