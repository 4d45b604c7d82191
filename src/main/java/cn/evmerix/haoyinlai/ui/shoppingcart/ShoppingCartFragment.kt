/*
 * Shows the user's shopping cart as two RecyclerViews, one fed from the cart's enable shops and
 * one from its disable shops, and serves as the CartContract.View that CartPresenter drives. The
 * cart loads in onViewCreated and again on pull-to-refresh, login, cart-update and logout events.
 * Each reload hands both lists to the presenter and the adapters, clears the selection and toggles
 * the empty layout. The isPay flag, flipped by the header button, is a mode shared by the
 * adapters, the presenter and the check handlers, which keep the select-all box in step with group
 * checks. Deletes and SKU changes go to CartService and end by reloading the cart, amount changes
 * reload only on failure, and checkout previews the order through OrderService before opening the
 * H5 order page.
 */
package cn.evmerix.haoyinlai.ui.shoppingcart

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import cn.evmerix.base.base.BaseHeadFragment
import cn.evmerix.base.util.JsonUtils
import cn.evmerix.data.data.bean.EmptyBean
import cn.evmerix.data.data.bean.LocationBean
import cn.evmerix.data.data.bean.mall.GoodsBean
import cn.evmerix.data.data.bean.mall.OrderPreviewBean
import cn.evmerix.data.data.bean.mall.OrderPreviewSubmitBean
import cn.evmerix.data.data.bean.mall.OrderPreviewTotalBean
import cn.evmerix.data.data.bean.order.ItemBean
import cn.evmerix.data.data.bean.shoppingcar.ShoppingCarBean
import cn.evmerix.data.data.callback.ResultCallback
import cn.evmerix.data.data.generalProvider.StoreRepository
import cn.evmerix.data.data.generalProvider.OrderService
import cn.evmerix.data.data.generalProvider.CartService
import cn.evmerix.data.data.account.Session
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.haoyinlai.R
import cn.evmerix.haoyinlai.toast
import cn.evmerix.haoyinlai.adapter.shoppingcart.CartActionListener
import cn.evmerix.haoyinlai.adapter.shoppingcart.InvalidShoppingCarAdapter
import cn.evmerix.haoyinlai.adapter.shoppingcart.ShoppingCarAdapter
import cn.evmerix.haoyinlai.dialog.SkuChooseBottomSheetDialogFragment
import cn.evmerix.haoyinlai.event.LoginSuccessEvent
import cn.evmerix.haoyinlai.event.LogoutEvent
import cn.evmerix.haoyinlai.event.CartUpdateEvent
import cn.evmerix.haoyinlai.ui.web.H5Navigator
import cn.evmerix.haoyinlai.util.SpanUtils
import cn.evmerix.libpay.event.PayFailEvent
import cn.evmerix.libpay.event.PaySuccessEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShoppingCartFragment : BaseHeadFragment(), CartContract.View {
    private var mLocationBean: LocationBean? = null

    private lateinit var mMallRepository: StoreRepository
    private lateinit var mShoppingCarAdapter: ShoppingCarAdapter
    private lateinit var mInvalidShoppingCarAdapter: InvalidShoppingCarAdapter
    /**
     * Set only in edit mode (isPay false) by the valid list's check handler: true once every valid
     * group is checked, false on any uncheck. Select-all is ticked there only when
     * isInvalidGroupAll is also true.
     */
    private var isValidGroupAll = false
    /**
     * Counterpart of isValidGroupAll for the invalid list, set by that list's check handler in
     * edit mode only; both flags must be true before a group check ticks select-all.
     */
    private var isInvalidGroupAll = false
    private lateinit var mShoppingPresenter: CartPresenter
    private lateinit var mShoppingCarRepository: CartService
    /**
     * Blocks a second tap on a cart item while its product detail is loading; set in onItemClick
     * and cleared in getDetail's onComplete.
     */
    private var isClick = false
    /**
     * Starts true. The header button flips it, and each new value goes to both adapters and the
     * presenter. While it is true the invalid list's check handler does nothing, and select-all
     * follows the valid groups alone.
     */
    private var isPay = true
    /**
     * One dialog instance for the fragment's whole life; getDetail gives it fresh arguments before
     * each show, and its confirm listener is set once in initListener.
     */
    private val mSkuChooseBottomSheetDialogFragment = SkuChooseBottomSheetDialogFragment()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The inflated layout goes through the base class's wrapContentView, and what that returns
        // becomes the fragment's view.
        return wrapContentView(inflater.inflate(R.layout.fragment_shopping_cart, container, false))
    }

    // Support Fragment 28 has no requireView.
    private fun requireView(): View = view!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        mLocationBean = Session.getLocation()
        // The presenter and repositories are built before the init calls. initListener calls into
        // the presenter and the adapters, and initData needs the adapters made in initView, so the
        // four init calls must run in this order.
        mShoppingPresenter = CartPresenter(this)
        mShoppingCarRepository = CartService()
        mMallRepository = StoreRepository()
        initHeader()
        initView()
        initListener()
        initData()
    }

    override fun attachView(presenter: CartContract.Presenter?) {}
    override fun showToast(text: String?) {
        toast(text)
    }
    override fun setSubmitButtonText(number: String?) {}
    override fun showDialog(str: String?) {}
    // Every caller of setCheckedState sets the select-all box itself.
    override fun updateCheckAllState() {}
    /**
     * Redraws the valid list here and the invalid list through upDataInvalid.
     */
    override fun notifyDataChanged() {
        mShoppingCarAdapter.notifyDataSetChanged()
        upDataInvalid()
    }
    fun upDataInvalid() {
        mInvalidShoppingCarAdapter.notifyDataSetChanged()
    }

    override fun deleteSkuIds(deleteIds: ArrayList<Int>?) {
        // Unticks select-all before the delete request; the reload that follows a delete unticks
        // it again.
        requireView().findViewById<CheckBox>(R.id.cb_all).isChecked = false
        deleteGoods(deleteIds)
    }

    /**
     * Applies the state to the presenter's items, then mirrors it on the select-all box. The
     * presenter calls it with false on each edit-mode switch, so the selection starts empty.
     */
    override fun setEditModeUi(status: Boolean, isPay: Boolean) {
        mShoppingPresenter.setCheckedState(status, isPay)
        requireView().findViewById<CheckBox>(R.id.cb_all).isChecked = status
    }

    override fun showOrderSubmit(submitBeans: ArrayList<OrderPreviewSubmitBean>) {
        // 防止重复提交订单
        if (!waitPayJump) {
            // Only one preview can be in flight. On success the flag is cleared 1000 ms after the
            // order page opens, by a runnable posted on tv_balance; on error it is cleared at once
            // so checkout can be tried again.
            waitPayJump = true
            orderRepository.previewOrder(submitBeans, object : ResultCallback<OrderPreviewTotalBean?> {
                override fun onSuccess(previewTotal: OrderPreviewTotalBean?) {
                    H5Navigator.openOrderSubmit(activity, previewTotal)
                    requireView().findViewById<TextView>(R.id.tv_balance).postDelayed({ this@ShoppingCartFragment.waitPayJump = false }, 1000)
                }

                override fun onError(apiError: ApiErrorBean?) {
                    this@ShoppingCartFragment.toast(apiError?.info)
                    waitPayJump = false
                }

                override fun onComplete() {}
            })
        }
    }

    override fun showEditState() {
        // Shows the balance button, the tv view and the total price, and hides delete;
        // showDoneState sets the same four views the opposite way.
        requireView().findViewById<TextView>(R.id.tv_balance).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_total_price).visibility = View.VISIBLE
    }
    override fun showDoneState() {
        requireView().findViewById<TextView>(R.id.tv).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_total_price).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_balance).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
    }

    override fun setTotalPriceText(money: String?) {
        // The prefix '合计 ' is three characters, so colouring from index 3 covers only the amount.
        // For money '￥12.50', s has 9 characters and range 3..9 is orange.
        val s = "合计 $money"
        requireView().findViewById<TextView>(R.id.tv_total_price)
            .setText(SpanUtils.foregroundColorRange(s, ContextCompat.getColor(activity as Context, R.color.orange1), 3, s.length))
    }

    /**
     * Returns true only when every group in list has isCheckBox set: 3 groups with 2 checked gives
     * 2 != 3, so false. An empty list gives 0 == 0, so it returns true.
     */
    fun totalGroupCheckNumber(list: List<OrderPreviewBean>): Boolean {
        var isCheckGroup = 0
        for (index in list.indices) {
            if (list[index].isCheckBox) {
                isCheckGroup++
            }
        }
        return isCheckGroup == list.size
    }

    /**
     * Default total shown before anything is selected; index 3 is where the amount starts, the
     * same as in setTotalPriceText.
     */
    private val totalMoney = "合计 ￥0.00"

    /**
     * 初始化视图
     */
    fun initView() {
        // Shows the default zero total, coloured from index 3 like setTotalPriceText, until a
        // computed total replaces it.
        requireView().findViewById<TextView>(R.id.tv_total_price).setText(SpanUtils.foregroundColorRange(totalMoney,
            ContextCompat.getColor(activity as Context, R.color.orange1), 3, totalMoney.length)!!)
        // One view pool is shared by both adapters and both RecyclerViews, so row views can be
        // reused between the valid and invalid lists.
        val pool = RecyclerView.RecycledViewPool()
        mShoppingCarAdapter = ShoppingCarAdapter(activity as Context, pool)
        mInvalidShoppingCarAdapter = InvalidShoppingCarAdapter(activity as Context, pool)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_valid).setRecycledViewPool(pool)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_valid).setItemAnimator(DefaultItemAnimator())
        requireView().findViewById<RecyclerView>(R.id.recyclerView_valid)
            .setLayoutManager(LinearLayoutManager(activity as Context, LinearLayoutManager.VERTICAL, false))
        requireView().findViewById<RecyclerView>(R.id.recyclerView_valid).setNestedScrollingEnabled(false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_valid).setAdapter(mShoppingCarAdapter)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_invalid).setRecycledViewPool(pool)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_invalid).setItemAnimator(DefaultItemAnimator())
        requireView().findViewById<RecyclerView>(R.id.recyclerView_invalid)
            .setLayoutManager(LinearLayoutManager(activity as Context, LinearLayoutManager.VERTICAL, false))
        requireView().findViewById<RecyclerView>(R.id.recyclerView_invalid).setNestedScrollingEnabled(false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_invalid).setAdapter(mInvalidShoppingCarAdapter)
    }

    /**
     * Set and cleared only in showOrderSubmit, where it keeps a second tap from starting another
     * order preview.
     */
    var waitPayJump = false

    /**
     * 初始化标题栏
     */
    private fun initHeader() {
        baseHeadView.setTitle("购物车")
        baseHeadView.setContentView(contentView)
        baseHeadView.setRightButton("编辑") { view: View? ->
            isPay = !isPay
            mShoppingCarAdapter.setEditMode(isPay)
            mInvalidShoppingCarAdapter.setEditMode(isPay)
            mShoppingPresenter.toggleEditMode(isPay)
        }
    }

    /**
     * 初始化监听
     */
    private fun initListener() {
        // Pull-to-refresh reloads the whole cart. The spinner is stopped by
        // queryValidShoppingCart's onComplete, or directly by initData when logged out.
        requireView().findViewById<SwipeRefreshLayout>(R.id.cartSwipeRefreshLayout).setOnRefreshListener { initData() }
        // By the time the click fires the box has already toggled, so its new isChecked is the
        // state applied to every item in the current mode.
        requireView().findViewById<CheckBox>(R.id.cb_all).setOnClickListener { v: View? -> mShoppingPresenter.setCheckedState(requireView().findViewById<CheckBox>(R.id.cb_all).isChecked, isPay) }
        requireView().findViewById<TextView>(R.id.tv_balance)
            .setOnClickListener { view: View? -> mShoppingPresenter.submitOrder() }
        mShoppingCarAdapter.setActionListener(object : CartActionListener {
            /**
             * 数量变化
             */
            override fun onNumberChanged(itemId: Int, number: Int) {
                // The adapter reports (itemId, number); they are passed as (number, itemId) to
                // match upDateGoodsNumber's parameter order.
                upDateGoodsNumber(number, itemId)
            }

            /**
             * 点击商品
             */
            override fun onItemClick(groupPosition: Int, childPosition: Int, state: Int) {
                // A tap that arrives while a detail load is pending is dropped.
                if (isClick) {
                    return
                } else {
                    isClick = true
                }
                // The positions index the valid adapter's data: group first, then the item within
                // that group.
                val mCartItemsBean = mShoppingCarAdapter.data[groupPosition].items[childPosition]
                getDetail(mCartItemsBean, groupPosition, childPosition)
            }

            /**
             * 店铺点击
             */
            override fun onShopClick(shopId: Int) {
                H5Navigator.openShop(activity, shopId)
            }

            /**
             * 商品点击
             */
            override fun onProductClick(productId: Int) {
                H5Navigator.openProductDetail(activity, productId)
            }

            /**
             * 选择
             */
            override fun onCheckedChanged(state: Boolean) {
                // In pay mode select-all is ticked once all valid groups are checked and unticked
                // on any uncheck. In edit mode the valid groups' state is kept in isValidGroupAll,
                // and select-all is ticked only when the invalid groups are all checked too.
                if (isPay) {
                    if (state) {
                        if (totalGroupCheckNumber(mShoppingCarAdapter.data)) {
                            requireView().findViewById<CheckBox>(R.id.cb_all).isChecked = true
                        }
                    } else {
                        if (requireView().findViewById<CheckBox>(R.id.cb_all).isChecked) {
                            requireView().findViewById<CheckBox>(R.id.cb_all).isChecked = false
                        }
                    }
                } else {
                    if (state) {
                        if (totalGroupCheckNumber(mShoppingCarAdapter.data)) {
                            isValidGroupAll = true
                            if (isInvalidGroupAll) {
                                requireView().findViewById<CheckBox>(R.id.cb_all).isChecked = true
                            }
                        }
                    } else {
                        isValidGroupAll = false
                        if (requireView().findViewById<CheckBox>(R.id.cb_all).isChecked) {
                            requireView().findViewById<CheckBox>(R.id.cb_all).isChecked = false
                        }
                    }
                }
                // The total is recomputed after every check change in the valid list, in either
                // mode.
                mShoppingPresenter.updateTotalPrice(isPay)
            }
        })
        mInvalidShoppingCarAdapter.setActionListener(object : CartActionListener {
            /**
             * 数量变化
             */
            override fun onNumberChanged(itemId: Int, number: Int) {
                // Amount changes in the invalid list send no server request; only the total is
                // recomputed.
                mShoppingPresenter.updateTotalPrice(isPay)
            }

            /**
             * 点击商品
             */
            override fun onItemClick(groupPosition: Int, childPosition: Int, state: Int) {}

            /**
             * 店铺点击
             */
            override fun onShopClick(shopId: Int) {
                H5Navigator.openShop(activity, shopId)
            }

            /**
             * 商品点击
             */
            override fun onProductClick(productId: Int) {
                H5Navigator.openProductDetail(activity, productId)
            }

            /**
             * 选择
             */
            override fun onCheckedChanged(state: Boolean) {
                // Checks in the invalid list count only in edit mode. In pay mode they neither
                // move select-all nor change the total.
                if (!isPay) {
                    if (state) {
                        if (totalGroupCheckNumber(mInvalidShoppingCarAdapter.data)) {
                            isInvalidGroupAll = true
                            if (isValidGroupAll) {
                                requireView().findViewById<CheckBox>(R.id.cb_all).isChecked = true
                            }
                        }
                    } else {
                        isInvalidGroupAll = false
                        if (requireView().findViewById<CheckBox>(R.id.cb_all).isChecked) {
                            requireView().findViewById<CheckBox>(R.id.cb_all).isChecked = false
                        }
                    }
                    mShoppingPresenter.updateTotalPrice(isPay)
                }
            }
        })
        requireView().findViewById<TextView>(R.id.tv_delete)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Confirmation is asked only when either presenter list has a checked item;
                    // both lists are asserted non-null here.
                    if (mShoppingPresenter.getCheckedCartList()!!.size > 0 || mShoppingPresenter.getCheckedInvalidList()!!.size > 0) {
                        showDeleteDialog()
                    } else {
                        this@ShoppingCartFragment.toast("请选择删除的商品")
                    }
                }
            })
        mSkuChooseBottomSheetDialogFragment.setOnItemClickListener(object : SkuChooseBottomSheetDialogFragment.OnItemClickListener {
            override fun onOnConfirmItemClick(groupPosition: Int, childPosition: Int, skuId: Int, amount: Int) {
                // The positions are the ones getDetail put in the dialog's arguments, so they
                // index the valid adapter's data as it was then. The cart item keeps its id, and
                // only its sku and amount change.
                val mCartItemsBean = mShoppingCarAdapter.data[groupPosition].items[childPosition]
                upDateGoods(mCartItemsBean.id, amount,
                    skuId, groupPosition)
                mSkuChooseBottomSheetDialogFragment.dismiss()
            }
        })
    }

    /**
     * 加载数据
     */
    private fun initData() {
        // When logged out the empty layout shows and the spinner stops with no request. The lists
        // keep what they hold, which is why the logout handler empties them first.
        if (!Session.isLoggedIn()) {
            requireView().findViewById<LinearLayout>(R.id.layoutEmpty).visibility = View.VISIBLE
            requireView().findViewById<SwipeRefreshLayout>(R.id.cartSwipeRefreshLayout).isRefreshing = false
            return
        } else {
            queryValidShoppingCart()
        }
    }

    private fun showDeleteDialog() {
        val dialogBuilder = AlertDialog.Builder(activity as Context)
        dialogBuilder.setMessage("确认删除？")
        dialogBuilder.setTitle("温馨提示")
        dialogBuilder.setPositiveButton("确认") { di, i ->
            mShoppingPresenter.collectSkuIds()
            di.dismiss()
            requireView().findViewById<TextView>(R.id.tv_total_price).setText(SpanUtils.foregroundColorRange(totalMoney,
                ContextCompat.getColor(activity as Context, R.color.orange1), 3, totalMoney.length))
        }
        dialogBuilder.setNegativeButton("取消") { di, which -> }
        dialogBuilder.create()
        dialogBuilder.show()
    }

    /**
     * 登录成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginSuccessEvent) {
        initData()
    }

    /**
     * 刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CartUpdateEvent) {
        initData()
    }

    /**
     * 退出登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LogoutEvent) {
        // Both adapters are emptied before initData, because the logged-out branch there leaves
        // the lists as they are.
        mInvalidShoppingCarAdapter.data.clear()
        mInvalidShoppingCarAdapter.notifyDataSetChanged()
        mShoppingCarAdapter.data.clear()
        mShoppingCarAdapter.notifyDataSetChanged()
        initData()
    }

    private fun queryValidShoppingCart() {
        mShoppingCarRepository.loadCart(true, object : ResultCallback<ShoppingCarBean?> {
            override fun onSuccess(data: ShoppingCarBean?) {
                // The presenter's two lists are replaced from shops.enable and shops.disable, and
                // the same lists are then handed to the adapters; a null bean or shops gives null
                // for both.
                mShoppingPresenter.data = data?.shops?.enable
                mShoppingPresenter.invalidList = data?.shops?.disable
                mShoppingCarAdapter.setData(mShoppingPresenter.data)
                mInvalidShoppingCarAdapter.setData(mShoppingPresenter.invalidList)
                // The divider shows only when there are invalid items to separate from the valid
                // ones.
                if (mInvalidShoppingCarAdapter.data.size > 0) {
                    requireView().findViewById<View>(R.id.divide).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<View>(R.id.divide).visibility = View.GONE
                }
                // After a reload nothing is selected: select-all is unticked and every item is set
                // unchecked in the current mode.
                requireView().findViewById<CheckBox>(R.id.cb_all).isChecked = false
                mShoppingPresenter.setCheckedState(false, isPay)
                checkIsEmpty()
            }

            override fun onError(apiError: ApiErrorBean?) {
                this@ShoppingCartFragment.toast(apiError?.info)
            }

            override fun onComplete() {
                // The refresh spinner is stopped here rather than in onSuccess or onError.
                requireView().findViewById<SwipeRefreshLayout>(R.id.cartSwipeRefreshLayout).isRefreshing = false
            }
        })
    }

    private fun queryInValidShoppingCart() {
        mShoppingCarRepository.loadCart(false, object : ResultCallback<ShoppingCarBean?> {
            override fun onSuccess(data: ShoppingCarBean?) {
                mShoppingPresenter.invalidList = data?.shops?.disable
                mInvalidShoppingCarAdapter.setData(mShoppingPresenter.invalidList)
                if (mInvalidShoppingCarAdapter.data.size > 0) {
                    requireView().findViewById<View>(R.id.divide).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<View>(R.id.divide).visibility = View.GONE
                }
                checkIsEmpty()
            }

            override fun onError(apiError: ApiErrorBean?) {
                this@ShoppingCartFragment.toast(apiError?.info)
            }

            override fun onComplete() {}
        })
    }

    /**
     * The adapter reports (itemId, number) with the item's product_sku_id as itemId; the new amount
     * and that sku id go to updateCartItemAmount in that order. On failure the cart is reloaded so
     * the shown amount matches the server again.
     */
    private fun upDateGoodsNumber(currentNumber: Int, currentProductSkuId: Int) {
        // On success only the total is recomputed, and the amount the adapter shows stays as it
        // is.
        mShoppingCarRepository.updateCartItemAmount(currentNumber, currentProductSkuId, object : ResultCallback<EmptyBean?> {
            override fun onSuccess(data: EmptyBean?) {
                mShoppingPresenter.updateTotalPrice(isPay)
            }

            override fun onError(apiError: ApiErrorBean?) {
                this@ShoppingCartFragment.toast(apiError?.info)
                initData()
            }

            override fun onComplete() {}
        })
    }

    /**
     * 修改商品规格
     */
    private fun upDateGoods(itemId: Int, currentNumber: Int, currentProductSkuId: Int, groupPosition: Int) {
        // onSuccess does nothing; the cart is reloaded in onComplete, and errors only add a toast.
        mShoppingCarRepository.updateCartItem(itemId, currentNumber, currentProductSkuId, object : ResultCallback<EmptyBean?> {
            override fun onSuccess(data: EmptyBean?) {}
            override fun onError(apiError: ApiErrorBean?) {
                this@ShoppingCartFragment.toast(apiError?.info)
            }

            override fun onComplete() {
                queryValidShoppingCart()
            }
        })
    }

    private fun deleteGoods(deleteIds: ArrayList<Int>?) {
        // An empty list returns without a request. A null list is not stopped here and goes on as
        // a null array.
        if (deleteIds != null && deleteIds.size == 0) {
            return
        }
        mShoppingCarRepository.removeCartItems(deleteIds?.toIntArray(), object : ResultCallback<EmptyBean?> {
            override fun onSuccess(data: EmptyBean?) {
                this@ShoppingCartFragment.toast("删除成功")
            }
            override fun onError(apiError: ApiErrorBean?) {
                this@ShoppingCartFragment.toast(apiError?.info)
            }

            override fun onComplete() {
                // The reload after a delete refreshes both lists and clears the selection.
                initData()
            }
        })
    }

    private val orderRepository = OrderService()
    /**
     * 商品详情
     */
    fun getDetail(itemBean: ItemBean, groupPosition: Int, childPosition: Int) {
        // The loading indicator shown here is hidden in both onSuccess and onError.
        showLoading()
        mMallRepository.loadProductDetail(itemBean.product_id, object : ResultCallback<GoodsBean?> {
            override fun onSuccess(data: GoodsBean?) {
                hideLoading()
                val bundle = Bundle()
                // The dialog gets the cart item and the product as JSON, plus the two positions
                // that the confirm listener in initListener uses to find the item again.
                bundle.putString("jsonItemBean", JsonUtils.toJson(itemBean))
                bundle.putString("jsonGoodsBean", JsonUtils.toJson(data))
                bundle.putInt("GroupPosition", groupPosition)
                bundle.putInt("ChildPosition", childPosition)
                mSkuChooseBottomSheetDialogFragment.setArguments(bundle)
                // The same fragment instance is shown each time, under the tag 'sku' in the child
                // fragment manager.
                mSkuChooseBottomSheetDialogFragment.show(childFragmentManager, "sku")
            }

            override fun onError(apiError: ApiErrorBean?) {
                hideLoading()
                this@ShoppingCartFragment.toast(apiError?.info ?: "")
            }

            override fun onComplete() {
                // Clearing isClick here lets the next item tap through, whether or not the detail
                // load worked.
                isClick = false
            }
        })
    }

    /**
     * 检查购物车是否为空
     */
    fun checkIsEmpty() {
        // The cart counts as empty only when both adapters hold no groups. The header edit button
        // is then hidden, so the mode cannot be switched on an empty cart.
        if (mShoppingCarAdapter.data.size + mInvalidShoppingCarAdapter.data.size > 0) {
            requireView().findViewById<LinearLayout>(R.id.layoutEmpty).visibility = View.GONE
            baseHeadView.headRightButton.visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.layoutEmpty).visibility = View.VISIBLE
            baseHeadView.headRightButton.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mMallRepository.onDestroy()
        mShoppingCarRepository.onDestroy()
    }

    override fun showError(resImage: Int, text: String?) {}
    override fun setEditButtonText(text: String?) {
        // setEditButtonText and setDoneButtonText both write to the same header right button.
        baseHeadView.headRightButton.text = text
    }

    override fun setDoneButtonText(text: String?) {
        baseHeadView.headRightButton.text = text
    }

    /**
     * View销毁
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the register call in onViewCreated, so no event reaches a fragment without
        // its view.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 支付成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PaySuccessEvent) {
    }

    /**
     * 支付失败
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayFailEvent) {
    }
}
