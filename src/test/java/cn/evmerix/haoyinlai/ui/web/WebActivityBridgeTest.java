/*
 * Robolectric tests of WebActivity's JavaScript bridge, run against the local test backend. setUp
 * starts that backend and clears EventBus's stuck-delivery flag. It also empties the session,
 * registers the upload service binder, and opens a WebActivity on the app's own home page. Each
 * test then drives the page's "app" interface through call(), which posts one {method, data}
 * message, runs the main looper and returns the activity intent the message started, or null. js()
 * and result() read the last script the activity evaluated back into the page. Uploads and
 * payments answer over HTTP from another thread, so those tests poll with TestBackend.await
 * instead of a single idle.
 */
package cn.evmerix.haoyinlai.ui.web;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Locale;

import cn.evmerix.data.data.account.Session;
import cn.evmerix.data.data.bean.LocationBean;
import cn.evmerix.haoyinlai.H5Constans;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.ui.MainActivity;
import cn.evmerix.haoyinlai.ui.searchAddress.ShopAddressEditActivity;
import cn.evmerix.haoyinlai.ui.user.LoginActivity;
import cn.evmerix.libOss.oss.OssUploadsService;
import cn.evmerix.testing.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityBridgeTest {
    private Application app;
    private WebActivity activity;
    private WebView webView;
    private WebActivity.JavaInterface bridge;

    @Before
    public void setUp() throws Exception {
        // Runs first so the api.host property already names the local server before anything in
        // the app builds its HTTP client; later calls return the same server.
        TestBackend.start();
        // Robolectric empties the main looper between tests; a delivery EventBus had queued there
        // in an earlier test would leave its main poster waiting forever (posts from workers lost).
        Field active = Class.forName("org.greenrobot.eventbus.HandlerPoster").getDeclaredField("handlerActive");
        active.setAccessible(true);
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        // Setting handlerActive to false on the default bus's main-thread poster makes its next
        // enqueue schedule a fresh delivery, instead of waiting on a message the looper reset
        // dropped.
        active.set(poster.get(EventBus.getDefault()), false);
        app = RuntimeEnvironment.getApplication();
        // Without this, a token or location saved by an earlier test (the logout test saves a
        // token) would still be in the session when the activity opens.
        Session.clearSession();
        // The host binds the upload service as Android would.
        OssUploadsService service = Robolectric.setupService(OssUploadsService.class);
        // Robolectric hands back this binder when the activity binds that component name, so
        // uploads reach the service instance created above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OssUploadsService.class), service.onBind(null));
        open();
    }

    private void open() {
        // The url extra points at H5_HOST, so the page counts as the app's own; the mixed-content
        // test shows that a page from another host gets no bridge action.
        activity = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("url", H5Constans.H5_HOST + "home")).setup().get();
        // Runs what setup posted to the main looper, so the web view and its interface exist
        // before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        webView = activity.findViewById(R.id.webView);
        // "app" is the name the interface was registered under; the cast lets the tests call
        // postMessage and getVersionName directly, as the page would.
        bridge = (WebActivity.JavaInterface) shadowOf(webView).getJavascriptInterface("app");
    }

    private Intent call(String method, String data) {
        // The message is joined as text, so data must already be JSON, such as "{}" or
        // "{\"url\":\"shop/1\"}", and method must need no escaping.
        bridge.postMessage("{\"method\":\"" + method + "\",\"data\":" + data + "}");
        // Runs any work the bridge posted to the main thread, so the started intent or evaluated
        // script is in place before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started; the secure-content test relies on that null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String js() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The data of the last onResult message handed to the page. */
    private JSONObject result() throws JSONException {
        String js = js();
        // The evaluated script is one call with one quoted string argument. Taking the text
        // between the first '(' and the last ')' and wrapping it in brackets lets JSONArray
        // unescape that JavaScript string literal. getString(0) then gives the message JSON, which
        // is parsed a second time.
        JSONObject message = new JSONObject(new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')) + "]").getString(0));
        assertEquals("onResult", message.getString("method"));
        return message.getJSONObject("data");
    }

    @Test
    public void navigationMethodsStartWhatTheyName() {
        // A second activity, opened with a title extra, checks that the header shows the title and
        // that the url extra is the page loaded.
        WebActivity titled = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class)
                .putExtra("url", H5Constans.H5_HOST + "m").putExtra("title", "消息")).setup().get();
        assertEquals("消息", ((TextView) titled.findViewById(R.id.head_title)).getText().toString());
        assertEquals(H5Constans.H5_HOST + "m", shadowOf((WebView) titled.findViewById(R.id.webView)).getLastLoadedUrl());
        // tabs[i] is the tab extra expected on the MainActivity intent for methods[i]: backHome
        // opens tab 0, toCart tab 2, toMine tab 3.
        int[] tabs = {0, 2, 3};
        String[] methods = {"backHome", "toCart", "toMine"};
        for (int i = 0; i < methods.length; i++) {
            Intent home = call(methods[i], "{}");
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(tabs[i], home.getIntExtra("tab", -1));
        }
        // A relative url such as "shop/1" is prefixed with H5_HOST, while the absolute notice url
        // on the next line passes through unchanged.
        assertEquals(H5Constans.H5_HOST + "shop/1", call("openWeb", "{\"url\":\"shop/1\"}").getStringExtra("url"));
        assertEquals("https://x.example/n", call("openNotice", "{\"url\":\"https://x.example/n\"}").getStringExtra("url"));
        assertEquals(LoginActivity.class.getName(), call("login", "{}").getComponent().getClassName());
        assertEquals(Uri.parse("tel:10086"), call("callPhone", "{\"phone\":\"10086\"}").getData());
        Intent video = call("openVideo", "{\"url\":\"https://x.example/v.mp4\"}");
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        // index 5 is past the two urls, yet the second url is the one shown, so an out-of-range
        // index lands on the last photo.
        assertEquals(Uri.parse("https://x.example/b.png"),
                call("previewPhoto", "{\"urls\":[\"https://x.example/a.png\",\"https://x.example/b.png\"],\"index\":5}").getData());

        bridge.getVersionName();
        // getVersionName answers by script, writing the version into the page's localStorage
        // rather than returning it.
        assertTrue(js().startsWith("window.localStorage.setItem(\"version\",\"1.0.0\")"));
        // Each closing method must finish the activity; open() rebuilds activity, webView and
        // bridge, because the next call needs a live one.
        for (String closing : new String[]{"goBack", "finish", "closeWebView"}) {
            call(closing, "{}");
            assertTrue(closing, activity.isFinishing());
            open();
        }
    }

    @Test
    public void onlyTheAppsOwnPagesOverSecureContentDriveTheBridge() {
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // After a page from another host is loaded, the same toMine message that opened
        // MainActivity above must start nothing.
        webView.loadUrl("https://x.example/n");
        assertNull(call("toMine", "{}"));
    }

    @Test
    public void setLocationWritesTheStoredPlaceAndLogoutLeavesTheAppLoggedOut() {
        // Session.saveLocation is given longitude 121.47 first and latitude 31.23 second; the next
        // lines check that both numbers and the place name reach the script.
        Session.saveLocation(new LocationBean(121.47, 31.23, "南京路", "人民广场"));
        call("setLocation", "{}");
        assertTrue(js().startsWith("window.localStorage.setItem(\"location\""));
        assertTrue(js().contains("31.23") && js().contains("121.47") && js().contains("人民广场"));

        Session.saveToken("token");
        // logout must both clear the saved token and finish the page.
        call("logout", "{}");
        assertFalse(Session.isLoggedIn());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedPhotoIsUploadedAndBigVideoRefused() throws Exception {
        Intent pick = call("pickPhoto", "{}");
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        File photo = File.createTempFile("photo", ".png");
        // The four bytes are the start of the PNG signature, enough for the picked file to read as
        // an image.
        java.nio.file.Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload goes from the bound OssUploadsService to the backend on another thread, so
        // the test polls the looper until a script carrying visit_url has been evaluated.
        TestBackend.await(() -> js() != null && js().contains("visit_url"));
        assertTrue(result().getString("url").startsWith("uploads/"));
        // url is the relative path "uploads/...", while visit_url is absolute on the test server's
        // port; start() returns the running server, so its port is the one the app used.
        assertTrue(result().getString("visit_url").startsWith("http://127.0.0.1:" + TestBackend.start().port() + "/uploads/"));

        Intent pickVideo = call("pickVideo", "{}");
        assertEquals("video/*", pickVideo.getType());
        File video = File.createTempFile("video", ".mp4");
        try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
            // setLength makes a 201 MiB file without writing its bytes, just over the 200 MB limit
            // the toast names.
            file.setLength(201L * 1024 * 1024);
        }
        String before = js();
        shadowOf(activity).receiveResult(pickVideo, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertEquals("视频大小超过200MB,请重新选择", ShadowToast.getTextOfLatestToast());
        // The script is unchanged, so a refused video starts no upload and sends no result to the
        // page.
        assertEquals(before, js());
        video.delete();
    }

    @Test
    public void alipayFromThePageEndsUnpaid() throws Exception {
        // The order string is a placeholder with no valid signature; either fail or cancel is
        // accepted, because the test requires only that the payment is not reported as paid.
        call("openPay", "{\"type\":\"alipay\",\"data\":\"app_id=1&biz_content=%7B%7D&sign=x\"}");
        TestBackend.await(() -> js() != null && js().contains("onResult"));
        String status = result().getString("status");
        assertTrue(status, status.equals("fail") || status.equals("cancel"));
    }

    /** A navigation request; the client reads only its address. */
    public static WebResourceRequest request(String url) {
        // Every method of the proxy returns Uri.parse(url), so it serves only callers of getUrl; a
        // method with another return type would get a Uri and fail its cast.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    @Test
    public void eachWeChatPaymentLoadsItsPayPage() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering com.tencent.mm makes the WeChat app count as installed, so the client takes
        // its WeChat path for the pay urls.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Two distinct pay urls: each must be intercepted (true) and then loaded, so a second
        // payment is not swallowed after the first.
        for (String pay : new String[]{"https://wx.tenpay.com/pay?id=1", "https://wx.tenpay.com/pay?id=2"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, request(pay)));
            assertEquals(pay, shadowOf(webView).getLastLoadedUrl());
            // Reports the app's own page as finished between payments, as happens when the user
            // comes back from paying.
            client.onPageFinished(webView, H5Constans.H5_HOST + "order"); // back on the app's page
        }
    }

    @Test
    public void searchAddressReturnsThePickedPlace() throws Exception {
        Intent search = call("searchAddress", "{\"siteName\":\"人民广场\"}");
        assertEquals(ShopAddressEditActivity.class.getName(), search.getComponent().getClassName());
        // The picker is built from the very intent WebActivity started, so it receives the
        // siteName extra the bridge put there.
        ActivityController<ShopAddressEditActivity> controller = Robolectric.buildActivity(ShopAddressEditActivity.class, search).setup();
        ShopAddressEditActivity picker = controller.get();
        // geocoder is private; reaching it through reflection lets the shadow return one fixed
        // Address for the search instead of querying a real geocoder.
        Field field = ShopAddressEditActivity.class.getDeclaredField("geocoder");
        field.setAccessible(true);
        Address place = new Address(Locale.CHINA);
        place.setFeatureName("人民广场");
        place.setAddressLine(0, "上海市黄浦区人民大道");
        place.setLatitude(31.23);
        place.setLongitude(121.47);
        shadowOf((Geocoder) field.get(picker)).setFromLocation(Collections.singletonList(place));
        picker.findViewById(R.id.btn_address_search).performClick();
        ListView list = picker.findViewById(R.id.lv_address_result);
        assertEquals(1, list.getAdapter().getCount());
        // Picking the single result must finish the picker with a result; the next lines hand that
        // result code and intent back to WebActivity, as Android would.
        list.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());

        shadowOf(activity).receiveResult(search, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        JSONObject picked = result();
        assertEquals("人民广场", picked.getString("POIName"));
        assertEquals("上海市黄浦区人民大道", picked.getString("street"));
        assertEquals(31.23, picked.getDouble("lat"), 1e-9);
    }
}
