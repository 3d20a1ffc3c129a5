// Stand-in for Google Play services' PendingResult (play-services-base): a request whose result is already known.
package com.google.android.gms.common.api;

import garteto.ResultCallback;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
