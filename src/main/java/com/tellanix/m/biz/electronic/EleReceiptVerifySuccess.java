package com.tellanix.m.biz.electronic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;

/**
 * 电子回单验证成功
 * Opened by ElectronicReceiptController when ts200102 answers with a flag other than "1".
 * Confirming reports result 1, so EleReceiptVerifyFragment closes too.
 */
public class EleReceiptVerifySuccess extends SuccessFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.electronic_receipt_verify);
		addContentView(R.layout.electronic_verify_success);
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				removeSelf();
			}
		});
		return mMainView;
	}
}
