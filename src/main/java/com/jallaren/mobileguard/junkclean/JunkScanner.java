/*
 * Walks folders breadth-first with a queue of directories rather than by recursion. startScan
 * clears the stop flag and starts two threads: one walks rootPath for junk files, and one sums the
 * cache folder of each installed app. Each thread reports running totals through the listener and
 * then its final list. Listener calls therefore come off the main thread, and from both threads at
 * once. stopScan and release set the volatile flag that both loops check, so a scan ends early
 * with the items found so far.
 */
package com.jallaren.mobileguard.junkclean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.jallaren.mobileguard.data.NqFile;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Scans external storage for junk on two threads: files (APKs, downloads, large files) and app
 * caches (each app's Android/data/&lt;package&gt;/cache folder). Sizes in progress reports are in KB.
 */
public class JunkScanner {

    public interface ScanListener {
        void onFileSizeChange(double size);

        void onScanProgress(String scannedFile, int scannedSize);

        void onFileScanEnd(ArrayList<NqFile> data);

        void onCacheSizeChange(double size);

        void onCacheScanEnd(ArrayList<NqFile> data);
    }

    /**
     * 10 MiB; only files larger than this count as large files.
     */
    private static final long LARGE_FILE_BYTES = 10L * 1024 * 1024;

    /**
     * Shared instance, guarded by the class lock in both getInstance and release.
     */
    private static JunkScanner instance;

    /**
     * Volatile, so the scan threads see a stop that is set from another thread.
     */
    private volatile boolean stopped;

    public static synchronized JunkScanner getInstance() {
        if (instance == null) {
            instance = new JunkScanner();
        }
        return instance;
    }

    /**
     * Total size of the files under path, in KB.
     */
    public static long calculateTotalSize(String path) {
        long total = 0;
        LinkedList<File> dirs = new LinkedList<>();
        dirs.add(new File(path));
        while (!dirs.isEmpty()) {
            // listFiles returns null for a missing or unreadable folder, and such a folder is
            // skipped.
            File[] children = dirs.removeFirst().listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                if (child.isDirectory()) {
                    dirs.add(child);
                } else {
                    total += child.length();
                }
            }
        }
        // Integer division drops the remainder: 1536 bytes gives 1 KB, and anything under 1024
        // bytes gives 0.
        return total / 1024;
    }

    public void startScan(final Context context, final String rootPath, final ScanListener listener,
            FileCleaner cleaner) {
        // Cleared before the threads start, so a new scan runs after an earlier stopScan.
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                scanFiles(context, rootPath, listener);
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                scanCaches(context, listener);
            }
        }).start();
    }

    public void stopScan() {
        stopped = true;
    }

    public void release() {
        stopped = true;
        // Clearing the instance makes the next getInstance build a new scanner, while the flag set
        // above still stops this scanner's threads.
        synchronized (JunkScanner.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void scanFiles(Context context, String rootPath, ScanListener listener) {
        ArrayList<NqFile> found = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath().toLowerCase(Locale.ROOT);
        double junkSize = 0;
        long scannedBytes = 0;
        LinkedList<File> dirs = new LinkedList<>();
        dirs.add(new File(rootPath));
        // The flag is checked only between folders, so the files of the current folder are still
        // finished after a stop.
        while (!dirs.isEmpty() && !stopped) {
            File[] children = dirs.removeFirst().listFiles();
            if (children == null) {
                continue;
            }
            for (File file : children) {
                // Hidden folders are skipped as well as hidden files, so nothing under a hidden
                // folder is scanned.
                if (file.isHidden()) {
                    continue;
                }
                if (file.isDirectory()) {
                    dirs.add(file);
                    continue;
                }
                scannedBytes += file.length();
                // Counts the bytes of every visited file, junk or not, reported in KB and cast to
                // int.
                listener.onScanProgress(file.getAbsolutePath(), (int) (scannedBytes / 1024));
                NqFile junk = classify(pm, file, downloadPath);
                if (junk != null) {
                    found.add(junk);
                    junkSize += junk.getSize();
                    listener.onFileSizeChange(junkSize);
                }
            }
        }
        listener.onFileScanEnd(found);
    }

    /**
     * An APK is checked when its app is installed already; downloads and large files start
     * unchecked. Other files are no junk.
     */
    private NqFile classify(PackageManager pm, File file, String downloadPath) {
        String path = file.getAbsolutePath();
        NqFile junk = new NqFile(file);
        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
            junk.setType(NqFile.FileType.APK_FILE);
            junk.setApkName(file.getName());
            // Returns null for an APK that cannot be parsed; such an APK stays not installed and
            // unchecked.
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            boolean installed = false;
            if (info != null) {
                junk.setPackageName(info.packageName);
                try {
                    // Throws when no app with that package is installed, which leaves installed
                    // false.
                    pm.getPackageInfo(info.packageName, 0);
                    installed = true;
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
            junk.setPkgInstalled(installed);
            junk.setChecked(installed);
            junk.setDefaultChecked(installed);
            return junk;
        }
        // Checked after the APK test, so an APK in the Download folder still counts as an APK.
        // Both sides are lower-cased, so the match ignores case.
        if (path.toLowerCase(Locale.ROOT).startsWith(downloadPath)) {
            junk.setType(NqFile.FileType.DOWNLOAD_FILE);
            return junk;
        }
        // The size must be strictly over the limit: exactly 10 MiB is not a large file, but one
        // byte more is.
        if (file.length() > LARGE_FILE_BYTES) {
            junk.setType(NqFile.FileType.LARGE_FILE);
            return junk;
        }
        return null;
    }

    private void scanCaches(Context context, ScanListener listener) {
        ArrayList<NqFile> found = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        File dataDir = new File(Environment.getExternalStorageDirectory(), "Android/data");
        double cacheSize = 0;
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        for (ApplicationInfo app : apps) {
            // Checked once per app, so a stop ends the loop before the next cache folder is
            // measured.
            if (stopped) {
                break;
            }
            File cacheDir = new File(new File(dataDir, app.packageName), "cache");
            // calculateTotalSize returns KB, so multiplying by 1024 gives bytes rounded down to
            // whole KB. A 1500-byte cache gives 1 and then 1024; a cache under 1 KB gives 0 and is
            // skipped.
            long size = calculateTotalSize(cacheDir.getAbsolutePath()) * 1024;
            if (size <= 0) {
                continue;
            }
            NqFile cache = new NqFile(cacheDir);
            cache.setType(NqFile.FileType.CACHE_FILE);
            cache.setSize(size);
            cache.setPackageName(app.packageName);
            cache.setApkName(String.valueOf(app.loadLabel(pm)));
            cache.icon = app.loadIcon(pm);
            cache.setChecked(true);
            cache.setDefaultChecked(true);
            found.add(cache);
            cacheSize += size;
            listener.onCacheSizeChange(cacheSize);
        }
        listener.onCacheScanEnd(found);
    }
}
