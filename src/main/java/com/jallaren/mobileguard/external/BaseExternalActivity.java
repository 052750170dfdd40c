package com.jallaren.mobileguard.external;

import android.app.Activity;

/**
 * Base of the popups shown over other apps (reminders); plain Activity behaviour.
 */
public class BaseExternalActivity extends Activity {
}
