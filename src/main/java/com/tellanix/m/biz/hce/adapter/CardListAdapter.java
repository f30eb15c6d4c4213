package com.tellanix.m.biz.hce.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.utils.StringUtil;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard;

import java.util.List;
import java.util.Map;

/**
 * 云闪付卡片画廊的Adapter，每项为一张卡（KEY_CARDID、KEY_PAN、KEY_STATE、KEY_ISDEFAULTCARD），
 * withAddCard为true时最后一项为“添加卡片”
 */
public class CardListAdapter extends MBaseAdatper {
	private Context context;
	private List<Map<String, Object>> cards;
	private boolean withAddCard;
	private LayoutInflater inflater;
	private View.OnClickListener addCardListener;

	public CardListAdapter(Context context, List<Map<String, Object>> cards, boolean withAddCard) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.cards = cards;
		this.withAddCard = withAddCard;
	}

	public void setAddCardListener(View.OnClickListener addCardListener) {
		this.addCardListener = addCardListener;
	}

	/**
	 * Stores the given list by reference, not a copy, and redraws all items.
	 */
	public void setCards(List<Map<String, Object>> cards) {
		this.cards = cards;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cards.size() + (withAddCard ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position < cards.size() ? cards.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hce_card_list_item, null);
		}
		View cardView = convertView.findViewById(R.id.ll_hce_item_card);
		TextView addView = (TextView) convertView.findViewById(R.id.tv_hce_item_add);
		if (position >= cards.size()) {
			// 添加卡片
			cardView.setVisibility(View.GONE);
			addView.setVisibility(View.VISIBLE);
			addView.setOnClickListener(addCardListener);
			return convertView;
		}
		cardView.setVisibility(View.VISIBLE);
		addView.setVisibility(View.GONE);
		Map<String, Object> card = cards.get(position);
		((TextView) convertView.findViewById(R.id.tv_hce_item_card_num))
				.setText(StringUtil.forSpacefor((String) card.get("KEY_CARDID")));
		TextView stateView = (TextView) convertView.findViewById(R.id.tv_hce_item_state);
		if (card.get("KEY_STATE") == CPSPaymentCard.CardState.INACTIVATED) {
			stateView.setText(R.string.hce_card_inactivated);
		} else if (Boolean.TRUE.equals(card.get("KEY_ISDEFAULTCARD"))) {
			stateView.setText(R.string.hce_card_default);
		} else {
			stateView.setText("");
		}
		return convertView;
	}
}
