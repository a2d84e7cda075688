// Plain stand-in for the Weibo SDK 3.x IWeiboHandler: the receiver of share results.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
