// Stand-in for the WeChat OpenSDK's media message.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    /**
     * Empty, unlike the SDK's IMediaObject interface.
     */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
