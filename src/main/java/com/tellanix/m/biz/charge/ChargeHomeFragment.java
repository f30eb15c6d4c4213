/*
 * Drives a phone top-up screen: the user types or picks a mobile number, each text change asks the
 * server for the carrier and its amount list, then the user picks an amount and a paying account
 * and presses charge, which validates, requests a token and places an order. Server replies come
 * back through doSucess, which routes them by interface name to callbacks that fill the shared
 * fields mobile, company, amount, payAmount, payAccNo and avaiable. LEFTTAG, set by the
 * constructor, chooses the header button and whether a number and amount from the detail screen
 * are preloaded. A popup under the number field lists past numbers, loaded on a worker thread and
 * matched to contact names. Child screens report back through onFragmentResult under request codes
 * 1, 2 and PHONE_CHARGE.
 */
package com.tellanix.m.biz.charge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.contact.People;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.charge.adapter.ChargeAmountListAdapter;
import com.tellanix.m.biz.charge.adapter.ChargePhoneAdapter;
import com.tellanix.m.biz.charge.adapter.ChargePhoneAdapter.ItemClickListener;
import com.tellanix.m.biz.charge.bean.ChargePhoneBean;
import com.tellanix.m.biz.tran.PayeeMobileFragment;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DeviceUtils;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.MobileEditTextView;
import com.tellanix.m.widget.MobileEditTextView.OnTextChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/****
 * @ClassName: ChargeHomeFragment
 * @Description: 话费充值主页
 */
@SuppressLint("ValidFragment")
public class ChargeHomeFragment extends ChargeBaseFragment {
	/**
	 * BACK and DETAIL give a back button and MENU a menu button; DETAIL also preloads a number and
	 * amount from the arguments.
	 */
	public static final int LEFTTAG_BACK = 0;
	public static final int LEFTTAG_MENU = 1;
	public static final int LEFTTAG_DETAIL = 2;

	/**
	 * Read by findViewById, initData, the amount picker, the check callback and onFragmentResult,
	 * so it must be fixed before the view is built.
	 */
	private int LEFTTAG = LEFTTAG_BACK;
	/**
	 * Request code for both the detail screen and the submit screen; its result resets or reloads
	 * this screen. It is also passed to the contact picker as "part".
	 */
	public static final int PHONE_CHARGE = 10;

	/** 选择联系人按钮 */
	private Button contactBtn;
	/** 立即充值按钮 */
	private Button immediatelyChargeBtn;
	/**
	 * Opens ChargeDetailFragment.
	 */
	private Button detailBtn;

	/** 运营商 */
	private TextView operatorTv;
	/** 充值金额 */
	private TextView amountTv;
	/** 金额 */
	private LinearLayout amountLayout;
	/** 电话号码 */
	private MobileEditTextView cet_mobile;
	/** 支付账号 */
	private TextView accountTv;
	/** 支付帐号布局 */
	private LinearLayout accountLayout;

	/** 余额 */
	private TextView tv_balance;
	/**
	 * Shown only while avaiable is non-null.
	 */
	private LinearLayout ll_balance;
	private TextView tv_sell;
	/**
	 * Holds the payable price; shown once an amount is chosen and hidden again on every new
	 * carrier query.
	 */
	private LinearLayout ll_sell;

	/**
	 * initData sets "menu" for LEFTTAG_MENU and "home" for LEFTTAG_BACK; the DETAIL branch of
	 * onFragmentResult reads it.
	 */
	private String detail_switch = "home";
	private View view_line_mobile;
	/**
	 * Built on the first showPopupWindow call and reused afterwards.
	 */
	private PopupWindow pw_charge_phone;
	/**
	 * History rows; the popup adapter is built on this same list instance, so it is only ever
	 * cleared and refilled, never replaced.
	 */
	private List<ChargePhoneBean> data;

	public ChargeHomeFragment() {
		this.LEFTTAG = LEFTTAG_BACK;
	}

