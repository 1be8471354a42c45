/*
 * Turns the raw byte callbacks into text ones: the body is decoded as UTF-8, a null body stays
 * null, and parseResponse builds the object passed on. On the success path a parse failure goes to
 * onFailure with the parse error, so onSuccess only runs with a parsed result. On the failure path
 * a parse error is dropped and the original error kept.
 */
package com.jalviro.qmqzzs.utils.request;

import java.nio.charset.Charset;

import org.apache.http.Header;

/**
 * Decodes the body as UTF-8 text and hands it on together with what parseResponse made of it.
 */
public abstract class JsonResponseHandler extends ResponseHandler {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public abstract void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response);

    public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse);

    protected abstract Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable;

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String text = responseBody == null ? null : new String(responseBody, UTF_8);
        Object response;
        try {
            response = parseResponse(text, false);
        } catch (Throwable t) {
            onFailure(statusCode, headers, t, text, null);
            // Without this return the success callback would also run after the failure one.
            return;
        }
        onSuccess(statusCode, headers, text, response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        String text = responseBody == null ? null : new String(responseBody, UTF_8);
        Object errorResponse = null;
        try {
            errorResponse = parseResponse(text, true);
        } catch (Throwable t) {
            // a body that is not JSON leaves errorResponse null
        }
        onFailure(statusCode, headers, error, text, errorResponse);
    }
}
