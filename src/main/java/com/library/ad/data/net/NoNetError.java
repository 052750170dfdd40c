package com.library.ad.data.net;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/** A request not sent: there is no network. */
public class NoNetError extends VolleyError {
    public NoNetError(Request<?> request) {
        super("no network");
    }
}
