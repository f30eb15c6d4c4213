/*
 * Runs a bank home screen: a gallery of the user's accounts at the top and, below it, a list of
 * feature cards that is rebuilt for whichever account is selected. Selecting an account sets
 * cardNum and cardType. It then restores the shared sub-account from a per-account cache, or
 * requests it, and rebuilds the cards: type "9" gets the credit layout and any other type the
 * debit one. Server replies all arrive in doSucess, which dispatches on the interface code to
 * handlers that fill the caches, update shared holders such as SellingBankInfo, and open follow-up
 * pages. Pages opened for a result report back through onFragmentResult. Most successful results
 * clear the caches and reselect the first account, so balances are fetched again.
 */
package com.tellanix.mbank.biz.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellanix.m.R;
import com.tellanix.m.constant.DefaultIndex;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.accdetail.AccDetailFragment;
import com.tellanix.m.biz.acc.accdetail.AccDetailQueryFragment;
import com.tellanix.m.biz.acc.accdetail.DetailQueryFilterFragment;
import com.tellanix.m.biz.acc.accdetail.filter.AmountRange;
import com.tellanix.m.biz.acc.accdetail.filter.FilterType;
import com.tellanix.m.biz.acc.accdetail.filter.DirectionFilter;
import com.tellanix.m.biz.acc.accdetail.filter.DateRange;
import com.tellanix.m.biz.acc.traderecord.TradeRecordFragment;
import com.tellanix.m.biz.advice.AdviceNewFragment;
import com.tellanix.m.biz.allfunction.AllFunctionController;
import com.tellanix.m.biz.charge.ChargeHomeFragment;
import com.tellanix.m.biz.crcd.CrcdStageCache;
import com.tellanix.m.biz.crcd.detail.CrcdAccDealQueryFragment;
import com.tellanix.m.biz.crcd.detail.CrcdDetailFragment;
import com.tellanix.m.biz.crcd.repay.CrcdRepayFragment;
import com.tellanix.m.biz.financing.FinancingController;
import com.tellanix.m.biz.hce.HceHelper;
import com.tellanix.m.biz.home.adapter.AccountCardAdapter;
import com.tellanix.m.biz.home.adapter.ViewListAdapter;
import com.tellanix.m.biz.home.wedgit.AdviceView;
import com.tellanix.m.biz.home.wedgit.CrcdRepayCardView;
import com.tellanix.m.biz.home.wedgit.FinancingCardView;
import com.tellanix.m.biz.home.wedgit.NOCardView;
import com.tellanix.m.biz.home.wedgit.NetServiceCardView;
import com.tellanix.m.biz.home.wedgit.NotifyDepositCardView;
import com.tellanix.m.biz.home.wedgit.OrderTransferCardView;
import com.tellanix.m.biz.home.wedgit.ShakeCardView;
import com.tellanix.m.biz.home.wedgit.SuperBankCardView;
import com.tellanix.m.biz.home.wedgit.TelephoneFareView;
import com.tellanix.m.biz.home.wedgit.TransferCardView;
import com.tellanix.m.biz.login.SellingBankFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.net.form.FormPageController;
import com.tellanix.m.biz.nfc.NFCHomeActivity;
import com.tellanix.m.biz.nocard.NoCardBookInputFragment;
import com.tellanix.m.biz.nocard.NoCardController;
import com.tellanix.m.biz.notifydeposit.NDRequestController;
import com.tellanix.app.biz.ordertransfer.TransferListHolder;
import com.tellanix.m.biz.ordertransfer.fragment.OrderTransferManage;
import com.tellanix.m.biz.ordertransfer.fragment.OrderTransferRecordQurey;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.biz.safecenter.accmanager.crcdmanager.CrcdAccManagerFragment;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.DebitAccManagerFragment;
import com.tellanix.m.biz.safecenter.addcard.AddNewCardFragment;
import com.tellanix.m.biz.shake.ShakeHomeFrament;
import com.tellanix.m.biz.superbank.SBTransferController;
import com.tellanix.m.biz.traffic.TrafficHomeFragment;
import com.tellanix.m.biz.tran.TranManageFragment;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.Util;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MCustomCallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageFragment extends BizFragment implements View.OnClickListener{
	public static final String TAG = "HomePageFragment";

	/**
	 * Static, so it can be set while this fragment is hidden. onHiddenChanged reloads the accounts
	 * when it holds 28 as the fragment becomes visible, and resets it to -1 on every hidden-state
	 * change.
	 */
	public static int pendingHiddenCode = -1;
	/**
	 * Maps an account number to its balance text and is filled by the account and balance replies.
	 * A non-null entry is what marks an account's balance as loaded. Because it is static it
	 * outlives an instance, so it is cleared in onCreateView, reloadAccounts and removeSelf.
	 */
	public static HashMap<String, String> balanceCache = new HashMap<String, String>();
	/**
	 * Maps an account number to the full reply map for that account and is kept in step with
	 * balanceCache. A reselected account can therefore restore its sub-account without sending a
	 * new request.
	 */
	public static HashMap<String, Map<String, Object>> accountDetailCache = new HashMap<String, Map<String, Object>>();

	private ScrollView scrollView;
	private MCustomCallery homeViewPager;
	private TextView addNewCardText;
	/**
	 * List under the gallery that shows the feature cards of the selected account.
	 */
	private ListView accountListView;

	private AccountCardAdapter accountAdapter;
	private CrcdRepayCardView repayCardView;
	private TransferCardView contactsCardView;
	private ViewListAdapter cardListAdapter;

	// 当前选择的卡索引
	private int selectedPosition = 0;
	/**
	 * Starts from the static copies, so a new instance begins on the last selected account.
	 * selectAccount writes both pairs together.
	 */
	public String cardNum = cardNumStatic;
	public String cardType = cardTypeStatic;

	/**
	 * Set by the credit-card detail listener. The next balance response opens the credit-card
	 * detail page and clears it.
	 */
	private boolean openDetailAfterLoad = false;
	/**
	 * Feature cards for the selected account. The build methods clear and refill this same list
	 * and return it, so the reference passed to ViewListAdapter at setup is the one that later
	 * gets filled.
	 */
	private List<View> cardViews = new ArrayList<View>();
	/**
	 * Chooses what the next getToken reply opens: 1 opens AddNewCardFragment, 2 opens
	 * DebitAccManagerFragment, and any other value opens nothing. It is set just before each
	 * getToken call.
	 */
	private int tokenAction = 0;

	/**
	 * Fixes the sliding mode and help id at construction, before any view exists.
	 */
	public HomePageFragment() {
		setSlidingMode(SLIDING_MODE_LEFT_FULL);
		setmHelpId(31);
	}

	private void initHeader() {
		setHeadTitle(R.string.menu_mbank);
		setHeadBackBtnMode(LEFT_BTN_SHOWMENU);
		setHeadRightBtnMode(1);
	}

	/**
	 * The add-card slot fetches a token first. The add-card page opens only when the getToken
	 * reply reaches doSucess.
	 */
	private View.OnClickListener cardClickListener = new View.OnClickListener() {
		public void onClick(View p1) {
			tokenAction = 1;
			getToken();
		}
	};

	/**
	 * Order matters here. Views must be bound before initAdaptersAndCards uses homeViewPager and
	 * accountListView. The static caches are cleared before any selection can fill them, so
	 * balances cached by an earlier instance are not reused.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.home_bank_card_detail_view);

		initHeader();
		bindViews();
		balanceCache.clear();
		accountDetailCache.clear();
		initAdaptersAndCards();
		initHeadButtons();
		return mMainView;
	}

	/**
	 * The gallery's last item is the add-card slot, not an account. Example: if the adapter
	 * reports 3 items, positions 0 and 1 read an account map and rebuild the cards. Position 2
	 * instead clears cardNum and cardType, hides the card list and shows the add-card hint.
	 */
	private void selectAccount(int position) {
		// Cleared first so the previous account's data is never left as the current sub-account.
		// It is set again from accountDetailCache, or by the next reply.
		SellingBankInfo.getInstance().setSubAcct(null);
		if (accountAdapter.getCount() - 1 != position) {
			Map<String, String> accountData = (Map<String, String>) accountAdapter.getItem(position);
			cardNum = accountData.get("acctNo");
			cardType = accountData.get("acctType");
			refreshAccountCards(cardType);
			refreshListView();
			scrollView.smoothScrollTo(0, 20);
			accountListView.setVisibility(View.VISIBLE);
			addNewCardText.setVisibility(View.GONE);
		} else {
			cardNum = "";
			cardType = "";
			accountListView.setVisibility(View.GONE);
			addNewCardText.setVisibility(View.VISIBLE);
		}
		// Mirrored into the statics on every selection, including the empty values of the add-card
		// slot.
		cardNumStatic = cardNum;
		cardTypeStatic = cardType;
	}

	/**
	 * Refreshes the selected account's data and rebuilds the card list. A cached balance restores
	 * the sub-account and re-marks the selected gallery item at once; otherwise a request is sent
	 * and the reply handlers do both later. Type "9" uses cardInfo and the credit cards; any other
	 * type uses requestGetBalance and the debit cards.
	 */
	private void refreshAccountCards(String type) {
		List<View> cards;

		if (cardType.equals("9")) {
			if (balanceCache.get(cardNum) == null) {
				cardInfo(cardNum);
			} else {
				SellingBankInfo.getInstance().setSubAcct(accountDetailCache.get(cardNum));
				accountAdapter.setSelectedPosition(selectedPosition);
			}
			cards = buildCreditCards();
		} else {
			if (balanceCache.get(cardNum) == null) {
				requestGetBalance(cardNum);
			} else {
				SellingBankInfo.getInstance().setSubAcct(accountDetailCache.get(cardNum));
				accountAdapter.setSelectedPosition(selectedPosition);
			}
			// Prepares the transfer contacts card before the debit build inserts it at index 1.
			contactsCardView.initView();
			cards = buildDebitCards();
		}
		// This is the same list object as before, because the build methods refill cardViews in
		// place.
		cardViews = cards;
	}

	/**
	 * Debit detail tap. It acts only once the selected account's balance is cached, so a tap
	 * before the balance reply arrives is ignored.
	 */
	private ListView.OnItemClickListener accountItemClickListener = new ListView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> view, View view1, int i, long l) {
			if (isBalanceLoaded()) {
				AccDetailFragment accDetailFragment = new AccDetailFragment();
				addFragment(accDetailFragment);
			}
		}
	};

	/**
	 * Credit detail tap. It requests the card info again and flags the reply to open the detail
	 * page, so the page opens only after a new reply, even when a balance is already cached.
	 */
	private ListView.OnItemClickListener accountDetailClickListener = new ListView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> view, View view1, int i, long l) {
			openDetailAfterLoad = true;
			cardInfo(cardNum);
		}
	};
	
	/**
	 * Debit alias edit. The tapped position indexes the shared acctList in SellingBankInfo, so the
	 * adapter's rows must stay in the same order as that list. The dialog view is kept in a field
	 * so the confirm handler can read the alias box from it. The alias is trimmed, and a progress
	 * dialog is shown before modifyDebitAlias is called.
	 */
	private AdapterView.OnItemClickListener aliasEditListener = new ListView.OnItemClickListener() {
		View dialogView;

		@Override
		public void onItemClick(AdapterView<?> view, View arg1, int position, long arg3) {
			Map<String, String> bank = (Map<String, String>) ((List) SellingBankInfo.getInstance().getResponseData()
					.get("acctList")).get(position);
			dialogView = HomeDialogs.createModifyAliasDialog(mActivity, bank, new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					MCombinEditText mcombintextbox = (MCombinEditText) dialogView.findViewById(R.id.alias_edt);
					String alias = mcombintextbox.getText().toString().trim();
					ProgressDialogHelper.getInstance().showDefault(mActivity);
					modifyDebitAlias(bank.get("acctNo"), alias);
				}
			});
			DialogManager.getInstance().showView(mActivity, dialogView);
		}
	};

	/**
	 * Credit alias edit. It works exactly like the debit one, including calling modifyDebitAlias
	 * with the account number read from acctList.
	 */
	private AdapterView.OnItemClickListener aliasEditListenerSecond = new ListView.OnItemClickListener() {
		View dialogView;

		@Override
		public void onItemClick(AdapterView<?> view, View arg1, int position, long arg3) {
			Map<String, String> subAccount = (Map<String, String>) ((List) SellingBankInfo.getInstance()
					.getResponseData().get("acctList")).get(position);
			dialogView = HomeDialogs.createModifyAliasDialog(mActivity, subAccount, new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					MCombinEditText mcombintextbox = (MCombinEditText) dialogView.findViewById(R.id.alias_edt);
					String alias = mcombintextbox.getText().toString().trim();
					ProgressDialogHelper.getInstance().showDefault(mActivity);
					modifyDebitAlias(subAccount.get("acctNo"), alias);
				}
			});
			DialogManager.getInstance().showView(mActivity, dialogView);
		}
	};

	/**
	 * Account settings tap. It stores the tapped account map and the current sub-account in
	 * SafeCenterDataHolder for the manager page. A credit card ("9") opens its manager page at
	 * once, while a debit account fetches a token first and the getToken reply opens the debit
	 * manager. Both paths use request code 26, which refreshes the account list on success.
	 */
	private ListView.OnItemClickListener defaultAccountListener = new ListView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> view, View arg1, int position, long arg3) {
			List<Map<String, String>> accounts = (List<Map<String, String>>) SellingBankInfo.getInstance()
					.getResponseData().get("acctList");
			SafeCenterDataHolder.getInstance().setStringMap(accounts.get(position));
			SafeCenterDataHolder.getInstance().setObjectMap(SellingBankInfo.getInstance().getSubAcct());
			if (cardType.equals("9")) {
				CrcdAccManagerFragment crcd = new CrcdAccManagerFragment();
				addFragmentForResult(crcd, 26);
			} else {
				tokenAction = 2;
				getToken();
			}
		}
	};

	private void bindViews() {
		scrollView = (ScrollView) findViewById(R.id.scrooView);
		homeViewPager = (MCustomCallery) findViewById(R.id.home_viewPager);
		homeViewPager.getGallery().setSlidingPaneLayout(mActivity.getSlidingPaneLayout());
		addNewCardText = (TextView) findViewById(R.id.add_newcard_tv);
		accountListView = (ListView) findViewById(R.id.vivew_list);

		// Tapping the title bar scrolls the page back to the top.
		layoutTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	/**
	 * A non-empty detail list is stored in SellingBankInfo and shown in the query page for
	 * cardNum. A null or empty list opens the filter page with its preset filters and part set to
	 * "noRecord".
	 */
	private void openTransDetail(List<Map<String, Object>> details) {
		Bundle bundle = new Bundle();
		BizFragment fragment;
		if (details != null && details.size() != 0) {
			SellingBankInfo.getInstance().setTransDetailList(details);
			fragment = new AccDetailQueryFragment();
			bundle.putString("accNum", cardNum);
		} else {
			// 无明细时进入筛选页，默认按日期查询本月
			bundle.putSerializable("i_filter_type", FilterType.DATE);
			bundle.putSerializable("amountType", AmountRange.NO);
			bundle.putSerializable("inout", DirectionFilter.NO);
			bundle.putSerializable("timeType", DateRange.CURRENTMONTH);
			bundle.putString("accNum", cardNum);
			bundle.putString("part", "noRecord");
			fragment = new DetailQueryFilterFragment();
		}
		fragment.setArguments(bundle);
		addFragment(fragment);
	}

	/**
	 * Single callback for every successful reply, where the interface code picks the handler. The
	 * ts020201 branch runs before the shared dismiss. The progress dialog is dismissed for every
	 * code except ts130301, whose first reply starts another request and so keeps the dialog
	 * showing. The base doSucess runs after every branch, and its result is returned.
	 */
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		if ("ts020201".equals(requestBankInterface)) {
			// A missing or empty detailList sends the user to the no-records filter page.
			List<Map<String, Object>> details = (List<Map<String, Object>>) response.getData().get("detailList");
			openTransDetail(details);
		}
		if(!"ts130301".equals(requestBankInterface)){
			ProgressDialogHelper.getInstance().dismiss();
		}
		BizFragment fragment;
		Bundle bundle = new Bundle();
		Map<String, Object> data = response.getData();
		if ("ts020101".equals(requestBankInterface)) {
			onAccountResponse(response);
			// The welcome dialog is shown once, on the first account response, and request code
			// REQUEST_CODE_WELCOME is passed with it.
			if (!isWelcomeDialogShow) {
				HomeDialogs.showWelcomeDialog(mActivity, this, REQUEST_CODE_WELCOME);
				isWelcomeDialogShow = true;
			}
		} else if ("ts040301".equals(requestBankInterface)) {
			onBalanceResponse(response);
		} else if ("ts050601".equals(requestBankInterface)) {
			onAcctListResponse(response);
		} else if ("getToken".equals(requestBankInterface)) {
			// Request codes 25 and 26 route the opened page's result back to onFragmentResult,
			// which refreshes the account list on success.
			ProgressDialogHelper.getInstance().dismiss();
			switch (tokenAction) {
			case 1:
				fragment = new AddNewCardFragment();
				addFragmentForResult(fragment, 25);
				break;

			case 2:
				fragment = new DebitAccManagerFragment();
				addFragmentForResult(fragment, 26);
				break;
			}
		} else if("ts040601".equals(requestBankInterface)){
			onCrcdDetailResponse(response);
		} else if ("ts130301".equals(requestBankInterface)) {
			// Order-transfer lists arrive in two steps. The type 1 reply asks for type 2 and
			// stores its own list. The type 2 reply stores its list, dismisses the progress dialog
			// and opens the manage page. A missing type becomes the text "null" and matches
			// neither branch.
			String type = data.get("type") + "";
			List<Map<String, String>> transList = (List<Map<String, String>>)data.get("transList");
			if("1".equals(type)) {
				requestOrderTransfer(2);
				TransferListHolder.typeOneTransList = transList;
			} else if("2".equals(type)) {
				ProgressDialogHelper.getInstance().dismiss();
				DefaultIndex.startIndex = 1;
				TransferListHolder.typeTwoTransList = transList;
				addFragment(new OrderTransferManage());
			}
		} else if("ts130501".equals(requestBankInterface)) {
			// Record query reply. It stores the page of records and passes totalNum to the record
			// page as text; a missing totalNum becomes "null".
			TransferListHolder.recordTransList = (List<Map<String, String>>)data.get("transList");
			OrderTransferRecordQurey recordQuery = new OrderTransferRecordQurey();
			Bundle argus = new Bundle();
			argus.putString("totalNum", data.get("totalNum") + "");
			recordQuery.setArguments(argus);
			addFragment(recordQuery);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	/**
	 * Asks for order-transfer list type 1 or 2. The reply returns to doSucess under ts130301.
	 */
	private void requestOrderTransfer(int type) {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("type", type + "");
		HttpManager.requestMBSServer(post, "ts130301", this);
	}

	/**
	 * Replaces acctList in the shared response data before refreshing. The alias and settings
	 * listeners, which index acctList by position, then see the same rows as the gallery.
	 */
	private void onAcctListResponse( MBSResponse response) {
		ProgressDialogHelper.getInstance().dismiss();
		List<Map<String, String>> accountdata = (List<Map<String, String>>) response.getData().get("acctList");
		SellingBankInfo.getInstance().getResponseData().put("acctList", accountdata);
		refreshAccountList(accountdata);
	}

	/**
	 * Gives the adapter the new list and tells the gallery its data changed.
	 */
	private void refreshAccountList(List<Map<String, String>> accountdata) {
		accountAdapter.setAccounts(accountdata);
		homeViewPager.notifyDataChanged();
	}

	/**
	 * Both right-hand buttons do the same thing. Each cancels the in-flight request, removes this
	 * fragment (which also clears the caches) and starts the new home page.
	 */
	private void initHeadButtons() {
		rightHeadBtn.setVisibility(View.VISIBLE);
		rightHeadBtn.setBackgroundResource(R.drawable.home_btn_switch);
		rightHeadBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View p1) {
				HttpManager.stopCurrentRequest();
				removeSelf();
				mActivity.startNewHome();
			}
		});

		rightHeadBtn2.setVisibility(View.VISIBLE);
		rightHeadBtn2.setBackgroundResource(R.drawable.bg_transparent);
		rightHeadBtn2.setTextSize(18f);
		rightHeadBtn2.setText("新版本");
		rightHeadBtn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View p1) {
				HttpManager.stopCurrentRequest();
				removeSelf();
				mActivity.startNewHome();
			}
		});
	}

	/**
	 * Builds everything from SellingBankInfo's response data. When that data is null it returns at
	 * once, and no adapter, repay card or contacts card is created. The gallery's selection
	 * listener records the position before calling selectAccount, because later cache hits use
	 * selectedPosition to re-mark the selected item.
	 */
	private void initAdaptersAndCards() {
		Map<String, Object> responseData = SellingBankInfo.getInstance().getResponseData();
		if (responseData == null) {
			return;
		}
		List<Map<String, String>> accounts = (List<Map<String, String>>) responseData.get("acctList");

		accountAdapter = new AccountCardAdapter(getActivity(), accounts);
		accountAdapter.setAddCardListener(cardClickListener);
		accountAdapter.setDebitDetailListener(accountItemClickListener);
		accountAdapter.setCreditDetailListener(accountDetailClickListener);
		accountAdapter.setDebitAliasListener(aliasEditListener);
		accountAdapter.setCreditAliasListener(aliasEditListenerSecond);
		accountAdapter.setSettingListener(defaultAccountListener);

		homeViewPager.setAdapter(accountAdapter);

		homeViewPager.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				selectedPosition = arg2;
				selectAccount(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Starts with the still-empty cardViews list. Cards appear only once an account is
		// selected.
		cardListAdapter = new ViewListAdapter(getActivity(), cardViews);

		accountListView.setAdapter(cardListAdapter);

		// The repay card is created once here and reused by every credit rebuild. It has three
		// targets: repay one's own card (flag false), repay another card (flag true), and a
		// transfer manage page opened on the repay_for_other_crcd part.
		repayCardView = new CrcdRepayCardView(mActivity);
		repayCardView.findViewById(R.id.rl_repayforme).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CrcdRepayFragment frangment = new CrcdRepayFragment();
						Bundle arg = new Bundle();
						arg.putBoolean("flag", false);
						frangment.setArguments(arg);
						addFragment(frangment);
					}
				});
		repayCardView.findViewById(R.id.rl_repayforother).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CrcdRepayFragment frangment = new CrcdRepayFragment();
						Bundle arg = new Bundle();
						arg.putBoolean("flag", true);
						frangment.setArguments(arg);
						addFragment(frangment);
					}
				});

		repayCardView.findViewById(R.id.repay_for_other_crcd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DefaultIndex.startIndex = 1;
				BizFragment fragment = new TranManageFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("tranPayBtn", true);
				bundle.putInt("part", R.id.repay_for_other_crcd);
				fragment.setArguments(bundle);
				// Request code 1 has no case in onFragmentResult, so only the base class handles
				// this result.
				addFragmentForResult(fragment, 1);
			}
		});

		// Anonymous subclass that routes the card's data request through this fragment's
		// requestForContacts. The card's own callback receives the reply.
		contactsCardView = new TransferCardView(mActivity) {
			@Override
			public void requestData(HttpCallBackCommon callback) {
				requestForContacts("012345", null, null, "0", "10", callback);
			}
		};
	}

	/**
	 * Stores the credit detail data in CrcdStageCache for the transaction query page, then opens
	 * that page for the current card number.
	 */
	private void onCrcdDetailResponse(MBSResponse response) {
		Map<String, Object> data = response.getData();
		CrcdStageCache.getInstance().setRepayDataMap(data);
		CrcdAccDealQueryFragment crcdAccDealQuery = new CrcdAccDealQueryFragment();
		Bundle bundle = new Bundle();
		bundle.putString("cardNo", cardNum);
		crcdAccDealQuery.setArguments(bundle);
		addFragment(crcdAccDealQuery);
	}

	/**
	 * Caches an account reply under its acctNo, taking the balance from the "balance" field. It
	 * then makes the reply the current sub-account and re-marks the selected gallery item. A reply
	 * without acctNo is stored under the key "null".
	 */
	public void onAccountResponse(MBSResponse response) {
		Map<String, Object> data = response.getData();
		SellingBankInfo.getInstance().setSubAcct(data);

		balanceCache.put(data.get("acctNo") + "", data.get("balance") + "");
		accountDetailCache.put(data.get("acctNo") + "", data);
		accountAdapter.setSelectedPosition(selectedPosition);
	}

	/**
	 * Works like onAccountResponse, but the cached balance comes from "availBal". If the credit
	 * detail listener set the flag, it is cleared before the detail page opens, so later balance
	 * replies do not open the page again.
	 */
	private void onBalanceResponse(MBSResponse response) {
		Map<String, Object> data = response.getData();
		SellingBankInfo.getInstance().setSubAcct(data);

		balanceCache.put(data.get("acctNo") + "", data.get("availBal") + "");
		accountDetailCache.put(data.get("acctNo") + "", data);
		accountAdapter.setSelectedPosition(selectedPosition);
		if (openDetailAfterLoad) {
			openDetailAfterLoad = false;
			CrcdDetailFragment fragment = new CrcdDetailFragment();
			addFragment(fragment);
		}
	}

	/**
	 * Recomputes the list height from its adapter, then hands the adapter the rebuilt cards.
	 */
	private void refreshListView() {
		Util.resetListViewHeight(accountListView, cardListAdapter);
		cardListAdapter.setViews(cardViews);
	}

	/**
	 * Credit layout: the detail card at index 0, the repay card inserted at index 1, then the
	 * remaining cards in order. The insert at index 1 relies on addDetailCard having just added
	 * exactly one view to the cleared list.
	 */
	private List<View> buildCreditCards() {
		cardViews.clear();
		addDetailCard();
		if (repayCardView != null) {
			cardViews.add(1, repayCardView);
		}
		addOrderTransferCard();
		addFinancingCard();
		addNetServiceCard();
		addHceCard();
		addNfcCard();
		addFilmCard();
		addAdviceCard();
		return cardViews;
	}

	/**
	 * Debit layout, built the same way, with the contacts card at index 1. It is followed by cards
	 * the credit layout lacks, such as direct bank, super bank, no-card withdrawal, notify
	 * deposit, shake, phone fare and traffic.
	 */
	private List<View> buildDebitCards() {
		cardViews.clear();
		addDetailCard();
		if (contactsCardView != null) {
			cardViews.add(1, contactsCardView);
		}
		addDirectBankCard();
		addSuperBankCard();
		addNoCardCard();
		addFinancingCard();
		addNotifyDepositCard();
		addOrderTransferCard();
		addNetServiceCard();
		addNfcCard();
		addShakeCard();
		addTelephoneFareCard();
		addFilmCard();
		addTrafficCard();
		addAdviceCard();
		return cardViews;
	}

	// 明细
	private void addDetailCard() {
		// Detail card. A tap shows the progress dialog for both types. A credit card then loads
		// its bill through billDetail, while a debit account opens its trade record page directly
		// with acctNo.
		ShakeCardView detailCard = new ShakeCardView(mActivity);
		detailCard.setCardContent(R.drawable.mingxi, R.string.acc_detail_charge, R.string.acc_detail_select_title,
				R.string.acc_detail_select_content);
		detailCard.setonClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				if (cardType.equals("9")) {
					ProgressDialogHelper.getInstance().showDefault(mActivity);
					billDetail(cardNum);
				} else {
					TradeRecordFragment fragment = new TradeRecordFragment();
					Bundle bundle = new Bundle();
					bundle.putString("acctNo", cardNum);
					fragment.setArguments(bundle);
					addFragment(fragment);
				}
			}
		});
		cardViews.add(detailCard);
	}

	// 通知存款
	private void addNotifyDepositCard() {
		// Each of the three notify deposit entries passes this fragment and the current card
		// number to NDRequestController.
		NotifyDepositCardView notifyDepositCard = new NotifyDepositCardView(mActivity);
		notifyDepositCard.setNDOne(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NDRequestController.showMyFragment(HomePageFragment.this, cardNum);
			}
		});
		notifyDepositCard.setNDTwo(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NDRequestController.showTurnInputFragment(HomePageFragment.this, cardNum);
			}
		});
		notifyDepositCard.setNDThree(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NDRequestController.showAutoFragment(HomePageFragment.this, cardNum);
			}
		});
		cardViews.add(notifyDepositCard);
	}
	// 超级转帐
	private void addSuperBankCard() {
		// The account entry queries the account list, the transfer entry opens the input page with
		// no preset, and the protocol entry requests a signing with fixed arguments.
		SuperBankCardView sBView = new SuperBankCardView(mActivity);
		sBView.setSBAccount(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SBTransferController con = new SBTransferController(HomePageFragment.this);
				con.queryAccountList();
			}
		});
		sBView.setSBTransfer(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SBTransferController.openTransferInput(HomePageFragment.this, null);
			}
		});
		sBView.setSBProtocol(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SBTransferController con = new SBTransferController(HomePageFragment.this);
				con.requestProtocolSign(null, "1", "1", "2");
			}
		});
		cardViews.add(sBView);
	}

	// 无卡取款
	private void addNoCardCard() {
		// Booking opens the input page directly; the record entry starts a query through
		// NoCardController.
		NOCardView nOCardView = new NOCardView(mActivity);
		nOCardView.setNocardPre(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 预约信息输入页面，录入详细信息
				NoCardBookInputFragment fragment = new NoCardBookInputFragment();
				addFragment(fragment);
			}
		});

		nOCardView.setNocardRecord(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 预约记录查询的请求，页码传入从0开始
				NoCardController con = new NoCardController(mActivity);
				con.queryBookingRecord(true, "0", null);
			}
		});
		cardViews.add(nOCardView);
	}

	// 转账定制
	private void addOrderTransferCard() {
		// Setting opens the transfer manage page at part 5. Manage starts the two-step ts130301
		// request. Record query sends curPage 0 and showNum 10 under ts130501. The progress dialog
		// is shown first for both requests.
		OrderTransferCardView view = new OrderTransferCardView(mActivity);
		view.setOrderSetting(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DefaultIndex.startIndex = 1;
				BizFragment fragment = new TranManageFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("tranPayBtn", true);
				bundle.putInt("part", 5);
				fragment.setArguments(bundle);
				addFragment(fragment);
			}
		});
		view.setOrderManage(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				requestOrderTransfer(1);
			}
		});
		view.setOrderRecordQuery(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				HashMap<String, String> post = new HashMap<String, String>();
				post.put("curPage", "0");
				post.put("showNum", "10");
				HttpManager.requestMBSServer(post, "ts130501", HomePageFragment.this);
			}
		});
		cardViews.add(view);
	}

	/**
	 * Market opens the finance home through AllFunctionController. The other three entries each
	 * create a FinancingController bound to this fragment.
	 */
	private void addFinancingCard() {
		FinancingCardView financingView = new FinancingCardView(mActivity);
		financingView.setMarketClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AllFunctionController controller = new AllFunctionController(HomePageFragment.this);
				controller.openFinanceHome();
			}
		});
		financingView.setProClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FinancingController controller = new FinancingController(HomePageFragment.this);
				controller.openHoldList();
			}
		});
		financingView.setDelegateClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FinancingController controller = new FinancingController(HomePageFragment.this);
				controller.openDelegate();
			}
		});
		financingView.setRiskClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FinancingController controller = new FinancingController(HomePageFragment.this);
				controller.requestSurvey("01");
			}
		});
		cardViews.add(financingView);
	}

	/**
	 * Each entry hands this fragment to a FormPageController method, which decides the page to
	 * open.
	 */
	private void addNetServiceCard() {
		NetServiceCardView netView = new NetServiceCardView(mActivity);
		netView.setNpQuery(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FormPageController.openSearchManage(HomePageFragment.this);
			}
		});
		netView.setNpFillForm(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FormPageController.openFormOrVisitorVerify(HomePageFragment.this);
			}
		});
		netView.setNpFormRecord(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FormPageController.openFormRecordOrVerify(HomePageFragment.this);
			}
		});
		netView.setNpSignIn(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FormPageController.openMyDateRecord(HomePageFragment.this);
			}
		});
		cardViews.add(netView);
	}

	// 手机pay
	private void addHceCard() {
		// HCE card; a tap enables HCE through HceHelper.
		ShakeCardView hceCard = new ShakeCardView(mActivity);
		hceCard.setCardContent(R.drawable.hce_home_in, R.string.hce_pay,
				R.string.hce_title_home_title, R.string.hce_title_home_content);
		hceCard.setonClick(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) {
				HceHelper.enableHce(mActivity);
			}
		});
		cardViews.add(hceCard);
	}

	// NFC
	@SuppressLint("NewApi")
	private void addNfcCard() {
		ShakeCardView nfcCard = new ShakeCardView(mActivity);
		nfcCard.setCardContent(R.drawable.nfc_home_fragment_icon, R.string.nfc_transfer,
				R.string.nfc_home_hint_title, R.string.nfc_home_hint_content);
		nfcCard.setonClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// nfc交易页面
				NfcAdapter adapter = NfcAdapter.getDefaultAdapter(mActivity);
				// Without an NFC adapter a not-supported message is shown. With an adapter that is
				// switched off, a message asks the user to enable it. Only an enabled adapter
				// starts NFCHomeActivity, with request code 4.
				if (adapter == null) {
					Toast.makeText(mActivity, getString(R.string.nfc_not_support), Toast.LENGTH_SHORT).show();
				} else if(adapter.isEnabled()){
					Intent intent = new Intent(mActivity, NFCHomeActivity.class);
					startActivityForResult(intent, 4);
				} else {
					Toast.makeText(mActivity, getString(R.string.nfc_enable), Toast.LENGTH_SHORT).show();
				}
			}
		});
		cardViews.add(nfcCard);
	}

	// 摇一摇
	private void addShakeCard() {
		// The whole card and its title button both open the shake page.
		ShakeCardView shakeCard = new ShakeCardView(mActivity);
		shakeCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openShakeHome();
			}
		});
		shakeCard.findViewById(R.id.btn_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openShakeHome();
			}
		});
		cardViews.add(shakeCard);
	}

	/**
	 * Request code 27 makes a successful result reload the accounts.
	 */
	private void openShakeHome() {
		ShakeHomeFrament fragment = new ShakeHomeFrament();
		addFragmentForResult(fragment, 27);
	}

	// 交电话费界面
	private void addTelephoneFareCard() {
		// The card and its title button share one listener. It does nothing until a sub-account is
		// set; it then passes that account's "balance" value to the charge page, and the cast
		// assumes that value is a String.
		TelephoneFareView telephoneCard = new TelephoneFareView(mActivity);
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Map<String, Object> subAct = SellingBankInfo.getInstance().getSubAcct();
				if (subAct != null) {
					String balance = (String) subAct.get("balance");
					ChargeHomeFragment fragment = new ChargeHomeFragment();
					Bundle bundle = new Bundle();
					bundle.putString("balance", balance);
					fragment.setArguments(bundle);
					addFragmentForResult(fragment, 27);
				}
			}
		};
		telephoneCard.setOnClickListener(clickListener);
		telephoneCard.findViewById(R.id.btn_title).setOnClickListener(clickListener);
		cardViews.add(telephoneCard);
	}

	// 电影票
	private void addFilmCard() {
		// Film card; a tap opens a web view titled with the film string.
		ShakeCardView shakeCard = new ShakeCardView(mActivity);
		shakeCard.setCardContent(R.drawable.film, R.string.film_title, R.string.film_content,
				R.string.film_content1);
		shakeCard.setonClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startWebViewFragment(getString(R.string.film_title),
						"http://m.maizuo.com/?co=nanyue");
			}
		});
		cardViews.add(shakeCard);
	}

	// 直销银行
	private void addDirectBankCard() {
		// Direct bank card; a tap opens SellingBankFragment.
		ShakeCardView directBankCard = new ShakeCardView(mActivity);
		directBankCard.setCardContent(R.drawable.directbank_logo, R.string.directbank_title,
					R.string.directbank_content1, R.string.directbank_content2);
		directBankCard.setonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SellingBankFragment sellingBankFragment = new SellingBankFragment();
				addFragment(sellingBankFragment);
			}
		});
		cardViews.add(directBankCard);
	}

	// 交通违章
	private void addTrafficCard() {
		// Traffic card; a tap opens TrafficHomeFragment.
		ShakeCardView trafficCard = new ShakeCardView(mActivity);
		trafficCard.setCardContent(R.drawable.traffic_logo, R.string.traffic_title2,
				R.string.traffic_home_title, R.string.traffic_home_content);
		trafficCard.setonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrafficHomeFragment trafficHomeFragment = new TrafficHomeFragment();
				addFragment(trafficHomeFragment);
			}
		});
		cardViews.add(trafficCard);
	}

	/**
	 * Appended last in both the credit and the debit layout.
	 */
	private void addAdviceCard() {
		AdviceView adviceCard = new AdviceView(mActivity);
		adviceCard.setonClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AdviceNewFragment fragment = new AdviceNewFragment();
				addFragment(fragment);
			}
		});
		cardViews.add(adviceCard);
	}

	/**
	 * True once the selected account has a cached balance. The add-card slot's empty cardNum is
	 * false unless an empty key was cached.
	 */
	private boolean isBalanceLoaded() {
		return balanceCache.get(cardNum) != null;
	}

	/**
	 * Clears both caches and returns to the first account so its data is fetched again. A gallery
	 * reports onItemSelected only when the selection changes, so when position 0 is already
	 * selected, selectAccount is called directly. Otherwise setSelection(0) fires the listener,
	 * which updates selectedPosition and calls selectAccount.
	 */
	private void reloadAccounts() {
		balanceCache.clear();
		accountDetailCache.clear();
		if (selectedPosition == 0) {
			selectAccount(0);
		} else {
			homeViewPager.setSelection(0);
		}
	}

	/**
	 * Codes 23 and 27 reload the accounts on success, and 100 also reloads on result code 2. Codes
	 * 25 and 26 first push the shared acctList into the gallery, and do nothing when that list is
	 * null. The obligate-message code updates login info only on success, but shows the default
	 * account dialog for any result. Other codes get only the base handling.
	 */
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		List<Map<String, String>> accountdata;
		switch (requestCode) {
		case 23:
			if (resultCode == RESULT_OK) {
				reloadAccounts();
			}
			break;

		case 25:
			if (resultCode == RESULT_OK) {
				accountdata = (List<Map<String, String>>) SellingBankInfo.getInstance().getResponseData().get("acctList");
				if (accountdata != null) {
					refreshAccountList(accountdata);
					reloadAccounts();
				}
			}
			break;

		case 26:
			if (resultCode == RESULT_OK) {
				accountdata = (List<Map<String, String>>) SellingBankInfo
						.getInstance().getResponseData().get("acctList");
				if (accountdata != null) {
					refreshAccountList(accountdata);
					reloadAccounts();
				}
			}
			break;

		case 27:
			if (resultCode == RESULT_OK) {
				reloadAccounts();
			}
			break;
		case 100:
			if (resultCode == RESULT_OK || resultCode == 2) {
				reloadAccounts();
			}
			break;
		case REQUESTCOD_OBLIGATEMSG:
			@SuppressWarnings("unchecked")
			Map<String, Object> responseData = SellingBankInfo.getInstance().getResponseData();
			if (resultCode == RESULT_OK) {
				getmActivity().setLoginInfo(responseData);
			}
			HomeDialogs.showDefaultAccDialog(responseData, mActivity);
			break;
		}
	}

	/**
	 * Clears pendingHiddenCode on every change, so a code applies to one reappearance only.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && pendingHiddenCode == 28) {
			reloadAccounts();
		}
		pendingHiddenCode = -1;
	}

	/**
	 * The caches are cleared before the base removal, so a later instance starts without balances
	 * from this one.
	 */
	@Override
	public void removeSelf() {
		balanceCache.clear();
		accountDetailCache.clear();
		super.removeSelf();
	}


}
