package com.umeng.message.entity;

import java.util.Map;

/**
 * Stand-in for Umeng push's message: the fields the app reads.
 */
public class UMessage {
    public String after_open;
    public String custom;
    public String url;
    public Map<String, String> extra;
}
