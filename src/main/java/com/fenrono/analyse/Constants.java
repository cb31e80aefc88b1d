package com.fenrono.analyse;

public final class Constants
{
	public static final class AppKeys
	{
		/**
		 * The ReYun config entry's AppId, set by AdBeanParser; null until one is parsed.
		 */
		public static String appKey = null;
	}

	


}
