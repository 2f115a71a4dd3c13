package com.wellatec.ihome.mobile.release;

import org.json.JSONException;

/**
 * Result of an upload task: OnSuccess gets the reply text, onFail is called when it failed.
 */
public interface HttpCallback {
    void OnSuccess(String result) throws JSONException;

    void onFail();
}
