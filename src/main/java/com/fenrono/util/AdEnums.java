/*
 * Groups the enum constants for ad platforms, ad types and per-feature configuration keys as
 * nested types of one holder class. Each nested config class pairs a type enum with a key enum.
 */
package com.fenrono.util;

public final class AdEnums {

    // 广告平台类型
    public enum AdPlatform {
    	None,
        GDT,
        GDT2,
        Oppo,
        Lenovo,
        Yumi,
        Jinshan,
        Baidu,
        Lanmei,
        Vungle,
        Dtsea,
        ReYun;
    }

    /**
     * A separate vocabulary from AdConfig.AdSceneType, which names the interstitial and wake cases
     * staticInterstitial and wakeAd; no mapping between them is shown.
     */
    public enum AdType {
        none,
        splash,
        banner,
        insert,              // 广告类型：插屏
        incent,              // 广告类型：激励
        nativeAd,
        gameSplash,
        awake;
    }
    
    //用户信息数据
    public static class UserConfig {
        /**
         * UserType and RewardedType hold the same constants but are distinct types, so their
         * values are not interchangeable.
         */
        public enum UserType {
        	none,
            rewardedVideo;
        }

        public enum UserInfoKey {
            UserKey,
            AppChannel;
        }
    }
    
    public static class RewardedConfig {
        public enum RewardedType {
        	none,
            rewardedVideo;
        }

        public enum RewardedKey {
            AppId,
            SlotId;
        }
    }
    
    //Banner 数据
    public static class BannerConfig {
        public enum BannerType {
        	none,
            banners;
        }

        public enum BannerKey {
            AppId,
            BannerId;
        }
    }
    
    public static class AppConfig {
        public enum AppType {
        	none;
        }

        public enum AppKey {
            AppId;
        }
    }
    
    //应用下全局广告数据
    public static class AdConfig {

        /**
         * Constant names and order define name() and ordinal(), so renaming or reordering changes
         * any value derived from them.
         */
        public enum AdSceneType {
        	 none,
             splash,               // 参数：开屏广告
             banners,              // 参数：中央横幅广告
             staticInterstitial,  // 参数：插屏广告
             nativeAd,             // 参数：原生广告
             gameSplash,// 参数：游戏过场广告
             wakeAd // 唤醒应用
        }

        public enum AdIdKey {
        	/**广告平台的媒体APPID	 * */
            MediaAppID,
            /**开屏广告ID	 * */
            AdSplashID,
            /**banner广告ID	 * */
            AdBannerID,
            /**插屏广告ID	 * */
            AdInterstitialID,
            /**激励广告ID	 * */
            AdIncentVideoID,
            /**原生广告ID	 * */
            AdNativeID,
            /**游戏过场广告ID	 * */
            AdGameSplashID,
            /**唤醒功能广告ID	 * */
            AdWakeID,
            AdWakeTime
        }
    }


}
