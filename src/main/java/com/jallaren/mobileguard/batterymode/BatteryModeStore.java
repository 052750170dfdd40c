/*
 * Stores battery mode items as rows of the SQLite table t_battery_mode, opened through
 * BatteryModeDbHelper when the store is built. Every method except existsType holds one static
 * lock, so stores on different threads take turns. Callers create a store, use it, then call
 * close(); after that the database field is null. insertDefaults empties the table and writes two
 * built-in modes. Failures come back as false, a printed stack trace or an empty list, never as a
 * thrown exception.
 */
package com.jallaren.mobileguard.batterymode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.battery.db.BatteryModeDbHelper;

import java.util.ArrayList;

public class BatteryModeStore {

	private Context context = null;
	private BatteryModeDbHelper helper = null;
	private SQLiteDatabase database = null;

	/**
	 * Static, so the lock is shared by all instances; it is reentrant, which lets insertDefaults
	 * call clearTable and insert while holding it.
	 */
	private static Object lock = new Object();

	/**
	 * isWrite picks a writable or a readable database, opened at once rather than on first use.
	 */
	public BatteryModeStore(Context context, boolean isWrite) {
		this.context = context;
		synchronized (lock) {
			helper = new BatteryModeDbHelper(this.context);
			if (isWrite) {
				database = helper.getWritableDatabase();
			} else {
				database = helper.getReadableDatabase();
			}
		}
	}

