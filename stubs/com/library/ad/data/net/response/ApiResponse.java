// Stand-in for the app's ad mediation library com.library.ad (not served): a small working replacement.
package com.library.ad.data.net.response;

/** A JSON response body, read by Gson into a subclass. */
public class ApiResponse {
}
