/*
 * Shows the payment cards of the running SDK client in a gallery. For the card in view, it offers
 * transaction records, the default-card choice, activation and cancellation. setupGallery copies
 * each card's id, pan, state and default flag into cardList maps. The adapter ends with a blank
 * add-card item. Selecting a position copies that card's fields into the selected* fields, which
 * the click handlers read, and switches between the activated, not-activated and add-card panels.
 * Setting a default card reloads cardList from the SDK and refreshes the adapter and the selected
 * card.
 */
package com.tellanix.m.biz.hce.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellanix.m.R;
import com.tellanix.m.biz.crcd.CrcdStageCache;
import com.tellanix.m.biz.crcd.detail.CrcdAccDealQueryFragment;
import com.tellanix.m.biz.hce.HceHelper;
import com.tellanix.m.biz.hce.HceManager;
import com.tellanix.m.biz.hce.activity.HceIntroActivity;
import com.tellanix.m.biz.hce.adapter.CardListAdapter;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.widget.MCustomCallery;
import com.tellanix.m.widget.MTextSpanUtile;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云闪付卡列表
 */
public class HceCardFragment extends BizFragment {
	private MCustomCallery cardGallery;

	private View activatedLayout;
	private View openedLayout;
	private View addCardLayout;

	private TextView pswStatusView;
	private TextView defaultCardView;
	private TextView limitView;

	/**
	 * Filled by loadPaymentCards with maps keyed KEY_CARDID, KEY_PAN, KEY_STATE and
	 * KEY_ISDEFAULTCARD. The same list object is cleared and refilled on each reload.
	 */
	private List<Map<String, Object>> cardList = new ArrayList<Map<String, Object>>();
	private CardListAdapter cardAdapter;
	/**
	 * Index into cardList of the card in view. It is never set to the adapter's last position,
	 * which is the add-card item.
	 */
	private int selectedIndex;
	private String selectedCardId;
	private String selectedPan;
	private String selectedFullAcctNo;
	/**
	 * True when the selected card's state is INACTIVATED. It decides whether the opened panel or
	 * the activated panel is shown.
	 */
	private boolean inactivated;
	private boolean defaultCard;

