package com.library.ad.data.net.response;

/** A JSON response body, read by Gson into a subclass. */
public class ApiResponse {
}
