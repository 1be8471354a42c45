/*
 * Logging interface with debug, info and error calls that return an int, so output can be switched
 * off behind it.
 */
package com.jalviro.qmqzzs.utils.log;

public interface Logger {
    int log(String tag, String message);

    int log(String tag, String message, Throwable tr);

    int info(String tag, String message);

    int error(String tag, String message, Throwable tr);
}
