/*
 * Shows one system message on its own screen. A caller passes a SystemMessageBean to start, which
 * turns it into JSON under the "bean" extra. onCreate parses it back, fills the time and content
 * views, then builds the header with a back button and the message title.
 */
package cn.evmerix.haoyinlai.ui.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.JsonUtils
import cn.evmerix.data.data.bean.message.SystemMessageBean
import cn.evmerix.haoyinlai.R
import kotlinx.android.synthetic.main.activity_message_details.*

class MessageDetailsActivity : BaseHeadActivity() {

    companion object {
        fun start(context: Context, bean: SystemMessageBean) {
            val intent = Intent(context, MessageDetailsActivity::class.java)
            // The bean travels as a JSON string, so onCreate must read it back under the same
            // "bean" key.
            intent.putExtra("bean", JsonUtils.toJson(bean))
            context.startActivity(intent)
        }
    }

    private var systemMessageBean: SystemMessageBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_details)
        systemMessageBean = JsonUtils.fromJson(
            intent.getStringExtra("bean"),
            SystemMessageBean::class.java
        ) as SystemMessageBean

        // A missing timestamp shows as empty text.
        tv_time.text = systemMessageBean?.created_at ?: ""
        tv_content.text = systemMessageBean?.data?.content

        // Runs after systemMessageBean is set, because initHead reads the title from it; a missing
        // title becomes "".
        initHead()
    }

    private fun initHead() {
        getBaseHeadView().setLeftImg(R.drawable.nav_icon_back, View.OnClickListener { finish() })
        val title: String = systemMessageBean?.data?.title ?: ""
        getBaseHeadView().setTitle(title)
    }
}