	/**
	 * Values other than the three LEFTTAG constants skip the header setup and the balance request.
	 */
	public ChargeHomeFragment(int LEFTTAG) {
		this.LEFTTAG = LEFTTAG;
	}

	/**
	 * Binds the views, then sets the sliding mode and back or menu button from LEFTTAG.
	 */
	@Override
	protected void findViewById() {
		cet_mobile = (MobileEditTextView) findViewById(R.id.cet_mobile);
		contactBtn = (Button) findViewById(R.id.btn_payee_tran_manage);
		operatorTv = (TextView) findViewById(R.id.operator_tv);
		amountLayout = (LinearLayout) findViewById(R.id.amount_layout);
		amountTv = (TextView) findViewById(R.id.charge_amount_tv);
		ll_sell = (LinearLayout) findViewById(R.id.ll_sell);
		tv_sell = (TextView) findViewById(R.id.tv_sell);

		accountLayout = (LinearLayout) findViewById(R.id.charge_account_layout);
		accountTv = (TextView) findViewById(R.id.charge_account_tv);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		ll_balance = (LinearLayout) findViewById(R.id.ll_balance);

		immediatelyChargeBtn = (Button) findViewById(R.id.immediately_charge_btn);
		detailBtn = (Button) findViewById(R.id.charge_detail_btn);
		view_line_mobile = findViewById(R.id.view_line_mobile);
		switch (LEFTTAG) {
		case LEFTTAG_BACK:
		case LEFTTAG_DETAIL:
			setSlidingMode(SLIDING_MODE_LEFT_FULL);
			setHeadBackBtnMode(LEFT_BTN_BACK);
			break;
		case LEFTTAG_MENU:
			setSlidingMode(SLIDING_MODE_LEFT_FULL);
			setHeadBackBtnMode(LEFT_BTN_SHOWMENU);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the contact picker; its Intent comes back in onFragmentResult under request code 1.
	 */
	private OnClickListener contactListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int part = PHONE_CHARGE;
			PayeeMobileFragment fragment = new PayeeMobileFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("part", part);
			fragment.setArguments(bundle);
			addFragmentForResult(fragment, 1);
		}
	};

	private String mobile;
	private String company;
	private String amount;
	/**
	 * Payable price taken from actualAmt; amount is the face value taken from reduAmt.
	 */
	private String payAmount;
	private String payAccNo;
	/**
	 * Balance of the paying account as a string; null until a balance reply or an account choice,
	 * and while null verify skips the balance check.
	 */
	private String avaiable;
	/**
	 * First account of acctList; displayAccount marks payAccNo as default only when it equals
	 * this.
	 */
	private String defaultAccNo;

	/** 定义全局变量，用于判断当前选中列 */
	private int selectedAmountIndex;

