/*
 * Callback interface through which a fetch hands its result to the caller.
 */
package com.dravenix.app;

/**
 * Receives the first response line of a MyAsyncTaskUrl or MyAsyncUrl fetch on the UI thread.
 * The library's caller implements it.
 */
public interface AsyncResponseUrl {
    void processFinish(String response);
}
