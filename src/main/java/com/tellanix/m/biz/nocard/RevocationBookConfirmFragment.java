/*
 * Confirmation page for revoking a booking. It shows the account, booking date and amount from its
 * arguments and checks the six-digit password against a regex rule. Only when that check passes
 * does it ask NoCardController to send the revocation with the account and amount. When a later
 * page reports RESULT_OK, this page passes the result on and removes itself. onStop clears the
 * password field.
 */
package com.tellanix.m.biz.nocard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;

/**
 * 撤销预约确认页面
 *
 */
public class RevocationBookConfirmFragment extends BizFragment {

	private TextView accountText;
	private TextView bookDateText;
	
	private TextView bookingAmountText;
    private TextView bookingAmountUpperText;
	private SafeKeyBoardEditText pwdEdit;
    private Button submitButton;

	private String pwd;
	private String acctNo;
	private String bookingAmount;

	private void findViews() {
		accountText = (TextView) findViewById(R.id.tv_account);
        bookDateText = (TextView) findViewById(R.id.tv_book_date);

		bookingAmountText = (TextView) findViewById(R.id.tv_book_amount);

        bookingAmountUpperText = (TextView) findViewById(R.id.tv_book_amount_dx);

		pwdEdit = (SafeKeyBoardEditText) findViewById(R.id.et_pwd_submit);
        // Limits the safe-keyboard field to six characters, matching the password length the rule
        // expects.
        pwdEdit.setPwdLen(6);
        submitButton = (Button) findViewById(R.id.btn_revocation_submit);
	}

	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {

            acctNo = bundle.getString("acctNo");
            accountText.setText(StringUtil.forSpacefor(acctNo));

            bookingAmount = bundle.getString("bookingAmt");
            // A null amount leaves both amount labels as the layout sets them. Account and date
            // are set regardless.
            if (bookingAmount != null) {
                bookingAmountText.setText(MTextSpanUtile.getSpannableStringWithRmb(bookingAmount));
                bookingAmountUpperText.setText(StringUtil.rmb2Big(bookingAmount));
            }

            bookDateText.setText(bundle.getString("bookingDate"));
        }
        
		// Registered outside the bundle check so the button still responds without arguments, with
		// acctNo and bookingAmount then left null.
		submitButton.setOnClickListener(this);
	}
	
	/**
	 * Trims the typed text into pwd, wraps it in one InputRule built from the password regex
	 * resource, and returns what validateAll reports for that rule.
	 */
	private boolean checkPassword() {
        pwd = pwdEdit.getText().toString().trim();
        
        ArrayList<InputRule> ruleList = new ArrayList<InputRule>();
		ruleList.add(new InputRule(getString(R.string.regexp_tran_pwd), pwd,
				"cashpass", getString(R.string.input_error)));
		
		boolean valiT = RegexValidator.validateAll(mActivity, ruleList);
		if (valiT) {
			return true;
		} else {
			return false;
		}
    }

	public RevocationBookConfirmFragment() {
	}

	@Override
	public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_revocation_submit:
        	// A failed check sends nothing; a passing one shows a progress dialog and sends
        	// ts170103 through a new controller.
        	if (checkPassword()) {
        		NoCardController controller = new NoCardController(this.mActivity);
                controller.revokeBooking(true, acctNo, bookingAmount);
			}
            break;
        default:
            break;
        }
        
		super.onClick(view);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setmHelpId(261);
        setHeadTitle(R.string.revocation_confirm_title);
        addContentView(R.layout.no_card_revocation_confirm_fragment);
        findViews();
        initData();
        return mMainView;
    }

    /**
     * On RESULT_OK the page forwards success and removes itself, so a successful revocation
     * unwinds past this confirmation. Any other result leaves the page open.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        if (resultCode == RESULT_OK){
            setResult(RESULT_OK);
            removeSelf();
        }

        super.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * Clears the typed password whenever the page stops, so it is empty when the user returns.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (pwdEdit != null){
            pwdEdit.setText("");
        }
    }
}
