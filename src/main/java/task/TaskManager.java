/*
 * A process-wide singleton that keeps the application context. getTaskNames reads
 * ActivityManager's running processes and collects their package names, each name once and without
 * this app's own. kill passes each given name to killBackgroundProcesses.
 */
package task;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import process.ProcessList;

/**
 * Lists the running apps through ActivityManager and kills their background processes.
 */
public class TaskManager implements ProcessList {

    private static TaskManager instance;
    private final Context context;

    private TaskManager(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; contexts passed to later calls are ignored.
     */
    public static synchronized ProcessList getInstance(Context context) {
        if (instance == null) {
            instance = new TaskManager(context);
        }
        return instance;
    }

    @Override
    public List<String> getTaskNames() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<String> names = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and then an empty list is returned.
        if (processes == null) {
            return names;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // A process with no package list contributes its process name instead; for example, a
            // process "com.example" with a null pkgList adds "com.example".
            String[] packages = process.pkgList != null ? process.pkgList : new String[] {process.processName};
            for (String name : packages) {
                // The contains check keeps each name once when several processes share a package.
                if (!name.equals(context.getPackageName()) && !names.contains(name)) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    @Override
    public void kill(List<String> taskNames) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (String name : taskNames) {
            // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and ends only
            // processes that are in the background.
            am.killBackgroundProcesses(name);
        }
    }
}
