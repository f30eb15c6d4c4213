/*
 * Lists the payees found by a shake and hands the chosen one to the input screen. onCreate takes
 * the list from ShakeDataCache. Tapping a row caches that payee as the transfer info and sends the
 * ts030602 pre-pay request with its seqId, and the reply opens ShakePayInputFragment under request
 * code 2. A red link in the no-payee text removes this screen, and a result of 1 from the input
 * screen is passed upward before this screen closes too.
 */
package com.tellanix.m.biz.shake;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.biz.shake.adapter.PayeeAdapter;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.List;
import java.util.Map;

public class ShakePayListFragment extends ShakeBaseFragment {
	private static final String TAG = "ShakePayListFragment";
	private List<Map<String, String>> payees;
	private ListView listView;
	private PayeeAdapter adapter;

	/**
	 * The response is not read here; the input screen takes the payee from ShakeDataCache, which
	 * was filled when the row was tapped.
	 */
	private void openPayInput(MBSResponse response) {
		ShakePayInputFragment inputFragment = new ShakePayInputFragment();
		addFragmentForResult(inputFragment, REQUEST_CODE_PAY);
	}

	private void findViews() {
		listView = (ListView) findViewById(R.id.mListView);
		TextView noPayeeView = (TextView) findViewById(R.id.tv_no_payee);
		// The link covers the four characters right after the ASCII question mark: the mark is at
		// index 9, so the span runs from 10 up to 14, end exclusive.
		int startIndex = "找不到我要的收款人?再摇一次试试...".indexOf("?") + 1;
		int endIndex = startIndex + 4;
		String text = "找不到我要的收款人?再摇一次试试...";
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				removeSelf();
				LogUtils.debug(TAG, "this is a click");
			}
		}, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(
				new ForegroundColorSpan(Color.parseColor("#" + "FF0000")),
				startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		noPayeeView.setMovementMethod(LinkMovementMethod.getInstance());// 开始响应点击事件
		noPayeeView.setText(ss);

		// The adapter wraps the payees list loaded in onCreate, which runs before onCreateView.
		adapter = new PayeeAdapter(mActivity, payees);
		listView.setAdapter(adapter);
	}

	private void setupListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setSelectedPosition(position);
				String seqId = payees.get(position).get("seqId");
				// ShakePayInputFragment.loadPayeeData reads the payee name, account and mobile
				// from this cached map.
				ShakeDataCache.getInstance().setTransferInfo(
						payees.get(position));
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				requestForPrePay(seqId);
			}
		});
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		// The progress dialog is dismissed for every reply, not only for ts030602.
		ProgressDialogHelper.getInstance().dismiss();
		if ("ts030602".equals(requestBankInterface)) {
			openPayInput(response);
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.info(TAG, "onCreate........");
		// Loaded here so that findViews and the row click listener, both set up in onCreateView,
		// can index into it.
		payees = ShakeDataCache.getInstance().getPayeeList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.trank_pay);
		addContentView(R.layout.shake_payer_list_activity);
		findViews();
		setupListeners();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Only result 1 from the input screen (request 2) closes this list; result 3 from its back
		// press leaves the list open.
		if (requestCode == REQUEST_CODE_PAY
				&& resultCode == REQUEST_CODE_COLLECTION) {
			setResult(REQUEST_CODE_COLLECTION);
			removeSelf();
		}
	}
}
