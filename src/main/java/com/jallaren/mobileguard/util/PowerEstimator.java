package com.jallaren.mobileguard.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryStats;
import android.os.BatteryStats.Uid;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ServiceManager;
import android.util.SparseArray;

import com.android.internal.app.IBatteryStats;
import com.android.internal.os.PowerProfile;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Static helpers that estimate battery drain from BatteryStats counters and the device
 * PowerProfile averages. Both static fields are shared by every caller in the process.
 */
public class PowerEstimator {
    public interface UidFilter {
        public boolean exclude(Uid uid);
    }

    /**
     * Holds the first nonzero result of powerPerByte and is returned from then on, whatever stats
     * object or "which" is passed later. It stays at 0, and is recomputed, while no bytes have
     * been counted.
     */
    private static double cachedPowerPerByte;
    private static PowerProfile powerProfile;

    /**
     * Splits each process's CPU time across speed steps by the share of time spent at each step,
     * then weights each share by that step's active power. Example: step times 30 and 10 and a
     * totalTime of 100 give cpuTimeMs 1000, so power is (750*p0 + 250*p1) / 1000.
     */
    public static double cpuPower(Context context, Uid uid, int which) {
        double power = 0.0;
        int speedSteps = getCpuSpeedSteps(context);
        double[] ratePowers = new double[speedSteps];
        for (int i = 0; i < speedSteps; i++) {
            ratePowers[i] = cpuActivePower(context, i);
        }
        // Reused for every process; each entry is overwritten before it is read, so no value
        // carries over between processes.
        long[] cpuSpeedTimes = new long[speedSteps];
        Map<String, ? extends Uid.Proc> processStats = uid.getProcessStats();
        if (processStats.size() > 0) {
            // Process CPU time.
            for (Map.Entry<String, ? extends Uid.Proc> ent : processStats.entrySet()) {
                AppLog.logError("Process name = " + ent.getKey());
                Uid.Proc ps = ent.getValue();
                long userTime = ps.getUserTime(which);
                long systemTime = ps.getSystemTime(which);
                long totalTime = userTime + systemTime;
                // Multiplies the tick count by 10 to get the milliseconds the name implies.
                long cpuTimeMs = 10 * totalTime;
                // calc time from speed steps
                int speed_step_total_time = 0;
                for (int step = 0; step < speedSteps; step++) {
                    cpuSpeedTimes[step] = invokeHidden(ps, "getTimeAtCpuSpeedStep", step, which);
                    speed_step_total_time += cpuSpeedTimes[step];
                }
                // When no time is recorded at any step, every step time is 0, so dividing by 1
                // makes the process add 0 instead of dividing by zero.
                long divisor = speed_step_total_time == 0 ? 1 : speed_step_total_time;
                double process_cpu_power = 0.0;

                for (int step = 0; step < speedSteps; step++) {
                    process_cpu_power += (((double) cpuSpeedTimes[step])
                            / divisor) * cpuTimeMs * ratePowers[step];
                }
                power += process_cpu_power;
            }
        }
        // Turns milliseconds times power into seconds times power.
        power /= 1000;
        return power;
    }

    /**
     * Example: 2500 ms at 100 mA gives 250.
     */
    public static double durationEnergy(long ms, double mA) {
        return (ms / (double) 1000) * mA;
    }

    /**
     * powerPerByte is worked out first because the network share depends on it. Bluetooth, phone
     * signal and Wi-Fi running power are not part of this sum.
     */
    public static double uidPower(Context context, Uid uid, long elapsedRealtimeUs,
            BatteryStats batteryStats, int which) {
        double powerPerByte = powerPerByte(context, batteryStats, which);

        double cpuPower = cpuPower(context, uid, which);
        double networkPower = networkPower(context, batteryStats, uid, which, powerPerByte);
        double sensorPower = sensorPower(context, elapsedRealtimeUs, uid, which);
        AppLog.logDebug(String.format(
                "(:CPU %f :NET %f :SEN %f :SUM %f)",
                cpuPower, networkPower, sensorPower, cpuPower + networkPower + sensorPower));
        return cpuPower + sensorPower + networkPower;
    }

