/*
 * Base ResponseCallback for subclasses that only implement onResponse: onSuccess does nothing and
 * onError only builds the error's stack-trace string.
 */
package app.net;

import android.util.Log;

public abstract class DefaultResponseCallback<T> implements ResponseCallback<T> {

    @Override
    public void onSuccess(T response) {
    }

    @Override
    public void onError(Exception error) {
        Log.getStackTraceString(error);
    }

}
