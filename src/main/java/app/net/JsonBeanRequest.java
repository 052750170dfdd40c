/*
 * Sends a POST through Volley and turns the answer into an object of the caller's type with Gson.
 * The body is either the bytes given to setZipBody, sent with a gzip Content-Encoding header, or
 * the JSON string encoded as UTF-8. For the compressed form, both setZip and setZipBody must be
 * called before the request is queued.
 */
package app.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs a JSON body (gzipped when zip is set) and reads the JSON answer with Gson into the given
 * type. A parsed answer goes to the response listener and then to the success listener.
 */
public class JsonBeanRequest<T> extends Request<T> {
  public interface SuccessListener<T> {
    void onSuccess(T response);
  }

  private final String body;
  private final Type type;
  private final Response.Listener<T> listener;
  private final SuccessListener<T> successListener;
  /**
   * zipBody is not compressed here; the caller supplies bytes that are already gzipped.
   */
  private boolean zip;
  private byte[] zipBody;

  public JsonBeanRequest(String url, String body, Type type, Response.Listener<T> listener,
                         Response.ErrorListener errorListener, SuccessListener<T> successListener) {
    super(Method.POST, url, errorListener);
    this.body = body;
    this.type = type;
    this.listener = listener;
    this.successListener = successListener;
  }

  public void setZip(boolean zip) {
    this.zip = zip;
  }

  public void setZipBody(byte[] zipBody) {
    this.zipBody = zipBody;
  }

  @Override
  public String getBodyContentType() {
    return "application/json; charset=utf-8";
  }

  @Override
  public Map<String, String> getHeaders() {
    Map<String, String> headers = new HashMap<>();
    // zip alone changes nothing: without zipBody, both the header and the body fall back to the
    // plain JSON.
    if (zip && zipBody != null) {
      headers.put("Content-Encoding", "gzip");
    }
    return headers;
  }

  @Override
  public byte[] getBody() {
    if (zip && zipBody != null) {
      return zipBody;
    }
    return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
  }

  @Override
  protected Response<T> parseNetworkResponse(NetworkResponse response) {
    try {
      // The charset comes from the Content-Type header, or UTF-8 when it names none. Any runtime
      // exception from Gson becomes a ParseError for the error listener.
      String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
      T result = new Gson().fromJson(json, type);
      return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
    } catch (UnsupportedEncodingException | RuntimeException e) {
      return Response.error(new ParseError(e));
    }
  }

  @Override
  protected void deliverResponse(T response) {
    // Either listener may be null; when both are set, the response listener runs first.
    if (listener != null) {
      listener.onResponse(response);
    }
    if (successListener != null) {
      successListener.onSuccess(response);
    }
  }
}
