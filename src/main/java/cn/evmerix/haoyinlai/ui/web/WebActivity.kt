/*
 * Hosts the app's H5 pages in a WebView and bridges them to native features. Page script calls the
 * "app" object, whose postMessage reads a JSON "method" field and starts pickers, payments,
 * sharing, navigation or session changes. Native results go back through the page's postWebMessage
 * as an "onResult" message. Activity results, upload callbacks from the bound OssUploadsService
 * and payment events from EventBus all end in setWebResult. The shared companion field
 * webRequestCode links a page request to its later reply, and bridge calls are honoured only while
 * the loaded page is on one of the app's own H5 hosts.
 */
package cn.evmerix.haoyinlai.ui.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.evmerix.base.base.BaseActivity
import cn.evmerix.base.base.HeadView
import cn.evmerix.base.util.DensityUtil
import cn.evmerix.base.util.JsonUtils
import cn.evmerix.base.util.NetworkUtils
import cn.evmerix.base.util.ToastUtils
import cn.evmerix.data.data.account.Session
import cn.evmerix.data.http.ApiConfig
import cn.evmerix.haoyinlai.AppToast
import cn.evmerix.haoyinlai.H5Constans
import cn.evmerix.haoyinlai.R
import cn.evmerix.haoyinlai.bean.QueryShopAddressBean
import cn.evmerix.haoyinlai.event.CartUpdateEvent
import cn.evmerix.haoyinlai.event.LoginSuccessEvent
import cn.evmerix.haoyinlai.event.LogoutEvent
import cn.evmerix.haoyinlai.event.MessagePageClosedEvent
import cn.evmerix.haoyinlai.event.UserUpdateEvent
import cn.evmerix.haoyinlai.ui.MainActivity
import cn.evmerix.haoyinlai.ui.searchAddress.ShopAddressEditActivity
import cn.evmerix.haoyinlai.ui.user.LoginActivity
import cn.evmerix.haoyinlai.util.SoftKeyboardResizer
import cn.evmerix.libOss.oss.OssUploadBean
import cn.evmerix.libOss.oss.OssUploadType
import cn.evmerix.libOss.oss.OssUploadsService
import cn.evmerix.libOss.photo.MediaPickerHelper
import cn.evmerix.libUmeng.share.ShareHelper
import cn.evmerix.libpay.PayHelper
import cn.evmerix.libpay.event.PayFailEvent
import cn.evmerix.libpay.event.PaySuccessEvent
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_app_web.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Launched with a "url" extra; an optional "title" extra decides whether a native head bar is
 * shown above the page.
 */
