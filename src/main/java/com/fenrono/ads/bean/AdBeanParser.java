/*
 * Turns one ad-platform JSON entry into an AdConfigBean. For ReYun it instead stores a value in a
 * shared static field. parseBean reads the entry's "name" and hands it to the matching analyze
 * method, which reads the "formats" and "rates" arrays and the "settings" object. Formats and
 * rates are parallel: the rate at the same index as a format becomes that ad type's count. Each
 * settings key is checked against the platform's key enum, then mapped through a platform-specific
 * to...Format helper and an overloaded toAdType to a common AdType, which keys the unit id, count
 * and enabled flag on the bean.
 */
package com.fenrono.ads.bean;

import com.fenrono.analyse.Constants;
import com.fenrono.util.AdEnums.AdConfig;
import com.fenrono.util.AdEnums.AdConfig.AdIdKey;
import com.fenrono.util.AdEnums.AdConfig.AdSceneType;
import com.fenrono.util.AdEnums.AdPlatform;
import com.fenrono.util.AdEnums.AdType;
import com.fenrono.util.AdEnums.AppConfig;
import com.fenrono.util.AdEnums.AppConfig.AppKey;
import com.fenrono.util.AdEnums.AppConfig.AppType;
import com.fenrono.util.AdEnums.BannerConfig;
import com.fenrono.util.AdEnums.BannerConfig.BannerKey;
import com.fenrono.util.AdEnums.BannerConfig.BannerType;
import com.fenrono.util.AdEnums.RewardedConfig;
import com.fenrono.util.AdEnums.RewardedConfig.RewardedKey;
import com.fenrono.util.AdEnums.RewardedConfig.RewardedType;
import com.fenrono.util.AdEnums.UserConfig;
import com.fenrono.util.AdEnums.UserConfig.UserInfoKey;
import com.fenrono.util.AdEnums.UserConfig.UserType;
import com.fenrono.util.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state; results go into the returned bean or, for ReYun, into
 * Constants.AppKeys.appKey.
 */
public class AdBeanParser {

    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static volatile AdBeanParser instance = null;

    /**
     * Synchronized, so two first calls cannot create two parsers; every later call also takes the
     * lock.
     */
    public synchronized static AdBeanParser getInstance() {
        if (instance == null) {
            instance = new AdBeanParser();
        }
        return instance;
    }

    /**
     * Returns null in these cases: the name is not an AdPlatform constant, the platform is ReYun
     * or has no case here, or the chosen analyze method returns null. A missing "name" throws
     * JSONException, caught below. A non-numeric rate makes Integer.valueOf throw
     * NumberFormatException, a subclass of IllegalArgumentException, so it is caught here too and
     * the whole entry yields null.
     */
    public AdConfigBean parseBean(JSONObject json) {
        AdConfigBean bean = null;
        try {
            // The "name" must match an AdPlatform constant exactly, since valueOf is
            // case-sensitive; any other name gives null.
            AdPlatform ad = AdPlatform.valueOf(json.getString("name"));
            switch (ad) {
                case GDT:
                    bean = analyzeGDT(json);
                    break;
                // GDT2 shares GDT's parsing; the bean's provider is read again from "name", so it
                // stays GDT2.
                case GDT2:
                    bean = analyzeGDT(json);
                    break;
                case Jinshan:
                    bean = analyzeJinshan(json);
                    break;
                case Baidu:
                    bean = analyzeBaidu(json);
                    break;
                case Lanmei:
                    bean = analyzeLanmei(json);
                    break;
                case Dtsea:
                    bean = analyzeDtsea(json);
                    break;
                // analyzeReYun always returns null, so bean stays null here; the case's only
                // effect is the write to Constants.AppKeys.appKey.
                case ReYun:
                    analyzeReYun(json);
                    break;
                default:
                    break;
            }
        } catch (JSONException | IllegalArgumentException e) {
            DebugLog.error(this, "getBean Json数据解析错误：" + e.getMessage());
        }
        return bean;
    }

