/*
 * Holds one ad provider's settings: a unit id, an enabled flag and a count for each ad type, plus
 * free-form extras and an awake time. Flags and counts are stored as strings and parsed back on
 * read, and a missing key reads as "", false or 0. For GDT or GDT2, the splash unit id and the
 * media app id are also written to Preferences, so setProvider must run before setAdUnitId or
 * putExtra for that copy to happen.
 */
package com.fenrono.ads.bean;

import com.fenrono.util.AdEnums.AdConfig.AdIdKey;
import com.fenrono.util.AdEnums.AdPlatform;
import com.fenrono.util.AdEnums.AdType;
import com.fenrono.util.DebugLog;
import com.fenrono.util.Preferences;

import java.util.HashMap;
import java.util.Map;

public class AdConfigBean  {
	private AdPlatform provider = AdPlatform.None;
	private int		   awakeTime = 0;
	private Map<AdType,String> adUnitIds 		= new HashMap<AdType,String>();
	private Map<AdType,String> adTypeEnabled	= new HashMap<AdType,String>();
	private Map<AdType,String> adTypeCounts	= new HashMap<AdType,String>();
	private Map<String,String> extras       	= new HashMap<String,String>();
	
	public final AdPlatform getProvider()
	{
		return this.provider;
	}
	public final void setProvider(AdPlatform providerID)
	{
		this.provider = providerID;
	}
	
	public final int getAwakeTime()
	{
		return awakeTime;
	}
	public final void setAwakeTime(int awakeTime)
	{
		this.awakeTime = awakeTime;
	}
	
	public final void setAdUnitId(AdType adType,String adUnitId)
	{
		adUnitIds.put(adType, adUnitId);
		// GDT splash key is also kept in preferences
		if((this.provider==AdPlatform.GDT|| this.provider==AdPlatform.GDT2 ) && adType==AdType.splash && adUnitId!=null){
			Preferences.getInstance().putString("GdtSplashKey", adUnitId);
		}
	}
	public final String getExtra(String key)
	{
		return extras.containsKey(key)?extras.get(key):"";
	}
	public final void putExtra(String key, String value)
	{
		// GDT media app id is also kept in preferences
		if((this.provider==AdPlatform.GDT|| this.provider==AdPlatform.GDT2 ) && key.equals(AdIdKey.MediaAppID.toString()) && value!=null){
			Preferences.getInstance().putString("GdtAppKey", value);
		}
				
		extras.put(key,value);
	}
	
	public final String getAdUnitId(AdType adType)
	{
		return adUnitIds.containsKey(adType)?adUnitIds.get(adType):"";
	}
	
	public final void setAdTypeEnabled(AdType adType,boolean status)
	{
		adTypeEnabled.put(adType, String.valueOf(status));
	}
	
	public final boolean isAdTypeEnabled(AdType adType)
	{
		return adTypeEnabled.containsKey(adType)?Boolean.valueOf(adTypeEnabled.get(adType)):false;
	}
	
	public final void setAdTypeCount(AdType adType,int count)
	{
		adTypeCounts.put(adType, String.valueOf(count));
	}
	
	public final int getAdTypeCount(AdType adType)
	{
		// The parse cannot fail on stored values, since setAdTypeCount always writes
		// String.valueOf of an int.
		return adTypeCounts.containsKey(adType)?Integer.valueOf(adTypeCounts.get(adType)):0;
	}
	
	
	@Override
	public final String toString()
	{
		String result = provider.toString() + "\n";
		// Only types with a unit id are listed, so a type that was only enabled or counted is left
		// out. HashMap order is unspecified.
		for(AdType type:adUnitIds.keySet()) {
			result += String.format("%s Key:%s,Status:%s,Value:%s \n",type,getAdUnitId(type),String.valueOf(isAdTypeEnabled(type)), String.valueOf(getAdTypeCount(type))); 
		}
		// Every toString call also writes to the debug log.
		DebugLog.info(this, result);
		return result;
	}
}