class WebActivity : BaseActivity() {
    /**
     * Set only when bindService connects in MyConn; until then upLoadMedia shows its dialog but
     * the safe call starts no upload.
     */
    var mOssUploadsService: OssUploadsService? = null
    private var baseHeadView: HeadView? = null
    /**
     * Kept so onDestroy can unbind the same connection object that initService bound.
     */
    private var myConn: MyConn? = null
    /**
     * Assigned in onCreate; the bridge's "order" and "openPay" branches reach it by casting their
     * context to WebActivity.
     */
    lateinit var payHelper: PayHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_web)
        SoftKeyboardResizer.assist(this, myContent)
        val url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        // Sizes the spacer view to the status bar height so the content starts below it.
        val ll = statusView.layoutParams
        ll.height = getStatusBarHeight()
        statusView.layoutParams = ll
        // The head bar sits in a ViewStub and is inflated only when a title was passed; otherwise
        // baseHeadView stays null.
        if (!TextUtils.isEmpty(title)) {
            baseHeadView = HeadView((findViewById<View>(R.id.view_stub_base_head) as ViewStub).inflate())
            baseHeadView?.setTitle(title)
            baseHeadView?.setLeftClickListener(View.OnClickListener { finish() })
        }
        // The WebView is configured before loadUrl so the first page already has the "app" bridge
        // and gets the token pushed when it finishes.
        commonInitWebView(this, webView, url)
        webView.loadUrl(url)
        // Binding starts here; the upload service reference arrives later in
        // MyConn.onServiceConnected.
        initService()
        //微信支付初始化
        payHelper = PayHelper(this, this, "WECHAT_APP_ID_PLACEHOLDER")
        // Unregistered in onDestroy. The handlers run on the main thread, so they can touch the
        // WebView directly.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginSuccessEvent) {
        // A new login pushes the token only when the current page is on an app host, so other
        // sites never receive it.
        if (isAppOrigin(webView?.url)) {
            callJsToken(Session.getToken())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PaySuccessEvent) {
        if (webView != null) {
            val message = JSONObject()
            message.put("status", "success")
            message.put("msg", "支付成功")
            AppToast.show(this, "支付成功")
            setWebResult(message)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayFailEvent) {
        if (webView != null) {
            val message = JSONObject()
            // The payment helper reports a user cancel with the info text 用户取消; that case is sent
            // as status cancel and every other failure as status fail, both carrying the original
            // info as msg.
            if ("用户取消" == event.info) {
                message.put("status", "cancel")
                message.put("msg", event.info)
                AppToast.show(this, "支付取消")
                setWebResult(message)
            } else {
                message.put("status", "fail")
                message.put("msg", event.info)
                AppToast.show(this, "支付失败")
                setWebResult(message)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LogoutEvent) {
        finish()
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onBackPressed() {
        // 当WebView可以返回时，执行后退操作
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Builds {method: setAppToken, data: {token}}; JSONObject.quote turns the JSON into one JS
     * string literal, so postWebMessage receives a string it must parse. Same message as the
     * companion callJsToken, plus a debug log.
     */
    fun callJsToken(token: String?) {
        val data = JSONObject()
        data.put("token", token)
        val message = JSONObject()
        message.put("method", "setAppToken")
        message.put("data", data)
        Log.d("callJsToken", message.toString())
        webView?.evaluateJavascript(String.format("javascript:postWebMessage(%s)", JSONObject.quote(message.toString())), ValueCallback<String> { })
    }

    /**
     * Each branch matches a request code used when a picker or editor was started, and turns that
     * result into an onResult message for the page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Photo picks upload the raw image; each successful file goes to the page as visit_url
        // (bean.ossPath) and url (bean.path), switched from the upload callback thread to the UI
        // thread.
        if (requestCode == reqeust_code_photo && RESULT_OK == resultCode) {
            if (resultCode == RESULT_OK && data != null) {
                val paths = MediaPickerHelper.getRawImg(data)
                upLoadMedia(paths, OssUploadType.DEFAULT, object : OssUploadsService.UploadListener {
                    // Nothing is sent here; the photo flow answers per file in onSuccess.
                    override fun onFinal(images: List<OssUploadBean>) {

                    }

                    override fun onSuccess(position: Int, bean: OssUploadBean?) {
                        runOnUiThread {
                            dismissProgressDialog()
                            if (null != bean) {
                                val jsonObject = JSONObject()
                                jsonObject.put("visit_url", bean.ossPath)
                                jsonObject.put("url", bean.path)
                                setWebResult(jsonObject)
                            }
                        }
                    }

                    override fun onProgress(position: Int, progress: Float) {

                    }

                    override fun onFail(position: Int, msg: String?) {
                        runOnUiThread {
                            dismissProgressDialog()
                            AppToast.show(this@WebActivity, msg)
                        }
                    }
                })
            }
        }
        if (requestCode == reqeust_code_video && RESULT_OK == resultCode) {
            if (resultCode == RESULT_OK && data != null) {
                val videoMedia = MediaPickerHelper.getFirstVideoBean(data)
                // Rejects videos over 200 * 1024 * 1000 = 204,800,000 bytes before any upload; the
                // return also skips the remaining request-code checks.
                if (videoMedia.size > 200 * 1024 * 1000) {
                    ToastUtils.show("视频大小超过200MB,请重新选择", this)
                    return
                }
                // Only the first picked video is uploaded, as a one-element array.
                val videoPath = arrayOf(MediaPickerHelper.getFirstVideoBean(data).path)
                upLoadMedia(videoPath, OssUploadType.VIDEO, object : OssUploadsService.UploadListener {
                    // Per-file success only closes the dialog; the page is answered from onFinal.
                    override fun onSuccess(position: Int, bean: OssUploadBean?) {
                        dismissProgressDialog()
                    }

                    override fun onFinal(images: List<OssUploadBean>) {
                        runOnUiThread {
                            dismissProgressDialog()
                            if (images.isNotEmpty()) {
                                // Serialises the first uploaded bean to JSON and copies its
                                // ossPath into a url key, so the page gets every bean field plus
                                // url; getString throws JSONException if the serialised bean has
                                // no ossPath.
                                val jsonObject = JSONObject(JsonUtils.toJson(images[0])).apply {
                                    put("url", getString("ossPath"))
                                }
                                setWebResult(jsonObject)
                            }
                        }
                    }

                    override fun onProgress(position: Int, progress: Float) {
                    }

                    override fun onFail(position: Int, msg: String?) {
                        runOnUiThread {
                            dismissProgressDialog()
                            AppToast.show(this@WebActivity, msg)
                        }
                    }
                })
            }
        } else if (requestCode == reqeust_code_address && resultCode == RESULT_OK) {
            // The editor returns a QueryShopAddressBean as JSON in the "data" extra; its fields
            // are renamed to lon, lat and address for the page.
            val bean = JsonUtils.fromJson(data?.getStringExtra("data"), QueryShopAddressBean::class.java) as QueryShopAddressBean
            val jsonObject = JSONObject()
            jsonObject.put("lon", bean.longitude)
            jsonObject.put("lat", bean.latitude)
            jsonObject.put("address", bean.description)
            setWebResult(jsonObject)
        }

        if (requestCode == reqeust_code_searchAddress && resultCode == RESULT_OK && data != null) {
            // Same bean, but sent with street and POIName keys, the same key names that
            // "setLocation" writes to localStorage.
            val bean = JsonUtils.fromJson(data.getStringExtra("data"), QueryShopAddressBean::class.java) as QueryShopAddressBean
            val obj = JSONObject()
            obj.put("lon", bean.longitude)
            obj.put("lat", bean.latitude)
            obj.put("street", bean.description)
            obj.put("POIName", bean.title)
            setWebResult(obj)
        }
        if (requestCode == reqeust_code_service_location && resultCode == RESULT_OK && data != null) {
            // Passed through as-is: the "bean" extra must already be a JSON object string.
            setWebResult(JSONObject(data.getStringExtra("bean")))
        }
    }

    /**
     * Wraps a native result as {method: onResult, requestCode, data}. requestCode is added only
     * when positive: after the page sent 3 the message carries "requestCode":3, and with the
     * initial -1 the key is left out. The value is never reset, so a later result with no new
     * request reuses it.
     */
    private fun setWebResult(data: JSONObject) {
        val message = JSONObject()
        message.put("method", "onResult")
        if (webRequestCode > 0) {
            message.put("requestCode", webRequestCode)
        }
        message.put("data", data)
        Log.d("data", message.toString())
        // The callback only prints what postWebMessage returned.
        webView.evaluateJavascript(String.format("javascript:postWebMessage(%s)", JSONObject.quote(message.toString())), ValueCallback<String> {
            println("setWebResult-->$it")
        })
    }


    /**
     * Unbinds the upload service, posts MessagePageClosedEvent if the message page was showing,
     * and destroys the WebView last so its url can still be read first.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (myConn != null) {
            unbindService(myConn!!)
        }
        webView.url?.let {
            if (it.contains(H5Constans.H5_MESSAGE)) {
                EventBus.getDefault().post(MessagePageClosedEvent())
            }
        }
        EventBus.getDefault().unregister(this)
        destroyWebView(webView)
    }

    /**
     * Detaches both clients so no callbacks arrive during teardown, blanks the content, then
     * removes the view from its parent and destroys it; the cast needs the view to still be
     * attached to a ViewGroup.
     */
    fun destroyWebView(mWebView: WebView?) {
        if (mWebView != null) {
            mWebView.webViewClient = null
            mWebView.webChromeClient = null
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            // 释放资源
            mWebView.clearHistory()
            (mWebView.parent as ViewGroup).removeView(mWebView)
            mWebView.destroy()
        }
    }

    /**
     * Only the connect callback does work: it takes the service from the binder, which is cast to
     * OssUploadsService.OssUploadServiceBind.
     */
    private inner class MyConn : ServiceConnection {
        override fun onServiceConnected(
                name: ComponentName, service: IBinder) {
            mOssUploadsService = (service as OssUploadsService.OssUploadServiceBind).service
        }

        override fun onBindingDied(name: ComponentName) {}
        override fun onServiceDisconnected(name: ComponentName) {
        }
    }

    private fun initService() {
        // One connection object is reused, so the instance unbound in onDestroy is the same one
        // bound here.
        if (myConn == null) myConn = MyConn()
        bindService(
                Intent(this, OssUploadsService::class.java),
                myConn!!,
                BIND_AUTO_CREATE
        )
    }


    private fun upLoadMedia(paths: Array<String>, type: OssUploadType, listener: OssUploadsService.UploadListener) {
        // The listeners close this dialog in onSuccess, onFinal or onFail.
        showProgressDialog("正在上传")
        mOssUploadsService?.startUpload(paths, type, listener)
    }

    class JavaInterface(
            val context: Context,
            val webView: WebView
    ) {
        @JavascriptInterface
        fun postMessage(json: String) {
            Log.e("postMessage", json)
            (context as Activity).runOnUiThread {
                // Messages are dropped unless the current page is on an app host, so other sites
                // loaded in this WebView cannot start native actions.
                if (!isAppOrigin(webView.url)) return@runOnUiThread
                val result = JSONObject(json)
                if (result.has("requestCode")) {
                    // Stored in the shared companion field before dispatch, so the next
                    // setWebResult from any WebActivity carries this code.
                    WebActivity.webRequestCode = result.getInt("requestCode")
                }
                when (result.getString("method")) {
                    "toCart", "shoppingCart" -> {
                        MainActivity.goBackHome(context, MainActivity.TAB_CART)
                    }
                    "pickPhoto" -> {
                        MediaPickerHelper.pickMedia(
                                context,
                                WebActivity.reqeust_code_photo,
                                1,
                                MediaPickerHelper.PickType.SINGLE_IMG
                        )
                    }
                    "pickVideo" -> {
                        MediaPickerHelper.pickMedia(
                                context,
                                WebActivity.reqeust_code_video,
                                1,
                                MediaPickerHelper.PickType.VIDEO
                        )
                    }
                    "previewPhoto" -> {
                        // Copies the urls into a list and clamps the index to the last item, e.g.
                        // index 5 with 3 urls opens item 2; an empty array gives -1.
                        val urls = result.getJSONObject("data").getJSONArray("urls")
                        val list = ArrayList<String>()
                        for (i in 0 until urls.length()) {
                            list.add(urls.get(i).toString())
                        }
                        var index = result.getJSONObject("data").getInt("index")
                        if (index >= list.size) {
                            index = list.size - 1
                        }
                        MediaPickerHelper.previewImages(context, list, index)
                    }
                    "openWeb" -> {
                        // Links starting with http open as given; anything else is treated as a
                        // path on H5_HOST, e.g. "/goods/1" becomes H5_HOST + "/goods/1". The raw
                        // message goes along as the json extra.
                        val url = result.getJSONObject("data").getString("url")
                        if (url.startsWith("http")) {
                            WebActivity.start(context, url, json)
                        } else {
                            WebActivity.start(context, H5Constans.H5_HOST + url, json)
                        }
                    }
                    "order" -> {
                        // payType is alipay or wechat. Pay parameters are read from
                        // data.payData.data.pay_params, and if that nesting is missing the code
                        // falls back to payData itself: a string for alipay, an object for wechat.
                        val type = result.getJSONObject("data").get("payType")
                        if (type == "alipay") {
                            var alipay_data: String
                            try {
                                alipay_data = result.getJSONObject("data")
                                        .getJSONObject("payData")
                                        .getJSONObject("data")
                                        .getString("pay_params")
                            } catch (e: Exception) {
                                alipay_data = result.getJSONObject("data").getString("payData")
                            }
                            (context as WebActivity).payHelper.aliPay(alipay_data)
                        } else if (type == "wechat") {
                            // WeChat payment runs only when the Umeng API reports WeChat
                            // installed; otherwise a toast asks the user to install it.
                            if (UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.WEIXIN)) {
                                var wx_data: JSONObject
                                try {
                                    wx_data = result.getJSONObject("data")
                                            .getJSONObject("payData")
                                            .getJSONObject("data")
                                            .getJSONObject("pay_params")
                                } catch (e: Exception) {
                                    wx_data = result.getJSONObject("data").getJSONObject("payData")
                                }
                                (context as WebActivity).payHelper.weChatPay(wx_data)
                            } else {
                                ToastUtils.show("请先安装微信", context)
                            }
                        }
                    }

                    "businessCertificate" -> {
                    }
                    "login" -> {
                        context.startActivity(Intent(context, LoginActivity::class.java))
                    }

                    "setLocation" -> {
                        // Writes the session location into the page's localStorage under
                        // "location" as JSON with lat, lon, street and POIName; no onResult is
                        // sent.
                        val location = Session.getLocation()
                        val jsonObject = JSONObject()
                        jsonObject.put("lat", location.latitude)
                        jsonObject.put("lon", location.longitude)
                        jsonObject.put("street", location.street)
                        jsonObject.put("POIName", location.getPOIName())
                        writeLocalStorage("location", jsonObject.toString())
                    }
                    "updateCart", "joincart" -> {
                        // Both method names only broadcast an event to native screens; the page
                        // gets no reply.
                        EventBus.getDefault().post(CartUpdateEvent())
                    }
                    "updateUser" -> {
                        EventBus.getDefault().post(UserUpdateEvent())
                    }
                    "closeWebView" -> {
                        context.finish()
                    }
                    "goBack" -> {
                        (context as WebActivity).webView.post {
                            // Run through post so the check happens after work already queued on
                            // the WebView; the activity closes only when the page has no history
                            // left.
                            if (!context.webView.canGoBack()) {
                                context.finish()
                            }
                        }
                    }
                    "personalVerified" -> {
                    }
                    "finish" -> {
                        (context as WebActivity).finish()
                    }
                    "backHome", "toHomePage" -> {
                        MainActivity.goBackHome(context)
                    }
                    "toMine" -> {
                        MainActivity.goBackHome(context, MainActivity.TAB_MINE)
                    }
                    "openVideo" -> {
                        val url = result.getJSONObject("data").getString("url")
                        VideoPlayActivity.start(context, url)
                    }
                    "message" -> {
                    }
                    "searchAddress" -> {
                        // "address" opens the editor with request code 112 and "siteName" with
                        // 114, and onActivityResult shapes their replies differently; with neither
                        // key nothing happens.
                        val data = JSONObject(json).getJSONObject("data")
                        if (data.has("address")) {
                            val address = data.getString("address")
                            ShopAddressEditActivity.Companion.open(context, address, WebActivity.reqeust_code_address)
                        } else if (data.has("siteName")) {
                            val siteName = data.getString("siteName")
                            ShopAddressEditActivity.Companion.open(context, siteName, WebActivity.reqeust_code_searchAddress)
                        }
                    }
                    "share" -> {
                        // Sharing also needs WeChat; type WX shares to a chat, moments to
                        // WEIXIN_CIRCLE, and any other type does nothing.
                        if (UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.WEIXIN)) {
                            val dataJson = result.getJSONObject("data")
                            val type = dataJson.getString("type")
                            val data = dataJson.getJSONObject("data")
                            when (type) {
                                "WX" -> {
                                    ShareHelper.share(context,
                                            data.getString("title"),
                                            data.getString("summary"),
                                            data.getString("logo"),
                                            data.getString("url"),
                                            SHARE_MEDIA.WEIXIN,
                                            null
                                    )
                                }
                                "moments" -> {
                                    ShareHelper.share(context,
                                            data.getString("title"),
                                            data.getString("summary"),
                                            data.getString("logo"),
                                            data.getString("url"),
                                            SHARE_MEDIA.WEIXIN_CIRCLE,
                                            null
                                    )
                                }
                            }
                        } else {
                            ToastUtils.show("请先安装微信", context)
                        }
                    }
                    "logout" -> {
                        // Clears the session, posts LogoutEvent (which makes every WebActivity
                        // finish through onEvent), sends the page an empty token and reloads it.
                        Session.clearSession()
                        EventBus.getDefault().post(LogoutEvent())
                        WebActivity.callJsToken(webView, "")
                        webView.reload()
                    }
                    "openNotice" -> {
                        val data = JSONObject(json).getJSONObject("data")
                        // Opens the url in a new web screen with no host prefix, unlike openWeb; a
                        // missing url does nothing.
                        if (data.has("url")) {
                            val url = data.getString("url")
                            WebActivity.start(context, url)
                        }
                    }
                    "callPhone" -> {
                        val phone = result.getJSONObject("data").getString("phone")
                        DensityUtil.callPhone(context, phone)
                    }
                    "openPay" -> {
                        // Unlike "order", data.data is used directly: for alipay the order string,
                        // for wechat a JSON string that is parsed into an object first.
                        val data = JSONObject(json).getJSONObject("data")
                        val type = data.getString("type")
                        if (!TextUtils.isEmpty(type)) {
                            if (type == "alipay") {
                                val alipay_data = data.getString("data")
                                Log.d("alipay--data", alipay_data)
                                (context as WebActivity).payHelper.aliPay(alipay_data)
                            } else if (type == "wechat") {
                                if (UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.WEIXIN)) {
                                    val wx_data = data.getString("data")
                                    //json字符串转对象
                                    val wx_json_data = JSONObject(wx_data)
                                    Log.d("wechat_data", wx_json_data.toString())
                                    wx_json_data.getString("appid") //应用id
                                    (context as WebActivity).payHelper.weChatPay(wx_json_data)
                                } else {
                                    ToastUtils.show("请安装微信", context)
                                }
                            }
                        }
                    }
                }
            }
        }

        @JavascriptInterface
        fun getVersionName() {
            writeLocalStorage("version", DensityUtil.getVersion(context))
        }

        fun writeLocalStorage(methodName: String, data: String?) {
            (context as Activity).runOnUiThread {
                // JSONObject.quote makes both key and value valid JS string literals; a null data
                // becomes the text "null" through toString.
                webView.evaluateJavascript("window.localStorage.setItem(" + JSONObject.quote(methodName) + "," + JSONObject.quote(data.toString()) + ");", null)
            }
        }
    }

    companion object {
        /**
         * Shared by all WebActivity instances; -1 means no code has been sent, and setWebResult
         * leaves it out while it is not positive.
         */
        var webRequestCode = -1
        /**
         * These request codes are used by the bridge when it starts pickers or editors, and by
         * onActivityResult to route the results.
         */
        val reqeust_code_photo = 111
        val reqeust_code_address = 112
        val reqeust_code_searchAddress = 114
        val reqeust_code_video = 115
        val reqeust_code_service_location = 117

        @JvmStatic
        fun start(context: Context, url: String) {
            // Every launcher shows a toast instead of opening the screen when no network is
            // available.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.show("当前网络不可用，请检查网络", context)
                return
            }
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startShowTitle(context: Context, url: String, title: String) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.show("当前网络不可用，请检查网络", context)
                return
            }
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            // Only this launcher adds FLAG_ACTIVITY_NEW_TASK for contexts that are not an
            // Activity.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun startOrderPreview(context: Context, url: String, json: String) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.show("当前网络不可用，请检查网络", context)
                return
            }
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("orderPreview", json)
            context.startActivity(intent)
        }

        fun start(context: Context, url: String, json: String) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.show("当前网络不可用，请检查网络", context)
                return
            }
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("json", json)
            context.startActivity(intent)
        }

        @SuppressLint("JavascriptInterface")
        fun commonInitWebView(context: Context, webView: WebView, url: String) {
            var wxPayLoadCount = 0
            var payUrl = ""
            // Blocks http resources on https pages, turns on JavaScript and DOM storage, and
            // replaces the whole user agent with "native-app".
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            webView.settings.loadsImagesAutomatically = true
            webView.settings.databaseEnabled = true
            webView.settings.userAgentString = "native-app"
            webView.webChromeClient = WebChromeClient()
            webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    // After each app-host page finishes, the current token is pushed and the
                    // WeChat pay load guard is reset to 0, so a new payment can load.
                    if (isAppOrigin(url)) {
                        callJsToken(view, Session.getToken())
                        wxPayLoadCount = 0
                    }
                    super.onPageFinished(view, url)
                }

                // Intercepts payment and tel: links; any other URL falls through to the default
                // handling.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val reloadUrl = request?.url?.toString()
                    println("reloadUrl-->$reloadUrl")
                    // Alipay cashier links go to the system as a VIEW intent when Alipay can
                    // handle them, otherwise only a toast is shown; returning true stops the
                    // WebView loading them itself.
                    if (reloadUrl != null && reloadUrl.startsWith("https://mclient.alipay.com/cashier/mobilepay")) {
                        if (checkAliPayInstalled(context)) {
                            payUrl = reloadUrl
                            val intent = Intent("android.intent.action.VIEW", Uri.parse(reloadUrl))
                            context.startActivity(intent)
                        } else {
                            ToastUtils.showLong("请先安装支付宝客户端", context)
                        }
                        return true
                    }
                    // Same hand-off for the continue page, but without Alipay the WebView also
                    // goes back one page.
                    if (reloadUrl != null && reloadUrl.startsWith("https://mclient.alipay.com/h5Continue.htm?")) {
                        if (checkAliPayInstalled(context)) {
                            payUrl = reloadUrl
                            val intent = Intent("android.intent.action.VIEW", Uri.parse(payUrl))
                            context.startActivity(intent)
                        } else {
                            ToastUtils.showLong("请先安装支付宝客户端", context)
                            webView.goBack()
                        }
                        return true
                    }
                    // From here reloadUrl is asserted non-null. WeChat pay scheme links open
                    // WeChat when it is installed; the cast needs the context to be an Activity.
                    if (reloadUrl!!.startsWith("weixin://wap/pay")) {
                        if (UMShareAPI.get(context).isInstall(context as Activity, SHARE_MEDIA.WEIXIN)) {
                            val intent = Intent("android.intent.action.VIEW", Uri.parse(reloadUrl))
                            context.startActivity(intent)
                        } else {
                            ToastUtils.showLong("请先安装微信客户端", context)
                        }
                        return true
                    }
                    // WeChat H5 pay pages are loaded by hand with a Referer set to the base H5
                    // host. With wxPayLoadCount at 0 the page loads and the count becomes 1;
                    // further such links return true without loading until onPageFinished on an
                    // app host resets it.
                    if (reloadUrl.startsWith("https://wx.tenpay.com")) {
                        if (UMShareAPI.get(context).isInstall(context as Activity, SHARE_MEDIA.WEIXIN)) {
                            // 携带 Referer 加载微信H5支付页，每次支付只加载一次
                            val extraHeaders = HashMap<String, String>()
                            extraHeaders["Referer"] = ApiConfig.getBaseSimpleH5Host()
                            if (wxPayLoadCount < 1) {
                                view!!.loadUrl(reloadUrl, extraHeaders)
                                Log.e("H5微信支付", "extraHeaders======" + extraHeaders.size)
                                wxPayLoadCount++
                            }
                        } else {
                            ToastUtils.showLong("请先安装微信客户端", context)
                        }
                        return true
                    }
                    // Dials the number after the four-character prefix, e.g. "tel:123" gives
                    // "123".
                    if (reloadUrl.startsWith("tel:")) {
                        DensityUtil.callPhone(context, reloadUrl.substring(4))
                        return true
                    }
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }
            // The bridge is present on every page the WebView loads; postMessage itself rejects
            // calls from other hosts.
            webView.addJavascriptInterface(JavaInterface(context, webView), "app")
        }

        /**
         * Used where no activity instance is at hand, such as page finish and the bridge's logout,
         * which passes an empty token.
         */
        fun callJsToken(webView: WebView?, token: String?) {
            val data = JSONObject()
            data.put("token", token)
            val message = JSONObject()
            message.put("method", "setAppToken")
            message.put("data", data)
            webView?.evaluateJavascript(String.format("javascript:postWebMessage(%s)", JSONObject.quote(message.toString())), ValueCallback<String> { })
        }

        fun checkAliPayInstalled(context: Context): Boolean {
            // Alipay counts as installed when some activity resolves a VIEW intent for the alipays
            // scheme.
            val uri = Uri.parse("alipays://platformapi/startApp")
            return Intent("android.intent.action.VIEW", uri).resolveActivity(context.packageManager) != null
        }

        /**
         * Compares only the host, ignoring case, against H5_HOST and the base H5 host; scheme,
         * port and path are ignored. A null URL or one without a host returns false.
         */
        fun isAppOrigin(url: String?): Boolean {
            if (url == null) return false
            val host = Uri.parse(url).host ?: return false
            return listOf(H5Constans.H5_HOST, ApiConfig.getBaseSimpleH5Host()).any {
                host.equals(Uri.parse(it).host, ignoreCase = true)
            }
        }
    }
}
