/*
 * App-wide static settings: store links, a support e-mail, the API host and the site URL, plus
 * flag, state and retry counters.
 */
package app.support;

public class AppConstants {

    public static String MARKET_URL = "market://details?id=com.jallaren.aotkiller";
    public static String MARKET_WEB_URL = "http://market.android.com/details?id=com.jallaren" +
            ".aotkiller";
    public static String SUPPORT_EMAIL = "support@mail.example";
    public static String HOST = "api.example";
    public static String SITE_URL = "https://site.example";
    /**
     * These are mutable, unsynchronized statics that start at false, -1 and 0; any thread may
     * change them without a visibility guarantee.
     */
    public static boolean forceFlag = false;
    public static int state = -1;
    public static int retryCount = 0;

}
