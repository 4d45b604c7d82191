/*
 * Registers a user by phone number, SMS code and password. The three text watchers and the
 * agreement checkbox all call submitCheck, which only changes the register button's alpha; the
 * real gate is check(), run inside preReg when the button is tapped. A successful code request
 * stores the returned CodeBean, and its key is later sent with the register call. Until that has
 * happened, checkVerificationCode refuses to proceed. On successful registration a
 * LoginSuccessEvent is posted, which this activity also receives and uses to finish, so EventBus
 * registration in onCreate must stay paired with unregister in onDestroy.
 */
package cn.evmerix.haoyinlai.ui.user

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.PhoneUtils
import cn.evmerix.base.util.StringUtils
import cn.evmerix.base.util.ToastUtils
import cn.evmerix.data.data.bean.user.CodeBean
import cn.evmerix.data.data.bean.user.UserBean
import cn.evmerix.data.data.callback.ResultCallback
import cn.evmerix.data.data.generalProvider.UserRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.haoyinlai.R
import cn.evmerix.haoyinlai.event.LoginSuccessEvent
import cn.evmerix.haoyinlai.ui.web.H5Navigator
import cn.evmerix.haoyinlai.view.smsButton.SmsButtonView
import kotlinx.android.synthetic.main.activity_register.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RegisterActivity : BaseHeadActivity(), View.OnClickListener {
    /**
     * Used for both the code request and the registration call, and released in onDestroy.
     */
    var mUserRepository: UserRepository = UserRepository()

    /**
     * Set only when sendRegisterCode succeeds with a non-null bean and null until then. A later
     * successful send replaces it, so register always uses the key from the latest code.
     */
    var mCodeBean: CodeBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_register)

        initHead()

        initView()

        initListener()

        // Registered after the views are wired so that onEvent can finish this screen; it must be
        // balanced by the unregister call in onDestroy.
        EventBus.getDefault().register(this)
    }

    /**
     * 初始化头部
     */
    private fun initHead() {
        getBaseHeadView().setTitle("个人注册")
        getBaseHeadView().setLeftClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

    /**
     * 初始化View
     */
    private fun initView() {
        // Assigning flags replaces every paint flag with underline alone, which is why
        // anti-aliasing is switched back on in the next line.
        tvAgreement.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tvAgreement.paint.isAntiAlias = true

        // The builder takes the button's text from the layout, with separate colours for the
        // finished and counting-down states.
        var builder = SmsButtonView.Builder()
        var build = builder.setText(getCodeBtn.text.toString())
                .setFinishTextColor(resources.getColor(R.color.black2))
                .setCountdownTextColor(resources.getColor(R.color.red2))
        getCodeBtn.setBuilder(build)
    }

    /**
     * 初始化监听器
     */
    private fun initListener() {
        // All three fields share one watcher, so any edit in any of them re-runs submitCheck.
        editPhone.addTextChangedListener(edTextWatcher)

        editCode.addTextChangedListener(edTextWatcher)

        editPass.addTextChangedListener(edTextWatcher)

        btnRegister.setOnClickListener(this)

        getCodeBtn.setOnClickListener(this)

        checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            submitCheck()
        }

        tvAgreement.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                H5Navigator.openAgreementPage(this@RegisterActivity)
            }
        })
    }

    private val edTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            submitCheck()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * Only changes how the button looks: it stays clickable at alpha 0.5. The phone test comes
     * first and is the only branch that cancels a running countdown. For example, a 10-digit phone
     * cancels the countdown even when the code and password are filled, while an empty password
     * leaves it running.
     */
    private fun submitCheck() {
        val phone = editPhone.text.toString()
        val code = editCode.text.toString()
        val pass = editPass.text.toString()

        if (StringUtils.isEmpty(phone) || phone.length != 11) {
            btnRegister.alpha = 0.5f
            getCodeBtn.cancelCountDown()
            return
        }

        if (StringUtils.isEmpty(code) || StringUtils.isEmpty(pass)) {
            btnRegister.alpha = 0.5f
            return
        }

        if (!checkbox.isChecked) {
            btnRegister.alpha = 0.5f
            return
        }

        btnRegister.alpha = 1f
    }

    private fun toSendCode() {
        // This phone is trimmed and checked with PhoneUtils.isPhone. If the callback delivers a
        // null bean, nothing starts and mCodeBean is unchanged, but onComplete still dismisses the
        // dialog.
        var phone = editPhone.text.toString().trim()

        if (!PhoneUtils.isPhone(phone)) {
            ToastUtils.show("手机号格式不对", this)
            return
        }

        showProgressDialog("发送中...")
        mUserRepository.sendRegisterCode(phone, object : ResultCallback<CodeBean> {
            override fun onSuccess(bean: CodeBean?) {
                bean?.apply {
                    getCodeBtn.startCountDown()
                    ToastUtils.show("验证码已经成功发送，请查收", this@RegisterActivity)
                    mCodeBean = bean
                }
            }

            override fun onError(response: ApiErrorBean) {
                ToastUtils.show(response.info, this@RegisterActivity)
            }

            override fun onComplete() {
                dismissProgressDialog()
            }
        })
    }

    val mZoneDescription: String = "+86"
    /**
     * 验证手机号
     */
    private fun checkPhoneNum(): Boolean {
        // Checks run in order: empty, then length 11, then a leading '1'. So "23800000000" passes
        // the length test and fails on its first digit. The text is not trimmed here, so a
        // trailing space changes the length.
        var phone = editPhone.text.toString()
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
     * 验证验证码
     */
    private fun checkVerificationCode(): Boolean {
        var code = editCode.text.toString()

        // The missing CodeBean is checked before the empty input, so someone who typed a code
        // without requesting one is told to request it first.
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
     * 验证密码
     */
    private fun checkPassword(): Boolean {
        var password = editPass.text.toString()

        if (StringUtils.isEmpty(password)) {
            showErrorTip(editPass, "请输入密码")
            return false
        }

        // Length is counted in characters: "12345" is rejected and "123456" is accepted.
        if ((password.length < 6)) {
            showErrorTip(editPass, "请输入长度至少为六位以上的密码")
            return false
        }
        return true
    }

    /**
     * Shows the message and moves focus to the offending field.
     */
    private fun showErrorTip(view: EditText, message: String) {
        ToastUtils.show(message, this)
        view.requestFocus()
    }

    /**
     * The && chain short-circuits, so only the first failing check shows its message and takes
     * focus.
     */
    private fun check(): Boolean {
        return checkPhoneNum() && checkVerificationCode() && checkPassword() && checkAgreement()
    }

    private fun checkAgreement(): Boolean {
        if (!checkbox.isChecked) {
            ToastUtils.show("请勾选确认阅读协议", this@RegisterActivity)
            return false
        }
        return true
    }

    /**
     * check() reads the fields again itself rather than using these arguments. The code key comes
     * from mCodeBean, which check() has already required to be non-null.
     */
    private fun preReg(phone: String, password: String, code: String, referral_code: String?) {
        if (!check()) return

        showProgressDialog("注册中...")
        mUserRepository.register(phone, password, mCodeBean?.key, code, referral_code, null, null, null, null, object : ResultCallback<UserBean> {
            override fun onSuccess(bean: UserBean) {
                ToastUtils.show("注册成功", this@RegisterActivity)
                // Posting the event closes this screen through onEvent() and reaches every other
                // registered subscriber as well.
                EventBus.getDefault().post(LoginSuccessEvent())
            }

            override fun onError(response: ApiErrorBean) {
                ToastUtils.show(response.info, this@RegisterActivity)
                dismissProgressDialog()
            }

            override fun onComplete() {
                dismissProgressDialog()
            }
        })
    }

    /**
     * Delivered on the main thread. Any LoginSuccessEvent posted while this screen is registered
     * closes it, including one posted elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginSuccessEvent) {
        finish()
    }

    companion object {
        fun start(context: Context) {
            // A plain explicit intent with no extras.
            val intent = Intent(context, RegisterActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnRegister -> {
                // The invite code is trimmed and always passed as a non-null string, empty when
                // blank. Phone, password and code are passed untrimmed.
                var inviterCode = editInviteCode.text.toString().trim()
                if (TextUtils.isEmpty(inviterCode)) inviterCode = ""
                var phone = editPhone.text.toString()
                var password = editPass.text.toString()
                var code = editCode.text.toString()
                preReg(phone, password, code, inviterCode)
            }
            R.id.getCodeBtn -> {
                toSendCode()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here matches the register call in onCreate, so the subscriber is removed
        // before the repository is torn down.
        EventBus.getDefault().unregister(this)
        mUserRepository.onDestroy()
    }
}
