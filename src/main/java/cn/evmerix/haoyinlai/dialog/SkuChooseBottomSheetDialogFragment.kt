/*
 * Shows a bottom sheet where a cart line's product variant and quantity are chosen again, starting
 * from the variant and amount the line already has. onViewCreated reads the item and the goods
 * from JSON arguments, then runs initView, initData and initListener in that order. dealData
 * builds skuMap, which maps in-stock sku ids to their attribute values, and fills the selection
 * map mSelectedData. After that and after each spec click, setDataAndUpdateUI marks which values
 * can still be reached, and setStockAndPrice shows one price or a range. On confirm, selectSku
 * checks the choice and the quantity before the listener gets the positions, the sku id and the
 * amount.
 */
package cn.evmerix.haoyinlai.dialog

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.evmerix.base.helper.MoneyHelper
import cn.evmerix.base.util.JsonUtils
import cn.evmerix.base.util.ToastUtils
import cn.evmerix.data.data.bean.mall.AttributesBean
import cn.evmerix.data.data.bean.mall.GoodsBean
import cn.evmerix.data.data.bean.mall.ProductSkuBean
import cn.evmerix.data.data.bean.mall.SpecBean
import cn.evmerix.data.data.bean.order.ItemBean
import cn.evmerix.haoyinlai.R
import cn.evmerix.haoyinlai.adapter.GoodsDetailSpeListAdapter
import kotlinx.android.synthetic.main.bottom_choose_sku_view.*
import kotlin.math.max
import kotlin.math.min

class SkuChooseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Parsed from the "jsonGoodsBean" argument. Its sku_attributes items are the objects the
     * adapter shows, so the flags set on them here are what the list draws.
     */
    private lateinit var mGoodsBean: GoodsBean

    /**
     * Set by selectSku to the id of the in-stock sku that matches the full selection, and passed
     * to the listener on confirm. It stays 0 until then.
     */
    private var selectSkuId = 0
    /**
     * Highest price over every sku, in stock or not. Together with minPrice it forms the range
     * shown while no single sku is pinned down.
     */
    private var maxPrice = 0.0
    private lateinit var mGroupTypeAndSkuList: ArrayList<ProductSkuBean>
    private lateinit var adapter: GoodsDetailSpeListAdapter
    var listener: OnItemClickListener? = null

    private lateinit var itemBean: ItemBean
    /**
     * Group and child positions are read from the arguments and only handed back to the listener.
     * Each is -1 when absent.
     */
    private var mGroupPosition: Int = -1
    private var mChildPosition: Int = -1
    private lateinit var mData: SparseArray<ArrayMap<String, String>>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.bottom_choose_sku_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires the arguments to carry both JSON strings. The casts throw if parsing gives
        // null, and the !! below throws if there are no arguments at all.
        itemBean = JsonUtils.fromJson(arguments?.getString("jsonItemBean"), ItemBean::class.java) as ItemBean
        mGoodsBean = JsonUtils.fromJson(arguments?.getString("jsonGoodsBean"), GoodsBean::class.java) as GoodsBean
        mGroupPosition = arguments?.getInt("GroupPosition", -1)!!
        mChildPosition = arguments?.getInt("ChildPosition", -1)!!
        // initView must run first because it creates the adapter that initData and initListener
        // use.
        initView()
        initData()
        initListener()
    }


    private fun initView() {
        val manager = LinearLayoutManager(context)
        adapter = GoodsDetailSpeListAdapter(context!!)
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        // Default quantity; initData overwrites it with the cart line's amount.
        add_view.setCurrentNumber(1)
    }

    private fun initData() {
        itemBean.product_sku_id
        // The adapter gets the same sku_attributes list that dealData and setDataAndUpdateUI
        // change in place, so only notifyDataSetChanged is needed afterwards.
        adapter.setData(mGoodsBean.sku_attributes)
        dealData(mGoodsBean)
        add_view.setCurrentNumber(itemBean.amount)
    }


    /**
     * Starts above any likely price so that the first min() takes the first sku's price. dealData
     * resets it to the same value.
     */
    private var minPrice = 999999999.0

    /**
     * Last formatted price text, which is also written to tv_price.
     */
    var price: String = ""

    private fun dealData(bean: GoodsBean) {
        // The cart shows one sheet again and again: what the last product left is cleared first.
        skuMap.clear()
        mSelectedData.clear()
        maxPrice = 0.0
        minPrice = 999999999.0
        mData = SparseArray()
        mGroupTypeAndSkuList = bean.skus.data
        val chooseData = ArrayMap<String, String>()
        // One pass collects the price range over all skus. For skus with stock above zero only, it
        // also puts sku_id → set of attribute values into skuMap, so out-of-stock skus can never
        // be matched or confirmed. Null attributes give an empty set, and null values give an
        // empty string.
        for (productSkuBean in mGroupTypeAndSkuList) {
            maxPrice = max(maxPrice, productSkuBean.price)
            minPrice = min(minPrice, productSkuBean.price)
            if (productSkuBean.stock > 0) {
                val attributes: ArrayList<AttributesBean?>? = productSkuBean.attributes
                val set = HashSet<String>()
                if (attributes != null) {
                    for (attribute in attributes) {
                        val item: String = attribute?.value ?: ""
                        set.add(item)
                    }
                }
                skuMap[productSkuBean.sku_id] = set
            }
            // Records name → value for the sku the cart line already holds, so that this sku
            // starts selected.
            if (productSkuBean.sku_id == itemBean.product_sku_id) {
                for (i in 0 until productSkuBean.attributes.size) {
                    val type = productSkuBean.attributes[i].name
                    chooseData[type] = productSkuBean.attributes[i].value
                }
            }
        }


        // Values of the current sku, used to price it right away, before any click.
        var chooseSkuValues = ArrayList<String>()
        for (productSkuBean in mGroupTypeAndSkuList) {
            if (productSkuBean.sku_id == itemBean.product_sku_id) {
                for (attributesBean in productSkuBean.attributes) {
                    chooseSkuValues.add(attributesBean.value)
                }
            }
        }
        // Marks each shown item whose attribute name and value match the current sku, and copies
        // it into mSelectedData so that later clicks start from this selection.
        for (i in 0 until bean.sku_attributes.size) {
            for ((key, value) in chooseData) {
                if (TextUtils.equals(key, bean.sku_attributes[i].name)) {
                    val chooseSkuItems = bean.sku_attributes[i].items
                    for (j in 0 until chooseSkuItems.size) {
                        if (TextUtils.equals(value, chooseSkuItems[j].value)) {
                            chooseSkuItems[j].isSelected = true
                            mSelectedData[bean.sku_attributes[i].name] = chooseSkuItems[j].value
                        }
                    }
                }
            }
        }
        // Order matters: the flags are recomputed from mSelectedData first, then the price is set,
        // then the list is redrawn.
        setDataAndUpdateUI()
        setStockAndPrice(
            chooseSkuValues,
            mGroupTypeAndSkuList,
            skuMap,
            maxPrice,
            minPrice
        )
        adapter.notifyDataSetChanged()
    }


    //点击事件
    private fun initListener() {
        confirm.setOnClickListener {
            if (listener != null) {
                // Nothing is sent while no listener is set or while selectSku rejects the choice,
                // and the sheet is not dismissed here.
                if (selectSku(mGoodsBean, skuMap)) {
                    listener!!.onOnConfirmItemClick(mGroupPosition, mChildPosition, selectSkuId, add_view?.currentNumber ?: 0)
                }
            }
        }
        adapter.setOnItemClickListener(object : GoodsDetailSpeListAdapter.OnItemClickListener {
            override fun onItemClick(bean: SpecBean, position: Int) {
                // Clicking an unselected value replaces any earlier value of the same type, since
                // the map holds one value per type. Clicking the selected value clears that type.
                if (!bean.isSelected) {
                    mSelectedData[bean.type] = bean.value
                } else {
                    mSelectedData.remove(bean.type)
                }
                setDataAndUpdateUI()
                setStockAndPrice(mSelectedData.mapTo(arrayListOf<String>()) { it.value }, mGroupTypeAndSkuList, skuMap, maxPrice, minPrice)
                adapter.notifyDataSetChanged()
            }
        })
    }

    //处理数据
    private val TAG = "TAG"
    /**
     * Attribute type or name → chosen value, at most one per attribute.
     */
    private val mSelectedData: HashMap<String, String> = hashMapOf()
    private val skuMap: HashMap<Int, HashSet<String>> = hashMapOf()
    /**
     * For each attribute, keeps the in-stock skus whose values contain every choice made in the
     * other attributes, ignoring this attribute's own choice. It then flags each of the
     * attribute's values valid if some kept sku has it. Example: with in-stock skus {red,S} and
     * {blue,M} and color red chosen, size keeps only {red,S}, so S is valid and M is not. Color
     * has no other choice to filter by, so red and blue both stay valid.
     */
    fun setDataAndUpdateUI() {
        for (attribute in mGoodsBean.sku_attributes) {
            Log.e(TAG, "============用于分隔大循环============")
            //遍历每个属性时,SkuMap都恢复原状,这个属性选择后得到的map
            val selectMap: MutableMap<Int, HashSet<String>> = HashMap()
            //遍历SkuMap
            for ((key, value) in skuMap.entries) {
                Log.e(TAG, "----------用于分隔大循环---------")
                val value1: ArrayList<String> = ArrayList()
                //筛选已选数据--先进行筛选
                for ((key1, value2) in mSelectedData.entries) {
                    Log.e(TAG + "attribute.name", attribute.name)
                    Log.e(TAG + "mSelectedData.key", key1)
                    Log.e(TAG + "mSelectedData.value", value2)
                    if (key1 != attribute.name) {
                        Log.e(TAG + "mSelectedData.value", value2)
                        value1.add(value2)
                    }
                }

                //再用筛选复合数据
                if (value.containsAll(value1)) {
                    val strings: MutableSet<String> = value
                    Log.e(TAG + "skuMap.value", strings.toString())
                    selectMap[key] = value
                }


            }
            //得到筛选条件值部件
            val selectMapCollection = selectMap.values
            for (itemsBean in attribute.items) {
                run {
                    Log.e("设置ui", mSelectedData[attribute.name].toString())
                    Log.e("设置ui", itemsBean.value)
                    itemsBean.isSelected = mSelectedData[attribute.name]?.equals(itemsBean.value) ?: false
                    // Starts invalid, so when no sku is kept, every value of this attribute is
                    // invalid.
                    itemsBean.isValid = false
                    for (set in selectMapCollection) {
                        if (set.contains(itemsBean.value)) {
                            itemsBean.isValid = true
                            break
                        } else {
                            itemsBean.isValid = false
                        }
                    }
                }
            }
        }
    }

    /**
     * 匹配标签种类
     *
     * @params selectValues 已选属性
     * @params skus 商品所有规格
     * @params skuMap 筛除规格
     * @params maxPrice 最高价
     * @params minPrice 最低价
     */
    private fun setStockAndPrice(
        selectValues: ArrayList<String>, skus: ArrayList<ProductSkuBean>?, skuMap: HashMap<Int, HashSet<String>>,
        maxPrice: Double, minPrice: Double
    ) {
        // Counts the in-stock skus whose values include all selected values, and remembers the
        // last one counted in HashMap iteration order.
        var chooseSkuId = 0
        var skuSize = 0
        for ((key, value) in skuMap) {
            if (value.containsAll(selectValues)) {
                chooseSkuId = key
                skuSize++
            }
        }
        // A single sku's price and stock are used only when exactly one sku matches and at least
        // as many values are chosen as the first sku has attributes. Missing skus compare against
        // 0. Example: with red and S chosen and {red,S} as the only match, its price is shown.
        // With only red chosen and skus {red,S} and {red,M}, two match, so the common price or the
        // range is shown instead.
        if (skuSize == 1 && selectValues.size >= skus?.firstOrNull()?.attributes?.size ?: 0) {
            var bean: ProductSkuBean? = null
            if (skus != null) {
                for (productSkuBean in skus) {
                    if (productSkuBean.sku_id == chooseSkuId) {
                        bean = productSkuBean
                    }
                }
            }
            price = MoneyHelper.`formatWith￥`(bean?.price ?: 0.0)
            add_view?.setStock(bean?.stock ?: 0, true)
        } else if (maxPrice == minPrice) {
            price = MoneyHelper.`formatWith￥`(minPrice)
        } else {
            price = MoneyHelper.`formatWith￥`(maxPrice, minPrice)
        }
        tv_price.text = price
    }

    /**
     * Checks, in order, that some sku is in stock, that a value is chosen for every attribute and
     * that the quantity is not zero. It then looks for an in-stock sku holding all the chosen
     * values. Failed checks show a toast and return false, except when no sku matches at all,
     * which returns false silently.
     */
    private fun selectSku(bean: GoodsBean, skuMap: HashMap<Int, HashSet<String>>): Boolean {
        if (skuMap.size == 0) {
            ToastUtils.show("该商品库存不足", context)
            return false
        }
        var selectValues: ArrayList<String> = arrayListOf()
        for (itemsBean in bean.sku_attributes) {
            for (itemsBean1 in itemsBean.items) {
                if (itemsBean1.isSelected) {
                    selectValues.add(itemsBean1.value)
                }
            }
        }
        // Counts the selected items across all attributes, so with one choice per attribute this
        // equals the attribute count.
        if (selectValues.size < bean.sku_attributes.size) {
            ToastUtils.show("请完善属性", context)
            return false
        }
        if (add_view?.currentNumber == 0) {
            ToastUtils.show("请选择数量", context)
            return false
        }
        for ((key, value) in skuMap) {
            if (value.containsAll(selectValues)) {
                // selectSkuId is updated even when the stock check below fails.
                selectSkuId = key
                for (productSkuBean in bean.skus.data) {
                    if (productSkuBean.sku_id == selectSkuId) {
                        // The quantity must not exceed the matched sku's stock; for example, 3
                        // against a stock of 2 is refused.
                        if (productSkuBean.stock != 0 && add_view?.currentNumber!! <= productSkuBean.stock) {
                            return true
                        }
                        ToastUtils.show("该商品库存不足", context)
                        return false
                    }
                }
                return true
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Removes this fragment in its own committed transaction before showing it, so an instance
     * already added to the manager is taken out first. Any exception is only printed.
     */
    override fun show(manager: FragmentManager, tag: String) {
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * Implemented by the caller to receive the confirmed choice. amount is the quantity view's
     * number, or 0 if that view is gone.
     */
    interface OnItemClickListener {
        fun onOnConfirmItemClick(groupPosition: Int, childPosition: Int, skuId: Int, amount: Int)
    }
}
