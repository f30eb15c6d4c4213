/*
 * Process-wide singleton that holds the two most recent HTTP request and response texts for a
 * debug dialog. setHttpRequest2 and setHttpResponse2 move the current latest value into slot 1
 * before storing the new one, so slot 2 is the latest exchange and slot 1 the one before it. The
 * dialog opens on slot 2, and a toggle button switches between the slots.
 */
package com.tellanix.m.http;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.CustomDialog2;

public class HttpData {
	private String httpRequest1;

	private String httpResponse1;

	private String httpRequest2;

	private String httpResponse2;

	private static HttpData mHttpData;

	private HttpData() {
	}

	/**
	 * Creates the single instance lazily; it is synchronized so two concurrent first calls cannot
	 * build two instances.
	 */
	public static synchronized HttpData getInstance() {
		if (mHttpData == null)
			mHttpData = new HttpData();
		return mHttpData;
	}

	/**
	 * This appends rather than replaces, so sb must be empty on entry; the click handler clears it
	 * before each later call.
	 */
	private static void setText(StringBuilder sb, TextView tv, String httpRequest, String httpResponse) {
		sb.append("请求信息：\n");
		sb.append(httpRequest);
		sb.append("\n\n返回信息：\n");
		sb.append(httpResponse);
		tv.setText(sb.toString());
	}

	/**
	 * 展示HTTP请求数据弹框
	 * 
	 * @param activity
	 */
	static void showHttpDataDialog(final Activity activity) {
		final StringBuilder sb = new StringBuilder();
		final CustomDialog2 mCustomDialog = new CustomDialog2(activity, R.style.Theme_Dialog);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View layout = inflater.inflate(R.layout.dialog_http_data, null);
		final TextView tvContent = (TextView) layout.findViewById(R.id.tv_content);
		// The dialog starts on the latest exchange, slot 2.
		setText(sb, tvContent, getInstance().getHttpRequest2(), getInstance().getHttpResponse2());

		final Button btnNext = (Button) layout.findViewById(R.id.btn_next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button label is the toggle state. The previous-request label switches the
				// view to slot 1 and changes the label; any other label goes back to slot 2.
				if ("上一次请求".equals(btnNext.getText().toString())) {
					btnNext.setText("下一次请求");
					sb.delete(0, sb.length());
					setText(sb, tvContent, getInstance().getHttpRequest1(), getInstance().getHttpResponse1());
				} else {
					btnNext.setText("上一次请求");
					sb.delete(0, sb.length());
					setText(sb, tvContent, getInstance().getHttpRequest2(), getInstance().getHttpResponse2());
				}
			}
		});

		View btnClose = layout.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();
			}
		});
		mCustomDialog.setContentView(layout);
		mCustomDialog.show();
	}

	public static void showHttpDataDialog(final Activity activity, View rootView) {
		// This only registers a long-click listener on rootView; no dialog is shown here.
		rootView.setOnLongClickListener(new HttpDataLongClickListener(activity));
	}

	public String getHttpRequest1() {
		return httpRequest1;
	}

	public String getHttpRequest2() {
		return httpRequest2;
	}

	public String getHttpResponse1() {
		return httpResponse1;
	}

	public String getHttpResponse2() {
		return httpResponse2;
	}

	/**
	 * Writes slot 1 directly; setHttpRequest2 also overwrites it when it shifts values.
	 */
	public void setHttpRequest1(String httpRequest1) {
		this.httpRequest1 = httpRequest1;
	}

	public void setHttpRequest2(String httpRequest2) {
		// The old value is shifted before the new one is stored. For example, after requests A and
		// then B, slot 1 holds A and slot 2 holds B.
		this.httpRequest1 = this.httpRequest2;
		this.httpRequest2 = httpRequest2;
	}

	public void setHttpResponse1(String httpResponse1) {
		this.httpResponse1 = httpResponse1;
	}

	public void setHttpResponse2(String httpResponse2) {
		this.httpResponse1 = this.httpResponse2;
		this.httpResponse2 = httpResponse2;
	}
}
