package com.jalviro.qmqzzs.utils.request;

import org.apache.http.Header;

/**
 * Receives the raw outcome of one request from JsonClient or StreamClient.
 */
public abstract class ResponseHandler {
    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
