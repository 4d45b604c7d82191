/*
 * share() builds a web-page message from the title and summary, loads the logo, picks chat or
 * moments from the SHARE_MEDIA value and sends it. All of this runs on one new thread because the
 * logo is read over the network. The listener, if given, receives on the UI thread only the
 * boolean that sendReq returned.
 */
package cn.evmerix.libUmeng.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.InputStream;
import java.net.URL;

/**
 * Shares a web page to a WeChat chat or to moments through the WeChat SDK. The logo is fetched on
 * a worker thread as the thumbnail; without it the page is shared with no thumbnail.
 */
public class ShareHelper {
    public static final String WX_APP_ID = "WECHAT_APP_ID_PLACEHOLDER";

    public interface ShareListener {
        void onResult(boolean sent);
    }

    public static void share(Activity activity, String title, String summary, String logo, String url,
                             SHARE_MEDIA media, ShareListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
        new Thread(() -> {
            WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
            message.title = title;
            message.description = summary;
            Bitmap thumb = loadThumb(logo);
            if (thumb != null) {
                message.setThumbImage(thumb);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The timestamp makes each call's transaction tag distinct.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = message;
            // Only WEIXIN_CIRCLE goes to moments; every other value, including null, is sent as a
            // chat share.
            req.scene = media == SHARE_MEDIA.WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            boolean sent = api.sendReq(req);
            if (listener != null) {
                activity.runOnUiThread(() -> listener.onResult(sent));
            }
        }).start();
    }

    private static Bitmap loadThumb(String logo) {
        try (InputStream in = new URL(logo).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // A body that does not decode as an image gives null; a decoded image is scaled to 100
            // by 100 whatever its aspect ratio.
            return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        } catch (Exception e) {
            return null;
        }
    }
}
