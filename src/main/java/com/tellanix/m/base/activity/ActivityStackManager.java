/*
 * A Stack of Activity objects that logs each push through add and each pop, with the size after
 * the change, and keeps Stack's own behaviour otherwise.
 */
package com.tellanix.m.base.activity;

import android.app.Activity;

import com.tellanix.m.log.LogUtils;

import java.util.Stack;

/**
 * Activity 栈管理器
 */
public class ActivityStackManager extends Stack<Activity> {

	private static final long serialVersionUID = 1L;
	private static final String TAG = ActivityStackManager.class.getSimpleName();

	@Override
	public synchronized boolean add(Activity object) {

		LogUtils.debug(TAG, "the Activity " + object.getClass().getSimpleName()
				+ " is add");
		LogUtils.debug(TAG, "the ActivityStack size = " + (size() + 1));
		return super.add(object);

	}

	@Override
	public synchronized Activity pop() {

		// peek() throws EmptyStackException on an empty stack, so an empty pop fails here, before
		// anything is logged.
		LogUtils.debug(TAG, "the Activity " + peek().getClass().getSimpleName()
				+ " is pop");
		LogUtils.debug(TAG, "the ActivityStack size = " + (size() - 1));
		return super.pop();
	}

}