    //  json解析热云配置信息
    private AdConfigBean analyzeReYun(JSONObject json) {
        // Overwrites the static Constants.AppKeys.appKey with settings.AppId and always returns
        // null. A missing settings object or AppId only logs an error and leaves the earlier value
        // in place.
        DebugLog.info(this, "解析热云数据");

        AdConfigBean bean = null;
        try {
            JSONObject settings = json.getJSONObject("settings");
            Constants.AppKeys.appKey = settings.getString("AppId");
            DebugLog.info(this, "完成解析热云数据");
        } catch (JSONException e) {
            DebugLog.error(this, "analyzeReYun Json数据解析错误：" + e.getMessage());
        }
        return bean;
    }

    //  json解析广点通配置信息
    private AdConfigBean analyzeGDT(JSONObject json) {
        // Example: formats holds the string form of AdSceneType.banners at index 1, rates is
        // ["3","7"] and settings is {"AdBannerID":"123"}. AdBannerID parses as an AdIdKey,
        // toGdtFormat gives banners, its index in formats is 1, so AdType.banner gets count 7,
        // unit id "123" and is enabled.
        DebugLog.info(this, "解析数据");

        AdConfigBean bean = null;
        try {
            JSONArray formats = json.getJSONArray("formats");
            JSONArray rates = json.getJSONArray("rates");
            JSONObject settings = json.getJSONObject("settings");

            ArrayList<String> formatArr = new ArrayList<>();
            ArrayList<String> ratesArr = new ArrayList<>();

            // Rates are kept as strings and parsed only when their format is matched, so a bad
            // rate for an unused format causes no error.
            for (int i = 0; i < formats.length(); i++) formatArr.add(formats.getString(i));
            for (int i = 0; i < rates.length(); i++) ratesArr.add(rates.getString(i));

            // An empty formats array returns null, even when settings carries MediaAppID or
            // AdWakeTime.
            if (formats.length() > 0) {
                bean = new AdConfigBean();
                bean.setProvider(AdPlatform.valueOf(json.getString("name")));

                Iterator iter = settings.keys();
                while (iter.hasNext()) {
                    String settingKeyStr = iter.next().toString();

                    AdIdKey mediaSetting;
                    try {
                        // Keys that are not AdIdKey constants are logged and skipped before any
                        // mapping.
                        mediaSetting = AdConfig.AdIdKey.valueOf(settingKeyStr);
                    } catch (Exception e) {
                        DebugLog.info(this, "解析数据: " + settingKeyStr + " 错误");
                        continue;
                    }
                    AdSceneType mediaFormat = toGdtFormat(settingKeyStr);
                    // Only ad types listed in formats are enabled. A key whose format is absent is
                    // dropped unless it is MediaAppID or AdWakeTime.
                    if (formatArr.contains(String.valueOf(mediaFormat))) {
                        AdType adType = toAdType(mediaFormat);
                        // The rate comes from the first index of the format in formats. If rates
                        // is shorter, ArrayList.get throws IndexOutOfBoundsException, which
                        // neither this method nor parseBean catches.
                        bean.setAdTypeCount(adType, Integer.valueOf(ratesArr.get(formatArr.indexOf(String.valueOf(mediaFormat)))));
                        bean.setAdUnitId(adType, settings.getString(settingKeyStr));
                        bean.setAdTypeEnabled(adType, true);
                    } else if (mediaSetting == AdIdKey.MediaAppID) {
                        // MediaAppID goes into the bean's extras under the key's string form
                        // rather than into a unit id.
                        bean.putExtra(mediaSetting.toString(), settings.getString(settingKeyStr));
                    } else if (mediaSetting == AdIdKey.AdWakeTime) {
                        // A value getInt cannot read as an int throws JSONException. That ends the
                        // loop, and the bean filled so far is returned.
                        int time = settings.getInt(settingKeyStr);
                        bean.setAwakeTime(time);
                    }
                }
            }
            DebugLog.info(this, "完成解析数据");
        } catch (JSONException e) {
            // The bean is created before the settings loop, so an error inside the loop returns a
            // partly filled bean, not null.
            DebugLog.error(this, "analyzeGDT Json数据解析错误：" + e.getMessage());
        }
        return bean;
    }

