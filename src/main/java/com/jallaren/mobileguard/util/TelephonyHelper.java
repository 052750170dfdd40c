package com.jallaren.mobileguard.util;

import android.content.Context;
import android.os.Build;
import android.os.ServiceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;

import java.security.ProtectionDomain;

public class TelephonyHelper {

  /**
   * Created eagerly when the class loads; there is only this one instance.
   */
  private static TelephonyHelper instance = new TelephonyHelper();

  private TelephonyHelper() {}

  public static TelephonyHelper getInstance() {
    return instance;
  }

  private ITelephony getTelephony() {
    Class<?> itClass = ITelephony.class;
    ProtectionDomain pd = itClass.getProtectionDomain();
    Log.e("ITelephony", "path:" + pd.getCodeSource().getLocation().getPath());
    return ITelephony.Stub.asInterface(ServiceManager.getService(Context.TELEPHONY_SERVICE));
  }

  /**
   * Returns a constant indicating the current data connection state (disconnected, connected,
   * suspended, etc.).
   *
   * @see TelephonyManager#DATA_CONNECTED
   * @see TelephonyManager#DATA_DISCONNECTED
   * @see TelephonyManager#DATA_CONNECTING
   * @see TelephonyManager#DATA_SUSPENDED
   */
  public int getDataState() {
    // On Android 12 and later the service is never queried. On earlier versions any failure also
    // yields DATA_DISCONNECTED, so that value cannot tell "disconnected" apart from "unknown".
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      return TelephonyManager.DATA_DISCONNECTED;
    } else {
      try {
        return getTelephony().getDataState();
      } catch (Exception e) {
        // ignore the exception and return DATA_DISCONNECTED
        return TelephonyManager.DATA_DISCONNECTED;
      }
    }
  }
}
