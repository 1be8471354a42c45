/*
 * Returns one shared Logger. On the first call it picks AndroidLogger when
 * AppConfig.Settings2.DEBUG_MODE is set and NoOpLogger otherwise, and later calls reuse that
 * choice.
 */
package com.jalviro.qmqzzs.utils.log;

import com.jalviro.app.AppConfig;

public final class LoggerFactory {
    /**
     * Stays null until the first getInstance call.
     */
    private static Logger instance = null;

    public static Logger getInstance() {
        Logger logger;
        if (instance != null) {
            logger = instance;
        } else {
            synchronized (LoggerFactory.class) {
                if (AppConfig.Settings2.DEBUG_MODE) {
                    instance = new AndroidLogger();
                } else {
                    instance = new NoOpLogger();
                }
            }
            logger = instance;
        }
        return logger;
    }
}
