/*
 * Holds one battery mode's settings and is Serializable, so it can be passed to the edit screen as
 * the "bmi" intent extra. On/off settings are stored as ints, and only the value 1 counts as on.
 * Boolean setters write 1 or 0. fillContentValues copies the stored settings into named columns,
 * and update copies settings from another item while keeping this one's id and type.
 */
package com.jallaren.mobileguard.batterymode;

import android.content.ContentValues;

import java.io.Serializable;

public class BatteryModeItem implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * isDefaultMode treats NORMAL and LONG_STAND_BY as default modes, but not SLEEP.
	 */
	public static final int MODE_TYPE_NORMAL = 0x102;

	public static final int MODE_TYPE_SLEEP = 0x101;

	public static final int MODE_TYPE_LONG_STAND_BY = 0x100;

	private int mId;
	private String mName;
	private int mModeType;
	private int mScreenLightness;
	private int mAutoLightness;
	private int mScreenTimeout;
	private int mWifi;
	private int mBlueTooth;
	private int mGprs;
	private int mAutoSync;
	private int mVibraFeedback;
	private int mAirMode;
	/**
	 * UI state flags; fillContentValues does not write them, and saveMode reads isChecked to
	 * decide whether to apply the mode.
	 */
	public boolean isChecked = false;
	public boolean isExpanded = false;

	public BatteryModeItem(int id, String name, int type, int screenLightness,
			int autoLightness, int screenTimeout, int wifi, int bt, int gprs,
			int autoSync, int vibraFeedback, int airMode) {
		super();
		mId = id;
		mName = name;
		mModeType = type;
		mScreenLightness = screenLightness;
		mAutoLightness = autoLightness;
		mScreenTimeout = screenTimeout;
		mWifi = wifi;
		mBlueTooth = bt;
		mGprs = gprs;
		mAutoSync = autoSync;
		mVibraFeedback = vibraFeedback;
		mAirMode = airMode;
	}

	@Override
	public boolean equals(Object o) {

		// Compares names ignoring case and surrounding spaces, so " Night" equals "night". When o
		// is null, the result falls back to Object.equals, which is false.
		BatteryModeItem in = (BatteryModeItem) o;
		if (in != null && getName().trim().toLowerCase() != null && in.getName().trim().toLowerCase() != null) {
			return getName().trim().toLowerCase().equals(in.getName().trim().toLowerCase());
		}
		return super.equals(o);

	}

	/**
	 * Does nothing for null. clear() removes any earlier keys first. The id, isChecked and
	 * isExpanded are not written.
	 */
	public void fillContentValues(ContentValues values) {
		if (values == null) {
			return;
		}
		values.clear();
		values.put("f_mode_name", mName);
		values.put("f_mode_type", mModeType);
		values.put("f_screen_light_ness", mScreenLightness);
		values.put("f_auto_lightness", mAutoLightness);
		values.put("f_screen_timeout", mScreenTimeout);
		values.put("f_wifi", mWifi);
		values.put("f_bluetooth", mBlueTooth);
		values.put("f_gprs", mGprs);
		values.put("f_auto_sync", mAutoSync);
		values.put("f_vibra_feedback", mVibraFeedback);
		values.put("f_air_mode", mAirMode);
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public int getScreenLightness() {
		return mScreenLightness;
	}

	public int getScreenTimeout() {
		return mScreenTimeout;
	}

	public int getType() {
		return mModeType;
	}

	@Override
	public int hashCode() {
		// Named items hash by the raw name. Unnamed items put each flag in its own decimal digit:
		// air 1, auto lightness 0, sync 1, Bluetooth 1 and GPRS 0 give 10110.
		if (mName != null) {
			return mName.hashCode();
		} else {
			return mAirMode * 10000 + mAutoLightness * 1000 + mAutoSync * 100
					+ mBlueTooth * 10 + mGprs;
		}
	}

	public boolean isAirModeOn() {
		return (mAirMode == 1);
	}

	public boolean isAutoLightness() {
		return (mAutoLightness == 1);
	}

	public boolean isAutoSync() {
		return (mAutoSync == 1);
	}

	public boolean isBluetoothOn() {
		return (mBlueTooth == 1);
	}

	public boolean isDefaultMode() {
		return (mModeType == MODE_TYPE_LONG_STAND_BY)
				|| (mModeType == MODE_TYPE_NORMAL);
	}

	public boolean isGprsOn() {
		return (mGprs == 1);
	}

	public boolean isVibraFeedbackOn() {
		return (mVibraFeedback == 1);
	}

	public boolean isWifiOn() {
		return (mWifi == 1);
	}

	public void setAirModeOn(boolean airMode) {
		if (airMode) {
			mAirMode = 1;
		} else {
			mAirMode = 0;
		}
	}

	public void setAutoLightness(boolean autoLightness) {
		if (autoLightness) {
			mAutoLightness = 1;
		} else {
			mAutoLightness = 0;
		}
	}

	public void setAutoSync(boolean autoSync) {
		if (autoSync) {
			mAutoSync = 1;
		} else {
			mAutoSync = 0;
		}
	}

	public void setBluetoothOn(boolean bluetooth) {
		if (bluetooth) {
			mBlueTooth = 1;
		} else {
			mBlueTooth = 0;
		}
	}

	public void setGprsOn(boolean gprs) {
		if (gprs) {
			mGprs = 1;
		} else {
			mGprs = 0;
		}
	}

	public void setId(int id) {
		mId = id;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setScreenLightness(int screenLightness) {
		mScreenLightness = screenLightness;
	}

	public void setScreenTimeout(int screenTimeout) {
		mScreenTimeout = screenTimeout;
	}

	public void setVibraFeedbackOn(boolean vibraFeedback) {
		if (vibraFeedback) {
			mVibraFeedback = 1;
		} else {
			mVibraFeedback = 0;
		}
	}

	public void setWifiOn(boolean wifi) {
		if (wifi) {
			mWifi = 1;
		} else {
			mWifi = 0;
		}
	}

	/**
	 * Copies the name and all settings, but keeps this item's id, type and UI flags.
	 */
	public void update(BatteryModeItem item) {
		mName = item.mName;
		mScreenLightness = item.mScreenLightness;
		mAutoLightness = item.mAutoLightness;
		mScreenTimeout = item.mScreenTimeout;
		mWifi = item.mWifi;
		mBlueTooth = item.mBlueTooth;
		mGprs = item.mGprs;
		mAutoSync = item.mAutoSync;
		mVibraFeedback = item.mVibraFeedback;
		mAirMode = item.mAirMode;
	}
}
