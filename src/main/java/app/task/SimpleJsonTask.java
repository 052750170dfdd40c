/*
 * Calls the request's handleResponse with null off the main thread and returns null, so the
 * listener receives only a completion notice.
 */
package app.task;

public class SimpleJsonTask extends JsonTask {
    public SimpleJsonTask(JsonRequest params) {
        super(params);
    }

    protected String doWork(Object... args) { // runs in background
        params.handleResponse(null);
        return null;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return doWork(args);
    }
}
