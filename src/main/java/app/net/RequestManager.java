/*
 * Process-wide Volley front end. One lazily created RequestQueue serves two kinds of work: image
 * loads through the shared BitmapLruCache, and API calls. For an API call, an ApiRequest is
 * serialized to JSON, optionally zipped, and Volley's outcomes are routed to a ResponseCallback.
 * Only the Context passed to the first getInstance call is kept; later calls ignore theirs.
 * sendRequest checks connectivity before it queues anything and always applies its own fixed retry
 * policy.
 */
package app.net;

import android.content.Context;

import app.util.NetworkUtils;
import app.util.ZipUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.GsonBuilder;
import com.library.ad.data.net.NoNetError;
import com.library.ad.data.net.request.ApiRequest;
import com.library.ad.data.net.response.ApiResponse;

import java.lang.reflect.Type;

public class RequestManager {

    private static RequestManager instance;

    /**
     * Static and set in the constructor; getRequestQueue only uses its application context.
     */
    private static Context appContext;

    private RequestQueue requestQueue;

    private RequestManager(Context context) {
        appContext = context;
        requestQueue = getRequestQueue();
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    /**
     * This fallback applies only when the request has no policy: a 20 s timeout, one retry and a
     * backoff multiplier of 1, so the retry's timeout becomes 20 + 20 × 1 = 40 s.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        if (request.getRetryPolicy() == null) {
            request.setRetryPolicy(new DefaultRetryPolicy(
                    20 * 1000, 1, 1f));
        }
        getRequestQueue().add(request);
    }

    /**
     * Builds the queue on first use; it needs appContext, which the constructor sets before
     * calling here.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Each call builds a new ImageLoader, but all of them share the BitmapLruCache singleton, so
     * cached bitmaps carry over between calls.
     */
    public void loadImage(String url, ImageLoader.ImageListener listener) {
        ImageLoader imageLoader = new ImageLoader(getRequestQueue(), BitmapLruCache.getInstance());
        imageLoader.get(url, listener);
    }

    public <T extends ApiResponse> void sendRequest(ApiRequest request, Type cls, final ResponseCallback<T> callback, String
            tag) {
        String url = request.getUrl();
        // Setting the Gson version to 1.0 leaves out any field marked with a later @Since version.
        String requestString = new GsonBuilder().setVersion(1.0d).create().toJson(request);
        new StringBuilder().append("requestString: ").append(requestString);

        // Each listener forwards to the matching ResponseCallback method and does nothing when
        // callback is null.
        JsonBeanRequest<T> requestJsonBean = new JsonBeanRequest<>(url, requestString, cls, new Response
                .Listener<T>() {
            @Override
            public void onResponse(T response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }, new JsonBeanRequest.SuccessListener<T>() {

            @Override
            public void onSuccess(T response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

        });
        requestJsonBean.setZip(request.isZip());
        // If zipping throws, the exception is only printed and the request is still sent.
        if (request.isZip()) {
            try {
                byte[] zippedBody = ZipUtils.zip(requestString.getBytes());
                requestJsonBean.setZipBody(zippedBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without a network the request is only reported as failed when there is a callback
        if (!NetworkUtils.isNetworkAvailable() && callback != null) {
            callback.onError(new NoNetError(requestJsonBean));
            return;
        }
        // This replaces any policy already on the request, so the fallback in addToRequestQueue is
        // not used on this path.
        requestJsonBean.setRetryPolicy(new DefaultRetryPolicy(
                20 * 1000, 1, 1f));
        // The tag is optional; when set, it lets the queue address this request by tag, for
        // example to cancel it.
        if (tag != null) {
            requestJsonBean.setTag(tag);
        }
        // With no callback, the request is queued even when there is no network.
        addToRequestQueue(requestJsonBean);
    }

}
