/*
 * Shows a web page in a JavaScript-enabled WebView and lets the user share its address to WeChat,
 * either to a chat or to the timeline, from a header button. The page can call share on the
 * "nymbs" bridge object to replace the default title, description and pending score. The header
 * button opens a dialog whose entries pass the current values to weixinShared. When WeChat accepts
 * the send request and a score is pending, the score is posted once with code ts150102 and then
 * cleared.
 */
package com.tellanix.m.biz.html;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.tellanix.m.R;
import com.tellanix.m.constant.ApiConfig;
import com.tellanix.m.base.activity.CommBaseActivity;
import com.tellanix.m.dialog.CustomDialog2;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.utils.JSONUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tellanix.m.utils.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;

public class WebShareActivity extends CommBaseActivity{

	private WebView mWebView;
	/**
	 * These defaults are used until the page calls share, and each such call overwrites them.
	 */
	private String str_title="示例机构刷金币游戏";
	private String str_content="示例机构手机银行";
	private String url=ApiConfig.baseUrl+"ts150101.html";
	/**
	 * A null value means there is no score to report; only the bridge sets this field, and
	 * weixinShared clears it after posting.
	 */
	private String score=null;
	/**
	 * Builds the share sheet from the shared layout with only the two WeChat entries active; the
	 * SMS and email entries are made invisible, so they still take up their space in the layout.
	 */
	protected void createSharedDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.shared, null);
		final CustomDialog2 customDialog = new CustomDialog2(this, R.style.Theme_Dialog_NO_Edge);
		view.findViewById(R.id.btn_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						customDialog.dismiss();
					}
				});
		view.findViewById(R.id.ll_pengyouquan).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The field values are read at click time, so any share call from the page
						// that came before the click is reflected.
						weixinShared(str_title, str_content, url, SendMessageToWX.Req.WXSceneTimeline);
						customDialog.dismiss();
					}
				});
		view.findViewById(R.id.ll_weixin).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						weixinShared(str_title, str_content, url, SendMessageToWX.Req.WXSceneSession);
						customDialog.dismiss();
					}
				});
		view.findViewById(R.id.ll_duanxin).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.ll_email).setVisibility(View.INVISIBLE);

		customDialog.setContentView(view);
		customDialog.show();
	}

@SuppressLint("JavascriptInterface")
@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setLayout(R.layout.webshare);
		this.setHeadTitle(R.string.select_coin);
		mWebView = (WebView)findViewById(R.id.wv);
		// JavaScript must be enabled, or the page could never reach the bridge registered on the
		// next line.
		mWebView.getSettings().setJavaScriptEnabled(true); 
		mWebView.addJavascriptInterface(new OnWeb(), "nymbs");
		LogUtils.info("url", url);
		mWebView.loadUrl(url);
		// The title callback only writes a log entry.
		mWebView.setWebChromeClient(new WebChromeClient() { 
			 
            @Override 
            public void onReceivedTitle(WebView view, String title) { 
                super.onReceivedTitle(view, title); 
                LogUtils.debug(TAG, "title====" + title); 
            } 
        });
		btn_right_head.setVisibility(View.VISIBLE);
		btn_right_head.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				createSharedDialog();
			}
			
		});
		btn_right_head.setBackgroundResource(R.drawable.share_shake_tree);
	}
	/**
	 * Sends a webpage message to WeChat; scene picks the target, either WXSceneTimeline or
	 * WXSceneSession. If WeChat is not installed, it shows a toast and returns before any score is
	 * posted.
	 */
	public void weixinShared(String title, String content, String Url , int scene) {
		final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		if(!api.isWXAppInstalled()){
			Toast.makeText(this, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		api.registerApp("YOUR_WECHAT_APP_ID");

		// 初始化一个WXWebpageObject对象
		WXWebpageObject  webpage = new WXWebpageObject ();
		webpage.webpageUrl = Url;
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		// The description comes from the str_content field, not from the content parameter, so the
		// field's current value is what gets sent.
		msg.description = this.str_content;
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.launcher_icon);
		msg.thumbData = Util.bmpToByteArray(thumb, true);
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;

		// 构造一个唯一标识
		req.transaction = "" + (System.currentTimeMillis() + new Random().nextDouble());

		// 发送到微信朋友圈 WXSceneTimeline
		// 发送给好友 WXSceneSession
		req.scene = scene;

		// The score is reported only when sendReq returns true, and it is nulled afterwards, so a
		// second share does not post it again unless the page calls share once more.
		if(api.sendReq(req)){
			
			if(score != null){
				//微信分享成功增加分数
				Map<String, String> param = new HashMap<String,String>();
				param.put("score", score);
				HttpManager.requestMBSServer(param, "ts150102", WebShareActivity.this);
				score = null;
			}
		}
	}
	// Called from the page's JavaScript through the "nymbs" object
	public class OnWeb implements OnWebShare{
		/**
		 * Without this annotation, the bridge method would not be exposed to the page's
		 * JavaScript. The WebView calls it on its own background thread, not on the main thread.
		 */
		@JavascriptInterface
		@Override
		public void share(String body) { 
			LogUtils.info("obj", body+"setgdeer");
			try {
				// All three values are parsed in order. If parsing "title" throws, the description
				// and score keep their previous values.
				str_title=JSONUtil.getValueInJSONString(body, "title");
				str_content=JSONUtil.getValueInJSONString(body, "desc");
				score=JSONUtil.getValueInJSONString(body, "total");
			} catch (JSONException e) {
				e.printStackTrace();
			}
 
		} 
	}

}
