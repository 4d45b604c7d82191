/*
 * Lists activities in a paged, pull-to-refresh recycler view. initView builds the adapter, and
 * vLayoutConfig wires it to the layout's recycler and refresh views. initData creates the fetcher
 * and then triggers the first page, and later pages come through loadMore.
 */
package cn.evmerix.haoyinlai.ui.index2

import android.content.Context
import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreFragment
import cn.evmerix.data.data.bean.activity.ActivityBean
import cn.evmerix.data.data.generalProvider.ActivityFetcher
import cn.evmerix.haoyinlai.R
import cn.evmerix.haoyinlai.adapter.ActivityAdapter
import kotlinx.android.synthetic.main.fragment_recommend_activity.*

class RecommendActivityFragment : BaseVLayoutLoadmoreFragment<ActivityBean>() {

    private lateinit var mAdapter: ActivityAdapter
    // This is null until initData runs, so a load requested earlier is skipped by the safe calls.
    private var mActivityRepository: ActivityFetcher? = null


    override fun initView() {
        mAdapter = ActivityAdapter(activity as Context)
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
        this.mActivityRepository = ActivityFetcher()
        firstLoad()
    }

    override fun firstLoad() {
        // resetPage(true) restarts paging and the data callback fills the list. loadMore passes
        // false and uses the append callback instead.
        this.mActivityRepository?.loadActivities(resetPage(true), getPageSize(), createDataCallback())
    }

    override fun loadMore() {
        this.mActivityRepository?.loadActivities(resetPage(false), getPageSize(), createAppendCallback())
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_recommend_activity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
