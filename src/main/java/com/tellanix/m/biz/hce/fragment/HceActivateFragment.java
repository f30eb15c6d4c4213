/*
 * Lets the user request an SMS code for one payment card and submit it to activate that card
 * through HceManager. onCreateView binds the views before loadArguments, because loadArguments
 * writes the card id and account number into those views. The arguments also supply cardId, pan
 * and the part flag. The SMS button starts a countdown on itself and requests a code. The activate
 * button validates the entered code and sends it with cardId. With part 1, back navigation
 * replaces this screen with the card list or the add-card page.
 */
package com.tellanix.m.biz.hce.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.hce.HceHelper;
import com.tellanix.m.biz.hce.HceManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;

import java.util.ArrayList;

/**
 * 云闪付开卡
 */
public class HceActivateFragment extends BizFragment {
	private View.OnClickListener smsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			requestActivationCode();
		}
	};

	private View.OnClickListener activateClickListener = new View.OnClickListener() {
		
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			// validateInput also stores the entered code in smsCode, which activateCard then
			// sends.
			if (!validateInput())
				return;

			try {
				ProgressDialogHelper.getInstance().show(mActivity);
				HceManager.getInstance().activateCard(cardId, smsCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 验证码控件
	private MCombinEditText smsCodeEdit;
	private Button smsButton;
	private TextView cardNumView;
	private TextView cardAccView;
	private Button activateButton;

	private String cardId;
	private String pan;
	private String smsCode;
	/**
	 * Set from the KEY_PART argument. Only the value 1 changes back navigation, as onBackPressed
	 * shows.
	 */
	private int part;

	private void bindViews() {
		leftHeadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		cardNumView = (TextView)findViewById(R.id.tv_hce_card_num);
		cardAccView = (TextView)findViewById(R.id.tv_hce_card_acc);
		smsCodeEdit = (MCombinEditText)findViewById(R.id.input_code_edt);
		smsCodeEdit.setHint(getString(R.string.sms_code_hint));
		smsCodeEdit.setMyInputType(MCombinEditText.MInputType.SMS);
		smsButton = (Button)findViewById(R.id.smsbtn);
		smsButton.setOnClickListener(smsClickListener);

		activateButton = (Button)findViewById(R.id.activated_btn);
		activateButton.setOnClickListener(activateClickListener);
	}

	private void loadArguments() {
		Bundle data = getArguments();
		// Without arguments, cardId and pan stay null and both text views keep their layout text.
		if (data != null) {
			part = data.getInt("KEY_PART");
			cardId = data.getString("KEY_CARDID");
			pan = data.getString("KEY_PAN");

			// The full account number is derived from the pan, and each value is formatted by its
			// own StringUtil helper before display.
			String fullAcctNo = HceHelper.getFullAcctNo(pan);
			cardNumView.setText(StringUtil.forSpacefor(cardId));
			cardAccView.setText(StringUtil.forSpaceforSpecial6(fullAcctNo));
		}
	}

	private void requestActivationCode() {
		try {
			ProgressDialogHelper.getInstance().show(mActivity);
			// 启动计时器
			TimerTaskUtil.getInstance().startGet(getActivity(), smsButton, null);
			HceManager.getInstance().applyActivation(cardId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean validateInput() {
		// smsCode is assigned even when validation fails, but the activate listener sends it only
		// after a true result.
		smsCode = smsCodeEdit.getText().toString();
		InputRule smsRule = new InputRule(getString(R.string.sms_code_hint),
				smsCode, "sms", getString(R.string.input_error));
		ArrayList<InputRule> rules = new ArrayList<InputRule>();
		rules.add(smsRule);
		if (!RegexValidator.validateAll(mActivity, rules)) {
			return false;
		}

		return true;
	}

	private void exitActivation() {
		try {
			setResult(RESULT_OK);
			removeSelf();
			// The next page is chosen after this one is removed: HceCardFragment when HceManager
			// reports payment cards, HceAddCardFragment otherwise.
			BizFragment fragment = HceManager.getInstance().hasPaymentCards()
					? new HceCardFragment() : new HceAddCardFragment();
			addFragment(fragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		if (part == 1) {
			exitActivation();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		addContentView(R.layout.hce_activate_fragment);
		setHeadTitle(R.string.hce_title_activate);
		bindViews();
		loadArguments();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only a successful result for request code 20 closes this screen, and it passes
			// RESULT_OK on to its own opener.
			if (requestCode == 20) {
				setResult(RESULT_OK);
				removeSelf();
			}
		}
	}
}
