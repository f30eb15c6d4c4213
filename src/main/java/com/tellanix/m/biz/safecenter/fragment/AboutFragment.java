/*
 * About page that shows the app version and offers an update check, the help centre, a rating
 * entry and the user protocol. An update check sends the current version and device type "1" with
 * this fragment as the callback. doSucess stores the reply's "version" map in versionInfo and
 * builds the update dialog from it, so versionInfo must be set before showUpdateDialog runs.
 */
package com.tellanix.m.biz.safecenter.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.LoadingActivity;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于页面 
 */
public class AboutFragment extends BizFragment{
	/**
	 * Version map from the latest check reply; showUpdateDialog reads versionNo, productDesc and
	 * upgradeWebsite from it.
	 */
	private Map versionInfo;
	
	public AboutFragment(){
		setmHelpId(151);
	}
	/**
	 * Opens this page on top of the given fragment.
	 */
	public static void openAbout(BizFragment fm) {
		fm.addFragment(new AboutFragment());
	}
	
	/**
	 * 显示版本更新信息
	 * @param isForcibly 强制更新标志
	 */
	private void showUpdateDialog(String isForcibly){
		// Chooses between two dialogs. If Util.isLatestVersion accepts the server version, a
		// single button closes the dialog. Otherwise the dialog shows the new version, its
		// description and a download button.
		View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_update, null);
		TextView info = (TextView)dialogView.findViewById(R.id.tv_info);
		TextView updateInfo = (TextView)dialogView.findViewById(R.id.tv_update_info);
		TextView content = (TextView)dialogView.findViewById(R.id.tv_content);
		Button download = (Button)dialogView.findViewById(R.id.btn_download);
		Button no_update = (Button)dialogView.findViewById(R.id.btn_no_update);
		Button no_tip = (Button)dialogView.findViewById(R.id.btn_no_tip);
		// The no-update button is hidden in both branches.
		no_update.setVisibility(View.GONE);
		
		String newVersion ="" + versionInfo.get("versionNo");
		if(Util.isLatestVersion(mActivity, newVersion, BaseApplication.APP_VERSION_NAME)){
			info.setText(getString(R.string.bankisnew));
			updateInfo.setVisibility(View.GONE);
			content.setVisibility(View.GONE);
			no_tip.setVisibility(View.GONE);
			download.setText("确定");
			download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {DialogManager.getInstance().dismiss();}});
		}else{
			// Flag "1" only relabels the second button to ignoreupdate, flag "2" hides it so that
			// only download remains, and any other flag keeps the layout's label.
			if ("1".equals(isForcibly)) {
				no_tip.setText(getString(R.string.ignoreupdate));
			} else if ("2".equals(isForcibly)) {
				no_tip.setVisibility(View.GONE);
			}
			info.setText(getString(R.string.checknewversion,versionInfo.get("versionNo")));
			content.setText("" + versionInfo.get("productDesc"));
			// Lets a long product description scroll inside its text view.
			content.setMovementMethod(ScrollingMovementMethod.getInstance());
			download.setText(getString(R.string.gotodownload));
			download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogManager.getInstance().dismiss();
					Intent downLoadIt = new Intent();
					downLoadIt.setAction("android.intent.action.VIEW");
					// The upgradeWebsite value is opened with a VIEW intent by whichever app
					// handles it.
					downLoadIt.setData(Uri.parse(""+versionInfo.get("upgradeWebsite")));
					startActivity(downLoadIt);
				}
			});
			no_tip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {DialogManager.getInstance().dismiss();}});
		}
		// Passing true lets the user dismiss either form of the dialog.
		DialogManager.getInstance().showViewWithCancelable(mActivity, dialogView, true);
	}
	public void bindEvents(){
		this.findViewById(R.id.rl_update_check).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> reqParamsMap = new HashMap<String, String>();
				reqParamsMap.put("versionNo", BaseApplication.APP_VERSION_NAME+"");
				reqParamsMap.put("deviceType", "1");
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				HttpManager.requestMBSServer(reqParamsMap, LoadingActivity.versionRequestCode, AboutFragment.this);
			}});
		//帮助中心
		this.findViewById(R.id.rl_help_center).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHelpCenter(false);				
			}
		});
		// Tapping the rating entry does nothing.
		this.findViewById(R.id.rl_grade).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		});
		this.findViewById(R.id.tv_procotol).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = getString(R.string.user_protocol_title);
				// The protocol is a page bundled in the app's assets, shown in the in-app web
				// view.
				String url = "file:///android_asset/page/user_info_protocol.html";
				startWebViewFragment(title, url);
			}
		});
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		// The version check is the only request this fragment sends, so every successful reply is
		// read as holding a "version" map.
		versionInfo = (Map)response.getData().get("version");
		
			
		showUpdateDialog(""+versionInfo.get("forceUpgradeFlag"));
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.safe_about);
		setHeadTitle(R.string.about);
		TextView versionText = (TextView)this.findViewById(R.id.tv_app_version);
		// Formats the installed version name into the app_versionName string.
		versionText.setText(getString(R.string.app_versionName, BaseApplication.APP_VERSION_NAME));
		bindEvents();
		return mMainView;
	}
}
