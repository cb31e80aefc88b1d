/*
 * Forwards custom and ad events to AnalyticsReporter once init has run; before that, each report
 * only logs an error. init first initializes AnalyticsReporter. It then reports any splash-ad
 * exposure, click or no-ad flags left in Preferences by an earlier run as GDT splash events,
 * clearing each flag after its report so it is sent once. The single instance comes from
 * getInstance, and init must precede reportEvent and reportAdEvent.
 */
package com.fenrono.analyse;

import android.content.Context;

import com.fenrono.util.AdEnums.AdPlatform;
import com.fenrono.util.AdEnums.AdType;
import com.fenrono.util.DebugLog;
import com.fenrono.util.Preferences;

public class AnalyticsFacade
{
	private static volatile AnalyticsFacade instance;
	/**
	 * Static and set true only by init, never reset; both report methods check it before
	 * forwarding.
	 */
	private static boolean initialized = false;
	private Context context;

	public static synchronized AnalyticsFacade getInstance()
	{
		if (instance == null)
		{
			instance = new AnalyticsFacade();
		}
		return instance;
	}

	public void init(Context context, String appKey)
	{
		DebugLog.info(this, "统计开始初始化");
		this.context = context;
		initialized = true;
		// AnalyticsReporter is initialized first so that the stored-flag reports below pass its
		// own initialized check.
		AnalyticsReporter.getInstance().init(this.context, appKey);

		if (Preferences.getInstance().getBoolean("GdtSplashPresent"))
		{
			reportAdEvent(AdPlatform.GDT, AdType.splash, "onADExposure");
			// Clearing the flag right after reporting keeps the same exposure from being sent
			// again on the next init.
			Preferences.getInstance().setBoolean("GdtSplashPresent", false);
		}

		if (Preferences.getInstance().getBoolean("GdtSplashClicked"))
		{
			reportAdEvent(AdPlatform.GDT, AdType.splash, "onADClicked");
			Preferences.getInstance().setBoolean("GdtSplashClicked", false);
		}
		//上报上次“no ad”的原因
		if (Preferences.getInstance().getBoolean("GdtSplashNoAD"))
		{
			reportAdEvent(AdPlatform.GDT, AdType.splash, "onNoAD");
			Preferences.getInstance().setBoolean("GdtSplashNoAD", false);
		}

	}


	/**上报自定义事件
	 * @param eventName  事件名称
	 * @param msg        事件信息
	 */
	public void reportEvent(String eventName, String msg)
	{

		if (initialized)
		{
			AnalyticsReporter.getInstance().reportEvent(eventName, msg);
		}
		else
		{
			DebugLog.error(this, "统计未初始化");
		}
	}

	/**上报广告事件
	 * @param mediaName  广告平台
	 * @param adType     广告类型
	 * @param msg        事件信息
	 */
	public void reportAdEvent(AdPlatform mediaName, AdType adType, String msg)
	{

		if (initialized)
		{
			DebugLog.info(this, String.format("发送事件：{ %s:%s, %s:%s, %s:%s }", "MediaName", mediaName.toString(), "AdType", adType.toString(), "Message", msg));
			AnalyticsReporter.getInstance().reportAdEvent(mediaName, adType, msg);
		}
		else
		{
			DebugLog.error(this, "统计未初始化");
		}
	}




}
