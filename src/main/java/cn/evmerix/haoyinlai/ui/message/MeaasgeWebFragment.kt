/*
 * Hosts a login-aware web page in a fragment: on view creation it checks the session, builds the
 * news URL from the stored location, configures the WebView and loads it. Whenever a page from one
 * of the two app hosts finishes loading, the current session token is pushed into it through a
 * JavaScript call, and pages talk back through the "app" JavaScript interface to open further web
 * screens. Navigations to Alipay, WeChat pay and tel: URLs are sent to external apps or the dialer
 * instead of loading in place. EventBus login, logout and user-update events reload the page or
 * toggle the login notice bar, so the registration in onViewCreated is paired with the unregister
 * in onDestroy.
 */
package cn.evmerix.haoyinlai.ui.message

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import cn.evmerix.base.base.BaseHeadFragment
import cn.evmerix.base.util.DensityUtil
import cn.evmerix.base.util.ToastUtils
import cn.evmerix.data.data.account.Session
import cn.evmerix.data.http.ApiConfig
import cn.evmerix.haoyinlai.ApiUrls
import cn.evmerix.haoyinlai.R
import cn.evmerix.haoyinlai.event.LoginSuccessEvent
import cn.evmerix.haoyinlai.event.LogoutEvent
import cn.evmerix.haoyinlai.event.MessagePageResumeEvent
import cn.evmerix.haoyinlai.event.UserUpdateEvent
import cn.evmerix.haoyinlai.ui.user.LoginActivity
import cn.evmerix.haoyinlai.ui.web.WebActivity

