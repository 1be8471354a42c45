package com.tencent.tauth;

/**
 * Stand-in for the Tencent (QQ) SDK's error.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
}
