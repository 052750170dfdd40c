package com.library.ad.data.net.request;

/** A JSON request body (its fields are sent, as Gson writes them) to the url it names. */
public abstract class ApiRequest {
    public abstract String getUrl();

    /** Whether the body goes zipped. */
    public boolean isZip() {
        return false;
    }
}
