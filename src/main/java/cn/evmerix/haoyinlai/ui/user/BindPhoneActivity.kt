/*
 * Binds a phone number to the current account in two network steps: a send-code request, then a
 * bind request. Tapping the code button sends the trimmed number through UserRepository. A
 * non-null CodeBean result starts the countdown and is kept in mCodeBean. The bind tap validates
 * both fields and sends the number, the CodeBean key and the typed code. On success it saves the
 * user to Session, posts LoginSuccessEvent, returns RESULT_OK and finishes. The activity
 * subscribes to EventBus from onCreate to onDestroy, and it also finishes when any
 * LoginSuccessEvent arrives.
 */
package cn.evmerix.haoyinlai.ui.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.PhoneUtils
import cn.evmerix.base.util.StringUtils
import cn.evmerix.base.util.ToastUtils
import cn.evmerix.data.data.account.Session
import cn.evmerix.data.data.bean.user.CodeBean
import cn.evmerix.data.data.bean.user.UserBean
import cn.evmerix.data.data.callback.ResultCallback
import cn.evmerix.data.data.generalProvider.UserRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.haoyinlai.R
import cn.evmerix.haoyinlai.event.LoginSuccessEvent
import cn.evmerix.haoyinlai.ui.web.H5Navigator
import cn.evmerix.haoyinlai.view.smsButton.SmsButtonView
import kotlinx.android.synthetic.main.activity_bind_phone.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BindPhoneActivity : BaseHeadActivity(), View.OnClickListener {
    companion object {
        /**
         * The context must be an Activity, or the cast throws ClassCastException. The caller sees
         * RESULT_OK in onActivityResult only after a successful bind.
         */
        fun start(context: Context, requestCode: Int) {
            val intent = Intent(context, BindPhoneActivity::class.java)
            (context as Activity).startActivityForResult(intent, requestCode)
        }
    }

    private val mUserRepository = UserRepository()
    private val edTextWatcher = PhoneCodeWatcher()
    /**
     * Set only when a send-code call returns a non-null CodeBean. Its presence lets
     * checkVerificationCode pass, and its key goes into the bind request. Nothing in this class
     * resets it.
     */
    var mCodeBean: CodeBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setImmersive(true)
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_bind_phone)
        initHead()
        initView()
        initListener()
        // The matching unregister is in onDestroy. EventBus rejects registering an object with no
        // public @Subscribe method, so onEvent must keep that form.
        EventBus.getDefault().register(this)
    }

    fun initHead() {
        getBaseHeadView().setTitle("绑定手机号码")
        getBaseHeadView().showLeftButton()
        getBaseHeadView().setLeftClickListener(View.OnClickListener {
            finish()
        })
    }

    private fun initView() {
        // The builder takes the button's text from the layout, plus the two colours for the
        // countdown and finished states.
        val builder = SmsButtonView.Builder()
                .setText(getCodeBtn.text.toString())
                .setFinishTextColor(resources.getColor(R.color.black2))
                .setCountdownTextColor(resources.getColor(R.color.red2))
        getCodeBtn.setBuilder(builder)
    }

    private fun initListener() {
        editPhone.addTextChangedListener(edTextWatcher)
        editCode.addTextChangedListener(edTextWatcher)
        btnBind.setOnClickListener(this)
        getCodeBtn.setOnClickListener(this)
        // For a 20-character text the span covers offsets 14 to 20. Text shorter than six
        // characters gives a negative start, and setSpan then throws.
        var agreementSpanStr= tvAgreement.text.toString()
        val s=SpannableString(agreementSpanStr)
        // The last six characters of the text link to the agreement page
        s.setSpan(object : ClickableSpan(){
            override fun onClick(view: View?) {
                H5Navigator.openAgreementPage(this@BindPhoneActivity)
            }

            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                ds?.setColor(Color.parseColor("#19A1FF"))
                ds?.isUnderlineText=false
            }
        },agreementSpanStr.length-6,agreementSpanStr.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is what routes taps to the ClickableSpan. The transparent highlight
        // hides the press background it would otherwise paint.
        tvAgreement.highlightColor=Color.TRANSPARENT
        tvAgreement.text = s
        tvAgreement.movementMethod= LinkMovementMethod.getInstance()

    }

    /**
     * The checks run in order: empty, then length exactly 11, then a first digit of 1. The first
     * failure shows its message and focuses the phone field. For example, "21234567890" passes the
     * length check but fails the first-digit check.
     */
    fun checkPhoneNum(): Boolean {
        val number = editPhone.text.toString()
        if (StringUtils.isEmpty(number)) {
            showErrorTip(editPhone, "请输入11位手机号码")
            return false
        }
        if (number.length != 11) {
            showErrorTip(editPhone, "您输入的号码格式有误")
            return false
        }
        if (number[0].toString() != "1") {
            showErrorTip(editPhone, "您输入的号码格式有误")
            return false
        }
        return true
    }

    /**
     * mCodeBean is checked before the typed code. A code entered without a successful send still
     * gets the "get a code first" message.
     */
    fun checkVerificationCode(): Boolean {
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
     * Only a passing check() or the start of toSendCode hides this tip again.
     */
    fun showErrorTip(view: EditText, message: String) {
        tvErrorTip.visibility = View.VISIBLE
        tvErrorTip.text = message
        view.requestFocus()
    }

    private fun check(): Boolean {
        // Short-circuiting means only the first failing check shows its message.
        if (!checkPhoneNum() || !checkVerificationCode()) {
            return false
        }
        tvErrorTip.visibility = View.GONE
        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.getCodeBtn -> toSendCode()
            R.id.btnBind -> if (check()) {
                toBindPhone()
            }
        }
    }

    private fun toSendCode() {
        // This path trims the number and validates it with PhoneUtils, not checkPhoneNum. A
        // failure here shows a toast rather than the inline error tip.
        var phone = editPhone.text.toString()
        phone = phone.trim()
        if (!PhoneUtils.isPhone(phone)) {
            ToastUtils.show("手机号格式不对", this@BindPhoneActivity)
            return
        }
        tvErrorTip.visibility = View.GONE
        showProgressDialog("发送中...")
        mUserRepository.sendCode(phone, object : ResultCallback<CodeBean?> {
            // A null result leaves the countdown idle and mCodeBean unchanged, while onComplete
            // still dismisses the dialog.
            override fun onSuccess(codeBean: CodeBean?) {
                if (null != codeBean) {
                    getCodeBtn.startCountDown()
                    ToastUtils.show("验证码已经成功发送，请查收", this@BindPhoneActivity)
                    this@BindPhoneActivity.mCodeBean = codeBean
                }
            }

            override fun onError(errorBean: ApiErrorBean) {
                ToastUtils.show(errorBean.info, this@BindPhoneActivity)
            }

            override fun onComplete() {
                dismissProgressDialog()
            }
        })
    }

    fun toBindPhone() {
        if (!check()) {
            return
        }
        val number = editPhone.text.toString()
        val code = editCode.text.toString()
        // After check() passes, mCodeBean is non-null, so the key sent is the one from the most
        // recent successful send.
        mUserRepository.bindPhone(number, mCodeBean?.key, code, object : ResultCallback<UserBean?> {
            override fun onSuccess(userBean: UserBean?) {
                Session.saveUser(userBean)
                ToastUtils.show("绑定成功", this@BindPhoneActivity)
                // This activity is itself subscribed, so onEvent will also call finish.
                EventBus.getDefault().post(LoginSuccessEvent())
                setResult(RESULT_OK)
                finish()
            }

            override fun onError(errorBean: ApiErrorBean) {
                ToastUtils.show(errorBean.info, this@BindPhoneActivity)
                dismissProgressDialog()
            }

            override fun onComplete() {
                dismissProgressDialog()
            }
        })
    }

    /**
     * One instance watches both fields, and each change re-reads both texts. Only the bind
     * button's background changes; the button stays clickable and relies on check().
     */
    private inner class PhoneCodeWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            val phone = editPhone.text.toString()
            val code = editCode.text.toString()
            if (!StringUtils.isEmpty(phone) && phone.length == 11) {
                if (!StringUtils.isEmpty(code)) {
                    btnBind.setBackgroundResource(R.drawable.bg_btn_valid)
                } else {
                    btnBind.setBackgroundResource(R.drawable.bg_btn_invalid)
                }
            } else {
                // An incomplete phone number stops the running countdown
                getCodeBtn.cancelCountDown()
            }
        }
    }

    /**
     * MAIN thread mode delivers on the UI thread even when the event is posted from a background
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginSuccessEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Repository cleanup runs after EventBus unregistration, once super.onDestroy has
        // returned.
        mUserRepository?.onDestroy()
    }
}
