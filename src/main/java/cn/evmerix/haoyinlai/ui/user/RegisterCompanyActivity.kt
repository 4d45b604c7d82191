/*
 * Runs a company-registration screen: the user picks a unit type from a server-loaded list, fills
 * in phone, SMS code, password, user name and company name, and submits. Text changes and the
 * agreement checkbox feed submitCheck, which only dims or brightens the register button. The real
 * validation runs in check() when the button is tapped. Requesting a code stores a CodeBean whose
 * key must exist before registering, and a successful registration shows a review dialog that
 * closes the screen.
 */
package cn.evmerix.haoyinlai.ui.user

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.DensityUtil
import cn.evmerix.base.util.StringUtils
import cn.evmerix.base.util.ToastUtils
import cn.evmerix.data.data.bean.config.ConfigBean
import cn.evmerix.data.data.bean.user.CodeBean
import cn.evmerix.data.data.bean.user.UserBean
import cn.evmerix.data.data.callback.ResultCallback
import cn.evmerix.data.data.generalProvider.ConfigFetcher
import cn.evmerix.data.data.generalProvider.UserRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.haoyinlai.R
import cn.evmerix.haoyinlai.dialog.BaseDialog
import cn.evmerix.haoyinlai.dialog.CertificationPromptDialog
import cn.evmerix.haoyinlai.event.LoginSuccessEvent
import cn.evmerix.haoyinlai.ui.web.H5Navigator
import cn.evmerix.haoyinlai.view.smsButton.SmsButtonView

