/*
 * Reports the held JSON only when it differs from what the request currently builds. In the
 * background, doWork compares the two, passes the new JSON to the request and returns its text, or
 * returns null when they match. On the main thread, deliverResult sends a non-empty result to the
 * dispatcher of each tracker whose id is in tags, then notifies the listener.
 */
package app.task;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

import app.common.Lists;
import app.manager.TrackerRegistry;
import app.tracker.Tracker;

public class GatedReportTask extends ReportTaskBase {

    public GatedReportTask(JsonRequest params, HashSet<String> tags, JSONObject jobj, long time) {
        super(params, tags, jobj, time);
    }

    @Override
    protected void deliverResult(String result) {
        // A null result means the JSON matched, so nothing is reported, but the listener is still
        // notified.
        if (!TextUtils.isEmpty(result))
            reportResult(result);
        super.deliverResult(result);
    }

    private void reportResult(String result) {
        TrackerRegistry tracker = TrackerRegistry.getInstance();
        if (tracker != null) {
            for (Tracker t : tracker.getTrackers()) {
                if (tags.contains(t.getId())) {
                    t.getDispatcher().reportGated(result, time);
                }
            }
        }
    }

    /**
     * For example, if buildBody returns the same content as mJson, handleResponse is skipped and
     * null is returned.
     */
    protected String doWork(Object... args) { // runs in background
        JSONObject stored = params.buildBody();
        if (Lists.isSame(mJson, stored)) return null;
        params.handleResponse(mJson);
        return mJson.toString();
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return doWork(args);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String) result);
    }

}
