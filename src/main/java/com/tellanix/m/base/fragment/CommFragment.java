/*
 * Base for fragments that build their content through init. init adds the layout and then runs the
 * subclass hooks findViewById, setListener and processBiz, in that order.
 */
package com.tellanix.m.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基础Fragment
 */
public abstract class CommFragment extends BizFragment {

	public void init(int layoutResID, int titleId) {
		setHeadTitle(titleId);
		init(layoutResID);
	}

	public void init(int layoutResID) {
		addContentView(layoutResID);
		findViewById();
		setListener();
		processBiz();
	}

	/**
	 * 查找view用于初始化view
	 */
	protected abstract void findViewById();

	/**
	 * 设置监听事件
	 */
	protected abstract void setListener();

	/**
	 * 处理业务
	 */
	protected abstract void processBiz();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// onCreateView does not call init. A subclass must call it, or only the base main view is
		// returned.
		super.onCreateView(inflater, container, savedInstanceState);
		return mMainView;
	}

}
