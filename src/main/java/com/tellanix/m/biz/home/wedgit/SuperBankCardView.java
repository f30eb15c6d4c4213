/*
 * Home card with account, protocol and transfer rows: a field initializer inflates the layout into
 * the card before either constructor body runs, and each setter attaches a caller listener to one
 * row, with the account setter also covering the title button.
 */
package com.tellanix.m.biz.home.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.tellanix.m.R;

public class SuperBankCardView extends BaseHomeCardView {

	private View rootView = LayoutInflater.from(getContext()).inflate(R.layout.home_superbank, this);

	public SuperBankCardView(Context context) {
		super(context);
	}

	public SuperBankCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/*
	 * 卡账户
	 */
	public void setSBAccount(OnClickListener listener) {
		rootView.findViewById(R.id.btn_title).setOnClickListener(listener);
		rootView.findViewById(R.id.rl_sb_account).setOnClickListener(listener);
	}

	/*
	 * 超级银行协议
	 */
	public void setSBProtocol(OnClickListener listener) {
		rootView.findViewById(R.id.rl_sb_protocol).setOnClickListener(listener);
	}

	/*
	 * 转超账户
	 */
	public void setSBTransfer(OnClickListener listener) {
		rootView.findViewById(R.id.rl_sb_transfer).setOnClickListener(listener);
	}

}
