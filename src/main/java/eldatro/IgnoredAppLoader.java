/*
 * Lazily created singleton that gathers the running apps whose package names are not in the
 * AppSettings ignore list, on a TaskExecutor task, and keeps the result in a shared list.
 * loadAppList starts the work, and loadCallback replaces the list contents when the work finishes.
 * Until then, getAppList returns the previous result, or an empty list. The loading flag stops a
 * second load from starting while one is pending.
 */
package eldatro;

import com.jallaren.mobileguard.data.AppInfo;
import com.jallaren.mobileguard.util.AppLog;
import com.jallaren.mobileguard.util.RunningAppsHelper;
import com.jallaren.mobileguard.util.TaskExecutor;

import app.prefs.AppSettings;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class IgnoredAppLoader {

    private static volatile IgnoredAppLoader sInstance;

    /**
     * The same list instance is kept for the loader's lifetime, so callers holding it from
     * getAppList see its contents replaced in place.
     */
    private final ArrayList<AppInfo> appList;
    private boolean loading = false;

    private IgnoredAppLoader() {
        appList = new ArrayList<>();
    }

    public static IgnoredAppLoader getInstance() {
        if (sInstance == null) {
            synchronized (IgnoredAppLoader.class) {
                if (sInstance == null) {
                    sInstance = new IgnoredAppLoader();
                }
            }
        }
        return sInstance;
    }

    public ArrayList<AppInfo> getAppList() {
        return appList;
    }

    public void loadAppList() {
        // Returns at once while a load is pending; loading is reset only in the callback's
        // onResult.
        if (loading) {
            return;
        }
        loading = true;
        TaskExecutor.execute(
                new TaskExecutor.PriorityTask<>(new Callable<ArrayList<AppInfo>>() {
                    @Override
                    public ArrayList<AppInfo> call() throws Exception {
                        ArrayList<AppInfo> notIgnoredApps = new ArrayList<>();
                        ArrayList<AppInfo> runningApps = RunningAppsHelper.getRunningAppInfos();
                        AppLog.logVerboseTagged("ignore_app", "use network list size: " + runningApps.size());
                        for (AppInfo item : runningApps) {
                            AppLog.logVerboseTagged("ignore_app", "use Network App name: " + item.getPackageName());
                            // Keeps only apps whose package name is not in the ignore list. For
                            // example, three running apps with one of them ignored give a list of
                            // two.
                            if (!AppSettings.isInIgnoreList(item.getPackageName())) {
                                AppLog.logVerboseTagged("ignore_app", "this app is not in the white list: " + item.getAppName());
                                notIgnoredApps.add(item);
                            }
                        }
                        AppLog.logVerboseTagged("ignore_app", "list size: " + notIgnoredApps.size());
                        return notIgnoredApps;
                    }
                }),
                loadCallback
        );
    }

    private final TaskExecutor.TaskCallback<ArrayList<AppInfo>> loadCallback =
            new TaskExecutor.TaskCallback.TaskCallbackAdapter<ArrayList<AppInfo>>() {
                @Override
                public void onResult(ArrayList<AppInfo> result, boolean inMainThread) {
                    appList.clear();
                    appList.addAll(result);
                    loading = false;
                }
            };

}
