package com.umeng.message.entity;

import java.util.Map;

/**
 * Stand-in for Umeng push's message: the fields the app reads, and the title and text its
 * notification shows.
 */
public class UMessage {
    public String after_open;
    public String custom;
    public String url;
    public Map<String, String> extra;
    public String title;
    public String text;
}
