/*
 * Gates an action on login: returns true when the session is logged in, otherwise opens the login
 * screen and returns false.
 */
package cn.evmerix.haoyinlai.auth;

import android.content.Context;
import android.content.Intent;

import cn.evmerix.data.data.account.Session;
import cn.evmerix.haoyinlai.ui.user.LoginActivity;

/**
 * 未登录时跳转到登陆界面
 */
public class LoginGuard {

    public static boolean requireLogin(Context context) {
        if (Session.isLoggedIn()) return true;
        context.startActivity(new Intent(context, LoginActivity.class));
        return false;
    }
}
