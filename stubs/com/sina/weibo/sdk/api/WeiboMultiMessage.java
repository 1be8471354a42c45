package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Sina Weibo SDK's message of text and image.
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