	/**
	 * 立即充值按钮
	 */
	private OnClickListener immediatelyBtnListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The field shows grouped digits, so spaces are stripped before validation: "138 1234
			// 5678" becomes "13812345678".
			mobile = cet_mobile.getText().toString().replace(" ", "");
			if (!verify())
				return;
			// The token reply reaches the getToken branch of doSucess, which places the order with
			// the fields set here.
			getToken();
		}
	};

	private ChargeAmountListAdapter adapter;
	/**
	 * Set from saleListArray in the check reply; each map carries reduAmt and actualAmt. It is
	 * null before the first query and after a reload.
	 */
	private List<Map<String, String>> amountList;

	private OnClickListener amountLayoutListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no amount list the number has not been queried yet, so the picker is refused
			// with a message.
			if (amountList == null || amountList.size() == 0) {
				String tips = getResources().getString(R.string.input_error);
				String msg = getResources().getString(R.string.please_input_mobile);
				DialogManager.getInstance().showMessage(mActivity, tips, msg);
				return;
			}
			// A new adapter is built on every open. It highlights selectedAmountIndex, or in
			// DETAIL mode the row whose reduAmt equals the current amount.
			adapter = new ChargeAmountListAdapter(mActivity, amountList);
			adapter.notifyDataforChange(selectedAmountIndex);
			if (LEFTTAG == LEFTTAG_DETAIL) {
				if (amount != null) {
					for (int i = 0; i < amountList.size(); i++) {
						if (amountList.get(i).get("reduAmt").equals(amount)) {
							adapter.notifyDataforChange(i);
							break;
						}
					}
				}
			}
			View amountDialogView = initAmountDialog(getResources().getString(R.string.charge_title), adapter,
					onItemClickListener);
			DialogManager.getInstance().showFullScreenDialog(mActivity, amountDialogView);
		}
	};

	/** 支付账号点击事件 */
	private OnClickListener accountLayoutListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ChargeAccountListFragment fragment = new ChargeAccountListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("acctNo", payAccNo);
			fragment.setArguments(bundle);
			addFragmentForResult(fragment, 2);
		}
	};

	/**
	 * Tapping an amount stores the face value and the payable price, closes the dialog and shows
	 * the price row.
	 */
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			selectedAmountIndex = position;
			amount = amountList.get(position).get("reduAmt");
			String actuAmt = amountList.get(position).get("actualAmt");
			amountTv.setText(getString(R.string.rmb) + " " + amount);
			DialogManager.getInstance().dismiss();
			// orderAmount:订单价格
			double sellAmount = DoubleUtil.valueOf(actuAmt);
			// The price is parsed and turned back into text before formatting: actualAmt "49.8"
			// becomes 49.8, then "49.8", which is passed to add2PonitToString.
			payAmount = Double.toString(sellAmount);
			payAmount = StringUtil.add2PonitToString(payAmount);
			ll_sell.setVisibility(View.VISIBLE);

			tv_sell.setText( MTextSpanUtile.getParseStringSpaneWithRMB(""+sellAmount));
			
			
		}
	};

	/***
	 * 
	 * @Title: initListener
	 * @Description: 设置监听器
	 */
	@Override
	protected void initListener() {
		// Also called after onFragmentResult re-inflates the content, so the listeners are bound
		// to the new views.
		contactBtn.setOnClickListener(contactListener);
		immediatelyChargeBtn.setOnClickListener(immediatelyBtnListener);
		amountLayout.setOnClickListener(amountLayoutListener);
		accountLayout.setOnClickListener(accountLayoutListener);
		cet_mobile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The history popup opens only when there is at least one saved number.
				if (data.size() > 0)
					showPopupWindow();
			}
		});
		cet_mobile.setOnTextChangedListener(new OnTextChangedListener() {

			@Override
			public void onTextChanged(String s) {
				// Every text change shows a progress dialog and queries the carrier for the number
				// without spaces. The popup is closed because the number no longer matches a
				// picked row.
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				mobile = s.replace(" ", "");
				requestForRechargeCheck(mobile);
				ChargeHomeFragment.this.dismissPopupWindow();

			}
		});
		// Touching the content closes the popup. Returning false lets the touch reach the views
		// underneath.
		findViewById(R.id.ll_charge_content).setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ChargeHomeFragment.this.dismissPopupWindow();
				return false;
			}
		});

		// Same for the title bar.
		findViewById(R.id.layout_title).setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ChargeHomeFragment.this.dismissPopupWindow();
				return false;
			}
		});
		detailBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ChargeDetailFragment fragment = new ChargeDetailFragment();
				// The detail screen reports back under PHONE_CHARGE, the same code as the submit
				// screen.
				addFragmentForResult(fragment, PHONE_CHARGE);
			}
		});
	}

	/**
	 * Confirming empties the in-memory list and deletes every ChargePhoneBean row; either button
	 * then closes the dialog. The popup is closed first so it does not stay above the dialog.
	 */
	private void clearHistoryConfirmDialog() {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View dialogView = inflater.inflate(R.layout.exit_app_dialog_view, null);
		((TextView) dialogView.findViewById(R.id.tv_title)).setText(R.string.charge_title);
		((TextView) dialogView.findViewById(R.id.tv_message)).setText(R.string.are_you_sure_clear_history_record);
		Button confirmBtn = (Button) dialogView.findViewById(R.id.btn_confirm);
		Button cancleBtn = (Button) dialogView.findViewById(R.id.btn_cancle);
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.btn_confirm:
					data.clear();
					BaseApplication.getContext().getmFinalDb().deleteAll(ChargePhoneBean.class);
					ChargeHomeFragment.this.dismissPopupWindow();
					break;
				case R.id.btn_cancle:
					break;
				default:
					break;
				}
				DialogManager.getInstance().dismiss();
			}
		};

		confirmBtn.setOnClickListener(listener);
		cancleBtn.setOnClickListener(listener);
		dismissPopupWindow();
		DialogManager.getInstance().showView(mActivity, dialogView);
	}

	/**
	 * 
	 * @Title: verify
	 * @Description: 点击交易,验证数据
	 */
	private boolean verify() {
		// Checks run in order and stop at the first failure: mobile rule, amount, payAmount, then
		// balance. For example, avaiable "30.00" and payAmount "49.80" give 30 - 49.8 < 0, so the
		// charge is refused; an equal balance passes.
		ArrayList<InputRule> items = new ArrayList<InputRule>();
		items.add(new InputRule(getString(R.string.net_queue_phone_num), mobile, "mobile", getString(R.string.input_error)));
		if (!RegexValidator.validateAll(mActivity, items)) {
			return false;
		}

		String tips = getResources().getString(R.string.input_error);
		if (StringUtil.isNullOrEmpty(amount)) {
			String msg = getResources().getString(R.string.please_choose_amount);
			DialogManager.getInstance().showMessage(mActivity, tips, msg);
			return false;
		}
		if (StringUtil.isNullOrEmpty(payAmount)) {
			String msg = getResources().getString(R.string.please_choose_amount);
			DialogManager.getInstance().showMessage(mActivity, tips, msg);
			return false;
		}

		if (this.avaiable != null) {
			double balance = DoubleUtil.valueOf(this.avaiable);
			double amt = DoubleUtil.valueOf(this.payAmount);
			if (balance - amt < 0) {
				DialogManager.getInstance().showMessage(mActivity, tips, getString(R.string.balance_no_enough));
				return false;

			}
		}

		return true;
	}

	/*****
	 * 视图显示数据
	 */
	private void displayView() {
		displayMobile();
		displayAccount();
		displayAvailable();
	}

	private void displayAvailable() {
		if (this.avaiable != null) {
			tv_balance.setText(MTextSpanUtile.getSpannableStringWithRmb(avaiable));
			ll_balance.setVisibility(View.VISIBLE);
		} else {
			ll_balance.setVisibility(View.GONE);
		}
	}

	/**
	 * An empty payAccNo leaves the account text as it was.
	 */
	private void displayAccount() {
		if (!StringUtil.isNullOrEmpty(payAccNo)) {
			if (defaultAccNo != null && payAccNo.equals((defaultAccNo))) {
				accountTv.setText(StringUtil.forSpaceforSpecial(payAccNo) + "（默认）");
			} else
				accountTv.setText(StringUtil.forSpaceforSpecial(payAccNo));
		}
	}

	/**
	 * Builds the full-screen amount list. The back button only closes the dialog, and the right
	 * button is INVISIBLE, so it keeps its space in the header.
	 */
	private View initAmountDialog(String title, ChargeAmountListAdapter adapter, AdapterView.OnItemClickListener onItemClickListener) {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View view = inflater.inflate(R.layout.dialog_view, null);
		TextView titleTv = (TextView) view.findViewById(R.id.tv_title_head);
		titleTv.setText(title);
		Button leftHeadBtn = (Button) view.findViewById(R.id.btn_left_head);
		leftHeadBtn.setBackgroundResource(R.drawable.btn_back);
		leftHeadBtn.setVisibility(View.VISIBLE);
		Button rightHeadBtn = (Button) view.findViewById(R.id.btn_right_head);
		rightHeadBtn.setVisibility(View.INVISIBLE);
		leftHeadBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.getInstance().dismiss();
			}
		});
		ListView payeeListView = (ListView) view.findViewById(R.id.m_right_dialog_listview);
		payeeListView.setAdapter(adapter);
		payeeListView.setOnItemClickListener(onItemClickListener);
		return view;
	}

	/****
	 * 显示手机信息
	 * 
	 * @Title: displayMobile
	 */
	private void displayMobile() {
		// Only in DETAIL mode: shows the preloaded number and starts the carrier query for it
		// directly.
		if (LEFTTAG == LEFTTAG_DETAIL) {
			cet_mobile.setText(StringUtil.forSpaceforMobile(mobile));
			ProgressDialogHelper.getInstance().showDefault(mActivity);
			requestForRechargeCheck(mobile);
			dismissPopupWindow();
		}
	}

	/***
	 * 
	 * @Title: initData
	 * @Description: 初始化数据
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		// The first entry of acctList becomes both the paying and the default account. Every
		// LEFTTAG mode then requests its balance; DETAIL also reads the number from the arguments.
		Map<String, String> values = ((List<Map<String, String>>) com.tellanix.m.biz.login.SellingBankInfo.getInstance().getResponseData().get(
				"acctList")).get(0);
		payAccNo = values.get("acctNo");
		defaultAccNo = payAccNo;
		switch (LEFTTAG) {
		case LEFTTAG_BACK:
			detail_switch = "home";
			ProgressDialogHelper.getInstance().showDefault(mActivity);
			requestGetBalance(defaultAccNo);
			break;
		case LEFTTAG_MENU:
			detail_switch = "menu";
			ProgressDialogHelper.getInstance().showDefault(mActivity);
			requestGetBalance(defaultAccNo);
			break;
		case LEFTTAG_DETAIL:
			mobile = getArguments().getString(ChargeDetailFragment.DETAIL_NUM);
			ProgressDialogHelper.getInstance().showDefault(mActivity);
			requestGetBalance(defaultAccNo);
			break;
		default:
			break;
		}

		// History loading runs in every mode, after the balance request has been sent.
		initHistoryRecord();
	}

	private void initHistoryRecord() {
		if (data == null)
			data = new ArrayList<ChargePhoneBean>();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Loads on a worker thread. data is then refilled in place on the UI thread, so an
				// adapter built on it keeps the same list.
				List<ChargePhoneBean> mData = BaseApplication.getContext().getmFinalDb()
						.findAll(ChargePhoneBean.class, "time DESC");
				final List<ChargePhoneBean> loaded = new ArrayList<ChargePhoneBean>();
				// Contacts are read from the device once and cached in RechargeDataCenter for
				// later loads.
				List<People> contact = RechargeDataCenter.getInstance().getContact();

				if (contact == null) {
					contact = DeviceUtils.readContact(mActivity);
					RechargeDataCenter.getInstance().setContact(contact);
				}

				int sizeList = mData.size();
				for (int i = 0; i < sizeList; i++) {
					ChargePhoneBean bean = mData.get(i);
					String savedNumber = bean.getPhoneNumber();
					long time = bean.getTime();

					ChargePhoneBean newBeans = new ChargePhoneBean();
					// The displayed number gets 3-4-4 grouping, while the contact match below uses
					// the raw saved number.
					String phoneNumber = formatPhoneNum(savedNumber);
					newBeans.setPhoneNumber(phoneNumber);
					newBeans.setId(bean.getId());
					newBeans.setTime(time);

					// The break leaves only the current contact's number list, so when several
					// contacts share a number, the last one matched sets the name.
					for (int k = 0; k < contact.size(); k++) {
						for (int j = 0; j < contact.get(k).getMobileList().size(); j++) {

							if (savedNumber.equals(contact.get(k).getMobileList().get(j).replace(" ", ""))) {
								newBeans.setPhoneName(contact.get(k).getName());
								break;
							}

						}
					}
					loaded.add(newBeans);
				}
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dismissPopupWindow();
						data.clear();
						data.addAll(loaded);
					}
				});

			}
		}).start();

	}

	/**
	 * Inserts a space at index 3, then at index 8 of the longer string: "13812345678" becomes "138
	 * 12345678", then "138 1234 5678". The input needs at least 7 characters, or the second insert
	 * throws StringIndexOutOfBoundsException.
	 */
	private String formatPhoneNum(String num) {
		StringBuilder stringBuilder = new StringBuilder(num);
		stringBuilder.insert(3, " ");
		stringBuilder.insert(8, " ");
		return stringBuilder.toString();
	}

	/**
	 * 
	 * @Title: onCreateView
	 * @Description: 创建视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// displayView must run after the content is set, because it writes to the views bound
		// there.
		super.onCreateView(inflater, container, savedInstanceState);

		setFragmentContentView(R.layout.charge_home_fragment, R.string.charge_title);
		displayView();
		return mMainView;
	}

	/***
	 * 
	 * @Title: onFragmentResult
	 * @Description: 处理回调函数
	 * @param data
	 *          回调Fragment返回的数据
	 */
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:// 选取联系人手机号返回
				Intent intent = (Intent) data;
				mobile = intent.getStringExtra("mobile");
				mobile = mobile.replace(" ", "");
				// Strips a country prefix before the mobile check: "8613812345678" loses two
				// characters and "+8613812345678" loses three. Either way the result is
				// "13812345678".
				if (mobile.startsWith("86")) {
					mobile = mobile.substring(2);
				} else if (mobile.startsWith("+86")) {
					mobile = mobile.substring(3);
				}

				// An invalid number shows a message and leaves the field unchanged.
				if (!StringUtil.isMobile(mobile)) {
					String tips = getResources().getString(R.string.input_error);
					DialogManager.getInstance().showMessage(mActivity, tips, "手机号码有误，请重新选择");
					return;
				}

				cet_mobile.setText(StringUtil.forSpaceforMobile(mobile));

				break;
			case 2:
				Intent intent2 = (Intent) data;
				// The account picker returns the chosen account and its balance, which replace the
				// current ones.
				avaiable = intent2.getStringExtra("balance");
				payAccNo = intent2.getStringExtra("acctNo");
				if (payAccNo.equals(defaultAccNo)) {
					accountTv.setText(StringUtil.forSpaceforSpecial(payAccNo) + "（默认）");
				} else
					accountTv.setText(StringUtil.forSpaceforSpecial(payAccNo));
				displayAvailable();
				break;
			case PHONE_CHARGE:
				switch (LEFTTAG) {
				// After a finished charge or detail visit from BACK mode, the fields are cleared
				// and the screen closes with RESULT_OK.
				case LEFTTAG_BACK:
					cet_mobile.setText("");
					operatorTv.setText("");
					ll_sell.setVisibility(View.GONE);
					setResult(RESULT_OK);
					removeSelf();
					break;
				case LEFTTAG_DETAIL:
					if ("home".equals(detail_switch)) {
						cet_mobile.setText("");
						operatorTv.setText("");
						ll_sell.setVisibility(View.GONE);
						setResult(RESULT_OK);
						removeSelf();
					} else {
						// Reload in place: re-inflate the content, rebind listeners, drop the
						// chosen amount and amount list, reload history and refresh the balance of
						// the current account.
						setFragmentContentView(R.layout.charge_home_fragment, R.string.charge_title);
						displayAccount();
						displayAvailable();
						initListener();
						amount = null;
						amountList = null;
						dismissPopupWindow();
						initHistoryRecord();
						ProgressDialogHelper.getInstance().showDefault(mActivity);
						requestGetBalance(this.payAccNo);
					}
					break;
				case LEFTTAG_MENU:
					// The menu-entered screen never closes here; it resets itself the same way and
					// keeps the chosen account.
					setFragmentContentView(R.layout.charge_home_fragment, R.string.charge_title);
					displayView();
					initListener();
					amount = null;
					amountList = null;
					dismissPopupWindow();
					initHistoryRecord();
					ProgressDialogHelper.getInstance().showDefault(mActivity);
					requestGetBalance(this.payAccNo);
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Does nothing when the popup was never built or is already hidden.
	 */
	private void dismissPopupWindow() {
		if (pw_charge_phone != null && pw_charge_phone.isShowing())
			pw_charge_phone.dismiss();
	}

	@Override
	public void onBackPressed() {
		if (pw_charge_phone != null && pw_charge_phone.isShowing()) {
			pw_charge_phone.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onHide() {
		super.onHide();
		dismissPopupWindow();
	}

	/**
	 * Built on the first call, with the width of view_line_mobile at that moment. The observer
	 * closes the popup when the shared list becomes empty. The divider line is hidden while the
	 * popup shows and restored in onDismiss.
	 */
	private void showPopupWindow() {
		if (pw_charge_phone == null) {
			View view = LayoutInflater.from(mActivity).inflate(R.layout.charge_phone_list_popup, null);
			ListView listView = (ListView) view.findViewById(R.id.list_phone);

			ChargePhoneAdapter adapter = new ChargePhoneAdapter(mActivity, data);
			listView.setAdapter(adapter);
			adapter.setItemClick(new ItemClickListener() {

				@Override
				public void onItemClick(int position) {
					// The row holds the 3-4-4 formatted number, which is written straight into the
					// field.
					String mobile = data.get(position).getPhoneNumber();
					cet_mobile.setText(mobile);
					dismissPopupWindow();
				}
			});
			adapter.registerDataSetObserver(new DataSetObserver() {

				@Override
				public void onChanged() {
					super.onChanged();
					if (data.size() == 0) {
						dismissPopupWindow();
					}
				}
			});
			view.findViewById(R.id.tv_clear_history_record).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clearHistoryConfirmDialog();

				}
			});

			pw_charge_phone = new PopupWindow(view, view_line_mobile.getWidth(), LayoutParams.WRAP_CONTENT);
			pw_charge_phone.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					view_line_mobile.setVisibility(View.VISIBLE);
				}
			});
		}
		if (!pw_charge_phone.isShowing()) {
			view_line_mobile.setVisibility(View.INVISIBLE);
			pw_charge_phone.showAsDropDown(view_line_mobile);
		}

	}

	/****
	 * 
	 * @Title: requestForRechargeCheckCallBack
	 * @Description: 话费充值查询回调
	 */
	@SuppressWarnings("unchecked")
	public void requestForRechargeCheckCallBack(MBSResponse response) {
		// An empty company ends the call after a message, so the previous amount list and choice
		// stay as they were.
		ProgressDialogHelper.getInstance().dismiss();
		Map<String, Object> data = response.getData();
		String company = (String) data.get("company");
		if (StringUtil.isNullOrEmpty(company)) {
			// 错误处理
			String tips = getResources().getString(R.string.input_error);
			String msg = getResources().getString(R.string.query_fail);
			DialogManager.getInstance().showMessage(mActivity, tips, msg);
			return;
		}

		// A new operator query drops the previous choice: amount goes empty so verify() asks for
		// an amount again, and selectedAmountIndex -1 leaves no row highlighted.
		amountTv.setText("");
		amount = "";
		ll_sell.setVisibility(View.GONE);
		this.company = (String) data.get("company");
		operatorTv.setText(this.company);
		amountList = (List<Map<String, String>>) data.get("saleListArray");
		selectedAmountIndex = -1;
		dismissPopupWindow();
		// In DETAIL mode the amount from the arguments is preselected only if the sale list has a
		// row with the same reduAmt; otherwise amount stays empty. This runs on every check reply,
		// including after the number is edited.
		if (LEFTTAG == LEFTTAG_DETAIL) {
			String detailAmount = getArguments().getString(ChargeDetailFragment.DETAIL_AMOUNT);
			String actuAmt = getArguments().getString(ChargeDetailFragment.DETAIL_ACTUALAMT);
			for (int i = 0; i < amountList.size(); i++) {
				if (amountList.get(i).get("reduAmt").equals(detailAmount)) {
					this.amount = detailAmount;
					amountTv.setText(getString(R.string.rmb) + " " + this.amount);
					// orderAmount:订单价格
					double sellAmount = DoubleUtil.valueOf(actuAmt);
					payAmount = Double.toString(sellAmount);
					payAmount = StringUtil.add2PonitToString(payAmount);
					ll_sell.setVisibility(View.VISIBLE);
					tv_sell.setText(MTextSpanUtile.getParseStringSpaneWithRMB(""+sellAmount));
					break;
				}
			}
		}
	}

	/************
	 * 
	 * @Title: requestForRechargeOrderCallBack
	 * @Description: 话费充值下单回调
	 * 
	 */
	public void requestForRechargeOrderCallBack(MBSResponse response) {
		// Stores the order reply in RechargeDataCenter and hands the face value, payable price and
		// account to ChargeSubmitFragment; its result comes back under PHONE_CHARGE.
		ProgressDialogHelper.getInstance().dismiss();
		dismissPopupWindow();
		Map<String, Object> data = response.getData();
		RechargeDataCenter.getInstance().setRechargeOrderMap(data);

		Bundle bundle = new Bundle();
		bundle.putString("price", amount);
		bundle.putString("orderAmount", payAmount);
		bundle.putString("fromAcctNo", payAccNo);
		ChargeSubmitFragment fragment = new ChargeSubmitFragment();
		fragment.setArguments(bundle);
		addFragmentForResult(fragment, PHONE_CHARGE);
	}

	// 错误处理
	@Override
	public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
		// Always returns false. Only the check and order interfaces show a message; other failures
		// just close the progress dialog.
		ProgressDialogHelper.getInstance().dismiss();
		if ("ts090501".equals(requestBankInterface)) {
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), "查询失败");
			return false;
		}
		if ("ts090601".equals(requestBankInterface)) {
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), "通讯失败");
			return false;
		}
		return false;
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Replies are told apart by requestBankInterface: ts020101 is the balance, getToken starts
		// the order, ts090501 is the operator and amount query, ts090601 is the order.
		// super.doSucess is always called.
		if ("ts020101".equals(requestBankInterface)) {
			ProgressDialogHelper.getInstance().dismiss();
			Map<String, Object> map = response.getData();
			// The balance is updated only when the reply carries data.
			if (!StringUtil.isNullOrEmpty(map)) {
				this.avaiable = (String) map.get("balance");
				displayAccount();
				displayAvailable();
			}
			// Moves focus to the number field once the balance has loaded.
			cet_mobile.requestFocus();
		} else if ("getToken".equals(requestBankInterface)) {
			requestForRechargeOrder(mobile, company, payAmount, amount, payAccNo);
		} else if ("ts090501".equals(requestBankInterface)) {
			requestForRechargeCheckCallBack(response);
		} else if ("ts090601".equals(requestBankInterface)) {
			requestForRechargeOrderCallBack(response);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void showMenuOrContent() {
		if (pw_charge_phone != null && pw_charge_phone.isShowing()) {
			pw_charge_phone.dismiss();
		} else {
			super.showMenuOrContent();
		}
	}
}
