/*
 * Shows the result page after a repayment. onCreateView builds the layout, binds the views, then
 * fills them from the "KEY_DATA" argument and the LoanSession user cache. The amount comes from
 * the response's "occuramt" and the account from the cached "defaultAcctNo". The OK button sets
 * RESULT_OK and closes the page, while the detail button asks LoanPageController to load records
 * for the cached "contractNo".
 */
package com.tellanix.m.biz.loan.repay2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.biz.loan.LoanPageController;
import com.tellanix.m.biz.loan.LoanSession;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

public class LoanRepay2SuccessFragment extends SuccessFragment
{
	private TextView repayAmtView,acctNoView;
	@Override
	public void onClick( View view )
	{
		switch ( view.getId() )
		{
			case R.id.ok_success_btn:
				setResult(RESULT_OK);
				removeSelf();
				break;
			case R.id.btn_query_detail:
				LoanSession session = LoanSession.getInstance();
				Map<String, String> userCache = session.getUserInfo();
				String contractNo = userCache.get("contractNo");
				new LoanPageController(this).loadLoanRecords(null, 0, contractNo);
				break;
			default:
				super.onClick( view );
				break;
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		super.onCreateView( inflater, container, savedInstanceState );
		setHeadTitle(R.string.repay2_confirm_title);
		addContentView(R.layout.loan_repay2_success_fragment);

		// initViews must run first because fillData writes into the TextViews it looks up.
		initViews();
		fillData();
		showAd("055004E");

		return mMainView;
	}
	private void initViews()
	{
		repayAmtView = (TextView) findViewById(R.id.tv_repay_amt);
		acctNoView = (TextView) findViewById(R.id.tv_repay_acctno);

		findViewById(R.id.ok_success_btn).setOnClickListener(this);
		findViewById(R.id.btn_query_detail).setOnClickListener(this);
	}
	private void fillData()
	{
		Bundle argsBundle = getArguments();
		// Without arguments, both fields keep whatever text the layout defines.
		if ( argsBundle != null )
		{
			String dataString = argsBundle.getString("KEY_DATA");
			Map dataMap = getMBSResponse(dataString).getData();

			LoanSession session = LoanSession.getInstance();
			Map<String, String> userCache = session.getUserInfo();
			acctNoView.setText(StringUtil.forSpaceforSpecial(userCache.get("defaultAcctNo")));

			String occuramt = (String) dataMap.get("occuramt");
			// When the response has no "occuramt" the amount line is left as laid out; otherwise
			// it is formatted with the RMB span helper.
			if ( occuramt != null )
			{
				repayAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(occuramt));
			}
		}
	}
}
