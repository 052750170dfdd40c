/*
 * Lazily created singleton holding one list of AppInfo entries. setAppList clears it and adds
 * every element of the given list, so the list object itself never changes.
 */
package eldatro;

import com.jallaren.mobileguard.data.AppInfo;

import java.util.ArrayList;

public class IgnoredAppStore {

    private static volatile IgnoredAppStore sInstance;

    private final ArrayList<AppInfo> appList;

    private IgnoredAppStore() {
        appList = new ArrayList<>();
    }

    public static IgnoredAppStore getInstance() {
        if (sInstance == null) {
            synchronized (IgnoredAppStore.class) {
                if (sInstance == null) {
                    sInstance = new IgnoredAppStore();
                }
            }
        }
        return sInstance;
    }

    public void setAppList(ArrayList<AppInfo> list) {
        appList.clear();
        appList.addAll(list);
    }

}
