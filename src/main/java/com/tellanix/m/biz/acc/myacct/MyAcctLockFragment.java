/*
 * Lets the user change an account's safe-lock switches and submit them together with a
 * six-character transaction password. The account number and current flag string arrive as
 * arguments. LockSettingController.parseLockFlags turns them into a map keyed LOCK_CASH,
 * LOCK_CONSUME and so on, which sets six check boxes. Box changes write back into that map, and
 * submitLockUpdate sends it; a ts270101 success opens MyAcctLockSuccessFragment with the server's
 * returned flags. isReady and hasChanges tell user edits apart from the initial load, so back asks
 * for confirmation only after an edit.
 */
package com.tellanix.m.biz.acc.myacct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.HashMap;
import java.util.Map;

public class MyAcctLockFragment extends BizFragment implements
		CompoundButton.OnCheckedChangeListener {
	private TextView acctNoView;
	private CheckBox cashCheck;
	private CheckBox consumeCheck;
	private CheckBox transferCheck;
	private CheckBox crossborderCheck;
	private CheckBox nightCheck;
	private CheckBox limitCheck;
	private SafeKeyBoardEditText pwdEdit;
	private String acctNo;
	private String pwd;
	/**
	 * Starts empty and is replaced by the parsed map on load. From then on it holds the state sent
	 * on submit.
	 */
	private Map<String, Boolean> lockFlags = new HashMap<String, Boolean>();
	/**
	 * False only while applyLockFlags sets the boxes, so those changes do not count as user edits.
	 */
	private boolean isReady = true;
	/**
	 * Set by the first user toggle and never cleared, even if the box is toggled back.
	 */
	private boolean hasChanges = false;

	private void initViews() {
		acctNoView = (TextView) findViewById(R.id.tv_acctno);
		cashCheck = (CheckBox) findViewById(R.id.cb_lock_cash);
		cashCheck.setOnCheckedChangeListener(this);
		consumeCheck = (CheckBox) findViewById(R.id.cb_lock_consume);
		consumeCheck.setOnCheckedChangeListener(this);
		transferCheck = (CheckBox) findViewById(R.id.cb_lock_transfer);
		transferCheck.setOnCheckedChangeListener(this);
		crossborderCheck = (CheckBox) findViewById(R.id.cb_lock_crossborder);
		crossborderCheck.setOnCheckedChangeListener(this);
		nightCheck = (CheckBox) findViewById(R.id.cb_lock_night);
		nightCheck.setOnCheckedChangeListener(this);
		limitCheck = (CheckBox) findViewById(R.id.cb_lock_limit);
		limitCheck.setOnCheckedChangeListener(this);
		pwdEdit = (SafeKeyBoardEditText) findViewById(R.id.et_pwd);
		pwdEdit.setPwdLen(6);
		findViewById(R.id.btn_submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						submitLockUpdate();
					}
				});
	}

	private void applyLockFlags(String flagStr) {
		lockFlags = LockSettingController.parseLockFlags(flagStr);
		// setChecked fires onCheckedChanged only when a box's state actually changes. With isReady
		// false, the handler stores the same value back and sets hasChanges to false instead of
		// true.
		isReady = false;
		cashCheck.setChecked(lockFlags.get("LOCK_CASH"));
		consumeCheck.setChecked(lockFlags.get("LOCK_CONSUME"));
		transferCheck.setChecked(lockFlags.get("LOCK_TRANSFER"));
		crossborderCheck.setChecked(lockFlags.get("LOCK_CROSSBORDER"));
		nightCheck.setChecked(lockFlags.get("LOCK_NIGHT"));
		limitCheck.setChecked(lockFlags.get("LOCK_LIMIT"));
		isReady = true;
	}

	private void loadArguments() {
		Bundle args = getArguments();
		if (args != null) {
			acctNo = args.getString("acctNo");
			String flagStr = args.getString("flag");
			acctNoView.setText(StringUtil.forSpaceforSpecial(acctNo));

			// Runs after initViews has found every box, which applyLockFlags needs before it can
			// set them.
			applyLockFlags(flagStr);
		}

	}

	private void showLockSuccess(String lockFlagStr) {
		BizFragment fragment = new MyAcctLockSuccessFragment();
		Bundle bundle = new Bundle();
		bundle.putString("acctNo", acctNo);
		bundle.putString("flag", lockFlagStr);
		fragment.setArguments(bundle);
		addFragment(fragment);
	}

	private void submitLockUpdate() {
		// validatePwd must run first: it stores the trimmed password in pwd, which the controller
		// call then reads.
		if (validatePwd()) {
			new LockSettingController(this).submitLockSetting(true, acctNo, pwd,
					lockFlags, MyAcctLockFragment.this);
		}
	}

	private boolean validatePwd() {
		pwd = pwdEdit.getText().toString().trim();
		InputRule rule = new InputRule(getString(R.string.regexp_tran_pwd),
				pwd, "cashpass",
				getString(R.string.input_error));
		// Pairs the regex from the string resource with the entered text. A failed check returns
		// false and nothing is submitted.
		return RegexValidator.validate(mActivity, rule);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		if ("ts270101".equals(requestBankInterface)) {
			// The success page shows the flags returned by the server, not the local lockFlags
			// map.
			String lockFlagStr = "" + response.getData().get("flag");
			showLockSuccess(lockFlagStr);
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
		String status = response.getStatus();
		// Any non-0000 status on the lock submit clears the password so it must be typed again.
		// Every reply still passes on to the base filter.
		if (!"0000".equals(status)) {
			if ("ts270101".equals(requestBankInterface)) {
				pwdEdit.setText("");
			}
		}
		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}
	
	@Override
	public void onBackPressed() {
		// Without user edits, back leaves at once. With edits, a dialog asks first, and only its
		// confirm button goes back.
		if(!hasChanges)
		{
			super.onBackPressed();
		}
		else
		{
			DialogManager.getInstance().showSingleButtonDialog(mActivity, getString(R.string.acc_safe_lock), getString(R.string.safe_lock_msg), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v.getId() == R.id.btn_confirm)
					{
						mActivity.backPress();
					}
				}
			});
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Assigned rather than combined: a toggle during applyLockFlags writes false, and a user
		// toggle writes true.
		hasChanges = isReady;
		switch (buttonView.getId()) {
		case R.id.cb_lock_cash:
			lockFlags.put("LOCK_CASH", isChecked);
			break;
		case R.id.cb_lock_consume:
			lockFlags.put("LOCK_CONSUME", isChecked);
			break;
		case R.id.cb_lock_transfer:
			lockFlags.put("LOCK_TRANSFER", isChecked);
			break;
		case R.id.cb_lock_crossborder:
			lockFlags.put("LOCK_CROSSBORDER", isChecked);
			break;
		case R.id.cb_lock_night:
			lockFlags.put("LOCK_NIGHT", isChecked);
			break;
		case R.id.cb_lock_limit:
			lockFlags.put("LOCK_LIMIT", isChecked);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.acc_safe_lock);
		addContentView(R.layout.myacct_lock_fragment);
		initViews();
		loadArguments();
		return mMainView;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// pwdEdit is still null if the page stops before onCreateView has run. Otherwise the
		// password is wiped each time the page stops.
		if(pwdEdit != null)
		{
			pwdEdit.setText("");
		}
	}
}
