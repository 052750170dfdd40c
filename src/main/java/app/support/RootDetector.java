/*
 * Reports root access when any file named su exists in the bin, xbin or sbin folder of the system
 * directory that Environment.getRootDirectory returns.
 */
package app.support;

import android.os.Environment;

import java.io.File;

public class RootDetector {
    public static boolean isRooted() {
        String binPath = Environment.getRootDirectory().getPath().trim() + "/bin/su";
        String xbinPath = Environment.getRootDirectory().getPath().trim() + "/xbin/su";
        String sbinPath = Environment.getRootDirectory().getPath().trim() + "/sbin/su";

        File bin = new File(binPath);
        File xbin = new File(xbinPath);
        File sbin = new File(sbinPath);

        return bin.exists() || xbin.exists() || sbin.exists();
    }
}
