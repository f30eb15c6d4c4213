/*
 * Shows one traffic fine payment record, read-only, by writing each field of a string map into a
 * TextView of the traffic_detail layout. The map is either handed in by the list page or restored
 * from the fragment arguments. onCreateView adds the layout, resolves the record, looks up the
 * views and then fills them, in that order, because filling uses the view fields set by the
 * lookup.
 */
package com.tellanix.m.biz.traffic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.HashMap;
import java.util.Map;

/**
 * 明细 页面
 */

@SuppressLint("ValidFragment")
public class TrafficDetailFragment extends TrafficBaseFragment{

	private TextView seqNoView;
	private TextView feeDateView;
	private TextView lawNoView;
	private TextView personNameView;
	private TextView plateTypeView;
	private TextView plateNoView;
	private TextView unitNameView;
	private TextView cfmDateView;
	private TextView penaltyReasonView;
	private TextView penaltyAmtView;
	private TextView lateAmtView;
	private TextView sumAmtView;
	private TextView draftTypeView;
	private TextView draftNoView;
	private TextView payAcctNoView;
	private TextView tranChannelView;
	private TextView tranStatusView;
	private TextView narrativeView;
	/**
	 * The record on display, keyed by server field names such as seqNo, feeDate and sumAmt. It is
	 * null until the map constructor sets it or onCreateView restores it from KEY_DATA.
	 */
	private Map<String, String> data;

	/**
	 * The map is read when the view is built; a copy is kept in the arguments, so a page the
	 * system recreates shows it too. This constructor does not chain to the no-arg one, so the
	 * help id and sliding mode set there are not applied on this path.
	 */
	public TrafficDetailFragment(Map<String, String> data) {
		this.data = data;
		Bundle args = new Bundle();
		args.putSerializable("KEY_DATA", new HashMap<String, String>(data));
		setArguments(args);
	}

	/**
	 * The constructor the system uses when it recreates the page; the record comes from the
	 * arguments kept with it.
	 */
	public TrafficDetailFragment() {
		setmHelpId(261);
		setSlidingMode(SLIDING_MODE_NONE);
	}

	/**
	 * Caches every row TextView of traffic_detail in the fields above. Each id must exist in that
	 * layout, since bindData calls setText on all of them without null checks.
	 */
	private void initViews() {
		seqNoView = (TextView) findViewById(R.id.tv_seqNo);
		feeDateView = (TextView) findViewById(R.id.tv_feeDate);
		lawNoView = (TextView) findViewById(R.id.tv_lawNo);
		personNameView = (TextView) findViewById(R.id.tv_personName);
		plateTypeView = (TextView) findViewById(R.id.tv_plateType);
		plateNoView = (TextView) findViewById(R.id.tv_plateNo);
		unitNameView = (TextView) findViewById(R.id.tv_unitName);
		cfmDateView = (TextView) findViewById(R.id.tv_cfmDate);
		penaltyReasonView = (TextView) findViewById(R.id.tv_penaltyReason);
		penaltyAmtView = (TextView) findViewById(R.id.tv_penaltyAmt);
		lateAmtView = (TextView) findViewById(R.id.tv_lateAmt);
		sumAmtView = (TextView) findViewById(R.id.tv_sumAmt);
		draftTypeView = (TextView) findViewById(R.id.tv_draftType);
		draftNoView = (TextView) findViewById(R.id.tv_draftNo);
		payAcctNoView = (TextView) findViewById(R.id.tv_payAcctNo);
		tranChannelView = (TextView) findViewById(R.id.tv_tranchannel);
		tranStatusView = (TextView) findViewById(R.id.tv_tranStatus);
		narrativeView = (TextView) findViewById(R.id.tv_narrative);
	}

	/**
	 * Copies each record value into its row through a StringUtil, DataUtil or MTextSpanUtile
	 * helper, and a key absent from the map reaches its helper as null. Both dates go through
	 * getYYYY_MM_DD and the three amounts through getParseStringSpaneWithRMB.
	 */
	private void bindData() {
		seqNoView.setText(StringUtil.strTooHeng(data.get("seqNo")));
		feeDateView.setText(DataUtil.getYYYY_MM_DD(data.get("feeDate")));
		lawNoView.setText(StringUtil.hengGangString(data.get("lawNo")));
		personNameView.setText(StringUtil.firstString(data.get("personName")));
		plateTypeView.setText(StringUtil.strTooHeng(data.get("plateType")));
		plateNoView.setText(StringUtil.plateNoString(data.get("plateNo")));
		unitNameView.setText(StringUtil.strTooHeng(data.get("unitName")));

		cfmDateView.setText(DataUtil.getYYYY_MM_DD(data.get("cfmDate")));
		penaltyReasonView.setText(StringUtil.strTooHeng(data.get("penaltyReason")));
		penaltyAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(data.get("penaltyAmt")));
		lateAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(data.get("lateAmt")));
		sumAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(data.get("sumAmt")));

		draftTypeView.setText(StringUtil.strTooHeng(data.get("draftType")));
		draftNoView.setText(StringUtil.strTooHeng(data.get("draftNo")));
		// The pay account row is filled from the fromAcctNo key, not a payAcctNo key.
		payAcctNoView.setText(StringUtil.forSpacefor(data.get("fromAcctNo")));
		tranChannelView.setText(StringUtil.strTooHeng(data.get("tranChannel")));
		tranStatusView.setText(StringUtil.strTooHeng(data.get("tranStatus")));
		narrativeView.setText(StringUtil.strTooHeng(data.get("narrative")));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.traffic_detail);
		setHeadTitle(R.string.traffic_record);

		// A page built through the no-arg constructor reaches here with data unset, so the record
		// comes from the copy saved under KEY_DATA. A page built with a map keeps the map it was
		// given.
		if (data == null) {
			data = (Map<String, String>) getArguments().getSerializable("KEY_DATA");
		}
		// Views are looked up only after addContentView has added the layout, and bindData needs
		// them found first.
		initViews();
		bindData();
		return mMainView;
	}

}
