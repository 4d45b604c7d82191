/*
 * Shows a paged list of stores near the device, loaded only after a one-shot, high-accuracy AMap
 * location fix. initData creates the repository and the location client, then firstLoad starts
 * locating. The listener stores lat and lng, saves the fix to Session and calls
 * afterLocationFirstLoad, which either shows the failure image or requests the first page.
 * loadMore reuses the stored coordinates, so it depends on a fix having arrived. vLayoutConfig
 * reads the lateinit adapter, so initView must have run before it.
 */
package cn.evmerix.haoyinlai.ui.index

import android.content.Context
import android.view.View
import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreFragment
import cn.evmerix.data.data.bean.LocationBean
import cn.evmerix.data.data.bean.mall.NearbyBean
import cn.evmerix.data.data.account.Session
import cn.evmerix.data.data.generalProvider.StoreRepository
import cn.evmerix.haoyinlai.R
import cn.evmerix.haoyinlai.adapter.NearbyShopAdapter
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import kotlinx.android.synthetic.main.fragment_recommend_goods.*

class NearbyShopFragment : BaseVLayoutLoadmoreFragment<NearbyBean>() {

    // Coordinates of the latest fix. They are null until the listener runs, and 0.0 for both is
    // treated as a failed fix.
    private var  lat: Double? = null
    private var lng: Double? = null
    private lateinit var mAdapter: NearbyShopAdapter
    private var mMallRepository: StoreRepository? = null
    private var mLocationBean: LocationBean? = null
    private var mLocationClient: AMapLocationClient? = null //声明AMapLocationClient类对象
    // Allows one automatic retry when the first fix comes back as 0,0. It is cleared on that retry
    // and never set back.
    private var isFirstLocation = true

    override fun initView() {
        // Gives the adapter the last saved location before any new fix exists. This step is
        // skipped when nothing is saved.
        mLocationBean = Session.getLocation()
        mAdapter = NearbyShopAdapter(activity as Context)
        mLocationBean?.let { mAdapter.setLocation(it) }
    }

    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean {

        return BaseVLayoutConfigBuilder.create()
                .setRecyclerView(recyclerView)
                .setRefreshLayout(swipeRefreshLayout)
                .addAdapterOrPrimary(this.mAdapter, true)
                .setLoadMoreEnabled(true)
                .build()
    }

    override fun initData() {
        this.mMallRepository = StoreRepository()
        initLocation()
        firstLoad()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_recommend_goods
    }

    private fun initLocation() {

        mLocationClient = AMapLocationClient(activity)

        // 设置定位监听
        mLocationClient?.setLocationListener(mLocationListener)
        val mLocationOption = AMapLocationClientOption()
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)

        // Each startLocation call yields one fix. Both the listener's retry and onResume start
        // another.
        mLocationOption.setOnceLocation(true)
        mLocationOption.setNeedAddress(true)
        mLocationOption.setOnceLocationLatest(true)

        mLocationClient!!.setLocationOption(mLocationOption)
    }

    private val mLocationListener: AMapLocationListener = AMapLocationListener { location ->
        // 定位后返回经纬度,如果初次定位返回的是0就重新定位
        if (isFirstLocation && location.latitude == 0.toDouble() && location.longitude == 0.toDouble()) {
            // Example: the first callback gives 0.0, 0.0, so the flag drops and locating restarts.
            // A second 0.0, 0.0 falls through, is saved, and afterLocationFirstLoad then shows
            // imLocationFail.
            isFirstLocation = false
            startLocation()
            return@AMapLocationListener
        }

        lat = location.latitude
        lng = location.longitude

        // LocationBean takes longitude before latitude here.
        Session.saveLocation(LocationBean(location.longitude, location.latitude, location.street, location.poiName))

        afterLocationFirstLoad()
    }

    private fun startLocation() {
        // Rebuilds the client when none exists, so starting never depends on initLocation having
        // run first.
        if (mLocationClient == null) {
            initLocation()
        }
        mLocationClient!!.startLocation()// 启动定位
    }

    override fun firstLoad() {

        startLocation()
    }

    private fun afterLocationFirstLoad() {

        // Only an exact 0.0 for both coordinates counts as failure. In that case no store request
        // is made and the failure image stays visible.
        if (lat == 0.toDouble() && lng == 0.toDouble()) {
            imLocationFail.visibility = View.VISIBLE
            return
        } else {
            imLocationFail.visibility = View.GONE
        }
        // The coordinates go to the repository as strings. resetPage(true) starts from the first
        // page, and the data callback fills the list.
        this.mMallRepository?.loadNearbyStores(lat.toString(), lng.toString(), resetPage(true), getPageSize(), createDataCallback())
    }

    override fun loadMore() {
        this.mMallRepository?.loadNearbyStores(lat.toString(), lng.toString(), resetPage(false), getPageSize(), createAppendCallback())
    }

    override fun onResume() {
        super.onResume()
        // Retries locating after a failed 0,0 fix. While lat is still null the comparison is
        // false, so nothing restarts.
        if (lat==0.toDouble() && lng == 0.toDouble()) {
            startLocation()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops locating with the view; a new view's initData builds a new client.
        mLocationClient?.onDestroy()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the repository together with the fragment itself, not with its view.
        mMallRepository?.onDestroy()
    }

}
