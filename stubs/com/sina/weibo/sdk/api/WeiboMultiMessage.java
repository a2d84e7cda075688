// Plain stand-in for the Weibo SDK 3.x WeiboMultiMessage: the text and picture of one share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
