/*
 * Base AsyncTask carrying a JsonRequest and an optional finish listener. onPostExecute casts the
 * background result to String and passes it to deliverResult, which subclasses extend and which
 * tells the listener, passing the task itself.
 */
package app.task;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class JsonTask extends AsyncTask {
    protected final JsonRequest params;
    private OnTaskFinishedListener listener;

    public JsonTask(JsonRequest params) {
        this.params = params;
    }

    /**
     * Runs for every completion, including a null result, so subclasses that override it call
     * super to keep the listener notified.
     */
    protected void deliverResult(String result) {
        if (null != listener) {
            listener.onTaskFinished(this);
        }
    }

    /**
     * Runs on the given pool instead of AsyncTask's default executor.
     */
    public void executeOn(ThreadPoolExecutor pool) {
        executeOnExecutor(pool);
    }

    public void setListener(OnTaskFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast requires doInBackground to return a String or null.
        deliverResult((String) result);
    }

    public interface OnTaskFinishedListener {
        public void onTaskFinished(JsonTask self);
    }

    public interface JsonRequest {
        public JSONObject buildBody();

        public void handleResponse(JSONObject response);
    }
}
