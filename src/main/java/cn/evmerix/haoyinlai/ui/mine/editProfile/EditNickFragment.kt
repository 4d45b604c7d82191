/*
 * Lets the user type a new nickname and hands it back to the host activity as an activity result.
 * onCreateView inflates the form, and onViewCreated sets up the header. The header's "完成" text
 * calls upload, and its left button closes the activity. upload rejects empty input with a toast;
 * otherwise it returns the text under "result" with RESULT_OK and finishes.
 */
package cn.evmerix.haoyinlai.ui.mine.editProfile

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.evmerix.base.base.BaseHeadFragment
import cn.evmerix.base.util.ToastUtils
import cn.evmerix.haoyinlai.R
import kotlinx.android.synthetic.main.activity_editnick.*

/**
 * Describe :修改昵称
 */
class EditNickFragment : BaseHeadFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(
            R.layout.activity_editnick,
            container, false
        )

        // The fragment's root is the view returned by wrapContentView, not the raw inflated
        // layout.
        return wrapContentView(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initHeader()

    }


    /**
     * Describe:标题栏
     */
    private fun initHeader() {
        getBaseHeadView().setTitle("修改昵称")
        getBaseHeadView().setRightText(
            "完成",
            R.color.black1,
            View.OnClickListener { upload() })
        getBaseHeadView().setHeadBackground(getHeadBackground())
        getBaseHeadView().showLeftButton()
        getBaseHeadView().setLeftClickListener(View.OnClickListener { activity?.finish() })
    }

    /**
     * Describe:保存
     */
    private fun upload() {
        // TextUtils.isEmpty is true only for null or zero-length text, so a nickname of only
        // spaces still passes.
        if (TextUtils.isEmpty(etNickName.text)) {
            ToastUtils.show("输入内容不能为空", activity as Context)
            return
        }

        if (activity != null) {
            // The activity's own launch intent is reused as the result data. It goes back with
            // every extra it arrived with, plus "result", which is added or overwritten.
            val intent = activity?.intent?.putExtra("result", etNickName.text.toString())
            activity!!.setResult(Activity.RESULT_OK, intent)
        }
        // The activity closes whether or not a result was set.
        activity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
