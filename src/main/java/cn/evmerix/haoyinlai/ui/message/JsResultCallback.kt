/*
 * Singleton that receives each evaluated script's string result and passes it to handleResult.
 */
package cn.evmerix.haoyinlai.ui.message

import android.webkit.ValueCallback

object JsResultCallback : ValueCallback<String> {
    override fun onReceiveValue(s: String?) {
        handleResult(s)
    }
    private fun handleResult(s: String?) {}
}
