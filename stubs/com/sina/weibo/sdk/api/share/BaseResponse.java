// Plain stand-in for the Weibo SDK 3.x BaseResponse: the result of a share handed back by the Weibo
// client (errCode 0 = done, 1 = cancelled, 2 = failed).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
