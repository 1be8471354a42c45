package com.jalviro.qmqzzs.utils.request;

/**
 * The synchronous client: post and get perform the request and call the handler on the calling
 * thread before they return.
 */
public class StreamClient extends JsonClient {
    public StreamClient() {
        super(true);
    }
}
