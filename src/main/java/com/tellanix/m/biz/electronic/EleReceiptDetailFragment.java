/*
 * Shows the details of one electronic receipt, reading the field map that the list screen or the
 * controller stored in ReceiptSessionHolder before pushing this fragment. Each value goes into its
 * text view; account and serial numbers pass through StringUtil.forSpacefor, and amounts pass
 * through the RMB span formatter. When the holder's signet flag is "1", it sends a ts200103
 * request and doSucess turns the returned custImg string into the seal image. The "isShow"
 * argument chooses between the post-verification layout, which has a confirm button and no back
 * button, and the plain query layout.
 */
package com.tellanix.m.biz.electronic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.bitmap.BitmapTools;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

/**
 * 电子回单详情
 * @filename：com.tellanix.m.biz.electronic.EleReceiptDetailFragment.java
 */
public class EleReceiptDetailFragment extends BizFragment {

	/**
	 * Assigned in initViews before the ts200103 request is sent, because doSucess writes into it
	 * when the response arrives.
	 */
	private ImageView custImgView;//客户印签
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must be added before initViews, since every findViewById call there depends
		// on it.
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.electronic_detail_fragment);
		initViews();
		return mMainView;	
	}
	
	private void initViews(){
		TextView othNoView = (TextView) findViewById(R.id.tv_othNo);
		TextView payeeNoView = (TextView) findViewById(R.id.tv_payee_no);
		TextView payeeView = (TextView) findViewById(R.id.tv_payee);
		TextView oppBranNameView = (TextView) findViewById(R.id.tv_oppBranName);
		TextView payAcctNoView = (TextView) findViewById(R.id.tv_pay_AcctNo);
		TextView payAcctNameView = (TextView) findViewById(R.id.tv_payAcctName);
		TextView openBranNameView = (TextView) findViewById(R.id.tv_openBranName);
		TextView transAttrView = (TextView) findViewById(R.id.tv_transAttr);
		TextView transDateView = (TextView) findViewById(R.id.tv_transDate);
		TextView curTypeView = (TextView) findViewById(R.id.tv_curType);
		TextView transAmtView = (TextView) findViewById(R.id.tv_transAmt);
		TextView feeView = (TextView) findViewById(R.id.tv_fee);
		TextView remarkView = (TextView) findViewById(R.id.tv_remark);
		Button commitButton = (Button) findViewById(R.id.btn_ok);
		custImgView = (ImageView) findViewById(R.id.img_custImg);
		commitButton.setOnClickListener(this);
		// A null map skips both the field filling and the seal request; the header and button
		// setup below still runs.
		Map<String,String> map = ReceiptSessionHolder.getInstance().getDetailMap();
		if(null != map){
			String othNo = map.get("othNo");
			String transDate = map.get("transDate");
			// The payer account comes from the key "cardNo", not "payAcctNo", and the same value
			// is sent as payAcctNo in the detail request.
			String payAcctNo = map.get("cardNo");
			String payAcctName = map.get("payAcctName");
			
			String payeeAcctNo = map.get("payeeAcctNo");
			String payeeAcctName = map.get("payeeAcctName");
			String transAmt = map.get("transAmt");
			String abs = map.get("abs");
					
			othNoView.setText(StringUtil.forSpacefor(othNo));
			payeeNoView.setText(StringUtil.forSpacefor(payeeAcctNo));
			payeeView.setText(payeeAcctName);
			oppBranNameView.setText(map.get("oppBranName"));
			payAcctNoView.setText(StringUtil.forSpacefor(payAcctNo));
			payAcctNameView.setText(payAcctName);
			openBranNameView.setText(map.get("openBranName"));
			transAttrView.setText(map.get("transAttr"));
			transDateView.setText(transDate);
			String curType = map.get("curType");
			// The currency row is hidden only when the currency is exactly 人民币; any other value,
			// including null, leaves the row visible.
			if ("人民币".equals(curType)) {
				findViewById(R.id.ll_curtype).setVisibility(View.GONE);
			}
			curTypeView.setText(curType);
			transAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(transAmt));
			String fee =map.get("fee");
			feeView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(fee));
			remarkView.setText(abs);
			
			// The request reuses the same values just shown on screen and passes this fragment as
			// the callback, so the reply comes to doSucess below.
			if("1".equals(ReceiptSessionHolder.getInstance().getSignetOpenFlag())){
				new ElectronicReceiptController(mActivity).requestDetail(othNo, 
						transDate, payAcctNo, payAcctName, payeeAcctNo, 
						payeeAcctName, transAmt, abs, this);
			}
		}			
		Bundle bundle = getArguments();
		// The controller sets isShow to true after a ts200102 verification that returns flag "1";
		// the list screen passes no arguments, so it gets the else branch.
		if(bundle != null && bundle.getBoolean("isShow")){
			leftHeadBtn.setVisibility(View.INVISIBLE);
			commitButton.setVisibility(View.VISIBLE);
			setHeadTitle(getString(R.string.electronic_verify_title));
			setSlidingMode(SLIDING_MODE_NONE);
		}else{
			commitButton.setVisibility(View.GONE);
			setHeadTitle(getString(R.string.electronic_query_title));
		}
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		//请求印签并展示
		if("ts200103".equals(requestBankInterface)){
			Map<String,Object> map = response.getData();
			String printLic = (String) map.get("custImg");
			// custImg is cast to String and decoded by BitmapTools.string2Bitmap; only ts200103
			// responses reach this line.
			custImgView.setImageBitmap(BitmapTools.string2Bitmap(printLic));
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	
	@Override
	public void onClick(View v) {
		// btn_ok is visible only in isShow mode, and there it passes 2 to removeTopFragment.
		if(v.getId() == R.id.btn_ok){
			mActivity.removeTopFragment(2);
		}
		super.onClick(v);
	}
}
