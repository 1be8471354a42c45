package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Sina Weibo SDK's error.
 */
public class WeiboException extends RuntimeException {
}
