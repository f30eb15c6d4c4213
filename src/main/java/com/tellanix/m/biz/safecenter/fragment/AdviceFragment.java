/*
 * Feedback form. A counter beside the text box shows how many of 140 characters remain. Submitting
 * rejects empty text; otherwise the text is sent under the key "suguest" as interface "ts050801",
 * with a progress dialog. On success the progress dialog is closed and AdviceSuccessFragment is
 * opened.
 */
package com.tellanix.m.biz.safecenter.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.CommFragment;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 提建议
 * 
 */
public class AdviceFragment extends CommFragment {

	private EditText adviceEdit;
	private TextView numText;

	/**
	 * Sets help page id 115 for this form.
	 */
	public AdviceFragment() {
		setmHelpId(115);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Closes the progress dialog opened at submit time before showing the success page.
		ProgressDialogHelper.getInstance().dismiss();
		addFragment(new AdviceSuccessFragment());
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	protected void findViewById() {
		// Looks up the feedback box and the remaining-characters counter in the safe_advice layout
		// loaded by init.
		adviceEdit = (EditText) findViewById(R.id.edt_advice);
		numText = (TextView) findViewById(R.id.tv_num);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		init(R.layout.safe_advice);
		setHeadBackBtnMode(LEFT_BTN_BACK);
		setHeadTitle(R.string.advice);
		return mMainView;
	}

	@Override
	protected void processBiz() {
	}

	@Override
	protected void setListener() {
		findViewById(R.id.btn_submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String advice = adviceEdit.getText().toString();
						// The check is exact, so only a truly empty box is rejected; text made
						// only of spaces is still sent.
						if ("".equals(advice)) {
							DialogManager.getInstance().showMessage(mActivity,
									"温馨提示", "请输入反馈建议");
							return;
						}
						Map<String, String> reqParamsMap = new HashMap<String, String>();
						reqParamsMap.put("suguest", advice);
						ProgressDialogHelper.getInstance().showDefault(
								mActivity);
						HttpManager.requestMBSServer(reqParamsMap,
								"ts050801", AdviceFragment.this);
					}
				});
		adviceEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The counter is 140 minus the current length, e.g. 25 characters show 115.
				// Nothing here limits input, so 150 characters would show -10.
				int num = 140 - s.toString().length();
				numText.setText("" + num);
			}
		});
	}
}