import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MeaasgeWebFragment : BaseHeadFragment() {

    var webView: WebView? = null
    /**
     * Built once in onViewCreated and reused by the login-success and user-update handlers to
     * reload the same location-stamped page.
     */
    private var url = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.activity_web, container, false)
        webView = view.findViewById(R.id.web_view)
        return wrapContentView(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the URL is built and loaded, so a logged-out user is sent to LoginActivity
        // while the page still loads behind it.
        checkLogin()
        // The cast requires the WebView's parent in the layout to be a FrameLayout; the negative
        // top margin then shifts the WebView up by 35dp.
        val layoutParams = webView?.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = (-DensityUtil.dp2px(35f, context)).toInt()
        // Longitude and latitude go in as-is while street and POI name are URI-encoded, and with
        // no stored location every parameter is empty, e.g. ?lon=&lat=&street=&POIName=.
        url = String.format(ApiUrls.HOME_NEWS_URL + "?lon=%s&lat=%s&street=%s&POIName=%s",
                Session.getLocation()?.longitude ?: "",
                Session.getLocation()?.latitude ?: "",
                Uri.encode(Session.getLocation()?.street ?: ""),
                Uri.encode(Session.getLocation()?.poiName ?: ""))

        initHeader()
        commonInitWebView(context!!, webView!!)
        webView?.loadUrl(url)
        // Registered only after url and the WebView are ready, because the handlers reload url
        // into it.
        EventBus.getDefault().register(this)
    }

    private fun initHeader() {
        getBaseHeadView().setTitle("消息")
        getBaseHeadView().setLeftClickListener(getBackClickListener())
        noticeBar().setText("请登录")

    }


    @SuppressLint("JavascriptInterface")
    fun commonInitWebView(context: Context, webView: WebView) {
        // Per-WebView state captured by the client below: loadCount gates the WeChat pay reload
        // and payUrl holds the last payment URL handed to Alipay.
        var loadCount = 0;
        var payUrl = ""
        // HTTP subresources are never loaded into HTTPS pages, and the user agent set below
        // replaces the platform default entirely rather than appending to it.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true

        webView.settings.loadsImagesAutomatically = true
        webView.settings.databaseEnabled = true
        // 自定义userAgent
        webView.settings.userAgentString = "native-app"
        webView.setWebChromeClient(WebChromeClient());
        webView.setWebViewClient(object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                // Only pages on the app hosts receive the token, and finishing one re-arms the
                // single WeChat pay load that loadCount allows.
                if (isAppPage(url)) {
                    callJsToken(view, Session.getToken())
                    loadCount = 0
                }
                super.onPageFinished(view, url)
            }
            // Returning true consumes a navigation, so every payment and tel: URL is kept out of
            // the WebView; anything else falls through to default handling.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                var reloadUrl = request?.url?.toString()
                println("reloadUrl-->$reloadUrl")
                // Alipay cashier links are opened in the Alipay app via ACTION_VIEW; without it
                // the user only gets a toast and the page stays where it is.
                if (reloadUrl?.startsWith("https://mclient.alipay.com/cashier/mobilepay") == true) {
                    if (WebActivity.checkAliPayInstalled(context)) {
                        payUrl = reloadUrl
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(payUrl))
                        context.startActivity(intent)
                    } else {
                        ToastUtils.show("请先安装支付宝客户端", context)
                    }
                    return true
                } else if (reloadUrl?.startsWith("https://mclient.alipay.com/h5Continue.htm?") == true) {
                    if (WebActivity.checkAliPayInstalled(context)) {
                        payUrl = reloadUrl
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(payUrl))
                        context.startActivity(intent)
                    } else {
                        ToastUtils.show("请先安装支付宝客户端", context)
                        webView.goBack()
                    }
                    return true
                } else if (reloadUrl!!.startsWith("weixin://wap/pay")) {
                    val uMShareAPI = UMShareAPI.get(context)
                    if (uMShareAPI.isInstall(context as Activity, SHARE_MEDIA.WEIXIN)) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(reloadUrl)
                        context.startActivity(intent)
                    } else {
                        ToastUtils.show("请先安装微信客户端", context)
                    }
                    return true
                } else if (reloadUrl.startsWith("https://wx.tenpay.com")) {
                    val uMShareAPI = UMShareAPI.get(context)
                    if (uMShareAPI.isInstall(context as Activity, SHARE_MEDIA.WEIXIN)) {
                        // The pay page is loaded once per payment, with the H5 host sent as Referer
                        val extraHeaders = HashMap<String?, String?>()
                        extraHeaders.put("Referer", ApiConfig.getBaseSimpleH5Host())
                        // The first hit loads with the header and returns true; later hits are
                        // swallowed until onPageFinished on an app page resets loadCount to 0.
                        if (loadCount < 1) {
                            view!!.loadUrl(reloadUrl, extraHeaders)
                            Log.e("H5微信支付", "extraHeaders======" + extraHeaders.size)
                            loadCount++
                        }

                    } else {
                        ToastUtils.show("请先安装微信客户端", context)
                    }
                    return true
                } else if (reloadUrl.startsWith("tel:")) {
                    // Drops the four-character tel: prefix, e.g. tel:123 becomes 123, before
                    // handing the number to DensityUtil.callPhone.
                    val mPhone = reloadUrl.substring(4)
                    DensityUtil.callPhone(context, mPhone)
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        })
        // Exposed to page scripts as window.app and bound to the fragment's activity, which
        // postMessage casts to Activity.
        webView.addJavascriptInterface(JavaInterface(activity!!, webView), "app")
    }

    /**
     * Bridge whose postMessage is called from page JavaScript with a JSON string carrying method,
     * an optional requestCode and data.
     */
    class JavaInterface(val context: Context, val webView: WebView) {

        @JavascriptInterface
        fun postMessage(json: String) {
            Log.e("postMessage", json)
            (context as Activity).runOnUiThread {
                if (!WebActivity.isAppOrigin(webView.url)) return@runOnUiThread
                val jsonObject = JSONObject(json)
                if (jsonObject.has("requestCode")) {
                    // Stored in the shared WebActivity.webRequestCode before dispatch, so each
                    // later message overwrites the previous value.
                    WebActivity.webRequestCode = jsonObject.getInt("requestCode")
                }
                // Methods other than openNotice and openWeb fall through with no action.
                when (jsonObject.getString("method")) {

                    "openNotice" -> {
                        val data = JSONObject(json).getJSONObject("data")
                        // A notice without a url is ignored.
                        if (data.has("url")) {
                            WebActivity.start(context, data.getString("url"))
                        }
                    }
                    "openWeb" -> {
                        val data = jsonObject.getJSONObject("data");
                        var url = data.getString("url");
                        // The http prefix also matches https; other values are treated as paths,
                        // e.g. news/1 becomes ApiUrls.BASE_URL + news/1, and the whole original
                        // message is passed along.
                        if (url.startsWith("http")) {
                            WebActivity.start(context, url, json)
                        } else {
                            WebActivity.start(context, ApiUrls.BASE_URL + url, json)
                        }
                    }
                }
            }
        }
    }

    /**
     * Example: an https URL whose host equals, ignoring case, the host of HOME_NEWS_URL or
     * BASE_URL gives true; a null URL, a tel: or file URL, or one without a host gives false.
     */
    private fun isAppPage(pageUrl: String?): Boolean {
        val uri = pageUrl?.let { Uri.parse(it) } ?: return false
        val scheme = uri.scheme ?: return false
        if (!scheme.equals("https", ignoreCase = true) && !scheme.equals("http", ignoreCase = true)) {
            return false
        }
        val host = uri.host ?: return false
        return host.equals(Uri.parse(ApiUrls.HOME_NEWS_URL).host, ignoreCase = true) ||
                host.equals(Uri.parse(ApiUrls.BASE_URL).host, ignoreCase = true)
    }

    /**
     * Sends {method: setAppToken, data: {token}} to the page's postWebMessage function as a quoted
     * string; a null token leaves data empty because JSONObject.put with null removes the key.
     */
    fun callJsToken(view: WebView?, token: String?) {
        val data = JSONObject()
        data.put("token", token)

        val jsonObject = JSONObject()
        jsonObject.put("method", "setAppToken")
        jsonObject.put("data", data)
        if (view != null) {
            val sb = String.format("javascript:postWebMessage('%s')", jsonObject.toString());
            view.evaluateJavascript(sb, JsResultCallback);
        }
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Re-checks the session each time the fragment is shown again, because onViewCreated runs
        // only once for the view.
        if (!hidden) {
            checkLogin()
        }
    }

    private fun checkLogin() {
        // Starts LoginActivity on every call while logged out, so each time the fragment is shown
        // it can open again.
        if (!Session.isLoggedIn()) {
            noticeBar().show()
            context?.let { LoginActivity.start(it) }
        } else {
            noticeBar().hide()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginSuccessEvent) {
        // Reloading makes onPageFinished push the new session token into the page.
        webView?.loadUrl(url)
        noticeBar().hide()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LogoutEvent) {
        noticeBar().show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserUpdateEvent) {
        // Reloads so the page shows the updated user and receives the token again.
        webView?.loadUrl(url)
    }

    override fun onResume() {
        super.onResume()
        // Posted on every resume for other subscribers; this fragment has no handler for it.
        EventBus.getDefault().post(MessagePageResumeEvent())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onViewCreated, so events keep arriving until the
        // fragment itself is destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
