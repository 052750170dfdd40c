/**
 * The flow of a placement:
 * <ol>
 * <li>Config: {@link com.library.ad.AdConfig#getPlaceConfig(String)} gives the placement's ads in
 * waterfall order, from a config put there or from the ad config registered for the placement id
 * in adconfig.AdConfigRegistry (the app registers its configs at start).</li>
 * <li>Load: {@code new AdRequest(placeId).load()} builds each request class by reflection from its
 * unit id and calls {@link com.library.ad.core.BaseAdRequest#load}; the SDK answers (no fill,
 * unless a test filled it) and the first result that fills is cached:
 * {@link com.library.ad.core.AdManager#hasResult(String)}, {@code getResult(placeId)}.</li>
 * <li>Show: {@link com.library.ad.core.AdManager#show(String, android.view.ViewGroup,
 * com.library.ad.core.AdEventListener)} takes the result from the cache, picks the show strategy
 * (ad.strategy: the view strategy when the config names an ad view class, else by ad model and
 * source), binds the ad into the container and reports the show; the ad's events reach the
 * listener under all its names.</li>
 * </ol>
 */
package com.library.ad;
