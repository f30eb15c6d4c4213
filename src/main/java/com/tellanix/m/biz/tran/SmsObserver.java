/*
 * Watches the SMS content provider. On each change, checkNewSms queries the newest message from
 * the given sender numbers received in the last three seconds, reading only its body. It passes
 * the code cut from that body to the listener and closes the cursor afterwards.
 */
package com.tellanix.m.biz.tran;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.tellanix.m.log.LogUtils;

public class SmsObserver extends ContentObserver {
	
	private Context context;
	private Uri smsUri = Uri.parse("content://sms/");
	private String[] addresses;
	private String keyword;
	private int prefixLength; // 验证码字符串长度
	private SmsReadListener listener;

	public SmsObserver(Handler handler, Context context, String[] addresses, 
			String keyword, int prefixLength, SmsReadListener listener) {
		super(handler);
		this.context = context;
		this.addresses = addresses;
		this.keyword = keyword;
		this.prefixLength = prefixLength;
		this.listener = listener;
	}

	/**
	 * 查看最新一条短信
	 */
	public void checkNewSms(){
		
		ContentResolver contentResolver = context.getContentResolver();
		final String[] projection = new String[] { "body" }; 
		
		// 发件号码以参数方式传入查询
		StringBuilder sb = new StringBuilder("( address = ?");
		// Starts at 1 because the opening clause already holds one placeholder; addresses needs at
		// least one entry so the placeholder count matches the arguments.
		for(int i = 1; i < addresses.length; i++) {
			sb.append(" or address = ?");
		}
		
		// Only messages dated within the last 3000 ms count, so an older matching message already
		// in the inbox does not fire the listener again.
		String where = sb.append(" ) AND date >  " + 
					(System.currentTimeMillis() - 3000)).toString();
		LogUtils.debug("TAG", "where====" + where);
		
		Cursor cursor = contentResolver.query(smsUri, projection, 
				where, addresses, "date desc");
		
		if (cursor == null) {
			return;
		}
		
		try {
			// 查询第一条短信
			if(cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				int index = body.indexOf(keyword);
				//验证码短信内容
				if (listener != null && index >= prefixLength) {
					listener.readSmsSuccess(body.substring(index-prefixLength, index));
				}
			}
		} finally {
			cursor.close();
		}
	}
	
	public Uri getSmsUri() {
		return smsUri;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		checkNewSms();
	}
	
	
	public interface SmsReadListener {
		public void readSmsSuccess(String code);
	}

}
