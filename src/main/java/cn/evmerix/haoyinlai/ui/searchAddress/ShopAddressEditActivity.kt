/*
 * open() passes the starting text as "address", and onCreate puts it in the box and searches at
 * once; the button searches again later. search() asks the geocoder for up to 20 matches, and
 * show() rebuilds pois and the adapter's rows together on the UI thread. A tap on row N gives
 * pois[N] to pick(), so both lists must stay in the same order.
 */
package cn.evmerix.haoyinlai.ui.searchAddress

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import cn.evmerix.base.util.JsonUtils
import cn.evmerix.haoyinlai.R
import cn.evmerix.haoyinlai.bean.QueryShopAddressBean
import cn.evmerix.haoyinlai.model.SelectablePoi
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import java.util.Locale

/**
 * Searches places by name with Android's Geocoder and hands the tapped one back as
 * QueryShopAddressBean JSON in "data".
 */
class ShopAddressEditActivity : AppCompatActivity() {
    private lateinit var geocoder: Geocoder
    private val pois = ArrayList<SelectablePoi>()
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_address_edit)
        title = "搜索地址"
        geocoder = Geocoder(this, Locale.CHINA)
        val input = findViewById<EditText>(R.id.et_address_search)
        val list = findViewById<ListView>(R.id.lv_address_result)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList<String>())
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ -> pick(pois[position]) }
        findViewById<Button>(R.id.btn_address_search).setOnClickListener { search(input.text.toString()) }
        // A missing "address" extra leaves the box empty, and the blank check in search() then
        // skips the first query.
        input.setText(intent.getStringExtra("address"))
        search(input.text.toString())
    }

    private fun search(name: String) {
        // Blank text does nothing and leaves the previous results listed.
        if (name.isBlank()) return
        // From API 33 the non-blocking listener form is used, and both callbacks move to the UI
        // thread before touching pois.
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(name, 20, object : Geocoder.GeocodeListener {
                override fun onGeocode(addresses: MutableList<Address>) {
                    runOnUiThread { show(addresses) }
                }

                override fun onError(errorMessage: String?) {
                    runOnUiThread { show(emptyList()) }
                }
            })
        } else {
            // Older releases have only the blocking call, so it runs on a new thread. A null
            // answer or any exception becomes an empty list, which clears the results.
            Thread {
                val addresses = try {
                    geocoder.getFromLocationName(name, 20) ?: emptyList<Address>()
                } catch (e: Exception) {
                    emptyList<Address>()
                }
                runOnUiThread { show(addresses) }
            }.start()
        }
    }

    private fun show(addresses: List<Address>) {
        pois.clear()
        addresses.forEach {
            val poi = SelectablePoi()
            val title = it.featureName ?: it.getAddressLine(0) ?: ""
            poi.poiItem = PoiItem(title, LatLonPoint(it.latitude, it.longitude), title, it.getAddressLine(0) ?: "")
            pois.add(poi)
        }
        adapter.clear()
        adapter.addAll(pois.map { it.poiItem.title + "\n" + it.poiItem.snippet })
    }

    private fun pick(poi: SelectablePoi) {
        val bean = QueryShopAddressBean()
        bean.title = poi.poiItem.title
        bean.description = poi.poiItem.snippet
        bean.latitude = poi.poiItem.latLonPoint.latitude
        bean.longitude = poi.poiItem.latLonPoint.longitude
        // Only the title, the snippet as description, and the coordinates are filled before the
        // bean is sent as JSON.
        setResult(Activity.RESULT_OK, Intent().putExtra("data", JsonUtils.toJson(bean)))
        finish()
    }

    companion object {
        /**
         * context must be an Activity or the cast throws, and the result returns to that activity
         * under requestCode.
         */
        fun open(context: Context, address: String, requestCode: Int) {
            val intent = Intent(context, ShopAddressEditActivity::class.java).putExtra("address", address)
            (context as Activity).startActivityForResult(intent, requestCode)
        }
    }
}
