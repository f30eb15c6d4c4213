/*
 * Loads card data through the abstract requestData and swaps its own content between a loading
 * view and an error view, both built once at construction. The shared callBack routes results:
 * failures notify a current HomePageFragment and show the error view, successes go to onResponse,
 * and pre-filter hits go to onFilteredResponse. reload shows the loading view and then requests
 * again with callBack, and the refresh text on either state view calls reload.
 */
package com.tellanix.m.biz.home.wedgit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.constant.LimitConfig;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.mbank.biz.home.HomePageFragment;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.Map;

public abstract class HttpLoadCardView extends LinearLayout {
	private View errorView;
	private View loadingView;
	private ViewGroup contentContainer;
	private BaseActivity activity;

	public HttpLoadCardView(BaseActivity context) {
		super(context);
		activity = context;
		initView();
	}

	private void initView() {
		// Inflating with this card as root returns the card itself, so contentContainer is this
		// view and the show methods clear everything in it, including the inflated layout.
		contentContainer = (ViewGroup) View.inflate(getContext(), R.layout.home_http_content, this);
		errorView = getHttpErrorView();
		loadingView = getLoddingView();
	}
	
	/**
	 * Field initialisers run before the constructor body, so the callback exists by the time a
	 * subclass can reach it through getmCallBack; activity is read only when a callback fires.
	 */
	private HttpCallBackCommon callBack = new HttpCallBackCommon() {

		/*
		 * 出现错误链接异常
		 * (non-Javadoc)
		 * @see com.tellanix.m.http.HttpCallBackCommon#doFailure(int, java.lang.String, java.lang.String[])
		 */
		@Override
		public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
			// The failure goes to the fragment only when the current fragment is a
			// HomePageFragment; the error view is shown either way.
			if (activity.getCurrentFragment() instanceof HomePageFragment) {
				activity.getCurrentFragment().doFailure(errCode, requestBankInterface, extendInfos);
			}
			 showError();
			return false;
		}

		/*
		 * 正常返回数据
		 * (non-Javadoc)
		 * @see com.tellanix.m.http.HttpCallBackCommon#doSucess(com.tellanix.m.http.bean.MBSResponse, java.lang.String, java.lang.String[])
		 */
		@Override
		public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
			onResponse(response);
			return false;
		}

		/*
		 * 过滤异常请求
		 * (non-Javadoc)
		 * @see com.tellanix.m.http.HttpCallBackCommon#httpCallBackPreFilter(com.tellanix.m.http.bean.MBSResponse, java.lang.String, java.lang.String[])
		 */
		@Override
		public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
			if (activity.getCurrentFragment() instanceof HomePageFragment) {
				// onFilteredResponse runs only when the HomePageFragment's own filter returns
				// true; whatever the outcome, this method returns false.
				if (activity.getCurrentFragment().httpCallBackPreFilter(response, requestBankInterface, extendInfos)) {
					onFilteredResponse(response);
				}
			}
			return false;
		}

		/*
		 * 请求之前
		 * (non-Javadoc)
		 * @see com.tellanix.m.http.HttpCallBackCommon#beforeRequest(java.util.Map, java.lang.String, java.lang.String[])
		 */
		@Override
		public boolean beforeRequest(Map<String, String> params, String requestBankInterface, String... extendInfos) {
			return false;
		}
	};

	/**
	 * 正常返回
	 * @param mbsResponse
	 */
	public abstract void onResponse(MBSResponse mbsResponse);
	
	/**
	 * 需要请求后处理
	 * @param mbsResponse
	 */
	public abstract void onFilteredResponse(MBSResponse mbsResponse);

	/**
	 * 请求数据
	 */
	public abstract void requestData(HttpCallBackCommon callBack);

	/**
	 * 加载
	 */
	public void showLoading() {
		contentContainer.removeAllViews();
		contentContainer.addView(loadingView);
	}

	/**
	 * 显示错误页面
	 */
	public void showError() {
		contentContainer.removeAllViews();
		contentContainer.addView(errorView);
	}

	/**
	 * 重新加载
	 */
	public void reload() {
		showLoading();
		requestData(callBack);
	}

	private View getLoddingView() {
		// Inflated with no parent so it can be added to and removed from the container later.
		View loadingView = LayoutInflater.from(activity).inflate(R.layout.home_fragment_lodding_view, null);
		loadingView.findViewById(R.id.refresh_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reload();
			}
		});
		return loadingView;
	}

	/*
	 * 错误页面布局加载
	 */
	private View getHttpErrorView() {
		View errorView = LayoutInflater.from(activity).inflate(R.layout.home_fragment_http_error, null);
		TextView refreshTv = (TextView) errorView.findViewById(R.id.refresh_tv);
		TextView refreshTv1 = (TextView) errorView.findViewById(R.id.refresh_tv1);
		// Integer maths with the multiply first: a screenWidth of 900 gives each text a width of
		// 300.
		refreshTv.getLayoutParams().width = LimitConfig.screenWidth * 1 / 3;
		refreshTv1.getLayoutParams().width = LimitConfig.screenWidth * 1 / 3;
		// Only the first refresh text triggers reload; the second only has its width set.
		refreshTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reload();
			}
		});
		return errorView;
	}

	public HttpCallBackCommon getmCallBack() {
		return callBack;
	}

	public View getmHttpErrorView() {
		return errorView;
	}

	/**
	 * Replaces the callback used by later reload calls; a reference already obtained through
	 * getmCallBack still points at the old object.
	 */
	public void setmCallBack(HttpCallBackCommon mCallBack) {
		this.callBack = mCallBack;
	}

	/**
	 * showError will show this view instead; no reload listener is added to it here.
	 */
	public void setmHttpErrorView(View mHttpErrorView) {
		this.errorView = mHttpErrorView;
	}
}
