/*
 * Shows a toast by passing the text and the context to ToastUtils, which takes them in the reverse
 * order.
 */
package cn.evmerix.haoyinlai;

import android.content.Context;

import cn.evmerix.base.util.ToastUtils;

public class AppToast {

    public static void show(Context context, String text) {
        ToastUtils.show(text, context);
    }
}
