/*
 * Logger that discards every message and returns 0; LoggerFactory chooses it when debug mode is
 * off.
 */
package com.jalviro.qmqzzs.utils.log;

public class NoOpLogger implements Logger {
    public int log(String tag, String message) {
        return 0;
    }

    public int log(String tag, String message, Throwable tr) {
        return 0;
    }

    public int info(String tag, String message) {
        return 0;
    }

    public int error(String tag, String message, Throwable tr) {
        return 0;
    }
}
