package com.ixlevia.landevio.moduleutil.util;

import android.content.Context;

/**
 * Looks resources up by type and name at run time, so the module's code does not depend on the
 * R class of the app that bundles it. Returns 0 when no such resource exists.
 */
public class MResource {

	public static int getIdByName(Context context, String resourceType, String name) {
		return context.getResources().getIdentifier(name, resourceType, context.getPackageName());
	}
}
