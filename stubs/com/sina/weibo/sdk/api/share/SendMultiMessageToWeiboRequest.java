// Plain stand-in for the Weibo SDK 3.x SendMultiMessageToWeiboRequest: a share of one message.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;
}
