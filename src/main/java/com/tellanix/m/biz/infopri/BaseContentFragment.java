/*
 * Base fragment that shares its shareTitle and shareContent through a dialog with four targets:
 * WeChat timeline, WeChat chat, SMS and email. Subclasses fill the two fields before calling
 * showShareDialog, and each dialog entry reads them when it is clicked. WeChat receives a plain
 * text message, while SMS and email go through Android intents.
 */
package com.tellanix.m.biz.infopri;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.dialog.CustomDialog2;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import java.util.Random;

public class BaseContentFragment extends BizFragment {
	/**
	 * These are read by the dialog's click handlers at click time, so a subclass must set them
	 * before the user taps an entry.
	 */
	protected String shareTitle;
	protected String shareContent;
	private void shareByEmail(String title, String content) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);  
			// The message/rfc822 type limits the chooser to apps that handle email.
			intent.setType("message/rfc822");  
			intent.putExtra(Intent.EXTRA_SUBJECT, title); 
			intent.putExtra(Intent.EXTRA_TEXT, content); 
			// A null chooser title leaves the system's default heading in place. If no app
			// matches, the exception is caught and a toast is shown.
			startActivity(Intent.createChooser(intent, null)); 
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mActivity, "Sorry, we couldn't find any app for sending emails!", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Only the content goes into the SMS body; the title is not sent.
	 */
	private void shareBySms(String title, String content){
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.putExtra("sms_body", (content));
		smsIntent.setType("vnd.android-dir/mms-sms");
		try {
			startActivity(smsIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mActivity, "Sorry, we couldn't find any app for sending SMS!", Toast.LENGTH_SHORT).show();
		}
	}
	protected void showShareDialog() {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.shared, null);
		final CustomDialog2 customDialog = new CustomDialog2(mActivity, R.style.Theme_Dialog_NO_Edge);
		view.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						customDialog.dismiss();
					}
				});
		view.findViewById(R.id.ll_pengyouquan).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shareToWeixin(shareTitle, shareContent, SendMessageToWX.Req.WXSceneTimeline);
						customDialog.dismiss();
					}
				});
		view.findViewById(R.id.ll_weixin).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shareToWeixin(shareTitle, shareContent, SendMessageToWX.Req.WXSceneSession);
						customDialog.dismiss();
					}
				});
		view.findViewById(R.id.ll_duanxin).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shareBySms(shareTitle, shareContent);
						customDialog.dismiss();
					}
				});
		view.findViewById(R.id.ll_email).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shareByEmail(shareTitle, shareContent);
						customDialog.dismiss();
					}
				});

		customDialog.setContentView(view);
		customDialog.show();
	}
	/**
	 * If WeChat is absent, it shows a toast and sends nothing. Otherwise it sends the content as a
	 * text object, using the title as both the message title and the description.
	 */
	public void shareToWeixin(String title, String content, int scene) {
		final IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID");
		if(!api.isWXAppInstalled()){
			Toast.makeText(mActivity, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		api.registerApp("YOUR_WECHAT_APP_ID");
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = content;
		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(textObj);
		msg.title = title;
		msg.description = title;
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		// 构造一个唯一标识
		req.transaction = "" + (System.currentTimeMillis() + new Random().nextDouble());
		// 发送到微信朋友圈 WXSceneTimeline
		// 发送给好友 WXSceneSession
		req.scene = scene;
		// The result of sendReq is ignored, so the caller gets no signal of success.
		api.sendReq(req);
	}
	protected void openWebPage(String title, String url, int state) {
		startWebViewFragment(title, url);
	}
}
