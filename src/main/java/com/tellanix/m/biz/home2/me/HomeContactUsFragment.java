/*
 * Shows a contact page whose rows each carry a contact value in their view tag. Tapping a row
 * opens a confirmation dialog. The dialog either dials the value or, when the value equals the
 * custom_email_num string, hands it to an email chooser. setupViews wires the rows once, after
 * onCreateView has added the content layout.
 */
package com.tellanix.m.biz.home2.me;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.utils.DeviceUtils;

public class HomeContactUsFragment extends BizFragment {


	public static void launch(BizFragment bizFragment) {
		bizFragment.addFragment(new HomeContactUsFragment());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		setHeadTitle(R.string.contact_us);

		setHeadBackBtnMode(LEFT_BTN_BACK);

		addContentView(R.layout.home_contactus_fragment);

		// Must follow addContentView, because its findViewById lookups target views in
		// home_contactus_fragment.
		setupViews();

		return mMainView;
	}

	private void setupViews() {
		RelativeLayout view = (RelativeLayout)findViewById(R.id.rl_custom_phone);
		// The tag is the only link between a row and its contact value; setDialClickListener reads
		// it back with getTag().toString().
		view.setTag(mActivity.getString(R.string.custom_phone_num));
		setDialClickListener(view);
		view = (RelativeLayout)findViewById(R.id.rl_out_custom_phone);
		view.setTag(mActivity.getString(R.string.out_custom_phone_num));
		setDialClickListener(view);
		view = (RelativeLayout)findViewById(R.id.rl_credit_custom_phone);
		// This row is tagged with the email string, which sends it down the email path in the
		// dialog instead of to the dialer.
		view.setTag(mActivity.getString(R.string.custom_email_num));
		setDialClickListener(view);
		findViewById(R.id.tv_procotol).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = getString(R.string.user_protocol_title);
				startWebViewFragment(title, "file:///android_asset/page/user_info_protocol.html");
			}
		});

	}
	
	private void setDialClickListener(View v){
		v.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Captured as final so both dialog buttons act on the value of the row that was
				// tapped.
				final String phoneNum = v.getTag().toString();
				View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.safe_costom_phone_dialog, null);
				Button dialBtn = (Button)dialogView.findViewById(R.id.btn_dial);
				// The label is the value prefixed by one of two literals, chosen by the same
				// equality test the dial button uses.
				dialBtn.setText((phoneNum.equals(getActivity().getString(R.string.custom_email_num)) ? "至" : "直接拨打     ")+ phoneNum);
				DialogManager.getInstance().showView(mActivity, dialogView);
				dialogView.findViewById(R.id.btn_dial).setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						if(phoneNum.equals(getActivity().getString(R.string.custom_email_num))){
							sendEmail(phoneNum,"","");
						}else {
							DeviceUtils.phoneDial(mActivity, phoneNum);
						}
						DialogManager.getInstance().dismiss();
					}
				});
				dialogView.findViewById(R.id.btn_cancle).setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						DialogManager.getInstance().dismiss();
					}
				});

			}
		});
	}

	private void sendEmail(String receive,String title,String content) {
		Intent email = new Intent(Intent.ACTION_SEND);
		// 设置邮件格式
		email.setType("message/rfc822");
		// 设置邮件标题
		email.putExtra(Intent.EXTRA_SUBJECT, title);
		// 设置邮件内容
		email.putExtra(Intent.EXTRA_TEXT, content);
		// EXTRA_EMAIL takes an array of recipients; here it holds the one address.
		email.putExtra(Intent.EXTRA_EMAIL, new String[]{receive});
		// 显示选择邮件应用的对话框
		try{
			// ActivityNotFoundException is caught so that, with no matching app, the user gets a
			// toast instead of a crash.
			startActivity(Intent.createChooser(email, null));
		}catch (ActivityNotFoundException e){
			Toast.makeText(mActivity, "请先安装邮箱APP", Toast.LENGTH_SHORT).show();
		}
	}
}
