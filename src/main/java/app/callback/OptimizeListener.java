package app.callback;

/**
 * Receives the result of a scan (TaskMgrImp.onResult hands over the list of apps found).
 */
public interface OptimizeListener {
    void onResult(Object... result);
}
