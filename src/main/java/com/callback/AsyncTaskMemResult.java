package com.callback;

/**
 * Called on the main thread when a background load has its result (e.g. a group's members).
 */
public interface AsyncTaskMemResult<T> {
    void Member_list(T result);
}
