package com.wellatec.ihome.mobile.release;

import com.android.volley.VolleyError;

/**
 * Receives the replies of Callhttpback on the main thread. requestType is the tag given with the
 * request; response is the raw body text.
 */
public interface Htmlcallback {
    void notifySuccess(String requestType, String response);

    void notifyError(String requestType, VolleyError error);
}
