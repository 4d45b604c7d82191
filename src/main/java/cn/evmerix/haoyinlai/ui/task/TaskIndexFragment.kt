/*
 * Shows a paged list of tasks of the type given in the arguments, loading them only after a
 * one-shot location fix has been saved to Session, and lets the user pay to see a task's phone
 * number. initData starts the locator; its listener saves the fix and runs the first page load,
 * while loadMore and setServiceType read the same coordinates back from Session. A phone click
 * loads an order, keeps the task id in payTaskId and opens PayDialog, whose choice leads to goPay.
 * A PaySuccessEvent then reloads that task and patches its row, and the EventBus subscription
 * lasts from initView until onDestroyView.
 */
package cn.evmerix.haoyinlai.ui.task

import android.content.Context
import android.os.Bundle
import cn.evmerix.base.util.ToastUtils
import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreFragment
import cn.evmerix.data.data.bean.LocationBean
import cn.evmerix.data.data.bean.pay.AlipayBean
import cn.evmerix.data.data.bean.pay.WechatPayBean
import cn.evmerix.data.data.bean.task.PhoneOrderBean
import cn.evmerix.data.data.bean.task.TaskBean
import cn.evmerix.data.data.callback.ResultCallback
import cn.evmerix.data.data.generalProvider.PayService
import cn.evmerix.data.data.generalProvider.TaskRepository
import cn.evmerix.data.data.account.Session
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.haoyinlai.R
import cn.evmerix.haoyinlai.adapter.TaskItemAdapter
import cn.evmerix.haoyinlai.auth.LoginGuard
import cn.evmerix.haoyinlai.dialog.PayDialog
import cn.evmerix.haoyinlai.ui.user.LoginActivity
import cn.evmerix.haoyinlai.ui.web.H5Navigator
import cn.evmerix.libpay.PayHelper
import cn.evmerix.libpay.event.PayFailEvent
import cn.evmerix.libpay.event.PaySuccessEvent
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import kotlinx.android.synthetic.main.fragment_task_index.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class TaskIndexFragment : BaseVLayoutLoadmoreFragment<String>() {

    var mTaskRepository = TaskRepository()

    /**
     * List type sent to loadTasks: one of the companion values, taken from the "type" argument in
     * initView and defaulting to Lately ("time").
     */
    var type: String = Lately
    /**
     * Service filter sent with every load; it stays -1 until setServiceType changes it.
     */
    var serviceTypeId: Int = -1
    lateinit var adapter: TaskItemAdapter

    lateinit var mTaskPayBottomSheetDialog: PayDialog

    lateinit var payHelper: PayHelper

    private var locationClient: AMapLocationClient? = null
    /**
     * Cleared after the first empty fix and never set back, so a fragment instance retries at most
     * once, even across new views.
     */
    private var isFirstLocation = true
    var mPayRepository = PayService()


    private val locationListener = object : AMapLocationListener {
        override fun onLocationChanged(aMapLocation: AMapLocation) {
            // Retry once when the first fix has no coordinates
            if (isFirstLocation && aMapLocation.latitude == 0.0 && aMapLocation.longitude == 0.0) {
                // Cleared before restarting, so a second (0.0, 0.0) fix falls to the else branch
                // and is saved and loaded as it is.
                isFirstLocation = false
                startLocation()
            } else {
                // The location is saved before the load because the page loads read their
                // coordinates back from Session, not from this fix.
                Session.saveLocation(LocationBean(
                        aMapLocation.longitude,
                        aMapLocation.latitude,
                        aMapLocation.street,
                        aMapLocation.poiName))
                afterLocationFirstLoad()
            }
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.fragment_task_index
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        // Built before any payment, since goPay's WeChat and Alipay branches hand their parameters
        // to it.
        payHelper = PayHelper(activity, context, "YOUR_WECHAT_APP_ID")

        // A missing bundle and a missing key both fall back to Lately.
        type = arguments?.getString("type", Lately) ?: Lately
        adapter = TaskItemAdapter(activity as Context)

        mTaskPayBottomSheetDialog = PayDialog(activity as Context)
        // The dialog passes back the order it was shown with; payment starts before the dialog is
        // dismissed.
        mTaskPayBottomSheetDialog.setListener(object : PayDialog.OnPayTypeListener {
            override fun onPayType(bean: PhoneOrderBean, payType: Int) {
                goPay(bean, payType)
                mTaskPayBottomSheetDialog.dismiss()
            }
        })

        adapter.setOnTaskActionListener(object : TaskItemAdapter.OnTaskActionListener {
            override fun onItemClick(taskBean: TaskBean, position: Int) {
                if (LoginGuard.requireLogin(activity as Context)) {
                    H5Navigator.openTaskDetail(context, taskBean.id)
                }
            }

            // Unlike onItemClick, this checks Session directly and opens LoginActivity itself when
            // logged out; with no context nothing happens.
            override fun onLookPhoneClick(taskBean: TaskBean, position: Int) {
                if (Session.isLoggedIn()) {
                    getLookPhonePayOrder(taskBean)
                } else {
                    context?.let {
                        LoginActivity.start(it)
                    }
                }
            }
        })
    }

    /**
     * Pays for the phone order with balance (0), WeChat (1) or Alipay (2); each request uses the
     * "mission_phone" kind, an empty list and the order id, and the loading view is hidden again
     * in onComplete.
     */
    private fun goPay(bean: PhoneOrderBean, payType: Int) {
        showLoading()
        when (payType) {
            0 -> {
                // On a balance error a PayFailEvent is posted, whose subscriber shows the failure.
                mPayRepository.payOrdersWithBalance("mission_phone", emptyList(), bean.id, object : ResultCallback<WechatPayBean> {
                    override fun onError(e: ApiErrorBean?) {
                        val payFailEvent = PayFailEvent()
                        payFailEvent.info = e?.info
                        EventBus.getDefault().post(payFailEvent)
                        hideLoading()
                    }

                    override fun onSuccess(data: WechatPayBean) {
                        // Only the exact success text counts as paid and posts PaySuccessEvent,
                        // which reloads the task; a null info shows a generic failure, and any
                        // other info is shown as the message.
                        if ("支付成功" == data.data?.info) {
                            EventBus.getDefault().post(PaySuccessEvent())
                        } else if (data.data?.info == null) {
                            ToastUtils.show("支付失败", context)
                        } else {
                            ToastUtils.show(data.data?.info, context)
                        }
                    }

                    override fun onComplete() {
                        hideLoading()
                    }

                })
            }
            1 -> {
                mPayRepository.payOrdersWithWechat("mission_phone", emptyList(), bean.id, object : ResultCallback<WechatPayBean> {
                    override fun onError(e: ApiErrorBean?) {
                        ToastUtils.show(e?.info, context)
                        hideLoading()
                    }

                    override fun onSuccess(data: WechatPayBean) {
                        // pay_params is turned into text and parsed as JSON, the form weChatPay
                        // takes; Alipay's params below are passed as they are.
                        payHelper.weChatPay(JSONObject(data.data.pay_params.toString()))
                    }

                    override fun onComplete() {
                        hideLoading()
                    }


                })
            }
            2 -> {
                mPayRepository.payOrdersWithAlipay("mission_phone", emptyList(), bean.id, object : ResultCallback<AlipayBean> {
                    override fun onError(e: ApiErrorBean?) {
                        ToastUtils.show(e?.info, context)
                        hideLoading()
                    }

                    override fun onSuccess(data: AlipayBean) {
                        payHelper.aliPay(data.data.pay_params)
                    }

                    override fun onComplete() {
                        hideLoading()
                    }


                })
            }
        }

    }

    /**
     * Fetches the order for the task's phone number; on success the task id goes into payTaskId
     * before the dialog opens, so a later PaySuccessEvent knows which row to reload. Errors only
     * show a toast.
     */
    private fun getLookPhonePayOrder(bean: TaskBean) {
        mTaskRepository.loadPhoneOrder(bean.id, object : ResultCallback<PhoneOrderBean> {
            override fun onSuccess(phoneOrderBean: PhoneOrderBean?) {
                payTaskId = bean.id
                mTaskPayBottomSheetDialog.showOrder(phoneOrderBean)
            }

            override fun onError(e: ApiErrorBean?) {
                ToastUtils.show(e?.info, context)
            }

            override fun onComplete() {

            }

        })
    }

    override fun initData() {
        firstLoad()
    }

    /**
     * The first page waits for a location fix, so this only starts the locator;
     * afterLocationFirstLoad does the load once the listener has saved the fix.
     */
    override fun firstLoad() {
        startLocation()
    }

    /**
     * Next page at the coordinates saved by the last fix, with resetPage(false) and an append
     * callback so results add to the list.
     */
    override fun loadMore() {
        val longitude = Session.getLocation().longitude
        val latitude = Session.getLocation().latitude
        mTaskRepository.loadTasks(type, serviceTypeId, longitude, latitude, resetPage(false), getPageSize(), createAppendCallback<TaskBean>())
    }

    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean {
        return BaseVLayoutConfigBuilder.create()
                .setRecyclerView(recyclerView)
                .setRefreshLayout(swipeRefreshLayout)
                .addAdapterOrPrimary(adapter, true)
                .setLoadMoreEnabled(true)
                .build()
    }

    /**
     * Loads the list afresh, with resetPage(true) and the data callback where loadMore uses
     * resetPage(false) and the append callback. Also run by setServiceType.
     */
    private fun afterLocationFirstLoad() {
        val longitude = Session.getLocation().longitude
        val latitude = Session.getLocation().latitude
        mTaskRepository.loadTasks(type, serviceTypeId, longitude, latitude, resetPage(true), getPageSize(), createDataCallback<TaskBean>())
    }


    /**
     * High-accuracy, one-shot mode with address data, so each startLocation yields one fix
     * carrying the street and POI name that Session stores.
     */
    private fun initLocation() {
        locationClient = AMapLocationClient(activity)
        locationClient?.setLocationListener(locationListener)
        val locationOption = AMapLocationClientOption()
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        locationOption.setOnceLocation(true)
        locationOption.setNeedAddress(true)
        //给定位客户端对象设置定位参数
        locationClient!!.setLocationOption(locationOption)
    }

    /**
     * Builds the client lazily, so the first call after onDestroyView makes a new one bound to the
     * same listener.
     */
    private fun startLocation() {
        if (null == locationClient) {
            initLocation()
        }
        locationClient!!.startLocation()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // Stops locating with the view; startLocation builds a new client for a new view.
        locationClient?.onDestroy()
        locationClient = null
    }

    /** Shows the paid task's number in its row. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PaySuccessEvent) {
        // payTaskId lives in the companion object and is shared by every instance, so this reload
        // uses the id of the last phone order opened in any task list.
        mTaskRepository.loadTask(payTaskId, object : ResultCallback<TaskBean> {
            override fun onSuccess(taskBean: TaskBean) {
                refreshSigleTask(taskBean)
            }

            override fun onError(e: ApiErrorBean?) {
            }

            override fun onComplete() {
            }
        })
    }

    /** Every task list gets the event; only the one shown tells the user. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayFailEvent) {
        if (isVisible) {
            ToastUtils.show(event.info ?: "支付失败", context)
        }
    }

    /**
     * Stores the filter; when attached, reloads the first page at once, otherwise the stored id is
     * used by the next load.
     */
    fun setServiceType(typeId: Int) {
        this.serviceTypeId = typeId
        if (isAdded) {
            afterLocationFirstLoad()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Copies phone_status and tel into the first row with the same id and redraws the list; with
     * no matching row, or when the fragment is not added, nothing changes.
     */
    fun refreshSigleTask(taskBean: TaskBean) {
        if (isAdded) {
            adapter.items.forEach {
                if (it.id == taskBean.id) {
                    it.phone_status = taskBean.phone_status
                    it.tel = taskBean.tel
                    adapter.notifyDataSetChanged()
                    return
                }
            }
        }
    }

    companion object {
        /**
         * List type values passed as the "type" argument and sent to loadTasks.
         */
        var Lately = "time"
        var Highest = "price"
        var Newest = "distance"
        var Type = ""
        /**
         * One value for all instances; -1 until a phone order has loaded.
         */
        var payTaskId = -1


        /**
         * Creates the fragment with its list type in the "type" argument that initView reads.
         */
        fun newIstance(type: String): TaskIndexFragment {
            val fragment = TaskIndexFragment()

            val args = Bundle()
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
