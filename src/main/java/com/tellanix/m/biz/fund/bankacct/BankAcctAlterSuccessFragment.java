/*
 * Result page of the fund bank account change: it parses the raw reply passed under KEY_DATA and
 * shows the old and new account numbers from its data. Each of its three buttons first removes
 * three fragments from the top of the stack. It then starts a fresh query for the first page of
 * ten entries: bank accounts, fund products or fund accounts.
 */
package com.tellanix.m.biz.fund.bankacct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.biz.fund.acct.FundAcctController;
import com.tellanix.m.biz.fund.product.FundProductController;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.Map;

public class BankAcctAlterSuccessFragment extends SuccessFragment {

	private TextView oldAcctTv;
	private TextView newAcctTv;

	private void initViews() {
		oldAcctTv = (TextView) findViewById(R.id.tv_old_bank_acct);
		newAcctTv = (TextView) findViewById(R.id.tv_new_bank_acct);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// KEY_DATA holds the raw change reply that BankAcctAlterFragment added to its bundle;
			// it is turned back into a response here.
			MBSResponse obj = getMBSResponse((String) bundle.get("KEY_DATA"));
			Map<String, String> retMap = obj.getData();
			String oldAcctNo = retMap.get("oldAcctNo");
			String newAcctNo = retMap.get("newAcctNo");
			oldAcctTv.setText(oldAcctNo);
			newAcctTv.setText(newAcctNo);
		}
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_myfund_product).setOnClickListener(this);
		findViewById(R.id.btn_fund_acct).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 清除银行账户变更 fragment界面
		mActivity.removeTopFragment(3);

		switch (v.getId()) {
		case R.id.btn_ok:
			// A null callback makes the requester show its own progress dialog and open the
			// account list page from its reply.
			new BankAcctRequester(this).requestAccountList("0", "10", null);
			break;
		case R.id.btn_myfund_product:
			FundProductController control = new FundProductController(this);
			control.queryProducts("0", "10", null);
			break;
		case R.id.btn_fund_acct:
			FundAcctController controller = new FundAcctController(this);
			controller.requestAcctList("0", "10", null);
			break;
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_fund_bankacct_alter);
		addContentView(R.layout.fund_bank_alter_success_fragment);
		initViews();
		initData();
		//banner图
		showAd("019001E");
		return mMainView;
	}

}
