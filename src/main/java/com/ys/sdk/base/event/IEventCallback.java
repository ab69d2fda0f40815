/*
 * Receives an event result: code 0 means success, with the response in data.
 */
package com.ys.sdk.base.event;

public interface IEventCallback {
    void onFinish(int code, String msg, String data);
}
