package stats;

import com.jallaren.mobileguard.util.AppLog;

/**
 * Reports a Wi-Fi boost that stopped at least one app from using the network.
 */
public class StatsReporter {
    public static void report() {
        AppLog.logVerboseTagged("stats", "WifiBoostPage_Result_Boosted");
    }
}
