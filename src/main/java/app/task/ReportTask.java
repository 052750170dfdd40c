/*
 * Reports the held JSON unconditionally: doWork returns mJson as text in the background, and on
 * the main thread deliverResult passes it, with time, to the dispatcher of each tracker whose id
 * is in tags, then notifies the listener.
 */
package app.task;

import java.util.HashSet;

import org.json.JSONObject;

import app.manager.TrackerRegistry;
import app.tracker.Tracker;

public class ReportTask extends ReportTaskBase {
    public ReportTask(JsonRequest params, HashSet<String> tags, JSONObject jobj, long time) {
        super(params, tags, jobj, time);
    }

    @Override
    protected void deliverResult(String result) {
        // Unlike the gated task, there is no empty check; every result, even empty, is reported.
        reportResult(result);
        super.deliverResult(result);
    }

    private void reportResult(String result) {
        TrackerRegistry tracker = TrackerRegistry.getInstance();
        // If no registry instance exists, nothing is reported, but the listener is still notified.
        if (tracker != null) {
            for (Tracker t : tracker.getTrackers()) {
                if (tags.contains(t.getId())) {
                    t.getDispatcher().report(result, time);
                }
            }
        }
    }

    protected String doWork(Object... args) { // runs in background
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
