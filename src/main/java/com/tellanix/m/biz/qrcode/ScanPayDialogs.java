/*
 * Builds three bottom-sheet dialogs for scan payment: password entry driven by an on-screen digit
 * keyboard, a payment confirmation showing amount and order text, and a pay or receive account
 * picker. Each method inflates a layout, wires its views and hands the result to the DialogManager
 * singleton. The close icons, password completion and account-picker actions all dismiss through
 * that same singleton, so they rely on it tracking the dialog currently shown. Caller callbacks
 * are optional; a null callback leaves its control without forwarding.
 */
package com.tellanix.m.biz.qrcode;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.BottomAcctListAdapter;
import com.tellanix.m.biz.qrcode.view.NymbsNumberKeyboardView;
import com.tellanix.m.biz.qrcode.view.PasswordView;
import com.tellanix.m.dialog.DialogManager;

import java.util.List;
import java.util.Map;

public class ScanPayDialogs {

	public static void showScanInputPayDialog(final Activity activity, final PasswordView.PasswordInputListener listener) {
		View popview = LayoutInflater.from(activity.getApplication()).inflate(R.layout.scan_inputpay_dialog, null);

		final PasswordView pvPassword = popview.findViewById(R.id.edt_pwd);

		final NymbsNumberKeyboardView keyboardView = popview.findViewById(R.id.view_keyboard);
		// Made non-focusable so the system input method is not brought up; digits reach the
		// password view only through the custom keyboard wired below.
		pvPassword.setFocusable(false);

		popview.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.getInstance().dismiss();
			}
		});

		// 自定义数字键盘的输入转交给密码框
		keyboardView.setIOnKeyboardListener(new NymbsNumberKeyboardView.KeyboardListener() {
			@Override
			public void onNumberInput(String number) {
				pvPassword.appendNumber(number);
			}

			@Override
			public void onDelete() {
				pvPassword.deleteNumber();
			}
		});

		// With no listener, the password view gets no listener here, so finishing the password
		// does not close the dialog; only the close icon does.
		if(listener != null) {
			pvPassword.setPasswordListener(new PasswordView.PasswordInputListener() {
				@Override
				public void onPasswordChanged(String text) {
					listener.onPasswordChanged(text);
				}

				@Override
				public void onPasswordChecked(String text, boolean isLegal) {
					listener.onPasswordChecked(text, isLegal);
				}

				@Override
				public void onPasswordComplete(String text) {
					// The dialog is dismissed before onPasswordComplete is forwarded, so the caller
					// receives the text after the dialog is already closed.
					DialogManager.getInstance().dismiss();
					listener.onPasswordComplete(text);
				}
			});
		}
		DialogManager.getInstance().showBottomDialog(activity, popview);

	}

	/**
	 * The amount and order text are shown exactly as passed. The caller's listener is set directly
	 * on the confirm button with nothing added, so the button does not dismiss the dialog; if
	 * dismissal is wanted, the caller must do it. A null listener leaves the button without a
	 * click handler.
	 */
	public static void showConfirmPayDialog(final Activity activity, String amount, String indentInfo, final android.view.View.OnClickListener listener) {
		View popview = LayoutInflater.from(activity).inflate(R.layout.scan_confirmpay_dialog, null);
		Button btnConfirm = popview.findViewById(R.id.btn_confirm);
		TextView tvAmnt = popview.findViewById(R.id.tv_amt);
		TextView tvIndentInfo = popview.findViewById(R.id.tv_indent_info);
		tvAmnt.setText(amount);
		tvIndentInfo.setText(indentInfo);

		if (listener != null) {
			btnConfirm.setOnClickListener(listener);
		}

		popview.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.getInstance().dismiss();
			}
		});

		DialogManager.getInstance().showBottomDialog(activity, popview);
	}

	/**
	 * Same signature as AdapterView.OnItemClickListener, so the picker can pass the raw row click
	 * (parent, view, position, id) straight through to the caller.
	 */
	public static interface PayAcctItemListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	public static void showPayAcctListDialog(final Activity activity, final List<Map<String, String>> list,
			final String defaultacctno, final PayAcctItemListener itemListener, final android.view.View.OnClickListener addCardListener, boolean isReceive) {
		View popview = LayoutInflater.from(activity).inflate(R.layout.payacct_list_dialog, null);
		final ListView listView = (ListView) popview.findViewById(R.id.list_acct);
		View addCardView = popview.findViewById(R.id.view_addcard);
		TextView tvTitle = (TextView) popview.findViewById(R.id.tv_payacct_title);
		TextView tvNewAcct = (TextView) popview.findViewById(R.id.tv_new_acct);
		// isReceive only changes wording: the title and new-card text switch between receiving and
		// paying. The list, adapter and callbacks are the same in both modes.
		if (isReceive) {
			tvTitle.setText("选择收款账户");
			tvNewAcct.setText("使用新卡收款");
		} else {
			tvTitle.setText("选择付款账户");
			tvNewAcct.setText("使用新卡付款");
		}

		final BottomAcctListAdapter adapter = new BottomAcctListAdapter(activity, list, defaultacctno);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is closed before anything else runs. The adapter refresh with the
				// original default account number and the caller callback both happen only when
				// itemListener is non-null.
				DialogManager.getInstance().dismiss();
				if (itemListener != null) {
					adapter.notifyDataSetChanged(defaultacctno);
					itemListener.onItemClick(parent, view, position, id);
				}
			}
		});

		popview.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.getInstance().dismiss();
			}
		});

		addCardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed first so the add-card handler, which may open another page, runs with
				// the picker already gone.
				DialogManager.getInstance().dismiss();
				if (addCardListener != null) {
					addCardListener.onClick(v);
				}
			}
		});

		DialogManager.getInstance().showBottomDialog(activity, popview);
	}
}
