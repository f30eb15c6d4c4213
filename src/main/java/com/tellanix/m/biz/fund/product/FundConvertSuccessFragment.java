/*
 * Shows the result of a finished fund conversion: the source fund name, the target fund name and
 * the volume, all read from the reply passed under KEY_DATA. Pressing OK removes four fragments
 * from the top of the stack and requests the first page of held products.
 */
package com.tellanix.m.biz.fund.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.Map;

public class FundConvertSuccessFragment extends SuccessFragment {
	
	private TextView outShortNameText;
	
	private TextView inShortNameText;
	
	private TextView transferText;
	
	private void initViews() {
		this.outShortNameText = (TextView) this.findViewById(R.id.tv_out_shortname);
		this.inShortNameText = (TextView) this.findViewById(R.id.tv_in_shortname);
		this.transferText = (TextView) this.findViewById(R.id.tv_transfer);
		this.findViewById(R.id.btn_ok).setOnClickListener(this);
	}
	
	/**
	 * The reply's data is cast to a map of strings and read under prdName, targPrdName and vol.
	 * Without arguments the text views keep their layout values.
	 */
	private void fillData(){
		Bundle arguments = this.getArguments();
		if (arguments != null) {
			String method = (String) arguments.get("KEY_METHOD");
			MBSResponse mbsResponse = getMBSResponse((String) arguments.get("KEY_DATA"));
			
			@SuppressWarnings("unchecked")
			Map<String,String> map = (Map<String, String>) mbsResponse.getData();
			this.outShortNameText.setText(map.get("prdName"));
			this.inShortNameText.setText(map.get("targPrdName"));
			this.transferText.setText(map.get("vol"));
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_ok:
			// The product query runs after the fragments are removed, with mActivity as its
			// context and null passed as the third argument.
			mActivity.removeTopFragment(4);
			//点击“确定”发送请求
			new FundProductController(mActivity).queryProducts("0", "10",null);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_fund_product_convert);
		addContentView(R.layout.fund_convert_success_fragment);
		initViews();
		fillData();
		showAd("016003E");
		return mMainView;
	}
}
