/*
 * Lazily creates one root TagLogger, tagged with BaseApplication.APP_PACKAGE and disabled, and
 * returns that same instance on later calls.
 */
package com.tellanix.m.log;

import com.tellanix.m.base.application.BaseApplication;

public final class LoggerFactory {
	static TagLogger root = null;
	public static TagLogger getRoot() {
		if (root == null) root = new TagLogger(BaseApplication.APP_PACKAGE, false);
		return root;
	}
}
