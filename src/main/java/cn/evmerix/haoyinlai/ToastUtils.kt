/*
 * Kotlin extension functions give activities, fragments and views shortcuts for showing a toast
 * through ToastUtils, reading string arrays and EditText text, turning milliseconds into an
 * HH:mm:ss string, and colouring a SwipeRefreshLayout. Most helpers come in an activity and a
 * fragment form with the same body; the fragment forms that need a Context take it from the host
 * activity.
 */
package cn.evmerix.haoyinlai

import android.content.Context
import android.graphics.Color
import android.support.annotation.ArrayRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.EditText
import cn.evmerix.base.util.ToastUtils

fun FragmentActivity.toast(content: String?) {
    ToastUtils.show(content, this)
}
fun AppCompatActivity.toast(content: String?) {
    ToastUtils.show(content, this)
}
fun Fragment.toast(content: String?) {
    // Passes the host activity, which is null while the fragment is detached.
    ToastUtils.show(content, this.activity)
}

/**
 * 获取数组字符串
 */
fun FragmentActivity.getStringArray(@ArrayRes arrayStringID: Int): Array<String> {
    return resources.getStringArray(arrayStringID)
}
fun Fragment.getStringArray(@ArrayRes arrayStringID: Int): Array<String> {
    return resources.getStringArray(arrayStringID)
}

/**
 *  获取输入框的内容
 */
fun FragmentActivity.getEditString(editText: EditText): String = editText.text.toString()
fun Fragment.getEditString(editText: EditText): String = editText.text.toString()

/**
 * 将毫秒数格式化为 时:分:秒
 */
fun FragmentActivity.formatTime(date:Long):String{
    // The modulo by 86400000 drops whole days, so hours stay within 0 to 23; for example 90061000
    // ms (one day plus 1 h 1 m 1 s) gives 01:01:01.
    val hh      =   date%86400000/3600000
    val mm      =   (date%86400000%3600000)/60000
    val ss      =   (date%86400000%3600000)%60000/1000
    // Zero and values below 10 are padded to two digits, so 5 becomes "05".
    val mhh     =   if(hh == 0L)            "00"
    else            if(hh<10)   "0"+hh
    else            ""+hh
    val mmm     =   if(mm == 0L)            "00"
    else            if(mm<10)   "0"+mm
    else            ""+mm
    val mss     =   if(ss == 0L)            "00"
    else            if(ss<10)   "0"+ss
    else            ""+ss
    return String.format("%s:%s:%s",mhh,mmm, mss)
}
fun View.formatTime(time:Long):String{
    // Same arithmetic as the FragmentActivity version, giving identical output for the same input.
    val hh      =   time%86400000/3600000
    val mm      =   (time%86400000%3600000)/60000
    val ss      =   (time%86400000%3600000)%60000/1000
    val mhh     =   if(hh   ==  0L)         "00"
    else            if(hh   < 10) "0" + hh
    else            "" + hh
    val mmm     =   if(mm   ==  0L)         "00"
    else            if(mm   < 10) "0" + mm
    else            "" + mm
    val mss     =   if(ss   ==  0L)         "00"
    else            if(ss   < 10) "0" + ss
    else            "" + ss
    return String.format("%s:%s:%s", mhh, mmm, mss)

}

/**
 * 刷新布局样式
 */
fun FragmentActivity.setRefreshLayoutStyle(refreshLayout: SwipeRefreshLayout) {
    // The spinner cycles through the app primary colour, then red, blue and green.
    refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary), Color.RED, Color.BLUE, Color.GREEN)
}
fun Fragment.setRefreshLayoutStyle(refreshLayout: SwipeRefreshLayout) {
    refreshLayout.setColorSchemeColors(

            ContextCompat.getColor(activity as Context, R.color.colorPrimary),
            Color.RED,
            Color.BLUE,
            Color.GREEN
    )
}