    /**
     * Compares the key with each AdIdKey's string form; any other key, including MediaAppID and
     * AdWakeTime, gives none.
     */
    AdSceneType toGdtFormat(String settingkey) {
        return settingkey.equals(String.valueOf(AdIdKey.AdSplashID)) ? AdSceneType.splash :
                settingkey.equals(String.valueOf(AdIdKey.AdBannerID)) ? AdSceneType.banners :
                        settingkey.equals(String.valueOf(AdIdKey.AdInterstitialID)) ? AdSceneType.staticInterstitial :
                                settingkey.equals(String.valueOf(AdIdKey.AdNativeID)) ? AdSceneType.nativeAd :
                                        settingkey.equals(String.valueOf(AdIdKey.AdGameSplashID)) ? AdSceneType.gameSplash :
                                                settingkey.equals(String.valueOf(AdIdKey.AdWakeID)) ? AdSceneType.wakeAd : AdSceneType.none;
    }

    /**
     * One of four toAdType overloads, chosen by the argument's static type. Scenes not listed
     * here, including none, give AdType.none.
     */
    AdType toAdType(AdSceneType mediaFormat) {
        return mediaFormat == AdSceneType.splash ? AdType.splash :
                mediaFormat == AdSceneType.banners ? AdType.banner :
                        mediaFormat == AdSceneType.staticInterstitial ? AdType.insert :
                                mediaFormat == AdSceneType.gameSplash ? AdType.gameSplash :
                                        mediaFormat == AdSceneType.wakeAd ? AdType.awake :
                                                mediaFormat == AdSceneType.nativeAd ? AdType.nativeAd : AdType.none;

    }

    //  json解析百度配置信息
    private AdConfigBean analyzeBaidu(JSONObject json) {
        // Same flow as analyzeGDT, keyed by BannerKey: BannerId is the one ad-unit key and maps to
        // AdType.banner, and AppId goes to the extras.
        DebugLog.info(this, "解析数据");
        AdConfigBean bean = null;
        try {
            JSONArray formats = json.getJSONArray("formats");
            JSONArray rates = json.getJSONArray("rates");
            JSONObject settings = json.getJSONObject("settings");

            ArrayList<String> formatArr = new ArrayList<>();
            ArrayList<String> ratesArr = new ArrayList<>();

            // Same parallel-array rule as GDT: the rate for a format sits at that format's index
            // in rates.
            for (int i = 0; i < formats.length(); i++) formatArr.add(formats.getString(i));
            for (int i = 0; i < rates.length(); i++) ratesArr.add(rates.getString(i));

            if (formats.length() > 0) {
                bean = new AdConfigBean();
                bean.setProvider(AdPlatform.valueOf(json.getString("name")));

                Iterator iter = settings.keys();
                while (iter.hasNext()) {
                    String settingKeyStr = iter.next().toString();

                    BannerKey mediaSetting;
                    try {
                        mediaSetting = BannerConfig.BannerKey.valueOf(settingKeyStr);
                    } catch (Exception e) {
                        DebugLog.info(this, "解析数据: " + settingKeyStr + " 错误");
                        continue;
                    }
                    BannerType mediaFormat = toBaiduFormat(settingKeyStr);
                    if (formatArr.contains((String.valueOf(mediaFormat)))) {
                        AdType adType = toAdType(mediaFormat);
                        bean.setAdTypeCount(adType, Integer.valueOf(ratesArr.get(formatArr.indexOf(String.valueOf(mediaFormat)))));
                        bean.setAdUnitId(adType, settings.getString(settingKeyStr));
                        bean.setAdTypeEnabled(adType, true);
                    } else if (mediaSetting == BannerKey.AppId) {
                        String id = settings.getString(settingKeyStr);
                        bean.putExtra(mediaSetting.toString(), id);
                    }
                }
            }
            DebugLog.info(this, "完成解析数据");
        } catch (JSONException e) {
            DebugLog.error(this, "analyzeBaidu Json数据解析错误：" + e.getMessage());
        }
        return bean;
    }

    /**
     * Only BannerId yields banners; every other key yields none.
     */
    BannerType toBaiduFormat(String settingkey) {
        return settingkey.equals(String.valueOf(BannerKey.BannerId)) ? BannerType.banners : BannerType.none;
    }

    AdType toAdType(BannerType mediaFormat) {
        // A banners format becomes AdType.banner; anything else becomes AdType.none.
        return mediaFormat == BannerType.banners ? AdType.banner : AdType.none;
    }

