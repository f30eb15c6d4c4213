/*
 * Confirmation screen shown after a debit account is deleted. It uses the
 * edtlimit_success_fragment layout, sets the delete-success message and title, and shows the
 * acctNo still held in SafeCenterDataHolder's string map. A boolean argument "type" switches the
 * account label to a bank-number label and sets help id 172. Confirming closes the screen, and
 * removeSelf sets RESULT_OK on every close through it.
 */
package com.tellanix.m.biz.safecenter.accmanager.debitmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.utils.StringUtil;

/**
 * 删除借记卡成功
 */
public class DelDebitSuccessFragment extends SuccessFragment {

	private Button confirmBtn;
	private TextView currentAccText,currentAccText1;
	/**
	 * Stays false when there are no arguments or no "type" key, since Bundle.getBoolean returns
	 * false for a missing key.
	 */
	private boolean showBankNum=false;
	
	private void initView(){
		//如果传过来的数据有type，那么就要把account改为卡号
		if(getArguments()!=null){
			Bundle bundle=getArguments();
			showBankNum=bundle.getBoolean("type");
		}
		addContentView(R.layout.edtlimit_success_fragment);
		TextView infoText = (TextView) findViewById(R.id.success_info);
		infoText.setText(R.string.del_acc_success);
		currentAccText1 = (TextView) findViewById(R.id.current_acc_tv1);
		if(showBankNum){
			currentAccText1.setText(getString(R.string.bank_num2));
			setmHelpId(172);
		}
		
		setHeadTitle(R.string.acc_del_title);

		confirmBtn = (Button)findViewById(R.id.confirm_btn);
		
		String acctNo = SafeCenterDataHolder.getInstance().getStringMap().get("acctNo");
		currentAccText = (TextView) findViewById(R.id.current_acc_tv);
		currentAccText.setText(StringUtil.forSpacefor(acctNo));
		
	}
	
	private void initListeners(){
		confirmBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {
		case R.id.confirm_btn:
			removeSelf();
			break;

		default:
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		setHeadRightBtnMode(RIGHT_BIN_NONE);
		initView();
		initListeners();
		// 广告
		showAd("056004E");
		
		return mMainView;
	}

	@Override
	public void removeSelf() {

		setResult(RESULT_OK);
		super.removeSelf();
	}	
	
	
}
