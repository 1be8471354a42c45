package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's message.
 */
public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** The content of a message: text, image or web page. */
    public interface IMediaObject {
    }
}