import kotlinx.android.synthetic.main.activity_register_company.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RegisterCompanyActivity : BaseHeadActivity(), View.OnClickListener {
    /**
     * Sends the SMS code and the registration request; it is released in onDestroy.
     */
    var mUserRepository = UserRepository()

    /**
     * Set only after a code is sent successfully; checkVerificationCode refuses to register while
     * it is null, and its key goes with the register call.
     */
    var mCodeBean: CodeBean? = null
    /**
     * Holds the selected unit type from the config list, not the typed company name. It is sent as
     * the companyName argument and checked by checkCompanyInfo.
     */
    var companyName: String? = null   //公司名称
    /**
     * Passed to register as unitType on every submit; nothing in this class changes it.
     */
    var identity: String? = "unit"
    /**
     * Copy of the company-name field, refreshed only inside submitCheck, which runs on every text
     * change.
     */
    var unitName: String? = null
    val mZoneDescription = "+86"
    val mConfigRepository = ConfigFetcher()

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, RegisterCompanyActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // The layout must be set before the init steps, because they touch its synthetic views.
        setContentView(R.layout.activity_register_company)
        initHead()
        initView()
        initData()
        initListener()
        // Paired with the unregister in onDestroy, so onEvent can close this screen when a login
        // succeeds elsewhere.
        EventBus.getDefault().register(this)
    }


    private fun initData() {
        getSysConfig()
    }

    private fun getSysConfig() {
        // Fills the unit-type dropdown from the server config; on failure the server's message is
        // toasted and the list stays empty.
        mConfigRepository.loadConfig(object : ResultCallback<ConfigBean> {
            override fun onSuccess(data: ConfigBean?) {
                data?.let {
                    it.unit_type?.run {
                        // Preselects the first type, so companyName is set before the user opens
                        // the list.
                        companyName = this[0]
                        tvCompany.text = this@run[0]
                        // Each type adds two children to listCompany, a 1px divider and a padded
                        // text row. So three types produce six views.
                        for (i in this@run) {
                            val view = View(this@RegisterCompanyActivity)
                            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                            view.setBackgroundColor(Color.parseColor("#d5d5d5"))
                            val item = TextView(this@RegisterCompanyActivity)
                            item.setTextColor(Color.parseColor("#000000"))
                            item.textSize = 14f
                            item.text = i
                            item.setPadding(DensityUtil.dp2px(16f, this@RegisterCompanyActivity).toInt(), DensityUtil.dp2px(11f, this@RegisterCompanyActivity).toInt(), DensityUtil.dp2px(16f, this@RegisterCompanyActivity).toInt(), DensityUtil.dp2px(11f, this@RegisterCompanyActivity).toInt())
                            listCompany.addView(view)
                            listCompany.addView(item)
                            // Tapping a row records that type and collapses the list.
                            item.setOnClickListener {
                                companyName = i
                                tvCompany.text = i
                                isShowCompanyType(false)
                            }
                        }
                    }
                }
            }

            override fun onError(error: ApiErrorBean?) {
                ToastUtils.show(error?.info, this@RegisterCompanyActivity)
            }

            override fun onComplete() {

            }
        })
    }

    private fun initHead() {
        baseHeadView.setTitle("单位注册 ")
        baseHeadView.setLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    private fun initView() {
        // Assigning the flags replaces the paint's other flags, so anti-aliasing is turned back on
        // in the next line.
        tvAgreement.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tvAgreement.paint.isAntiAlias = true
        // Keeps the layout's label as the idle text and sets separate colours for the idle and
        // countdown states.
        getCodeBtn.setBuilder(SmsButtonView.Builder()
            .setText(getCodeBtn.text.toString())
            .setFinishTextColor(resources.getColor(R.color.black2))
            .setCountdownTextColor(resources.getColor(R.color.red2)))
    }

    private fun initListener() {
        editPhone.addTextChangedListener(textWatcher)
        editCode.addTextChangedListener(textWatcher)
        editPass.addTextChangedListener(textWatcher)
        editUserName.addTextChangedListener(textWatcher)
        editCompanyName.addTextChangedListener(textWatcher)
        btnRegister.setOnClickListener(this)
        getCodeBtn.setOnClickListener(this)
        checkbox.setOnCheckedChangeListener { _, _ ->
            submitCheck()
        }
        tvAgreement.setOnClickListener {
            H5Navigator.openAgreementPage(this@RegisterCompanyActivity)
        }
        tvCompany.setOnClickListener {
            // Toggles the dropdown: it opens when hidden and closes when visible.
            isShowCompanyType(nsCompany.visibility == View.GONE)
        }
    }

    private fun isShowCompanyType(show: Boolean) {
        // The arrow points up while the list is open and down while it is closed.
        tvCompany.setCompoundDrawablesWithIntrinsicBounds(null, null, if (show) ContextCompat.getDrawable(this@RegisterCompanyActivity, R.drawable.ic_triangle_up_middle) else ContextCompat.getDrawable(this@RegisterCompanyActivity, R.drawable.ic_triangle_dowm_middle), null)
        nsCompany.visibility = if (show) View.VISIBLE else View.GONE
    }


    /**
     * Gives visual feedback only. The button stays clickable at alpha 0.5, and check() still
     * guards submission.
     */
    private fun submitCheck() {
        val userName = editUserName.text.toString()
        val phone = editPhone.text.toString()
        val code = editCode.text.toString()
        val pass = editPass.text.toString()
        unitName = editCompanyName.text.toString()

        // The button is dimmed if any field is empty, if the phone is not exactly 11 characters,
        // or if the agreement is unticked.
        if (StringUtils.isEmpty(phone) || phone.length != 11 || StringUtils.isEmpty(code) || StringUtils.isEmpty(pass) || StringUtils.isEmpty(userName) || StringUtils.isEmpty(unitName) || !checkbox.isChecked) {
            btnRegister.alpha = 0.5f
            // Editing the phone to a wrong length stops any running code countdown, so a new code
            // can be requested for the corrected number.
            if (StringUtils.isEmpty(phone) || phone.length != 11) {
                getCodeBtn.cancelCountDown()
            }
        } else {
            btnRegister.alpha = 1f
        }
    }

    private fun toSendCode() {
        // The number is trimmed before the length test, so " 1xxxxxxxxxx " with spaces still
        // counts as 11 digits here.
        var phone = editPhone.text.toString()
        phone = phone.trim()
        if (phone.length != 11) {
            ToastUtils.show("手机号位数不对", this@RegisterCompanyActivity)
            return
        }

        showProgressDialog("发送中...")

        mUserRepository.sendRegisterCode(phone, object : ResultCallback<CodeBean> {
            // The countdown starts and the key is kept only when the server returns a body. The
            // progress dialog is closed in onComplete either way.
            override fun onSuccess(data: CodeBean?) {
                data?.let {
                    getCodeBtn.startCountDown()
                    ToastUtils.show("验证码已经成功发送，请查收", this@RegisterCompanyActivity)
                    mCodeBean = it
                }
            }

            override fun onError(response: ApiErrorBean) {
                ToastUtils.show(response.info, this@RegisterCompanyActivity)
            }

            override fun onComplete() {
                dismissProgressDialog()
            }
        })
    }

    /**
     * Shared by all five input fields; afterTextChanged reruns submitCheck on every edit.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            submitCheck()
        }
    }


    /**
     * Unlike toSendCode, this check does not trim. An 11-character number starting with a digit
     * other than 1 passes the length test but is rejected at the first-character test.
     */
    private fun checkPhoneNum(): Boolean {
        val phone = editPhone.text.toString()
        if (StringUtils.isEmpty(phone)) {
            showErrorTip(editPhone, "请输入11位手机号码")
            return false
        }

        if (phone.length != 11) {
            showErrorTip(editPhone, "您输入的号码格式有误")
            return false
        }

        if (phone[0].toString() != "1") {
            showErrorTip(editPhone, "您输入的号码格式有误")
            return false
        }

        return true
    }

    /**
     * Only checks that a code was requested and typed; the code itself is matched by the server
     * during register.
     */
    private fun checkVerificationCode(): Boolean {
        val code = editCode.text.toString()
        if (mCodeBean == null) {
            showErrorTip(editCode, "请先获取验证码")
            return false
        }

        if (StringUtils.isEmpty(code)) {
            showErrorTip(editCode, "请输入验证码")
            return false
        }

        return true
    }


    /**
     * Five characters are rejected and six are accepted.
     */
    private fun checkPassword(): Boolean {
        val pass = editPass.text.toString()
        if (StringUtils.isEmpty(pass)) {
            showErrorTip(editPass, "请输入密码")
            return false
        }
        if (pass.length < 6) {
            showErrorTip(editPass, "请输入长度至少为六位以上的密码")
            return false
        }
        return true
    }

    /**
     * Shows the message and moves focus to the field to correct.
     */
    private fun showErrorTip(requestView: EditText, errorTip: String) {
        ToastUtils.show(errorTip, this)
        requestView.requestFocus()
    }

    /**
     * The && chain stops at the first failing check, so the user sees one message at a time, in
     * this field order.
     */
    private fun check(): Boolean {
        return checkPhoneNum() && checkVerificationCode() && checkPassword() && checkCompanyInfo() && checkAgreement()
    }

    private fun checkCompanyInfo(): Boolean {
        if (StringUtils.isEmpty(companyName)) {
            showErrorTip(editPass, "请选择公司")
            return false
        }

        if (StringUtils.isEmpty(editUserName.text.toString())) {
            showErrorTip(editUserName, "请填写用户名")
            return false
        }

        if (StringUtils.isEmpty(editCompanyName.text.toString())) {
            showErrorTip(editCompanyName, "请填写公司全称")
            return false
        }
        return true
    }

    private fun checkAgreement(): Boolean {
        // This is the only check that does not move focus, because the checkbox is not an
        // EditText.
        if (!checkbox.isChecked()) {
            ToastUtils.show("请勾选确认阅读协议", this@RegisterCompanyActivity)
            return false
        } else {
            return true
        }
    }

    /**
     * Validation reads the widgets directly, not these parameters, so check() must pass before the
     * parameters are used.
     */
    private fun preReg(phone: String, password: String, code: String, invitationCode: String, unitType: String?, companyName: String?, unitName: String?, userName: String) {
        if (!check()) {
            return
        }

        showProgressDialog("注册中...")

        // The code key from the earlier send call is paired with the typed code. It is null if no
        // code was sent, but check() already blocks that case.
        mUserRepository.register(phone, password, mCodeBean?.key, code, invitationCode, unitType, companyName, unitName, userName, object : ResultCallback<UserBean> {
            override fun onSuccess(data: UserBean) {
                // Success does not log the user in. The dialog's confirm button closes both the
                // dialog and this screen.
                CertificationPromptDialog().setContent("提交申请成功，请耐心等待平台审核").setYesListener(object : CertificationPromptDialog.YesListener {
                    override fun onYes(dialog: BaseDialog) {
                        dialog.dismiss()
                        finish()
                    }
                }).applyDefaults().show(supportFragmentManager)
            }

            // The progress dialog is also closed in onComplete; the extra call here makes sure it
            // closes on errors.
            override fun onError(response: ApiErrorBean) {
                ToastUtils.show(response.info, this@RegisterCompanyActivity)
                dismissProgressDialog()
            }

            override fun onComplete() {
                dismissProgressDialog()
            }
        })
    }

    /**
     * Delivered on the main thread, so calling finish() here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginSuccessEvent) {
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnRegister -> {
                // A blank invite code is sent as an empty string.
                var invitationCode = editInviteCode.text.toString().trim()
                invitationCode = if (TextUtils.isEmpty(invitationCode)) "" else invitationCode

                val phone = editPhone.text.toString()
                val pass = editPass.text.toString()
                val code = editCode.text.toString()
                val userName = editUserName.text.toString()

                // unitName is not read from the field here; it carries the value saved by the
                // latest submitCheck.
                preReg(phone, pass, code, invitationCode, identity, companyName, unitName, userName)
            }
            R.id.getCodeBtn -> {
                toSendCode()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops EventBus from holding the destroyed activity; mUserRepository is
        // then released.
        EventBus.getDefault().unregister(this)
        mUserRepository.onDestroy()
    }
}
