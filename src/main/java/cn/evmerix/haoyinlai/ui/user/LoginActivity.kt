/*
 * Validates the two fields, shows a progress dialog and passes a callback to UserRepository.login.
 * An error shows its info in a toast and keeps the form open for another try, and onComplete hides
 * the dialog. The head bar's left button closes the screen, and the two register links start
 * RegisterActivity or RegisterCompanyActivity on top of it.
 */
package cn.evmerix.haoyinlai.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.StringUtils
import cn.evmerix.base.util.ToastUtils
import cn.evmerix.data.data.bean.user.UserBean
import cn.evmerix.data.data.callback.ResultCallback
import cn.evmerix.data.data.generalProvider.UserRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.haoyinlai.R
import cn.evmerix.haoyinlai.event.LoginSuccessEvent
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus

/**
 * Login with account and password. UserRepository.login stores the token and the user; success
 * posts LoginSuccessEvent and closes the screen.
 */
class LoginActivity : BaseHeadActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }

    /**
     * Owned by this screen and handed its end in onDestroy.
     */
    private val mUserRepository = UserRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        getBaseHeadView().setTitle("登录")
        getBaseHeadView().setLeftClickListener { finish() }
        btnLogin.setOnClickListener { toLogin() }
        tvRegister.setOnClickListener { RegisterActivity.start(this) }
        tvRegisterCompany.setOnClickListener { RegisterCompanyActivity.start(this) }
    }

    private fun toLogin() {
        // The account is trimmed but the password is not, so spaces inside or around a password
        // count.
        val account = editAccount.text.toString().trim()
        val password = editPass.text.toString()
        // For example, an account of only spaces trims to empty and is stopped here with a toast
        // before any request.
        if (StringUtils.isEmpty(account) || StringUtils.isEmpty(password)) {
            ToastUtils.show("请输入账号和密码", this)
            return
        }
        showProgressDialog("登录中...")
        mUserRepository.login(account, password, object : ResultCallback<UserBean> {
            override fun onSuccess(bean: UserBean) {
                EventBus.getDefault().post(LoginSuccessEvent())
                finish()
            }

            override fun onError(error: ApiErrorBean) {
                ToastUtils.show(error.info, this@LoginActivity)
            }

            override fun onComplete() {
                dismissProgressDialog()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ties the repository's lifetime to this screen.
        mUserRepository.onDestroy()
    }
}
