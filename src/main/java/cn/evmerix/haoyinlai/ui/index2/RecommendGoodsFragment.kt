/*
 * Lists recommended goods in a paged, pull-to-refresh recycler view, following the same flow as
 * the activity list. initView builds the adapter with the saved location, and vLayoutConfig wires
 * it into the layout. initData creates the repository and requests the first page, and loadMore
 * fetches each following page.
 */
package cn.evmerix.haoyinlai.ui.index2

import android.content.Context
import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreFragment
import cn.evmerix.data.data.bean.mall.GoodsBean
import cn.evmerix.data.data.account.Session
import cn.evmerix.data.data.generalProvider.StoreRepository
import cn.evmerix.haoyinlai.R
import cn.evmerix.haoyinlai.adapter.GoodsAdapter
import kotlinx.android.synthetic.main.fragment_recommend_goods.*

class RecommendGoodsFragment : BaseVLayoutLoadmoreFragment<GoodsBean>() {

    private lateinit var mAdapter: GoodsAdapter
    private var mMallRepository: StoreRepository? = null

    override fun initView() {
        val locationBean = Session.getLocation()
        mAdapter = GoodsAdapter(activity as Context)
        // Unlike the nearby-store list, the saved location is passed even when it is null. It is
        // read once each time the view is created.
        mAdapter.setLocation(locationBean)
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
        firstLoad()
    }

    override fun firstLoad() {
        // Requests the first page with resetPage(true). Unlike the nearby list, this does not wait
        // for a location fix.
        this.mMallRepository?.loadRecommendedProducts( resetPage(true), getPageSize(), createDataCallback())
    }

    override fun loadMore() {
        // resetPage(false) continues paging, and the append callback adds the results below the
        // existing items.
        this.mMallRepository?.loadRecommendedProducts( resetPage(false), getPageSize(), createAppendCallback())
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_recommend_goods
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
