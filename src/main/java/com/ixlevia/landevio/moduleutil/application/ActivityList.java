package com.ixlevia.landevio.moduleutil.application;

/**
 * Exits the application (App_Util.ExitApp on the second back press).
 */
public class ActivityList {

	private static ActivityList instance;

	public static synchronized ActivityList getInstance() {
		if (instance == null) {
			instance = new ActivityList();
		}
		return instance;
	}

	public void exit() {
		System.exit(0);
	}
}
