// Stand-in for the Kika/Pluto native ad SDK (com.adsdk.core, com.zalrara.pluto and its com.c.a classes), not to be had here: only the members the app calls.
package com.adsdk.core.nativead;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

/** The query of an app-wall request: the request's fields, encoded. */
public class RequestParamsGenerator {
    private static final String VERSION = "1";

    public static class RequestParams {
        private final String param;
        private final String vs;

        RequestParams(String param, String vs) {
            this.param = param;
            this.vs = vs;
        }

        public String getParam() {
            return param;
        }

        public String getVs() {
            return vs;
        }
    }

    public RequestParams generate(Context context, AdRequest.Builder builder, int limit) {
        String query = new Uri.Builder()
                .appendQueryParameter("pkg", context.getPackageName())
                .appendQueryParameter("page", String.valueOf(builder.getPage()))
                .appendQueryParameter("count", String.valueOf(builder.getAdCount()))
                .appendQueryParameter("limit", String.valueOf(limit))
                .build().getEncodedQuery();
        String param = Base64.encodeToString(query.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        return new RequestParams(param, VERSION);
    }
}
