/*
 * Looks up resource IDs by name at run time in the app's own package for the id, layout and style
 * types, logging an error when a name does not resolve.
 */
package com.fenrono.util;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceUtil {
	public static final int getId(Context context, String name) {
		return findResourceId(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return findResourceId(context, name, "layout");
	}

	public static int getStyleId(Context context, String name) {
		return findResourceId(context, name, "style");
	}

	private static int findResourceId(Context context, String name, String type) {
		Resources resources = context.getResources();
		String packageName = context.getPackageName();

		// getIdentifier returns 0 when no resource of that name and type exists.
		int id = resources.getIdentifier(name, type, packageName);

		return checkResourceId(name, type, id);
	}

	private static int checkResourceId(String name, String type, int id) {
		if (id == 0) {
			// Passing the Class object makes DebugLog's tag "TJAP_java.lang.Class".
			DebugLog.error(ResourceUtil.class, "resource " + name + ", type " + type + " undefined.");

		}

		// 0 is returned unchanged, so callers must check it before use.
		return id;
	}
}
