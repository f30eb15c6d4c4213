/*
 * Home card listing transfer payees: construction sets the header text, builds the list and empty
 * views, sizes the content container and wraps an HttpLoadCardView whose callback it keeps.
 * initView requests through the subclass and shows the loading card; a "0000" response becomes a
 * payee list without tranType "3" entries, shown as a list or, when null or empty, as the empty
 * view. Tapping a payee or the header opens the transfer input.
 */
package com.tellanix.m.biz.home.wedgit;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tellanix.m.R;
import com.tellanix.m.constant.DefaultIndex;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.home.adapter.CommCrcdAdapter;
import com.tellanix.m.biz.tran.AppSession;
import com.tellanix.m.biz.trans.TranInputFragment;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class TransferCardView extends HeaderCardView {
	private View successView;
	private View emptyView;
	private HttpLoadCardView httpCard;
	private HttpCallBackCommon callBack;

	public TransferCardView(BaseActivity context) {
		super(context);
		initLayout();
	}

	public abstract void requestData(HttpCallBackCommon callBack);

	private void openTransferInput(boolean hasContact) {
		BizFragment fragment = new TranInputFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("KEY_HAVE_CONTACT", hasContact);
		fragment.setArguments(bundle);
		activity.addFragmentForResult(fragment, -1);
	}

	private void initHeader() {
		headerButton.setText(R.string.mbank_trans_for);
	}

	private void initLayout() {
		initHeader();
		successView = getSuccessView();
		emptyView = getNullResultView();
		RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
		// getDimension returns pixels as a float, truncated by the cast; the width fills the
		// parent.
		contentParams.height = (int) activity.getResources().getDimension(R.dimen.home_trancontact_contentheight);
		contentParams.width = LayoutParams.FILL_PARENT;
		// The loading card forwards requestData to this card's abstract method, so reload from its
		// refresh texts reissues the same subclass request.
		httpCard = new HttpLoadCardView(activity) {

			@Override
			public void requestData(HttpCallBackCommon callBack) {
				TransferCardView.this.requestData(callBack);
			}

			@Override
			public void onResponse(MBSResponse mbsResponse) {
				if (mbsResponse.getStatus().equals("0000")) {
					Map data = mbsResponse.getData();
					if (data != null) {
						List payeeList = (List) data.get("payeeList");
						List<Map<String, Object>> trimedPayeeList = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < payeeList.size(); i++) {
							Map payee = (Map) payeeList.get(i);
							// Concatenating with an empty string turns a missing tranType into the
							// text null, so such payees are kept.
							String tranType = payee.get("tranType") + "";

							// 跳过 tranType 为 "3" 的收款人
							if ("3".equals(tranType)) {
								continue;
							}
							trimedPayeeList.add(payee);
						}
						showPayeeList(trimedPayeeList);
					} else {
						showPayeeList(null);
					}
				} else {
					showPayeeList(null);
				}
			}

			@Override
			public void onFilteredResponse(MBSResponse mbsResponse) {

			}
		};
		// Captured once here, so a later setmCallBack on httpCard does not change the callback
		// initView passes.
		callBack = httpCard.getmCallBack();
	}

	private View getNullResultView() {
		return LayoutInflater.from(activity).inflate(R.layout.home_tran_noresult_view, null);
	}

	private View getSuccessView() {
		return LayoutInflater.from(activity).inflate(R.layout.home_tran_succss_view, null);
	}

	/**
	 * Public and unrelated to HeaderCardView's private initView; the constructor does not call it,
	 * so a caller must, and requestData then gets the loading card's callback.
	 */
	public void initView() {
		requestData(callBack);
		showHttpCard();
	}

	public void showPayeeList(final List<Map<String, Object>> listValues) {
		ListView lv = (ListView) successView.findViewById(R.id.lv_trans_crcd);
		lv.setFocusable(false);

		// The header click is wired only once a response reaches showPayeeList; until then this
		// class sets no listener on it.
		headerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DefaultIndex.startIndex = 1;
				openTransferInput(false);
			}
		});

		if (listValues == null || listValues.size() == 0) {
			showEmptyView();
		} else {
			showSuccessView();
			CommCrcdAdapter mAdapter = new CommCrcdAdapter(activity, listValues);
			lv.setAdapter(mAdapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					DefaultIndex.startIndex = 1;
					// The payee map at the tapped position goes into the session before the input
					// screen opens, flagged as having a contact.
					AppSession.getInstance().setTranInfo(listValues.get(position));
					openTransferInput(true);
				}
			});
			// Runs once the adapter is set, passing it in to reset the list's height.
			Util.resetListViewHeight(lv, mAdapter);
		}

	}

	public void showSuccessView() {
		contentContainer.removeAllViews();
		contentContainer.setGravity(Gravity.TOP);
		contentContainer.addView(successView);
	}

	public void showEmptyView() {
		contentContainer.removeAllViews();
		contentContainer.setGravity(Gravity.CENTER);

		contentContainer.addView(emptyView);
	}

	public void showHttpCard() {
		contentContainer.removeAllViews();
		// httpCard swaps its own children to the loading view, then the whole card goes into this
		// container, centred.
		httpCard.showLoading();
		contentContainer.setGravity(Gravity.CENTER);

		contentContainer.addView(httpCard);
	}

	public HttpCallBackCommon getCallBack() {
		return callBack;
	}
}
