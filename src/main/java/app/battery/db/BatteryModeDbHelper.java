/*
 * Opens the battery-mode SQLite database and defines its single table of per-mode settings: an
 * autoincrement id, a name of up to 30 characters, a type, and one INTEGER column per device
 * setting. Any upgrade drops the table and rebuilds it empty, so stored modes do not survive a
 * version change.
 */
package app.battery.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BatteryModeDbHelper extends SQLiteOpenHelper
{
  public BatteryModeDbHelper(Context context)
  {
    // Raising this version number makes the framework run onUpgrade on databases created with a
    // lower one.
    super(context, "batterymode.db", null, 2);
  }

  @Override
  public void onCreate(SQLiteDatabase database)
  {
    database.execSQL("CREATE TABLE IF NOT EXISTS " + "t_battery_mode" + " (" + "id" + " INTEGER primary key autoincrement, " + "f_mode_name" + " CHAR(" + 30 + "), " + "f_mode_type" + " INTEGER, " + "f_screen_light_ness" + " INTEGER, " + "f_auto_lightness" + " INTEGER, " + "f_screen_timeout" + " INTEGER, " + "f_wifi" + " INTEGER, " + "f_bluetooth" + " INTEGER, " + "f_gprs" + " INTEGER, " + "f_auto_sync" + " INTEGER, " + "f_vibra_feedback" + " INTEGER, " + "f_air_mode" + " INTEGER)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    // The table may not exist yet; it is recreated either way.
    try
    {
      database.execSQL("drop table t_battery_mode");
    }
    catch (Exception e)
    {
    }
    onCreate(database);
  }
}
