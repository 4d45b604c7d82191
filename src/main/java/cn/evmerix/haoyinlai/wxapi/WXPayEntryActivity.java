/*
 * Activity that the WeChat Open SDK opens with a payment result. Each incoming intent goes to
 * IWXAPI.handleIntent, which calls back onResp. onResp turns the pay response code into a success
 * or failure event on the default EventBus, then closes the activity. onNewIntent reuses the API
 * object built in onCreate.
 */
package cn.evmerix.haoyinlai.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.evmerix.libpay.event.PayFailEvent;
import cn.evmerix.libpay.event.PaySuccessEvent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;


public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * App id passed to createWXAPI to bind the SDK callbacks to this app.
     */
    private static final String API_KEY = "YOUR_WECHAT_APP_ID";
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked on every API level except O, where the requested orientation is left
        // as declared.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        wxApi = WXAPIFactory.createWXAPI(this, API_KEY);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest delivery.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type post no event but still close the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.d(WXPayEntryActivity.class.getSimpleName(), "onPayFinish, errCode = " + resp.errCode);
            // Code 0 is success; -2 gets a cancel message, and any other code posts a PayFailEvent
            // with no message.
            if (resp.errCode == 0) {
                EventBus.getDefault().post(new PaySuccessEvent());
            } else if (resp.errCode == -2) {
                // -2: payment cancelled by the user
                EventBus.getDefault().post(new PayFailEvent("用户取消"));
            } else {
                EventBus.getDefault().post(new PayFailEvent());
            }
        }
        // Runs for every response, so the activity only lives long enough to relay one result.
        finish();
    }

}