	/**
	 * Deletes every row; errors are swallowed, so the caller cannot tell whether it worked.
	 */
	void clearTable() {
		synchronized (lock) {
			StringBuilder sb = new StringBuilder();
			sb.append("delete " + "from ");
			sb.append("t_battery_mode");

			try {
				database.execSQL(sb.toString());
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * On success SQLite's new row id is written back into the item, cast to int; on -1 or an
	 * exception the item keeps its old id.
	 */
	boolean insert(BatteryModeItem batteryModeItem) {
		synchronized (lock) {
			ContentValues values = new ContentValues();
			batteryModeItem.fillContentValues(values);
			long ret;
			try {
				ret = database.insert("t_battery_mode", null, values);
			} catch (Exception ex) {
				return false;
			}
			if (ret == -1) {
				return false;
			} else {
				batteryModeItem.setId((int) ret);
				return true;
			}
		}
	}

	/**
	 * Later calls on this store fail inside their try blocks and report false or an empty list;
	 * calling close twice does no harm.
	 */
	public void close() {
		synchronized (lock) {
			try {
				if (database != null) {
					database.close();
				}
				database = null;
				helper = null;
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Returns true even if no row had that id; false means only that the statement threw.
	 */
	public boolean deleteById(int id) {
		synchronized (lock) {
			boolean ret = true;
			StringBuilder sb = new StringBuilder();
			sb.append("delete ");
			sb.append("from ");
			sb.append("t_battery_mode");
			sb.append(" where ");
			sb.append("id");
			sb.append("=");
			sb.append(id);

			try {
				database.execSQL(sb.toString());
			} catch (Exception ex) {
				ret = false;
			}

			return ret;
		}
	}

	/**
	 * Removes all rows of one mode type, e.g. type 256 removes the default mode.
	 */
	public boolean deleteByType(int type) {
		synchronized (lock) {
			boolean ret = true;
			StringBuilder sb = new StringBuilder();
			sb.append("delete ");
			sb.append("from ");
			sb.append("t_battery_mode");
			sb.append(" where ");
			sb.append("f_mode_type");
			sb.append("=");
			sb.append(type);

			try {
				database.execSQL(sb.toString());
			} catch (Exception ex) {
				ret = false;
			}

			return ret;
		}
	}

	/**
	 * Rewrites every column except the mode type, using the item's id as the key. Booleans are
	 * stored as 1 or 0, and the name is bound as a parameter.
	 */
	public boolean update(BatteryModeItem bmi) {
		synchronized (lock) {
			boolean ret = false;
			StringBuilder sb = new StringBuilder();
			sb.append("select * " + "from ");
			sb.append("t_battery_mode");
			sb.append(" where ");
			sb.append("id");
			sb.append("=");
			sb.append(bmi.getId());

			Cursor c = null;
			try {
				c = database.rawQuery(sb.toString(), null);
				// No row with this id means nothing is written; the finally block still closes the
				// cursor.
				if (!c.moveToNext()) {
					return false;
				}

				c.close();
				c = null;
				int isAutoLightness = bmi.isAutoLightness() ? 1 : 0;
				int isWifiOn = bmi.isWifiOn() ? 1 : 0;
				int isBluetoothOn = bmi.isBluetoothOn() ? 1 : 0;
				int isGprsOn = bmi.isGprsOn() ? 1 : 0;
				int isAutoSync = bmi.isAutoSync() ? 1 : 0;
				int isVibraFeedback = bmi.isVibraFeedbackOn() ? 1 : 0;
				int isAirMode = bmi.isAirModeOn() ? 1 : 0;

				sb.setLength(0);
				sb.append("update ");
				sb.append("t_battery_mode");
				sb.append(" set ");
				sb.append("f_mode_name").append("=?, ");
				sb.append("f_screen_light_ness").append("=")
						.append(bmi.getScreenLightness()).append(", ");
				sb.append("f_auto_lightness").append("=")
						.append(isAutoLightness).append(", ");
				sb.append("f_screen_timeout").append("=")
						.append(bmi.getScreenTimeout()).append(", ");
				sb.append("f_wifi").append("=")
						.append(isWifiOn).append(", ");
				sb.append("f_bluetooth").append("=")
						.append(isBluetoothOn).append(", ");
				sb.append("f_gprs").append("=")
						.append(isGprsOn).append(", ");
				sb.append("f_auto_sync").append("=")
						.append(isAutoSync).append(", ");
				sb.append("f_vibra_feedback").append("=")
						.append(isVibraFeedback).append(", ");
				sb.append("f_air_mode").append("=")
						.append(isAirMode);
				sb.append(" where ");
				sb.append("id");
				sb.append("=");
				sb.append(bmi.getId());
				// Passing the name as a bound argument stores quotes and other characters as
				// typed.
				database.execSQL(sb.toString(), new Object[] { bmi.getName() });
				ret = true;
			} catch (Exception ex) {
			} finally {
				if (c != null) {
					c.close();
				}
			}

			return ret;
		}
	}

	/**
	 * Both items start with id 0, and insert replaces it with the new row id. The insert results
	 * are not checked.
	 */
	public void insertDefaults() {
		synchronized (lock) {
			clearTable();

			String modeDefault = context.getResources().getString(2131755245);
			BatteryModeItem batteryModeItemDefault = new BatteryModeItem(
					0,
					modeDefault,            
					256, // mode type
					0, 0, 15000, // screen lightness, auto lightness, screen timeout
					0, 0, 0, 0, 0, 0); // wifi, blue tooth, gprs, auto sync, vibrate, air mode
			insert(batteryModeItemDefault);

			String modePerformanceMode = context.getResources().getString(2131755289);
			BatteryModeItem batteryModeItemPerfomance = new BatteryModeItem(
					0,
					modePerformanceMode,
					258, // mode type
					50, 1, 30000, // screen lightness, auto lightness, screen timeout
					1, 0, 1, 0,   // wifi, blue tooth, gprs, auto sync
					0, 0);  // vibrate, air mode

			insert(batteryModeItemPerfomance);
		}
	}

	/**
	 * True if at least one row has the type; a query failure prints its trace and gives false.
	 */
	public boolean existsType(int type) {
		Cursor cr = null;
		try {
			cr = database.rawQuery("select * from t_battery_mode where f_mode_type=?",
					new String[] { "" + type });
			boolean find = false;
			while (cr.moveToNext()) {
				find = true;
			}
			return find;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cr != null) {
				cr.close();
			}
		}
		
		return false;
	}

	public void loadAll(ArrayList<BatteryModeItem> toFill) {
		synchronized (lock) {
			// Cleared first, so a failed query leaves the list empty or holding only the rows read
			// before the error.
			toFill.clear();
			StringBuilder sb = new StringBuilder();
			// With no ORDER BY, rows come in whatever order SQLite returns them.
			sb.append("select * " + "from ");
			sb.append("t_battery_mode");

			Cursor c = null;

			try {
				c = database.rawQuery(sb.toString(), null);
				BatteryModeItem item;
				while (c.moveToNext()) {
					// Column indexes are looked up by name on each row, so column order in the
					// table does not matter.
					int id = c.getInt(c.getColumnIndex("id"));
					String name = c.getString(c
							.getColumnIndex("f_mode_name"));
					int modeType = c.getInt(c
							.getColumnIndex("f_mode_type"));
					int screenLightness = c.getInt(c
							.getColumnIndex("f_screen_light_ness"));
					int isAutoLightness = c.getInt(c
							.getColumnIndex("f_auto_lightness"));
					int screenTimeout = c.getInt(c
							.getColumnIndex("f_screen_timeout"));
					int isWifiOn = c.getInt(c
							.getColumnIndex("f_wifi"));
					int isBluetoothOn = c.getInt(c
							.getColumnIndex("f_bluetooth"));
					int isGprsOn = c.getInt(c
							.getColumnIndex("f_gprs"));
					int isAutoSync = c.getInt(c
							.getColumnIndex("f_auto_sync"));
					int isVibraFeedbackOn = c.getInt(c
							.getColumnIndex("f_vibra_feedback"));
					int isAirMode = c.getInt(c
							.getColumnIndex("f_air_mode"));

					// Flags are passed as 0 or 1 ints, in the same order insertDefaults uses.
					item = new BatteryModeItem(id, name, modeType,
							screenLightness, isAutoLightness, screenTimeout,
							isWifiOn, isBluetoothOn, isGprsOn, isAutoSync,
							isVibraFeedbackOn, isAirMode);
					toFill.add(item);
				}
			} catch (Exception e) {
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
	}

}
