/*
 * Passes each payment reply from the WeChat SDK to a static Handler and then closes. onCreate and
 * onNewIntent hand the intent to the SDK, which calls onResp or onReq. An intent the SDK does not
 * handle closes the screen at once.
 */
package com.milaria.veryevent.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the result of a payment. The result goes to handler, which
 * WXPayUtil sets before each payment: message 10001 when paid, 10000 when failed or cancelled.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static and settable from outside; when it is null the reply is dropped, but the screen still
     * closes.
     */
    public static Handler handler;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Replies of other types send nothing, and any code other than success counts as failure.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && handler != null) {
            handler.sendEmptyMessage(resp.errCode == BaseResp.ErrCode.ERR_OK ? 10001 : 10000);
        }
        finish();
    }
}
