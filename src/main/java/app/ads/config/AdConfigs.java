/*
 * Puts one new instance of each of the program's ad config classes into the shared
 * AdConfigRegistry in a fixed order. The order is mixed ads, interstitials, native and
 * native-banner ads, an app-open ad, then the adaptive banners. Nothing here guards against a
 * second call, so each call registers a fresh set. What that does depends on how register treats a
 * config it already holds.
 */
package app.ads.config;

import adconfig.AdConfigRegistry;

/** The program's ad configs, one per placement id, put in the registry at start. */
public class AdConfigs {
    /**
     * The private constructor keeps the class from being instantiated; its only use is the static
     * registerAll.
     */
    private AdConfigs() {
    }

    public static void registerAll() {
        AdConfigRegistry registry = AdConfigRegistry.getInstance();
        registry.register(new MixedAdsConfig());
        registry.register(new InterstitialApplovinMopubAdmobConfig());
        registry.register(new InterstitialFbAdmobApplovinAltConfig());
        registry.register(new InterstitialFbAdmobApplovinConfig());
        registry.register(new InterstitialFbAdmobApplovinFourthConfig());
        registry.register(new InterstitialFbAdmobApplovinThirdConfig());
        registry.register(new NativeFbAdmobMopubConfig());
        registry.register(new NativeFbAdmobConfig());
        registry.register(new NativeBannerAdmobFbConfig());
        registry.register(new NativeFbAdmobMopubThirdConfig());
        registry.register(new NativeFbAdmobMopubAltConfig());
        registry.register(new NativeFbAdmobAltConfig());
        registry.register(new InterstitialMopubApplovinConfig());
        registry.register(new AdmobOpenConfig());
        registry.register(new AdmobAdaptiveBannerConfig());
        registry.register(new AdmobAdaptiveBannerAltConfig());
        registry.register(new AdmobAdaptiveBannerSecondConfig());
        registry.register(new AdmobAdaptiveBannerThirdConfig());
        registry.register(new AdmobAdaptiveBannerFourthConfig());
    }
}
