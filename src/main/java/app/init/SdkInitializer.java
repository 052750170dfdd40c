/*
 * Runs third-party SDK setup once per instance: initSdk checks the context, then on its first call
 * sets the flag and runs three SDK initializers and the context utility in a fixed order.
 */
package app.init;

import android.content.Context;

import common.Checks;
import common.ContextUtils;
import sdk.DataSdkInitializer;
import sdk.PartnerSdkInitializer;
import sdk.StatsSdkInitializer;

/**
 * 第三方SDK Application初始化
 */
public class SdkInitializer {
    private boolean initialized;

    private void checkAppContext(Context context) {
        Checks.checkNotNull(context, "Application Context cannot be null");
    }


    public void initSdk(Context context) {
        checkAppContext(context);
        if (!isInitialized()) {
            // Set before the calls, so any later call skips them all, even if one of them threw.
            setInitialized(true);
            StatsSdkInitializer.getInstance().init(context);
            DataSdkInitializer.getInstance().init(context);
            ContextUtils.init(context);
            PartnerSdkInitializer.getInstance().init(context);
        }
    }

    void setInitialized(boolean b) {
        initialized = b;
    }

    boolean isInitialized() {
        return initialized;
    }

}
