/*
 * Receives WeChat Pay results. onCreate creates the shared WXEntryActivity.wx_api with the
 * configured app id. Both the launching intent and later intents delivered through onNewIntent are
 * routed into onResp. For pay-type responses, onResp picks a localized message by error code, and
 * on success stores "payStatus" and "refresh" as "1" in ACache. It then shows a toast and
 * finishes.
 */
package com.cylanex.yihuiwang.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cylanex.yihuiwang.R;
import com.cylanex.yihuiwang.util.ACache;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private String payId = null;
	private String TAG = WXPayEntryActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the static handle that WXEntryActivity also uses, so both activities share this
        // instance.
        WXEntryActivity.wx_api = WXAPIFactory.createWXAPI(this, "appid");
        WXEntryActivity.wx_api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent makes getIntent return the newest WeChat callback.
        setIntent(intent);
        WXEntryActivity.wx_api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        String result = "";

        // Responses of any other type leave result empty, so an empty toast is shown.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = getResources().getString(R.string.wepay_success);
                    // Both cache flags are written only on ERR_OK.
                    ACache aCache = ACache.get(WXPayEntryActivity.this);
                    aCache.put("payStatus", "1");
                    aCache.put("refresh", "1");
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    result = getResources().getString(R.string.wepay_error) + resp.errCode;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = getResources().getString(R.string.wepay_cancle) + resp.errCode;
                    break;
                default:
                    // Appends the numeric code and the SDK's error string, separated by a
                    // full-width comma.
                    result = getResources().getString(R.string.wepay_error) + resp.errCode + "，" + resp.errStr;
                    break;
            }

        }

        Toast.makeText(this, result, Toast.LENGTH_LONG).show();

        finish();
    }

    @Override
    protected void onDestroy() {
        WXEntryActivity.wx_api.detach();
        super.onDestroy();
    }
}
