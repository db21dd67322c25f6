/*
 * Callback that delivers one result of any type to the caller.
 */
package com.Evtezo.videocompressor.utility;

public interface ResultCallback {
    void onResult(Object result);
}