    //  json解析蓝媒配置信息
    private AdConfigBean analyzeLanmei(JSONObject json) {
        // Same flow as analyzeGDT, keyed by UserInfoKey: UserKey is the one ad-unit key and is
        // stored under AdType.incent, and AppChannel goes to the extras.
        DebugLog.info(this, "解析数据");
        AdConfigBean bean = null;
        try {
            JSONArray formats = json.getJSONArray("formats");
            JSONArray rates = json.getJSONArray("rates");
            JSONObject settings = json.getJSONObject("settings");

            ArrayList<String> formatArr = new ArrayList<>();
            ArrayList<String> ratesArr = new ArrayList<>();

            for (int i = 0; i < formats.length(); i++) formatArr.add(formats.getString(i));
            for (int i = 0; i < rates.length(); i++) ratesArr.add(rates.getString(i));

            if (formats.length() > 0) {
                bean = new AdConfigBean();
                bean.setProvider(AdPlatform.valueOf(json.getString("name")));

                Iterator iter = settings.keys();
                while (iter.hasNext()) {
                    String settingKeyStr = iter.next().toString();

                    UserInfoKey mediaSetting;
                    try {
                        mediaSetting = UserConfig.UserInfoKey.valueOf(settingKeyStr);
                    } catch (Exception e) {
                        DebugLog.info(this, "解析数据: " + settingKeyStr + " 错误");
                        continue;
                    }
                    UserType mediaFormat = toLanmeiFormat(settingKeyStr);
                    if (formatArr.contains(String.valueOf(mediaFormat))) {
                        AdType adType = toAdType(mediaFormat);
                        bean.setAdTypeCount(adType, Integer.valueOf(ratesArr.get(formatArr.indexOf(String.valueOf(mediaFormat)))));
                        bean.setAdUnitId(adType, settings.getString(settingKeyStr));
                        bean.setAdTypeEnabled(adType, true);
                    } else if (mediaSetting == UserInfoKey.AppChannel) {
                        String id = settings.getString(settingKeyStr);
                        bean.putExtra(mediaSetting.toString(), id);
                    }
                }
            }
            DebugLog.info(this, "完成解析数据");
        } catch (JSONException e) {
            DebugLog.error(this, "analyzeLanmei Json数据解析错误：" + e.getMessage());
        }
        return bean;
    }

    /**
     * Only UserKey yields rewardedVideo; any other key yields none.
     */
    UserType toLanmeiFormat(String settingkey) {
        return settingkey.equals(String.valueOf(UserInfoKey.UserKey)) ? UserType.rewardedVideo : UserType.none;
    }

    AdType toAdType(UserType mediaFormat) {
        // Rewarded video from this platform is filed under AdType.incent, the same AdType the
        // Jinshan overload uses.
        return mediaFormat == UserConfig.UserType.rewardedVideo ? AdType.incent : AdType.none;
    }

    //  json解析金山配置信息
    private AdConfigBean analyzeJinshan(JSONObject json) {
        // Same flow as analyzeGDT, keyed by RewardedKey: SlotId is the unit id for AdType.incent,
        // and AppId goes to the extras.
        DebugLog.info(this, "解析数据");

        AdConfigBean bean = null;
        try {
            JSONArray formats = json.getJSONArray("formats");
            JSONArray rates = json.getJSONArray("rates");
            JSONObject settings = json.getJSONObject("settings");

            ArrayList<String> formatArr = new ArrayList<>();
            ArrayList<String> ratesArr = new ArrayList<>();

            for (int i = 0; i < formats.length(); i++) formatArr.add(formats.getString(i));
            for (int i = 0; i < rates.length(); i++) ratesArr.add(rates.getString(i));

            if (formats.length() > 0) {
                bean = new AdConfigBean();
                bean.setProvider(AdPlatform.valueOf(json.getString("name")));

                Iterator iter = settings.keys();
                while (iter.hasNext()) {
                    String settingKeyStr = iter.next().toString();
                    RewardedKey mediaSetting;
                    try {
                        mediaSetting = RewardedConfig.RewardedKey.valueOf(settingKeyStr);
                    } catch (Exception e) {
                        DebugLog.info(this, "解析数据: " + settingKeyStr + " 错误");
                        continue;
                    }
                    RewardedType mediaFormat = toJinshanFormat(settingKeyStr);
                    // As in the other analyze methods, a SlotId whose format is missing from
                    // formats is ignored, and the bean stays without an incent unit.
                    if (formatArr.contains((String.valueOf(mediaFormat)))) {
                        AdType adType = toAdType(mediaFormat);
                        bean.setAdTypeCount(adType, Integer.valueOf(ratesArr.get(formatArr.indexOf(String.valueOf(mediaFormat)))));
                        bean.setAdUnitId(adType, settings.getString(settingKeyStr));
                        bean.setAdTypeEnabled(adType, true);
                    } else if (mediaSetting == RewardedKey.AppId) {
                        String id = settings.getString(settingKeyStr);
                        bean.putExtra(mediaSetting.toString(), id);
                    }
                }
            }
            DebugLog.info(this, "完成解析数据");
        } catch (JSONException e) {
            DebugLog.error(this, "analyzeJinshan Json数据解析错误：" + e.getMessage());
        }
        return bean;
    }

