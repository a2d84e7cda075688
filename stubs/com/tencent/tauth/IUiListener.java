// Plain stand-in for the Tencent QQ open SDK IUiListener: the result of a login, share or user
// info call.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
