/*
 * Receives the three outcomes that RequestManager.sendRequest forwards, one method per Volley
 * listener.
 */
package app.net;

public interface ResponseCallback<T> {

    void onSuccess(T response);

    void onError(Exception error);

    void onResponse(T response);

}
