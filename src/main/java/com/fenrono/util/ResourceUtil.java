package com.fenrono.util;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceUtil {
	public static final int getId(Context paramContext, String paramString) {
		return findResourceId(paramContext, paramString, "id");
	}

	public static int getLayoutId(Context paramContext, String paramString) {
		return findResourceId(paramContext, paramString, "layout");
	}

	public static int getStyleId(Context paramContext, String paramString) {
		return findResourceId(paramContext, paramString, "style");
	}

	/**
	 * Looks only in the app's own package. getIdentifier gives 0 for an unknown name, and after
	 * logging that 0 is passed back, so callers must check for it.
	 */
	private static int findResourceId(Context paramContext, String paramString1, String paramString2) {
		Resources localResources = paramContext.getResources();
		String str = paramContext.getPackageName();

		int i = localResources.getIdentifier(paramString1, paramString2, str);

		return checkResourceId(paramString1, paramString2, i);
	}

	private static int checkResourceId(String paramString1, String paramString2, int paramInt) {
		if (paramInt == 0) {
			DebugLog.error(ResourceUtil.class,
					new StringBuilder().append("resource ").append(paramString1).append(", type ").append(paramString2)
							.append(" undefined.")
							.toString());

		}

		return paramInt;
	}
}
