/*
 * Logs a long press and opens the HTTP data dialog for the activity given at construction.
 * Returning false leaves the long click unconsumed.
 */
package com.tellanix.m.http;

import android.app.Activity;
import android.view.View;

import com.tellanix.m.log.LogUtils;

/*package*/final class HttpDataLongClickListener implements View.OnLongClickListener {

	final Activity mActivity;

	HttpDataLongClickListener(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		LogUtils.info("showHttpDataDialog", "showHttpDataDialog-->onLongClick");
		HttpData.showHttpDataDialog(mActivity);
		return false;
	}
}
