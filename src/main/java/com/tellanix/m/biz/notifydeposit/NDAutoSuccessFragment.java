/*
 * Shows the result page after an auto notify-deposit request succeeds, with content picked by the
 * method code in the arguments: sign (ts180702), revoke (ts180901) or revise (ts180801).
 * onCreateView sets a default title and inflates the layout. It then runs initViews before
 * initData, because initData writes into the views that initViews looks up. initData parses the
 * server reply passed in as a string, fills in the page, sets acctNo and shows a banner numbered
 * per method. Both buttons first remove earlier pages by a count tied to the method, then open the
 * next page with acctNo.
 */
package com.tellanix.m.biz.notifydeposit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

/**
 * 设置界面 设置成功界面
 */
public class NDAutoSuccessFragment extends SuccessFragment {

	private TextView successTitle;

	private TextView productName;

	private TextView yearRate;

	private TextView amount;

	/**
	 * Account number that both buttons hand to the next page. For sign and revise it comes from
	 * the reply; for revoke it comes from the KEY_CARD_NUM argument.
	 */
	private String acctNo;

	private Button okButton;

	private Button notifyButton;

	/**
	 * Method code from the arguments; it decides both what initData shows and how many pages
	 * onClick removes.
	 */
	private String method;

	private void initViews() {
		productName = (TextView) findViewById(R.id.tv_product_name);
		yearRate = (TextView) findViewById(R.id.tv_year_rate);
		amount = (TextView) findViewById(R.id.tv_amount);
		successTitle = (TextView) findViewById(R.id.tv_success_title);
		okButton = (Button) findViewById(R.id.btn_ok_success);
		notifyButton = (Button) findViewById(R.id.btn_my_notify);
	}

	private void initData() {
		Bundle data = getArguments();
		if (data != null) {
			method = data.getString("KEY_ND_METHOD");
			String resultStr = (String) data.get("KEY_ND_DATA");
			String adBannerNo;
			// The reply arrives as a raw string under KEY_ND_DATA and is parsed here; every branch
			// below reads its fields from this map.
			MBSResponse result = getMBSResponse(resultStr);
			Map json = result.getData();
			acctNo = (String) json.get("acctNo");

			// 签约
			if ("ts180702".equals(method)) {
				// 产品名称
				String term = (String) json.get("term");
				// Any term other than "1", including a missing one, falls to the second product
				// text.
				if ("1".equals(term)) {
					productName.setText(getString(R.string.nd_auto_query_product1));
				} else {
					productName.setText(getString(R.string.nd_auto_query_product7));
				}
				// 预期年利率
				String interate = (String) json.get("yearIntRate");
				yearRate.setText(DoubleUtil.double2Percent(interate));
				// 账户余额
				String balance = (String) json.get("acctBal");
				amount.setText(MTextSpanUtile.getSpannableStringWithRmb(balance));

				acctNo = (String) json.get("acctNo");
				// 标题
				successTitle.setText(getString(R.string.nd_auto_success_sign));
				adBannerNo = "022001E";
				// banner广告信息
				showAd(adBannerNo);
			} else if ("ts180901".equals(method)) {// 撤销
				// 隐藏成功那一栏
				findViewById(R.id.success_linear).setVisibility(View.GONE);
				// Revoke shows no product, rate or balance, so the success block and its divider
				// are hidden instead of being filled.
				findViewById(R.id.auto_divider1).setVisibility(View.GONE);
				// 标题设置
				successTitle.setText(getString(R.string.nd_auto_success_revoke));
				this.setHeadTitle(getString(R.string.nd_auto_revoke_title));
				acctNo = data.getString("KEY_CARD_NUM");
				adBannerNo = "022002E";
				showAd(adBannerNo);
			} else if ("ts180801".equals(method)) {// 改签
				// 标题
				this.setHeadTitle(getString(R.string.nd_auto_revise_title));
				// 产品名称
				String term = (String) json.get("term");
				if ("1".equals(term)) {
					productName.setText(getString(R.string.nd_auto_query_product1));
				} else {
					productName.setText(getString(R.string.nd_auto_query_product7));
				}
				// 预期年利率
				String interate = (String) json.get("yearIntRate");
				// Unlike signing, the rate is parsed to a Double and its text is joined with "%"
				// rather than going through double2Percent. An empty or missing rate leaves the
				// view unchanged.
				if(!TextUtils.isEmpty(interate)){
					Double inter = DoubleUtil.valueOf(interate);
					yearRate.setText(inter + "%");
				}
				// 账户余额
				String balance = (String) json.get("acctBal");
				amount.setText(MTextSpanUtile.getSpannableStringWithRmb(balance));
				acctNo = (String) json.get("acctNo");
				// 标题
				successTitle.setText(getString(R.string.nd_auto_success_revise));
				adBannerNo = "022003E";
				showAd(adBannerNo);
			}
		}
		// 注册按钮
		okButton.setOnClickListener(this);
		notifyButton.setOnClickListener(this);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.setHeadTitle(getString(R.string.nd_auto_title));
		addContentView(R.layout.nd_auto_success_fragment);
		initViews();
		initData();
		return mMainView;
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		// Both buttons remove the same count before navigating: 4 for sign and revise, 2 for
		// revoke.
		case R.id.btn_my_notify:
			// 按业务类型移除之前的页面
			if ("ts180702".equals(method)) {
				mActivity.removeTopFragment(4);
			} else if ("ts180901".equals(method)) {
				mActivity.removeTopFragment(2);
			} else if ("ts180801".equals(method)) {
				mActivity.removeTopFragment(4);
			}
			// 打开我的通知存页面
			NDRequestController.showMyFragment(this, acctNo);
			break;
		case R.id.btn_ok_success:
			if ("ts180702".equals(method)) {
				mActivity.removeTopFragment(4);
			} else if ("ts180901".equals(method)) {
				mActivity.removeTopFragment(2);
			} else if ("ts180801".equals(method)) {
				mActivity.removeTopFragment(4);
			}
			NDRequestController.showAutoFragment(this, acctNo);
			break;
		}
		// The base handler runs for every click, after any navigation done above.
		super.onClick(v);
	}
}
