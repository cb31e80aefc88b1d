package com.fenrono.analyse;

public final class Constants
{
	public static final class AppKeys
	{
		/**
		 * Mutable and null until some caller assigns it; nothing shown here sets it.
		 */
		public static String appKey = null;
	}

	


}