	private void initViews() {
		rightHeadBtn.setVisibility(View.VISIBLE);
		rightHeadBtn.setText(R.string.hce_use_instructions);
		rightHeadBtn.setTextColor(getmActivity().getResources().getColor(R.color.redbtn_normal));
		rightHeadBtn.setBackgroundColor(getmActivity().getResources().getColor(R.color.transparent_00));
		rightHeadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivity, HceIntroActivity.class);
				startActivity(i);
			}
		});

		cardGallery = (MCustomCallery)findViewById(R.id.gallery_card);
		cardGallery.getGallery().setSlidingPaneLayout(mActivity.getSlidingPaneLayout());
		activatedLayout = findViewById(R.id.ll_hce_card_activated);
		// These rows and buttons use the fragment itself as the click listener, and onClick
		// dispatches on the view id.
		findViewById(R.id.ll_trade_record).setOnClickListener(this);
		findViewById(R.id.ll_trade_psw).setOnClickListener(this);
		findViewById(R.id.ll_trade_default_card).setOnClickListener(this);
		pswStatusView = (TextView)findViewById(R.id.tv_trade_psw);
		defaultCardView = (TextView)findViewById(R.id.tv_trade_default_card);
		limitView = (TextView)findViewById(R.id.tv_hce_limit);
		findViewById(R.id.btn_hce_cancel).setOnClickListener(this);
		openedLayout = findViewById(R.id.ll_hce_card_opened);
		findViewById(R.id.btn_hce_activate).setOnClickListener(this);
		findViewById(R.id.btn_hce_cancel_open).setOnClickListener(this);
		addCardLayout = findViewById(R.id.ll_hce_card_add);
	}

	private void onCardSelected(int index) {
		// The last adapter position is the blank add-card item and has no entry in cardList, so it
		// must not reach refreshSelectedCard. For example, with two cards and a count of 3,
		// position 1 selects cardList index 1, while position 2 only shows addCardLayout.
		if (cardAdapter.getCount() - 1 != index) {
			selectedIndex = index;
			// refreshSelectedCard must run first, because the panel choice below reads the
			// inactivated flag it sets.
			refreshSelectedCard();
			// 卡集合的最后是空白卡，没有未开通状态
			if (inactivated) {
				activatedLayout.setVisibility(View.GONE);
				openedLayout.setVisibility(View.VISIBLE);
			} else {
				activatedLayout.setVisibility(View.VISIBLE);
				openedLayout.setVisibility(View.GONE);
			}
			addCardLayout.setVisibility(View.GONE);
		} else {
			activatedLayout.setVisibility(View.GONE);
			openedLayout.setVisibility(View.GONE);
			addCardLayout.setVisibility(View.VISIBLE);
		}
	}

	private void showDefaultCardDialog(final BaseActivity context) {
		if (defaultCard)
			return;

		DialogManager.getInstance().showSingleButtonDialog(context,
				context.getString(R.string.hce_dialog_title),
				context.getString(R.string.hce_default_paymentcard),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only the confirm button sets the default. Cancel and any other id do
						// nothing here.
						switch (v.getId()) {
							case R.id.btn_cancle:
								break;
							case R.id.btn_confirm:
								setDefaultCard();
								break;
							default:
								break;
						}
					}
				});
	}

	private void showBillDetail(MBSResponse response){
		Map<String,Object> dataMap = response.getData();
		// The response data is passed through CrcdStageCache, not the bundle. Only the card number
		// goes into the arguments.
		CrcdStageCache.getInstance().setRepayDataMap(dataMap);
		CrcdAccDealQueryFragment accDealQueryFragment = new CrcdAccDealQueryFragment();
		Bundle bundle = new Bundle();
		bundle.putString("cardNo", selectedFullAcctNo);
		accDealQueryFragment.setArguments(bundle);
		addFragment(accDealQueryFragment);
	}

	private void setupGallery() {
		// loadPaymentCards runs before the adapter is created, so the adapter starts with the
		// filled cardList.
		HceHelper.checkDefaultPaymentService(mActivity);
		loadPaymentCards();
		cardAdapter = new CardListAdapter(mActivity, cardList, true);
		cardAdapter.setAddCardListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 云闪付开卡
				HceOpenFragment child = new HceOpenFragment();
				// This path adds HceOpenFragment through the activity without a request code,
				// unlike the code-20 path in HceAddCardFragment.
				mActivity.addFragment(child);
			}
		});
		cardGallery.setAdapter(cardAdapter);
		cardGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				onCardSelected(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 设置交易密码，和交易限额的显示
		pswStatusView.setText(R.string.hce_is_set_yes);
		limitView.setText(MTextSpanUtile.getSpannableStringWithRmb("5000"));
	}

	private void loadPaymentCards() {
		try {
			// An exception is only printed. If getPaymentCards throws, cardList keeps its earlier
			// contents; if a later step throws, cardList holds the cards added so far.
			List<? extends CPSPaymentCard> cards
					= HceManager.getInstance().getRunningCpClient().getPaymentCards();
			cardList.clear();
			Map<String, Object> m;
			for (int i = 0; i < cards.size(); i++) {
				m = new HashMap<String, Object>();
				m.put("KEY_CARDID", cards.get(i).getCardId());
				m.put("KEY_PAN", cards.get(i).getPan());
				m.put("KEY_STATE", cards.get(i).getState());
				m.put("KEY_ISDEFAULTCARD", cards.get(i).isDefaultCard());
				cardList.add(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void refreshSelectedCard() {
		Map<String, Object> cardMap = cardList.get(selectedIndex);
		selectedCardId = (String)cardMap.get("KEY_CARDID");
		selectedPan = (String)cardMap.get("KEY_PAN");
		selectedFullAcctNo = HceHelper.getFullAcctNo(selectedPan);
		inactivated = cardMap.get("KEY_STATE") == CPSPaymentCard.CardState.INACTIVATED;
		// loadPaymentCards stores isDefaultCard as a boxed Boolean, which this cast and unboxing
		// rely on.
		defaultCard = (Boolean)cardMap.get("KEY_ISDEFAULTCARD");

		defaultCardView.setText(defaultCard ?
				R.string.hce_is_set_yes : R.string.hce_is_set_no);
	}
	// 默认支付卡需要更新列表的数据
	private void setDefaultCard() {
		try {
			// The card is looked up again by id through HceManager, because cardList holds only
			// copied fields and not SDK card objects.
			CPSPaymentCard defaultCard = HceManager.getInstance().getPaymentCardWithId(selectedCardId);
			HceManager.getInstance().getRunningCpClient().setDefaultPaymentCard(defaultCard);
			// After the SDK change, the list is reloaded, given to the adapter, and the selected
			// card is read again, so the default-card text shows the new state. selectedIndex is
			// unchanged, so the same position stays selected.
			loadPaymentCards();
			cardAdapter.setCards(cardList);
			refreshSelectedCard();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showCancelCardDialog() {
		DialogManager.getInstance().showSingleButtonDialog(mActivity, getString(R.string.hce_dialog_title_cancel),
				getString(R.string.hce_cancel_card), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
							case R.id.btn_cancle:
								break;
							case R.id.btn_confirm:
								try {
									ProgressDialogHelper.getInstance().show(mActivity);
									HceManager.getInstance().setEnabled(true);
									HceManager.getInstance().revokeCard(selectedCardId);
								} catch (Exception e) {
									e.printStackTrace();
									ProgressDialogHelper.getInstance().dismiss();
									Toast.makeText(mActivity, e.getMessage() != null ? e.getMessage() : e.toString(),
											Toast.LENGTH_SHORT).show();
								}
								break;
							default:
								break;
						}
					}
				});
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		// Every successful response closes the progress dialog before the base handling, and only
		// the ts040601 response also opens the bill detail.
		if("ts040601".equals(requestBankInterface)){
			showBillDetail(response);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			case R.id.btn_hce_activate:
				HceManager.getInstance().showActivatePage(selectedCardId, selectedPan, 2);
				break;
			case R.id.btn_hce_cancel:
			case R.id.btn_hce_cancel_open:
				showCancelCardDialog();
				break;
			case R.id.ll_trade_default_card:

				showDefaultCardDialog(mActivity);
				break;
			case R.id.ll_trade_record:
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				billDetail(selectedFullAcctNo);
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		addContentView(R.layout.hce_card_fragment);
		setHeadTitle(R.string.hce_title_card);
		initViews();
		// initViews must run before setupGallery, because setupGallery uses cardGallery,
		// pswStatusView and limitView.
		setupGallery();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// A successful result for request code 20 or 21 closes this screen and passes
			// RESULT_OK on.
			if (requestCode == 20
					|| requestCode == 21) {
				setResult(RESULT_OK);
				removeSelf();
			}
		}
	}
}
