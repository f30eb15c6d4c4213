/*
 * Shows the outcome of adding a card (part 1) or cancelling one (part 2), as chosen by the
 * KEY_PART argument, and adjusts the default payment card to match. onCreateView builds the views
 * before calling loadPartData, which sets the title and message and runs the matching handler
 * against the card list from HceManager's running client. After an add, a single non-inactivated
 * card becomes the default at once, and several such cards reveal the default-payment button.
 * After a cancel with no default card left, the last READY card becomes the default, and
 * KEY_HCE_NO is blanked when no cards remain. Back presses are ignored.
 */
package com.tellanix.m.biz.hce.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.hce.HceManager;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.prefs.PrefsUtil;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard.CardState;

import java.util.ArrayList;
import java.util.List;

public class HceSuccessFragment extends BizFragment {
	private static final String TAG = "HceSuccessFragment";

	private TextView messageView;
	private Button defaultPayButton;

	private String cardId;
	/**
	 * 1 means add and 2 means cancel; any other value, including 0 when the argument is missing,
	 * sets no message and leaves the ok button without effect.
	 */
	private int part;

	private void initViews() {
		setSlidingMode(SLIDING_MODE_NONE);
		// Hiding the header back button, together with the empty onBackPressed, keeps the user on
		// this page until a button is pressed.
		leftHeadBtn.setVisibility(View.INVISIBLE);
		// message
		messageView = (TextView) findViewById(R.id.message_tv);
		// ok button
		View okButton = findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// After an add, this returns to the card list; after a cancel, it opens the card
				// list, or the add-card page when no cards are left.
				switch (part) {
				case 1:
					finishToCardList();
					break;
				case 2:
					finishAndNavigate();
					break;
				default:
					break;
				}
			}
		});
		defaultPayButton = (Button) findViewById(R.id.ok_btn_default_pay);
		defaultPayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDefaultPaymentDialog(mActivity);
			}
		});
	}

	/**
	 * show default payment dialog
	 */
	private void showDefaultPaymentDialog(BaseActivity context) {
		DialogManager.getInstance().showSingleButtonDialog(context,
				context.getString(R.string.hce_dialog_title),
				context.getString(R.string.hce_default_paymentcard), new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancel does nothing in this listener; confirm makes this page's card the
						// default and returns to the card list.
						switch (v.getId()) {
						case R.id.btn_cancle:
							break;
						case R.id.btn_confirm:
							setDefaultCard(cardId);
							finishToCardList();
							break;
						}
					}
				});
	}

	private void setDefaultCard(String cardid) {
		// Looks the card up by id and sets it as default on the running client; any exception is
		// printed and ignored, so callers carry on as if it had worked.
		try {
			CPSPaymentCard paymentCard = HceManager.getInstance().getPaymentCardWithId(
					cardid);
			HceManager.getInstance().getRunningCpClient().setDefaultPaymentCard(paymentCard);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// load data from arguments
	private void loadPartData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Missing keys fall back to Bundle's defaults, 0 and null.
			part = bundle.getInt("KEY_PART");
			cardId = bundle.getString("KEY_CARDID");
		}
		switch (part) {
		case 1:
			setHeadTitle(R.string.hce_title_success_add);
			messageView.setText(R.string.hce_success_add);
			handleAddSuccess();
			break;
		case 2:
			setHeadTitle(R.string.hce_title_success_cancel);
			messageView.setText(R.string.hce_success_cancel);
			handleCancelSuccess();
			// Runs after handleCancelSuccess, which only changes which card is default, not how
			// many cards there are.
			clearKeyIfNoCards();
			break;
		default:
			break;
		}
	}

	/**
	 * finish to HceCardFragment
	 */
	private void finishToCardList() {
		// The result is set and this page removed before the card list is added in its place.
		setResult(RESULT_OK);
		removeSelf();
		HceCardFragment hcecard = new HceCardFragment();
		addFragment(hcecard);
	}

	// finish and navigate to specific page by card list
	private void finishAndNavigate() {
		setResult(RESULT_OK);
		removeSelf();

		BizFragment toFragment = null;
		try {
			// If this throws, the exception is printed and no page is opened after this one has
			// been removed.
			if (HceManager.getInstance().hasPaymentCards()) {
				toFragment = new HceCardFragment();
			} else {
				toFragment = new HceAddCardFragment();
			}
			addFragment(toFragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * when activate success
	 */
	private void handleAddSuccess() {
		// 非未激活状态的卡
		List<CPSPaymentCard> statelist = new ArrayList<CPSPaymentCard>();
		int cardSize = 0;

		try {
			List<CPSPaymentCard> paymentCards = HceManager.getInstance().getRunningCpClient()
					.getPaymentCards();
			if (paymentCards != null) {
				int size = paymentCards.size();
				for (int i = 0; i < size; i++) {
					CPSPaymentCard hcePaymentCard = paymentCards.get(i);
					// 卡状态信息
					CardState cardState = hcePaymentCard.getState();
					LogUtils.error(TAG, "所有卡状态信息-->CPSPaymentCard卡 " + i + ", cardState="
							+ cardState);
					// Every state except INACTIVATED counts; for example READY, READY, INACTIVATED
					// gives cardSize 2 and shows the default-payment button.
					if (cardState != CardState.INACTIVATED) {
						statelist.add(hcePaymentCard);
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// If reading the cards failed, statelist stays empty and the zero-card branch only logs.
		cardSize = statelist.size();
		LogUtils.error(TAG, "cardSize==" + cardSize);
		// 如果激活后，只出现一张卡，就将此卡置为默认扣款方式
		if (cardSize == 1) {
			setDefaultCard(statelist.get(0).getCardId());
		} else if (cardSize > 1) {
			defaultPayButton.setVisibility(View.VISIBLE);
		} else {
			LogUtils.error(TAG, "激活后，出现0张卡，出错？cardSize==" + cardSize);
		}
	}

	/**
	 * when cancel success, select one
	 */
	private void handleCancelSuccess() {
		// If reading the list fails, this stays false, so a new default is still searched for.
		boolean hasDefaultCard = false;
		try {
			List<CPSPaymentCard> paymentCards = HceManager.getInstance().getRunningCpClient()
					.getPaymentCards();
			if (paymentCards != null) {
				for (int j = 0; j < paymentCards.size(); j++) {
					CPSPaymentCard hcePaymentCard = paymentCards.get(j);
					if (hcePaymentCard.isDefaultCard()) {
						hasDefaultCard = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!hasDefaultCard) {
			String newDefaultCardId = findReadyCardId();
			if (newDefaultCardId != null) {
				// set default card
				setDefaultCard(newDefaultCardId);
			}
		}
	}

	/**
	 * find the last ready card id
	 */
	private String findReadyCardId() {
		String readyCardId = null;

		try {
			List<CPSPaymentCard> paymentCards = HceManager.getInstance().getRunningCpClient()
					.getPaymentCards();
			if (paymentCards != null) {
				// the last ready card
				for (int i = paymentCards.size() - 1; i >= 0; i--) {
					CPSPaymentCard hcePaymentCard = paymentCards.get(i);
					if (hcePaymentCard.getState() == CPSPaymentCard.CardState.READY) {
						// find the ready card
						readyCardId = hcePaymentCard.getCardId();
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return readyCardId;
	}

	private void clearKeyIfNoCards() {
		try {
			List<CPSPaymentCard> paymentCards = HceManager.getInstance().getRunningCpClient()
					.getPaymentCards();
			// The key is blanked only when the client reports no cards at all; an exception skips
			// this step.
			if (paymentCards == null || paymentCards.size() == 0) {
				PrefsUtil.putString(mActivity, "KEY_HCE_NO", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// cannot back by press click
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.hce_success_fragment);
		setHeadTitle(R.string.hce_title_success_add);
		initViews();
		// Must run after initViews because it writes to messageView and may show defaultPayButton;
		// for part 2 it replaces the title set just above.
		loadPartData();
		return mMainView;
	}
}
