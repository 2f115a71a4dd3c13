/*
 * Callback that receives one finished background task's result of type T.
 */
package com.wellatec.ihome.mobile.release;

public interface AsyncTaskResult<T> {
    void taskFinish(T result);
}
