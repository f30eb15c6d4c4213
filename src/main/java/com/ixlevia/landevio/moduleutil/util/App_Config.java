package com.ixlevia.landevio.moduleutil.util;

/**
 * Settings of the module shared by its utilities; strAppPackageName names the package whose
 * version App_Util reports.
 */
public class App_Config {

	private static App_Config instance;

	public String strAppPackageName;

	public static synchronized App_Config getInstance() {
		if (instance == null) {
			instance = new App_Config();
		}
		return instance;
	}
}