    RewardedType toJinshanFormat(String settingkey) {
        // Only SlotId yields rewardedVideo; any other key yields none.
        return settingkey.equals(String.valueOf(RewardedKey.SlotId)) ? RewardedType.rewardedVideo : RewardedType.none;
    }

    AdType toAdType(RewardedType mediaFormat) {
        // rewardedVideo maps to AdType.incent; any other value maps to AdType.none.
        return mediaFormat == RewardedConfig.RewardedType.rewardedVideo ? AdType.incent : AdType.none;
    }

    //  json解析Dtsea配置信息
    private AdConfigBean analyzeDtsea(JSONObject json) {
        // Same flow as analyzeGDT, keyed by AppKey. Because toDtseaFormat returns none for every
        // key, a setting becomes a unit id only if formats contains the string form of
        // AppType.none, and then it is stored under AdType.none. Otherwise AppId goes to the
        // extras and every other valid key is ignored.
        DebugLog.info(this, "解析数据");
        AdConfigBean bean = null;
        try {
            JSONArray formats = json.getJSONArray("formats");
            JSONArray rates = json.getJSONArray("rates");
            JSONObject settings = json.getJSONObject("settings");

            ArrayList<String> formatArr = new ArrayList<>();
            ArrayList<String> ratesArr = new ArrayList<>();

            for (int i = 0; i < formats.length(); i++) formatArr.add(formats.getString(i));
            for (int i = 0; i < rates.length(); i++) ratesArr.add(rates.getString(i));

            // Even with no ad type reachable, a non-empty formats array still yields a bean
            // carrying the provider and any AppId extra.
            if (formats.length() > 0) {
                bean = new AdConfigBean();
                bean.setProvider(AdPlatform.valueOf(json.getString("name")));

                Iterator iter = settings.keys();
                while (iter.hasNext()) {
                    String settingKeyStr = iter.next().toString();

                    AppKey mediaSetting;
                    try {
                        mediaSetting = AppConfig.AppKey.valueOf(settingKeyStr);
                    } catch (Exception e) {
                        DebugLog.info(this, "解析数据: " + settingKeyStr + " 错误");
                        continue;
                    }
                    AppType mediaFormat = toDtseaFormat(settingKeyStr);
                    if (formatArr.contains((String.valueOf(mediaFormat)))) {
                        AdType adType = toAdType(mediaFormat);
                        bean.setAdTypeCount(adType, Integer.valueOf(ratesArr.get(formatArr.indexOf(String.valueOf(mediaFormat)))));
                        bean.setAdUnitId(adType, settings.getString(settingKeyStr));
                        bean.setAdTypeEnabled(adType, true);
                    } else if (mediaSetting == AppKey.AppId) {
                        String id = settings.getString(settingKeyStr);
                        bean.putExtra(mediaSetting.toString(), id);
                    }
                }
            }
            DebugLog.info(this, "完成解析数据");
        } catch (JSONException e) {
            DebugLog.error(this, "analyzeDtsea Json数据解析错误：" + e.getMessage());
        }
        return bean;
    }

    AppType toDtseaFormat(String settingkey) {
        // Ignores its argument and returns none for every key.
        return AppType.none;
    }

    AdType toAdType(AppType mediaFormat) {
        // Returns AdType.none for every input.
        return AdType.none;
    }
}
