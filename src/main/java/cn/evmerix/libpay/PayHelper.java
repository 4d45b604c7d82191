/*
 * Keeps the activity for Alipay's PayTask and a WeChat API registered with the app id at
 * construction. Both pay methods return at once. Callers learn the outcome only from
 * PaySuccessEvent or PayFailEvent on the EventBus.
 */
package cn.evmerix.libpay;

import android.app.Activity;
import android.content.Context;

import cn.evmerix.libpay.event.PayFailEvent;
import cn.evmerix.libpay.event.PaySuccessEvent;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.Map;

/**
 * Starts Alipay and WeChat payments. Alipay's outcome is posted here; WeChat's arrives through
 * WXPayEntryActivity, and only a request WeChat refuses is posted here as a failure.
 */
public class PayHelper {

    private final Activity activity;
    private final IWXAPI wxApi;

    public PayHelper(Activity activity, Context context, String wechatAppId) {
        this.activity = activity;
        wxApi = WXAPIFactory.createWXAPI(context, wechatAppId);
        // registerApp runs once here, before any weChatPay call can send a request.
        wxApi.registerApp(wechatAppId);
    }

    /**
     * Pays with the order string the backend signed. PayTask blocks, so it runs on a worker thread.
     */
    public void aliPay(final String orderInfo) {
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            String status = result.get("resultStatus");
            // Only 9000 counts as paid and 6001 as a user cancel. Any other status, including a
            // missing one, fails with Alipay's memo text as info.
            if ("9000".equals(status)) {
                // Posted from the worker thread, so subscribers in the default posting mode run
                // there, not on the UI thread.
                EventBus.getDefault().post(new PaySuccessEvent());
            } else if ("6001".equals(status)) {
                EventBus.getDefault().post(new PayFailEvent("用户取消"));
            } else {
                EventBus.getDefault().post(new PayFailEvent(result.get("memo")));
            }
        }).start();
    }

    /**
     * Pays with the backend's WeChat parameters (appid, partnerid, prepayid, package, noncestr,
     * timestamp, sign).
     */
    public void weChatPay(JSONObject params) {
        PayReq req = new PayReq();
        // optString gives an empty string for a missing key, so no field is checked here before
        // sending.
        req.appId = params.optString("appid");
        req.partnerId = params.optString("partnerid");
        req.prepayId = params.optString("prepayid");
        req.packageValue = params.optString("package");
        req.nonceStr = params.optString("noncestr");
        req.timeStamp = params.optString("timestamp");
        req.sign = params.optString("sign");
        if (!wxApi.sendReq(req)) {
            EventBus.getDefault().post(new PayFailEvent("微信支付未能启动"));
        }
    }
}