    /**
     * Sensors that getDefaultSensor cannot resolve add nothing. The GPS handle takes its power
     * from the profile instead.
     */
    public static double sensorPower(Context context, long elapsedRealtimeUs, Uid uid, int which) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        double sensorPower = 0.0;
        SparseArray<? extends Uid.Sensor> sensors = uid.getSensorStats();
        for (int i = 0; i < sensors.size(); i++) {
            final Uid.Sensor sensorStats = sensors.valueAt(i);
            int sensorHandle = sensorStats.getHandle();
            BatteryStats.Timer timer = sensorStats.getSensorTime();
            // Converts the timer total from microseconds to milliseconds.
            long sensorTime = timer.getTotalTimeLocked(elapsedRealtimeUs, which) / 1000;
            double sensorAveragePower = 0;
            if (sensorHandle != BatteryStats.Uid.Sensor.GPS) {
                Sensor s = sensorManager.getDefaultSensor(sensorHandle);
                if (s != null) {
                    sensorAveragePower = s.getPower();
                    AppLog.logError(
                            "Got sensor " + s.getName() + " with power = " + sensorAveragePower);
                }
            } else {
                sensorAveragePower = gpsOnPower(context);
            }
            // Example: 5000 ms at 2 mA adds 10.
            sensorPower += sensorAveragePower * sensorTime / 1000;
        }
        return sensorPower;
    }

    public static double networkPower(Context context, BatteryStats batteryStats, Uid uid,
            int which, double powerPerByte) {
        long tcpBytesReceived = invokeHidden(uid, "getTcpBytesReceived", which);
        long tcpBytesSent = invokeHidden(uid, "getTcpBytesSent", which);
        return powerPerByte * (tcpBytesReceived + tcpBytesSent);
    }

    /**
     * The same per-uid sum as uidPower, over every uid the filter does not exclude. A null filter
     * keeps all uids. powerPerByte is computed once, before the loop.
     */
    public static double totalPower(Context context, long elapsedRealtimeUs,
            BatteryStats batteryStats, int which, UidFilter filter) {
        double power = 0;
        double powerPerByte = powerPerByte(context, batteryStats, which);
        SparseArray<? extends Uid> uidStats = batteryStats.getUidStats();
        for (int i = 0; i < uidStats.size(); i++) {
            Uid uid = uidStats.valueAt(i);
            if (filter != null) {
                boolean exclude = filter.exclude(uid);
                if (exclude) {
                    continue;
                }
            }
            double cpuPower = cpuPower(context, uid, which);
            double networkPower = networkPower(context, batteryStats, uid, which, powerPerByte);
            double sensorPower = sensorPower(context, elapsedRealtimeUs, uid, which);
            AppLog.logDebug(String.format(
                    "(:CPU %f :NET %f :SEN %f :SUM %f)",
                    cpuPower, networkPower, sensorPower, cpuPower + networkPower + sensorPower));
            power += cpuPower + networkPower + sensorPower;
        }
        return power;
    }

    public static double powerPerByte(Context context, BatteryStats batteryStats, int which) {
        if (cachedPowerPerByte > 0.0000001)
            return cachedPowerPerByte;
        // Converts the hourly profile figure to a per-second figure.
        double mobilePowerPerSecond = radioActivePower(context) / 3600;
        double wifiPowerPerSecond = wifiActivePower(context) / 3600;

        long mobileBytes = invokeHidden(batteryStats, "getMobileTcpBytesReceived", which)
                + invokeHidden(batteryStats, "getMobileTcpBytesSent", which);
        long totalBytes = invokeHidden(batteryStats, "getTotalTcpBytesReceived", which)
                + invokeHidden(batteryStats, "getTotalTcpBytesSent", which);
        // Any byte not counted as mobile is treated as Wi-Fi.
        long wifiBytes = totalBytes - mobileBytes;

        long mobileActiveTime = invokeHidden(batteryStats, "getRadioDataUptime") / 1000;
        // Bits per second from bytes and milliseconds. It falls back to 200000 when the radio
        // reports no data uptime. Example: 1,000,000 bytes over 40,000 ms gives 200000 bit/s, or
        // 0.00004 s per byte.
        long bitRate = (mobileActiveTime == 0) ? 200000 : (mobileBytes * 8 * 1000)
                / mobileActiveTime;
        double mobileSecondsPerByte = (8. / bitRate);
        // Wi-Fi is assumed to transfer at a fixed 1 Mbit/s
        double wifiSecondsPerByte = 8. / 1000000;
        double mobilePower = mobilePowerPerSecond * mobileSecondsPerByte;
        double wifiPower = wifiPowerPerSecond * wifiSecondsPerByte;
        if (totalBytes != 0) {
            // Byte-weighted average of the mobile and Wi-Fi cost per byte. A result of 0 is not
            // cached, so the next call tries again.
            return cachedPowerPerByte = (mobilePower * mobileBytes + wifiPower * wifiBytes)
                    / totalBytes;
        } else
            return 0;
    }

    private static double averagePower(Context context, String name) {
        return getPowerProfile(context).getAveragePower(name);
    }

    private static double averagePowerAt(Context context, String name, int level) {
        return getPowerProfile(context).getAveragePower(name, level);
    }

    public static double bluetoothOnPower(Context context) {
        return averagePower(context, PowerProfile.POWER_BLUETOOTH_ON);
    }

    public final static double gpsOnPower(Context context) {
        return averagePower(context, PowerProfile.POWER_GPS_ON);
    }

    public final static double cpuActivePower(Context context, int level) {
        return averagePowerAt(context, PowerProfile.POWER_CPU_ACTIVE, level);
    }

    public static double radioActivePower(Context context) {
        return averagePower(context, PowerProfile.POWER_RADIO_ACTIVE);
    }

    public static double radioOnPower(Context context, int strength) {
        return averagePowerAt(context, PowerProfile.POWER_RADIO_ON, strength);
    }

    public static double radioScanningPower(Context context) {
        return averagePower(context, PowerProfile.POWER_RADIO_SCANNING);
    }

    public static double wifiActivePower(Context context) {
        return averagePower(context, PowerProfile.POWER_WIFI_ACTIVE);
    }

    public static double wifiOnPower(Context context) {
        return averagePower(context, PowerProfile.POWER_WIFI_ON);
    }

    private static String getStatsServiceName() {
        return AppUtils.getSdkVersion() > Build.VERSION_CODES.JELLY_BEAN_MR2 ? "batterystats" : "batteryinfo";
    }

    /**
     * Returns null on any failure, including a missing service, because the null-interface call
     * throws inside the try. Callers must check for null.
     */
    public static BatteryStats getBatteryStats() {
        BatteryStats batteryInfo = null;
        IBatteryStats statsService = IBatteryStats.Stub
                .asInterface(ServiceManager.getService(getStatsServiceName()));
        try {
            // getStatistics and BatteryStatsImpl.CREATOR are gone from newer platforms, so both are
            // reached by reflection; where they are missing this throws and null is returned.
            byte[] data = (byte[]) IBatteryStats.class.getMethod("getStatistics").invoke(statsService);
            Parcel out = Parcel.obtain();
            out.unmarshall(data, 0, data.length);
            // unmarshall leaves the read position at the end, so it must be rewound before the
            // stats are read back.
            out.setDataPosition(0);
            batteryInfo = (BatteryStats) ((Parcelable.Creator<?>) Class
                    .forName("com.android.internal.os.BatteryStatsImpl").getField("CREATOR").get(null))
                    .createFromParcel(out);
        } catch (Exception e) {
            AppLog.logDebug("RemoteException:" + e);
        }
        return batteryInfo;
    }

    /**
     * Each ping is charged one unit of the bluetooth-on power on top of the on-time energy. The
     * sum is then scaled down by 1000.
     */
    public static double bluetoothPower(Context context, long elapsedRealtimeUs,
            BatteryStats batteryStats, int which) {

        // Calculate bluetooth power
        double power = 0;
        long bluetoothOnTime = invokeHidden(batteryStats, "getBluetoothOnTime", elapsedRealtimeUs, which);
        power += durationEnergy(bluetoothOnTime, bluetoothOnPower(context));
        int bluetoothPingCount = (int) invokeHidden(batteryStats, "getBluetoothPingCount");
        power += bluetoothPingCount * bluetoothOnPower(context);

        power /= 1000;
        return power;
    }

    public static final int getCpuSpeedSteps(Context context) {
        return (int) invokeHidden(getPowerProfile(context), "getNumSpeedSteps");
    }

    /**
     * Calls a hidden method that newer platforms no longer have, by reflection. Where it is
     * missing this throws NoSuchMethodError, as a direct call would.
     */
    private static long invokeHidden(Object target, String name, Object... args) {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                try {
                    return ((Number) m.invoke(target, args)).longValue();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new NoSuchMethodError(name);
    }

    /**
     * Built on the first call and reused afterwards.
     */
    public static PowerProfile getPowerProfile(Context context) {
        if (powerProfile == null) {
            powerProfile = new PowerProfile(context);
        }
        return powerProfile;
    }

    public static double phoneSignalPower(Context context, long elapsedRealtimeUs,
            BatteryStats batteryStats, int which) {

        double signalPower = 0;
        // one entry per signal strength bin
        for (int i = 0; i < 5; i++) {
            // Weights the time spent in each bin by the radio-on power for that level.
            signalPower += durationEnergy(
                    batteryStats.getPhoneSignalStrengthTime(i, elapsedRealtimeUs, which),
                    radioOnPower(context, i));
        }

        // Scanning time is charged separately at the scanning power.
        signalPower += durationEnergy(
                batteryStats.getPhoneSignalScanningTime(elapsedRealtimeUs, which),
                radioScanningPower(context));
        return signalPower / 1000;
    }

    public static double wifiRunningPower(Context context, long elapsedRealtimeUs,
            BatteryStats batteryStats, int which) {

        double power = 0;
        // Any Exception or Error is swallowed. The method then returns 0.
        try {
            long wifiRunningTimeMs = batteryStats.getGlobalWifiRunningTime(elapsedRealtimeUs,
                    which);
            power += durationEnergy(wifiRunningTimeMs, wifiOnPower(context));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return power / 1000;
    }
}
