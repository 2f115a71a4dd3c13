/*
 * Sends Volley string requests and reports each reply to one Htmlcallback, tagged with the
 * caller's request type so a single callback can tell its requests apart. The four public methods
 * only choose the method, form fields, JSON body and Authorization header, then all go through
 * send. send builds one StringRequest whose overrides supply those parts, decodes the reply as
 * UTF-8 unless the server names a charset, and queues it without caching or retries. A null
 * callback is allowed; replies are then dropped.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Volley wrapper. Each call sends one request; the body text goes to the callback's
 * notifySuccess (main thread) under the given tag, a failure to notifyError.
 */
public class Callhttpback {
    private final RequestQueue queue;
    private final Htmlcallback mResultCallback;

    public Callhttpback(Htmlcallback resultCallback, Context context) {
        mResultCallback = resultCallback;
        // The application context is used, so the queue does not keep the Activity or other
        // short-lived Context passed in.
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /** GET. */
    public void getDataVolley(String requestType, String url) {
        send(requestType, Request.Method.GET, url, null, null, null);
    }

    /** GET with the given Authorization header value. */
    public void getDataVolley(String requestType, String url, String authorization) {
        send(requestType, Request.Method.GET, url, null, null, authorization);
    }

    /** POST of the object's top-level fields as form fields (nested values as their JSON text). */
    public void postDataVolley(String requestType, String url, JSONObject sendObj) {
        // Example: {'a':1,'b':{'c':2}} becomes a='1' and b='{"c":2}'; a null object gives an empty
        // map, and Volley then sends no body.
        Map<String, String> params = new HashMap<>();
        if (sendObj != null) {
            for (Iterator<String> it = sendObj.keys(); it.hasNext(); ) {
                String k = it.next();
                params.put(k, String.valueOf(sendObj.opt(k)));
            }
        }
        send(requestType, Request.Method.POST, url, params, null, null);
    }

    /** POST of the object as a JSON body, with the given Authorization header value. */
    public void postDataVolleyJSON(String requestType, String url, JSONObject sendObj, String authorization) {
        // A null object is sent as the text {}, so this POST always carries a JSON body.
        send(requestType, Request.Method.POST, url, null, sendObj == null ? "{}" : sendObj.toString(), authorization);
    }

    private void send(final String tag, int method, String url, final Map<String, String> params,
                      final String json, final String authorization) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (mResultCallback != null) mResultCallback.notifySuccess(tag, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mResultCallback != null) mResultCallback.notifyError(tag, error);
            }
        }) {
            // Read by Volley's default getBody, so these fields matter only when json is null; GET
            // calls pass null and send no body.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public String getBodyContentType() {
                return json != null ? "application/json; charset=utf-8" : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // With a JSON body the text is sent as UTF-8 bytes; otherwise Volley's form
                // encoding of getParams applies.
                if (json == null) return super.getBody();
                try {
                    return json.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Copied into a new map so the header can be added whatever kind of map the
                // superclass returns.
                Map<String, String> headers = new HashMap<>(super.getHeaders());
                if (authorization != null) headers.put("Authorization", authorization);
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The servers send UTF-8 (Chinese text); Volley's default would be ISO-8859-1.
                try {
                    // parseCharset takes the charset from the Content-Type header and falls back
                    // to UTF-8 only when none is named.
                    return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    // An unknown charset name lands here, and the bytes are decoded with the
                    // platform's default charset instead.
                    return Response.success(new String(response.data), HttpHeaderParser.parseCacheHeaders(response));
                }
            }
        };
        // Replies are not kept in Volley's cache, so a repeated GET always reaches the server.
        request.setShouldCache(false);
        // One try with a longer wait: a resent POST (sign, delete) would act twice.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
