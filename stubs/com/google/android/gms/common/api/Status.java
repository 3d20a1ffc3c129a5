// Stand-in for Google Play services' Status (play-services-base): the outcome of a finished request.
package com.google.android.gms.common.api;

public class Status {

    public final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }
}
